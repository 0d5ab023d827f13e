// Plain stand-in for com.chinaums.pppay.model.DefaultPayInfo (China UMS pay SDK), which no
// registry here serves: the fields payment/PayRequestBuilder.java reads.
package com.chinaums.pppay.model;

/**
 * The payer's default payment account.
 */
public class DefaultPayInfo {
    public String seed;
    public String usrsysid;
    public String accountNo;
    public String obfuscatedId;
}
