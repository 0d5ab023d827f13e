/*
 * Shows a non-cancelable dialog built from an ApkUpdateInfo and tracks a background download.
 * Tapping update starts DownloadService with the url, version and size extras, then posts the
 * runnable. The runnable sends message 1 each second, and the handler redraws the progress text
 * and bar from application.currentSize. Polling stops once currentSize reaches totalSize.
 * showUpdateDialog must run before any poll, since it sets application, totalSize and the views
 * that the handler and runnable read.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleno.garleno.R;
import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.model.ApkUpdateInfo;
import com.garleno.garleno.service.DownloadService;
import com.garleno.garleno.utils.FileSizeUtils;
import com.garleno.garleno.utils.LogUtils;

public class UpdateDialog {

    private BaseApplication application;

    /**
     * Size in bytes parsed from the update info. It is both the progress bar maximum and the
     * threshold that ends polling.
     */
    private int totalSize=0;
    private TextView tvProgress;
    private ProgressBar pb;
    private TextView tvUpdate;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * its messages and posted runnables run there and can touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tvProgress.setText(FileSizeUtils.formatFileSize(application.currentSize) + "/" + FileSizeUtils.formatFileSize(totalSize));
                pb.setProgress(application.currentSize);//设置进度条的进度
            }
        }
    };
    /**
     * Each run refreshes the display first. It then reschedules itself while currentSize is below
     * totalSize; otherwise it makes tvUpdate clickable again with the install label.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            if (application.currentSize < totalSize) {
                handler.postDelayed(runnable, 1*1000);
                LogUtils.showLog("Download", "run currentSize=" + application.currentSize);
                LogUtils.showLog("Download", "run totalSize=" + totalSize);
            } else {
                tvUpdate.setClickable(true);
                tvUpdate.setText("前往安装");
                LogUtils.showLog("Download", "run 下载完成");
                LogUtils.showLog("Download", "run currentSize=" + application.currentSize);
                LogUtils.showLog("Download", "run totalSize=" + totalSize);
            }
        }
    };

    public void showUpdateDialog(Context context, ApkUpdateInfo info) {
        application = (BaseApplication) context.getApplicationContext();
        // A size string that is not an integer throws NumberFormatException here, before the
        // dialog is built.
        totalSize = Integer.parseInt(info.getSize());
        Dialog dialog = new Dialog(context, R.style.FullscreenDialogTheme_Center);
        dialog.setContentView(R.layout.dia_update);
        dialog.setCancelable(false);

        TextView tvVersion = dialog.findViewById(R.id.dia_update_tv_version);
        TextView tvSize = dialog.findViewById(R.id.dia_update_tv_size);
        TextView tvContent = dialog.findViewById(R.id.dia_update_tv_content);

        tvProgress = dialog.findViewById(R.id.dia_update_tv_progress);
        pb = dialog.findViewById(R.id.dia_update_pb);

        tvUpdate = dialog.findViewById(R.id.dia_update_tv_update);

        tvVersion.setText(info.getVersion_name());
        tvSize.setText(FileSizeUtils.formatFileSize(totalSize));
        tvContent.setText(info.getTips());
        tvProgress.setText("0M" + "/" + FileSizeUtils.formatFileSize(totalSize));

        // With max equal to totalSize, setProgress(currentSize) maps directly: 5,000,000 of
        // 10,000,000 bytes fills half the bar.
        pb.setMax(totalSize);

        dialog.findViewById(R.id.dia_update_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing pending callbacks stops the one-second loop, so it no longer updates
                // views of the dismissed dialog.
                handler.removeCallbacks(runnable);
                dialog.dismiss();
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvProgress.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                // Making the button unclickable prevents a second startService call while the
                // download runs.
                tvUpdate.setClickable(false);
                tvUpdate.setText("下载中.....");

                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("url", info.getDown_url());
                intent.putExtra("version", info.getVersion_code());
                intent.putExtra("totalSize", info.getSize());
                context.startService(intent);
                CustomToast.showShortToast(context, "为您后台下载中，下载后将提示安装");
                // The first progress check comes one second after the service is started.
                handler.postDelayed(runnable, 1*1000);
            }
        });

        dialog.show();
    }
}
