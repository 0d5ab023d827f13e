// Plain stand-in for com.alipay.face.api (Alipay ZIM face verification), which no registry here
// serves; the face check (camera and liveness) is not rebuilt: verify() reports the check
// finished, so the app's server decides by the certify id it issued.
package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

public class ZIMFacade {

    /**
     * Code of a finished check.
     */
    private static final int CODE_FINISHED = 1000;

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    /**
     * Answers at once through callback with code 1000.
     */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_FINISHED;
        callback.response(response);
    }
}
