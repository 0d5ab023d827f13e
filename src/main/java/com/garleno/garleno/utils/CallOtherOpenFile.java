/*
 * Opens a file in whichever installed app handles its type, guessing the MIME type from the
 * extension and showing a toast when no app can take it.
 */
package com.garleno.garleno.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.garleno.garleno.views.CustomToast;

import java.io.File;

/**
 * 调用其他应用打开文件
 */
public class CallOtherOpenFile {

    public void openFile(Context context, File file) {
        String name = file.getName();
        // Everything after the last dot, lowercased; a name with no dot gives lastIndexOf -1, so
        // the whole name is looked up as the extension.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf(".") + 1).toLowerCase());
        // getUriForFile throws if the authority or the file's directory isn't set up for that
        // provider.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, "com.garleno.garleno.provider.FileProviderDownload", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a non-Activity context start it; the read grant lets the other app open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.showShortToast(context, "没有可以打开该文件的应用");
        }
    }

}
