/*
 * Receives custom push messages through the Umeng message handler callback and only logs their
 * custom payload string; no other action is taken on them.
 */
package com.garleno.garleno.utils.umeng;

import android.content.Context;

import com.garleno.garleno.utils.LogUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class CustomUmengMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        String content = uMessage.custom;
        LogUtils.showLog("dealWithCustomMessage", "dealWithCustomMessage: " + content);
        // 此方法能处理自定义消息
    }

}
