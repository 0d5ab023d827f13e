/*
 * Handles WeChat payment callbacks through its own SDK API object created from APP_ID, not the
 * application's shared one. onResp reacts only to type-5 responses, the same way as the payment
 * branch of the main WeChat entry activity. On success it refreshes the order list held by the
 * application, a cancel shows a toast, and the order verify screen is closed unless
 * isCloudWeChatPay is set. Every response ends the activity.
 */
package com.garleno.garleno.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.utils.LogUtils;
import com.garleno.garleno.views.CustomToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 备份
 *
 */

public class WXPayEntryActivityBackup extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivityBackup";

    private IWXAPI api;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created once per activity instance; onNewIntent reuses it, so it must exist before any
        // new intent arrives.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.showLog(TAG, "baseResp.getType()=" + baseResp.getType() + "-" + "baseResp.errCode=" + baseResp.errCode);

        if (baseResp.getType() == 5) {//支付回调

            BaseApplication application = (BaseApplication) getApplication();

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                // A refresh happens only on success in the non-cloud flow, and only while the
                // order screen is alive and not finishing.
                if (!application.isCloudWeChatPay) {//第三方微信支付回调结束我的订单

                    if (application.myOrderActivity != null && !application.myOrderActivity.isFinishing()) {
                        application.myOrderActivity.refresh();
                    }
                }

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                CustomToast.showShortToast(this, "微信支付取消");
            }

            if (!application.isCloudWeChatPay) {//第三方微信支付回调关闭订单验证页面

                if (application.orderVerifyActivity != null && !application.orderVerifyActivity.isFinishing()) {
                    application.orderVerifyActivity.finish();
                }
            }

        }

        // Responses of any other type are only logged before the activity closes.
        finish();
    }
}
