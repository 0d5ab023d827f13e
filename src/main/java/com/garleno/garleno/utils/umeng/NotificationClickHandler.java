/*
 * Handles custom notification click actions by passing them straight to the Umeng base class, so
 * the SDK's default handling applies.
 */
package com.garleno.garleno.utils.umeng;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class NotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
    }

}
