// Plain stand-in for com.chinaums.pppay.DisplayViewPayActivity (China UMS pay SDK), which no
// registry here serves: only the static pay code payment/PayRequestBuilder.java reads.
package com.chinaums.pppay;

public class DisplayViewPayActivity {

    /**
     * The pay code of the payment on screen; none is shown here.
     */
    public static String payCode;
}
