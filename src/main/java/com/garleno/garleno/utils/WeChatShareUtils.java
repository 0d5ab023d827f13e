/*
 * Shares a web link to a WeChat chat or the timeline through the app-wide IWXAPI, attaching a
 * thumbnail downloaded from imageUrl when one can be fetched.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.views.CustomToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 通过微信SDK分享网页，结果回到 WXEntryActivity
 */
public class WeChatShareUtils {

    /**
     * @param isFriend true 分享给好友，false 分享到朋友圈
     */
    public void WeChatShare(Context context, String title, String description, String link, String imageUrl, boolean isFriend) {
        final IWXAPI api = BaseApplication.getInstance().mIWXAPI;
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            CustomToast.showShortToast(context, "您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction id differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The thumbnail is fetched from the network, so the request is sent from a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.getBitmapFromUrl(imageUrl);
                // A null bitmap sends the message without a thumbnail.
                if (bitmap != null) {
                    // Scaled to 120x120 with filtering, without keeping the source's aspect ratio.
                    msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
                }
                // The message is attached only after the thumbnail step, so sendReq always carries
                // it.
                req.message = msg;
                api.sendReq(req);
            }
        }).start();
    }

}
