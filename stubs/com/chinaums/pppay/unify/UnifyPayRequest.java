// Plain stand-in for com.chinaums.pppay.unify (China UMS unified pay plugin), which no registry
// here serves; see UnifyPayPlugin.
package com.chinaums.pppay.unify;

/**
 * payChannel "01" is WeChat, "02" Alipay; payData is the order the server signed.
 */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
