// Stand-in for com.chinaums.pppay.util.TPOSCommand (China UMS pay SDK), which no registry here
// serves: the TLV builder payment/PayRequestBuilder.java calls.
package com.chinaums.pppay.util;

import java.util.Locale;

public class TPOSCommand {

    /**
     * The pay data as TLV items, each a 2-digit tag, a 3-digit length and the value: 01 the
     * version, 02 the payload, 03 "1" when the payload is a pay code else "0", 04 usrsysid and 05
     * obfuscatedId. Empty values are left out.
     */
    public static String createTLVPayData(String version, String payload, boolean isPayCode,
                                          String usrsysid, String obfuscatedId) {
        String[] values = {version, payload, isPayCode ? "1" : "0", usrsysid, obfuscatedId};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (!Common.isNullOrEmpty(values[i])) {
                sb.append(String.format(Locale.US, "%02d%03d", i + 1, values[i].length())).append(values[i]);
            }
        }
        return sb.toString();
    }
}
