// Plain stand-in for cmbapi (China Merchants Bank pay SDK), which no registry here serves; see
// CMBApi.
package cmbapi;

/**
 * A payment request, in the field names the app sets.
 */
public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
}
