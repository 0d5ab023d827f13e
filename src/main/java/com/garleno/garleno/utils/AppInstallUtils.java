/*
 * Checks whether particular apps are installed by asking the package manager about a fixed package
 * name. A NameNotFoundException from that lookup reads as not installed.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    /**
     * 是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了云闪付
     */
    public static boolean isUnionInstalled(Context context) {
        return isInstalled(context, "com.unionpay");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 fetches only basic info. On API 30 and up, the lookup also fails for
            // packages outside the app's declared visibility, and that case reads as not installed
            // too.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
