// Stand-in for com.chinaums.pppay.util.StringUtil (China UMS pay SDK), which no registry here
// serves: the padding helpers payment/PayRequestBuilder.java calls.
package com.chinaums.pppay.util;

public class StringUtil {

    /**
     * Pads s with '0' to length characters; side 0 pads on the left, 1 on the right.
     */
    public static String stringToCustomLengthWithZero(String s, int length, int side) {
        return stringToCustomLengthWithChar(s, length, side, '0');
    }

    /**
     * Pads s with c to length characters; side 0 pads on the left, 1 on the right. A longer s is
     * returned as it is, and null counts as empty.
     */
    public static String stringToCustomLengthWithChar(String s, int length, int side, char c) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < length) {
            if (side == 0) sb.insert(0, c);
            else sb.append(c);
        }
        return sb.toString();
    }
}
