// Plain stand-in for cmbapi (China Merchants Bank pay SDK), which no registry here serves;
// billing is not rebuilt: every payment answers cancelled, so nothing is ever paid through it.
package cmbapi;

import android.content.Intent;

public class CMBApi {

    /**
     * Code of a payment that did not go through.
     */
    private static final int RESP_CANCELLED = -1;

    private CMBEventHandler handler;

    CMBApi() {
    }

    /**
     * Keeps the handler the answer goes to. No bank app ever answers, so no intent carries one.
     */
    public void handleIntent(Intent intent, CMBEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Answers at once, through the handler given to handleIntent, that the payment was cancelled.
     */
    public void sendReq(CMBRequest request) {
        CMBResponse response = new CMBResponse();
        response.respCode = RESP_CANCELLED;
        response.respMsg = "支付已取消";
        if (handler != null) handler.onResp(response);
    }
}
