/*
 * Shows a network failure to the user: a throwable whose text contains 401 anywhere takes the same
 * logout path as an expired session, and any other throwable is shown raw in a toast.
 */
package com.garleno.garleno.utils;

import android.content.Context;

import com.garleno.garleno.views.CustomToast;

public class ThrowableCheckUtils {

    public void showThrowable(Context context,Throwable throwable){
        LogUtils.showLog("HttpConnect", "throwable:" + throwable);
        if (throwable.toString().contains("401")) {
            CustomToast.showShortToast(context, "登录已过期，请重新登录");
            ActivityClearUtils.clearActivityToLogin(context);
            SharePreUtils.setLogin(context, false);
        } else {
            CustomToast.showShortToast(context, "throwable:"+throwable.toString());
        }
    }

}
