/*
 * Handles each start request on its own. It reads url, totalSize and version from the Intent and
 * names the target file after the version, inside the app's external downloads folder. A file
 * already there is reused only when its byte length equals totalSize. Otherwise a worker thread
 * streams the response body into that file, adding each chunk to the shared counter, then opens
 * the installer and stops the start id that launched it.
 */
package com.garleno.garleno.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载新版本安装包，下载进度写入 BaseApplication.currentSize（UpdateDialog 每秒读取），
 * 下载完成后打开安装界面。已下载完整的安装包直接打开安装界面。
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, and returning null refuses any bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        // Requires totalSize to be a decimal integer string. parseInt throws on null or any other
        // text before any work begins.
        final int totalSize = Integer.parseInt(intent.getStringExtra("totalSize"));
        final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "garleno_" + intent.getStringExtra("version") + ".apk");
        final BaseApplication application = BaseApplication.getInstance();
        // Only an exact length match counts as complete. For example, with totalSize 5000000 and a
        // 4000000-byte leftover file, the download starts over and overwrites the file from byte
        // 0.
        if (apk.exists() && apk.length() == totalSize) {
            // Progress jumps straight to the total, so a reader sees the download as finished.
            application.currentSize = totalSize;
            install(apk);
            // Stops only this start id, so a later start request keeps the service running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Reset before the thread starts so that a count from an earlier run does not carry over.
        application.currentSize = 0;
        // onStartCommand runs on the main thread, so the network and file work move to a plain
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response, and its body stream with it, on every
                // exit path.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply is turned into an IOException so it takes the same logged
                    // path as a network failure, with no install.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream inputStream = response.body().byteStream();
                    // Truncates any existing file with this name before writing.
                    FileOutputStream fos = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            // A running byte count, not a percentage.
                            application.currentSize += len;
                        }
                    } finally {
                        fos.close();
                    }
                    // Reached only when the loop hit end of stream without an exception.
                    install(apk);
                } catch (IOException e) {
                    // The partial file stays on disk. Its length differs from totalSize, so the
                    // next start downloads it again.
                    LogUtils.showLog("Download", "download failed: " + e);
                }
                stopSelf(startId);
            }
        }).start();
        // Because of START_NOT_STICKY, the system neither restarts the service nor redelivers this
        // Intent if the process is killed.
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 on, handing a file URI to another app is refused, so a content URI from
        // FileProvider is used instead. The authority string must match the provider declared for
        // the app.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, "com.garleno.garleno.provider.FileProviderDownload", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service context. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
