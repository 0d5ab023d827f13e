/*
 * Fetches images and files over HTTP, saves bitmaps as JPEG, and builds new bitmaps. It can
 * produce a white-backed copy, that copy with a code image in its lower-right corner, that copy
 * with centred text, or a drawing of a view. mergeBitmap and mergeBitmapText both start from
 * mergeBitmapBack, so the input bitmap is never drawn on, and each returns a new ARGB_8888 bitmap.
 * I/O failures are printed and turned into null or a no-op instead of being thrown.
 */
package com.garleno.garleno.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every method blocks; the network ones must run off the main thread.
 */
public class BitmapUtils {

    /**
     * 从网络地址获取图片，失败返回null
     */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The 6-second limit covers connecting only; reads use the connection's default.
            connection.setConnectTimeout(6000);
            // An HTTP error status throws IOException here, which falls into the catch and yields
            // null.
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so a null result can come from
            // either this step or the catch.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 下载文件到saveFile
     */
    public static void downloadFileFromUrl(String url, File saveFile) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            inputStream = connection.getInputStream();
            // Opened only after the connection succeeds, so a failed connect never creates or
            // truncates saveFile.
            fos = new FileOutputStream(saveFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // Closing here makes write errors surface inside the try. The second close in the
            // finally then does nothing further.
            fos.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // fos is non-null only after the file was opened, so this deletes a partial file and
            // never one this call didn't touch.
            if (fos != null) {
                closeQuietly(fos);
                saveFile.delete();
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Swallows close errors so that cleanup in catch and finally cannot throw an exception of its
     * own.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 保存图片为jpg
     */
    public static void saveBitmap(Bitmap bitmap, File saveFile) {
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            // Quality 100 keeps JPEG loss at its lowest. JPEG has no alpha channel, so pass the
            // bitmap through mergeBitmapBack first to get white where it is transparent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 合成图片：小程序码画在主图右下角，宽为主图的1/4
     */
    public static Bitmap mergeBitmap(Bitmap bitmap, Bitmap codeBitmap) {
        Bitmap result = mergeBitmapBack(bitmap);
        Canvas canvas = new Canvas(result);
        // For an 800×1200 result, size is 200 and margin is 25, so the code fills the square from
        // (575, 975) to (775, 1175). A codeBitmap that is not square gets stretched to fit.
        int size = result.getWidth() / 4;
        int margin = size / 8;
        // A null source rect draws all of codeBitmap, and a null paint uses default drawing.
        canvas.drawBitmap(codeBitmap, null, new Rect(result.getWidth() - margin - size,
                result.getHeight() - margin - size, result.getWidth() - margin, result.getHeight() - margin), null);
        return result;
    }

    /**
     * 图片铺白色底（透明部分存jpg时不会变黑）
     */
    public static Bitmap mergeBitmapBack(Bitmap bitmap) {
        // Same size as the input, with the input drawn at 0,0 and no scaling.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * 图片中间写上文字
     */
    public static Bitmap mergeBitmapText(Bitmap bitmap, String text) {
        Bitmap result = mergeBitmapBack(bitmap);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text size follows width only: a 600-pixel-wide image gets 40-pixel text whatever the
        // text length, so long text can run past the edges.
        paint.setTextSize(result.getWidth() / 15f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The y coordinate is the text baseline, so the glyphs sit just above the vertical centre,
        // while CENTER alignment centres them horizontally on x.
        canvas.drawText(text, result.getWidth() / 2f, result.getHeight() / 2f, paint);
        return result;
    }

    /**
     * 将view绘制为图片
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        // createBitmap throws IllegalArgumentException for a zero width or height, which is the
        // case for a view that has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first makes the view's transparent parts come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

}
