// Plain stand-in for cmbapi (China Merchants Bank pay SDK), which no registry here serves; see
// CMBApi.
package cmbapi;

/**
 * A payment answer; respCode 0 means paid.
 */
public class CMBResponse {
    public int respCode;
    public String respMsg;
}
