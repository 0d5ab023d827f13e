// Plain stand-in for cmbapi (China Merchants Bank pay SDK), which no registry here serves; see
// CMBApi.
package cmbapi;

/**
 * Told the answer to a payment request.
 */
public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
