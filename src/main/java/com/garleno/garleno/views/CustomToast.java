/*
 * Shows centered toasts, replacing common network-failure texts with one fixed timeout message and
 * wrapping medium-length text onto two lines.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {
    public static void showShortToast(Context context, String text) {
        // A match on any of these substrings, such as a SocketTimeoutException message, shows the
        // fixed message instead and returns.
        if (text.contains("timeout") || text.contains("Unable to resolve host") || text.contains("failed to connect") || text.contains("SocketTimeoutException")) {
            Toast toast = Toast.makeText(context, "网络请求超时，请更换网络重试", Toast.LENGTH_SHORT);
            toast.setText("网络请求超时，请更换网络重试");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Texts of 19 to 36 chars are split after the 18th, e.g. 25 chars become 18 + newline + 7;
        // shorter or longer texts are left as is.
        if (text.length() > 18 && text.length() <= 36) {
            text = text.substring(0, 18) + "\n" + text.substring(18);
        }
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as showShortToast apart from the long duration.
     */
    public static void showLongToast(Context context, String text) {
        if (text.contains("timeout") || text.contains("Unable to resolve host") || text.contains("failed to connect") || text.contains("SocketTimeoutException")) {
            Toast toast = Toast.makeText(context, "网络请求超时，请更换网络重试", Toast.LENGTH_LONG);
            toast.setText("网络请求超时，请更换网络重试");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        if (text.length() > 18 && text.length() <= 36) {
            text = text.substring(0, 18) + "\n" + text.substring(18);
        }
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
