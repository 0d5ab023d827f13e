// Plain stand-in for com.chinaums.pppay.model.PosInfo (China UMS pay SDK), which no registry here
// serves: the fields payment/PayRequestBuilder.java reads.
package com.chinaums.pppay.model;

/**
 * The POS terminal's side of a payment.
 */
public class PosInfo {
    public String payAmount;
    public String securityModuleNum;
    public String posVersionNum;
}
