/*
 * Reads this app's versionCode and versionName from the package manager, and the device's
 * ANDROID_ID from Settings.Secure.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class VersionCodeUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A blank PackageInfo keeps getAppVersion at 0 and makes getAppInfo print
            // "versionName:null".
            return new PackageInfo();
        }
    }

    /**
     * 应用版本号 versionCode
     */
    public static int getAppVersion(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 设备ID
     */
    public static String getAndroidId(Context context) {
        // Read from Settings.Secure, which needs no permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用版本信息
     */
    public static String getAppInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        return "versionName:" + info.versionName + "\nversionCode:" + info.versionCode;
    }

}
