/*
 * Returns the path of the public Downloads directory, creating it first if it is missing.
 */
package com.garleno.garleno.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 附件下载目录
     */
    public static String getPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getPath();
    }

}
