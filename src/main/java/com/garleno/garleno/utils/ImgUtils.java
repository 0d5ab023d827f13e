/*
 * Asks the media scanner to index one file so gallery apps list it; no MIME type or completion
 * callback is passed.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ImgUtils {

    /**
     * 通知媒体库扫描文件，使其出现在相册中
     */
    public static void refreshAlbum(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

}
