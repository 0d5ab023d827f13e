/*
 * Opens the login screen and closes every other activity in the app's task.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.Intent;

import com.garleno.garleno.LoginActivity;

public class ActivityClearUtils {

    /**
     * 清空activity栈并跳转到登录页
     * @param context 上下文
     */
    public static void clearActivityToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. With both set, Back from the login
        // screen leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}
