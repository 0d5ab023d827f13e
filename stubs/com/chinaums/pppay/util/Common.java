// Stand-in for com.chinaums.pppay.util.Common (China UMS pay SDK), which no registry here serves:
// the helpers payment/PayRequestBuilder.java calls.
package com.chinaums.pppay.util;

import android.content.Context;
import android.provider.Settings;

public class Common {

    /**
     * The device's Android ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
