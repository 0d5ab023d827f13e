/*
 * Logging entry point whose body is empty, so every showLog call does nothing.
 */
package com.garleno.garleno.utils;

public class LogUtils {

    public static void showLog(String tag, String msg){
    }

}
