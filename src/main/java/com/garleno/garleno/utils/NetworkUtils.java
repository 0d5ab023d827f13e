/*
 * Answers connectivity questions in two ways: by reading the active network from
 * ConnectivityManager, and by running an external ping. The Context-based checks return false when
 * the manager is missing or there is no active network. The reflective mobile-data check and the
 * ping also return false on any error.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.lang.reflect.Method;

public class NetworkUtils {


    /**
     * 获取当前是否连通网络
     * @param context 上下文
     * @return 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * ping 请求
     * @return 是否能ping通
     */
    public static boolean isNetworkConnected() {

        // Sends 3 packets with an overall deadline of 100 seconds; waitFor blocks the calling
        // thread until ping exits, so this must run off the UI thread.
        String pingCmd = "ping -c 3 -w 100 " + "www.baidu.com";
        Process process = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(pingCmd);
            int waitFor = process.waitFor();
            // Exit code 0 means ping got replies; any other code, or an IOException when starting
            // the process, ends in false.
            if (waitFor == 0){
                //通过
                return true;
            }
        } catch (IOException ignored) {

        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, then falls through to
            // false.
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                // Runs on every path, including after the early return true.
                process.destroy();
            }
        }
        return false;
    }


    public static boolean isMobileEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable() && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWiFiEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 通过反射调用getMobileDataEnabled获取移动数据开关状态
     */
    private static boolean isMobileEnableReflex(Context context) {
        ConnectivityManager connMgr =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method m = null;
            // Looks up getMobileDataEnabled by name; if it is missing or the call fails, the stack
            // trace is printed and false returned.
            m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            return (boolean) m.invoke(connMgr);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAllEnable(Context context) {
        // Requires both an active WiFi network and mobile data switched on; either one alone gives
        // false.
        return isWiFiEnable(context) && isMobileEnableReflex(context);
    }

}
