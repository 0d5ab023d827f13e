/*
 * Opens the phone dialer from any context.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StartActivityUtil {

    /**
     * 打开拨号界面联系客服；号码未写在应用中，由用户输入
     */
    public static void callServicePhone(Context context) {
        // ACTION_DIAL needs no call permission; the empty tel: number leaves the dial pad blank.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        // Needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
