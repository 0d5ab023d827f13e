/*
 * Provides a spinner-style progress dialog that the user cannot cancel, so the caller must dismiss
 * it.
 */
package com.garleno.garleno.views;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressLoadingDialog extends ProgressDialog {
    public ProgressLoadingDialog(Context context){
        super(context);
        setCancelable(false);
        //指定圆形进度缓冲.
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //如果为true,进度将无限循环,一般进度永远走不完,就需要设置为true
        setIndeterminate(true);
    }
    /**
     * Reapplies the constructor's settings, sets the message, then shows the dialog.
     */
    public void showDialog(String title) {
        setMessage(title);
        setCancelable(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        show();
    }
}
