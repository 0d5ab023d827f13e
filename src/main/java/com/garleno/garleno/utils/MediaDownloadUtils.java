/*
 * Runs image downloads and image saves off the UI thread, each behind a progress dialog. A
 * constructor fills only the fields that one operation needs, and a public method starts the
 * matching AsyncTask. The task does its network and bitmap work through BitmapUtils in
 * doInBackground. Back on the UI thread it dismisses the dialog, shows a toast, passes the saved
 * path to ImgUtils.refreshAlbum and, for most operations, calls a DownloadFinishListener. The
 * tasks read the outer instance's fields directly, so those fields must be set before a task
 * starts.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.garleno.garleno.views.CustomToast;
import com.garleno.garleno.views.ProgressLoadingDialog;

import java.io.File;
import java.util.ArrayList;

public class MediaDownloadUtils {

    public static final String TAG = "MediaDownloadUtils";

    private Context mContext;
    private View view;
    /**
     * Source URL for downloadFile, downloadImgMix, downloadImgBack and downloadBitmapText; it
     * stays empty when a constructor does not set it.
     */
    private String fileUrl = "";
    /**
     * Second image that the Mix operations merge with each main image; the list variant reuses
     * this one URL for every entry.
     */
    private String minFileUrl = "";
    /**
     * Target file for the single-image operations; the list operations ignore it and create one
     * file per URL.
     */
    private File saveFile;
    private String text = "";
    /**
     * Must be filled by one of the list constructors before downloadImgList or downloadImgListMix
     * runs, since their loops iterate it directly.
     */
    private ArrayList<String> listFileUrl;

    /**
     * Null means no callback; it is read only in onPostExecute, so setting it any time before a
     * task finishes is enough.
     */
    private DownloadFinishListener downloadFinishListener;

    /**
     * Use with downloadFile or downloadImgBack: one URL saved to saveFile.
     */
    public MediaDownloadUtils(Context context, String _fileUrl, File saveFile) {
        mContext = context;
        this.fileUrl = _fileUrl;
        this.saveFile = saveFile;
    }

    /**
     * Use with downloadBitmapView: the view is rendered into saveFile and no URL is involved.
     */
    public MediaDownloadUtils(Context context, File saveFile, View view) {
        mContext = context;
        this.view = view;
        this.saveFile = saveFile;
    }

    /**
     * Use with downloadImgListMix: each list URL is merged with _minFileUrl.
     */
    public MediaDownloadUtils(Context context, ArrayList<String> _listFileUrl, String _minFileUrl) {
        mContext = context;
        this.listFileUrl = _listFileUrl;
        this.minFileUrl = _minFileUrl;
    }

    /**
     * Use with downloadImgList: each URL is saved unchanged.
     */
    public MediaDownloadUtils(Context context, ArrayList<String> _listFileUrl) {
        mContext = context;
        this.listFileUrl = _listFileUrl;
    }

    /**
     * Use with downloadImgMix or downloadBitmapText; minFileUrl matters only to the Mix operation.
     */
    public MediaDownloadUtils(Context context, String _fileUrl, String _minFileUrl, File saveFile) {
        mContext = context;
        this.fileUrl = _fileUrl;
        this.minFileUrl = _minFileUrl;
        this.saveFile = saveFile;
    }

    public void downloadFile() {
        // Each call builds a new task because an AsyncTask instance can run only once; execute
        // returns at once and the work finishes later.
        new downloadFileTask().execute();
    }

    public void downloadImgMix() {
        new downloadImgMixTask().execute();
    }

    public void downloadImgList() {
        new downloadImgListTask().execute();
    }

    public void downloadImgListMix() {
        new downloadImgListMixTask().execute();
    }

    public void downloadImgBack() {
        new downloadImgBackTask().execute();
    }

    public void downloadBitmapView() {
        new downloadImgBitmapViewTask().execute();
    }

    public void downloadBitmapText(String _text) {
        // Stored before execute because the task reads the caption from this field in the
        // background rather than from its parameters.
        text = _text;
        new downloadImgBitmapTextTask().execute();
    }

    /**
     * Downloads fileUrl straight to saveFile and judges success by what ends up on disk.
     */
    private class downloadFileTask extends AsyncTask<String, Double, Boolean> {

        /**
         * Built together with the task, so it uses mContext; it is shown in onPreExecute and
         * dismissed in onPostExecute whatever the outcome.
         */
        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadFileTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // The download call's own outcome is not used; the check below decides success.
            BitmapUtils.downloadFileFromUrl(fileUrl, saveFile);

            // True only if the file exists and holds at least one byte, so a zero-length file
            // counts as a failure.
            return saveFile.exists() && saveFile.length() > 0;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "下载完成");
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
                // The listener runs after the toast and the refresh; the failure branch only logs,
                // so callers get no callback and the user sees no message.
                if(downloadFinishListener!=null){
                    downloadFinishListener.downloadFinish();
                }
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    private class downloadImgMixTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgMixTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Downloads both images, combines them with mergeBitmap and writes the result to
            // saveFile, all on the worker thread.
            BitmapUtils.saveBitmap(BitmapUtils.mergeBitmap(BitmapUtils.getBitmapFromUrl(fileUrl),BitmapUtils.getBitmapFromUrl(minFileUrl)),saveFile);

            // The result is fixed at true, so onPostExecute always takes the success branch.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "下载完成");
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
                if(downloadFinishListener!=null){
                    downloadFinishListener.downloadFinish();
                }
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    /**
     * Downloads every URL in listFileUrl into its own new file.
     */
    private class downloadImgListTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts true and is ANDed once per file, so the task succeeds only if every file is
            // non-empty; an empty list gives true.
            boolean saved = true;
            for (String url : listFileUrl) {
                // A new file in the public Downloads directory for each URL, named by the current
                // time in milliseconds plus .jpg.
                File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".jpg");

                BitmapUtils.downloadFileFromUrl(url, saveFile);
                // In the list tasks the refresh runs per file inside this background loop; the
                // single-file tasks do it in onPostExecute.
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
                // A failed file does not stop the loop; later URLs are still fetched and the flag
                // stays false.
                saved &= saveFile.exists() && saveFile.length() > 0;
            }

            return saved;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "下载完成");
                if(downloadFinishListener!=null){
                    downloadFinishListener.downloadFinish();
                }
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    /**
     * Like the list task, but each image is merged with the minFileUrl image before it is saved.
     */
    private class downloadImgListMixTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgListMixTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean saved = true;
            for (String url : listFileUrl) {
                File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".jpg");

                // The same minFileUrl image is downloaded again on every pass.
                BitmapUtils.saveBitmap(BitmapUtils.mergeBitmap(BitmapUtils.getBitmapFromUrl(url),BitmapUtils.getBitmapFromUrl(minFileUrl)),saveFile);
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
                saved &= saveFile.exists() && saveFile.length() > 0;
            }

            return saved;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "下载完成");
                if(downloadFinishListener!=null){
                    downloadFinishListener.downloadFinish();
                }
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    private class downloadImgBackTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgBackTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Downloads fileUrl, passes it through mergeBitmapBack and writes it to saveFile; the
            // result below is fixed at true.
            BitmapUtils.saveBitmap(BitmapUtils.mergeBitmapBack(BitmapUtils.getBitmapFromUrl(fileUrl)), saveFile);


            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "下载完成");
                // This task never calls the listener.
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    private class downloadImgBitmapViewTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgBitmapViewTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // The view is turned into a bitmap inside doInBackground, on the worker thread.
            Bitmap _bitmap = BitmapUtils.getCacheBitmapFromView(view);

            BitmapUtils.saveBitmap(_bitmap, saveFile);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "保存成功");
                // Like downloadImgBack, this task never calls the listener.
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    private class downloadImgBitmapTextTask extends AsyncTask<String, Double, Boolean> {

        ProgressLoadingDialog dialog = new ProgressLoadingDialog(mContext);

        downloadImgBitmapTextTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Combines the image from fileUrl with the caption held in text before it is saved.
            Bitmap _bitmap = BitmapUtils.mergeBitmapText(BitmapUtils.getBitmapFromUrl(fileUrl),text);

            BitmapUtils.saveBitmap(_bitmap, saveFile);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            if (aBoolean) {
                LogUtils.showLog(TAG, "下载完成");
                CustomToast.showShortToast(mContext, "保存成功");
                ImgUtils.refreshAlbum(mContext, saveFile.toString());
                if(downloadFinishListener!=null){
                    downloadFinishListener.downloadFinish();
                }
            } else {
                LogUtils.showLog(TAG, "下载失败");
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnDownloadFinishListener(DownloadFinishListener downloadFinishListener){
        this.downloadFinishListener = downloadFinishListener;
    }

    /**
     * Called on the UI thread from onPostExecute after a successful downloadFile, downloadImgMix,
     * downloadImgList, downloadImgListMix or downloadBitmapText.
     */
    public interface DownloadFinishListener{
        public void downloadFinish();
    }
}
