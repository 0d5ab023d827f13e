// Plain stand-in for com.chinaums.pppay.service.CardService (China UMS pay SDK), which no registry
// here serves: the field payment/PayRequestBuilder.java reads.
package com.chinaums.pppay.service;

public class CardService {

    /**
     * 0 for the TLV pay data form, any other value for the plain string form.
     */
    public static int serviceMode;
}
