/*
 * Launches WeChat, or hands it an image through explicit ACTION_SEND intents aimed at two of its
 * activities. Both share methods go through shareImg, which checks the install, builds the file
 * URI and starts the activity.
 */
package com.garleno.garleno.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.garleno.garleno.views.CustomToast;

import java.io.File;

/**
 * 通过系统分享直接调起微信（不经过微信SDK）
 */
public class WeChatShareUtilsPrimordial {

    private static final String WECHAT = "com.tencent.mm";

    /**
     * 打开微信
     */
    public static void openWeChat(Context context) {
        // Null when the package isn't installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
        if (intent == null) {
            CustomToast.showShortToast(context, "您还没有安装微信");
            return;
        }
        // Needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 分享图片给微信好友
     */
    public static void shareImgToWeChatFriend(Context context, File file) {
        shareImg(context, file, "com.tencent.mm.ui.tools.ShareImgUI", null);
    }

    /**
     * 分享图片到朋友圈，content为附带的文字
     */
    public static void shareImgToWeChatZone(Context context, File file, String content) {
        shareImg(context, file, "com.tencent.mm.ui.tools.ShareToTimeLineUI", content);
    }

    private static void shareImg(Context context, File file, String activity, String content) {
        if (!AppInstallUtils.isWeixinInstalled(context)) {
            CustomToast.showShortToast(context, "您还没有安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit component skips the system chooser and goes straight to that WeChat screen.
        intent.setComponent(new ComponentName(WECHAT, activity));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, "com.garleno.garleno.provider.FileProviderDownload", file)
                : Uri.fromFile(file));
        if (content != null) {
            // Only the timeline share passes text; the friend share passes null and sends the
            // image alone.
            intent.putExtra("Kdescription", content);
        }
        // The read grant lets WeChat open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

}
