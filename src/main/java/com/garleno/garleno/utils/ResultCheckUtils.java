/*
 * Reacts to a server Result: status 401 logs the user out, and any other status shows the server's
 * text as a toast.
 */
package com.garleno.garleno.utils;

import android.content.Context;

import com.garleno.garleno.model.Result;
import com.garleno.garleno.views.CustomToast;

public class ResultCheckUtils {

    public void checkResult(Context context, Result result) {
        LogUtils.showLog("HttpConnect", "result:" + result);
        // On 401 it shows the toast, then calls clearActivityToLogin, then stores login as false.
        if (result.getStatus() == 401) {
            CustomToast.showShortToast(context, "登录已过期，请重新登录");
            ActivityClearUtils.clearActivityToLogin(context);
            SharePreUtils.setLogin(context, false);
        } else {
            if (result.getStatus() == 0) {
                // message is preferred over msg, and nothing is shown if both are null; status 0
                // and other codes are handled the same way.
                if(result.getMessage()!=null){
                    CustomToast.showShortToast(context, result.getMessage());
                }else if(result.getMsg()!=null){
                    CustomToast.showShortToast(context, result.getMsg());
                }
            }else{
                if(result.getMessage()!=null){
                    CustomToast.showShortToast(context, result.getMessage());
                }else if(result.getMsg()!=null){
                    CustomToast.showShortToast(context, result.getMsg());
                }
            }
        }


    }


}
