// Plain stand-in for com.chinaums.pppay.unify (China UMS unified pay plugin), which no registry
// here serves; billing is not rebuilt: no payment app is opened, so nothing is ever paid through
// it and the order stays unpaid when the app asks its server.
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {

    /**
     * Takes the WeChat answer the app hands on.
     */
    public interface WXListener {
        void onResponse(Activity activity, BaseResp resp);
    }

    private static UnifyPayPlugin instance;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    /**
     * Opens no payment app: the payment is not made.
     */
    public void sendPayRequest(UnifyPayRequest request) {
    }

    /**
     * No payment was started here, so a WeChat answer has nothing to finish.
     */
    public WXListener getWXListener() {
        return (activity, resp) -> { };
    }
}
