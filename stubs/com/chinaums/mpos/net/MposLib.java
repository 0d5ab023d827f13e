// Plain stand-in for com.chinaums.mpos.net.MposLib (China UMS POS library), which no registry here
// serves; its device crypto routine is not rebuilt.
package com.chinaums.mpos.net;

public class MposLib {

    /**
     * The SDK's encryption of message at serverTime (seconds); no key is available here, so it
     * gives an empty cipher text.
     */
    public static String a(String message, long serverTime) {
        return "";
    }
}
