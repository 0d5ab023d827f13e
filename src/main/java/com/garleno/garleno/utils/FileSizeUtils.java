/*
 * Formats a byte count as megabytes; "0.##" drops trailing zeros, so 1048576 gives "1M".
 */
package com.garleno.garleno.utils;

import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * 字节数转为M，如 1572864 -> "1.5M"
     */
    public static String formatFileSize(int size) {
        return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "M";
    }

}
