/*
 * Receives WeChat SDK callbacks and turns each response into user feedback or follow-up in the
 * app. On creation and on each new intent, it hands the intent to the application's shared WeChat
 * API object, which calls back onResp on this activity. onResp branches on the response type: a
 * share result shows a toast, a payment result refreshes or closes order screens held by the
 * application, and a mini-program response is logged and passed to the unified pay plugin. The
 * activity finishes after every response.
 */
package com.garleno.garleno.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.utils.LogUtils;
import com.garleno.garleno.views.CustomToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private BaseApplication application;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        application = (BaseApplication) getApplication();
        // The application object must already hold an initialised mIWXAPI; handleIntent parses the
        // intent and calls onReq or onResp on this handler.
        application.mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one, then lets the
        // SDK parse it again.
        setIntent(intent);
        application.mIWXAPI.handleIntent(intent, this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.showLog("WXEntry", "baseResp.getType()=" + baseResp.getType() + "-" + "baseResp.errCode="
                + baseResp.errCode);
        // Going by its messages, this branch reports a share outcome; error codes other than the
        // three checked below show nothing.
        if (baseResp.getType() == 2) {

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(mContext, "微信分享成功！", Toast.LENGTH_SHORT).show();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Toast.makeText(mContext, "微信分享异常！", Toast.LENGTH_SHORT).show();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(mContext, "微信分享取消", Toast.LENGTH_SHORT).show();
            }

        } else if (baseResp.getType() == 5) {//支付回调

            BaseApplication application = (BaseApplication) getApplication();

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                if (!application.isCloudWeChatPay) {//第三方微信支付回调结束我的订单

                    if (application.myOrderActivity != null && !application.myOrderActivity.isFinishing()) {
                        application.myOrderActivity.refresh();
                    }
                }

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                CustomToast.showShortToast(this, "微信支付取消");
            }

            // Runs for every payment outcome, so the order verify screen closes on success, cancel
            // and other errors alike unless isCloudWeChatPay is set.
            if (!application.isCloudWeChatPay) {//第三方微信支付回调关闭订单验证页面

                if (application.orderVerifyActivity != null && !application.orderVerifyActivity.isFinishing()) {
                    application.orderVerifyActivity.finish();
                }
            }

        } else if (baseResp.getType() == 19) {//小程序支付

            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extra = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            LogUtils.showLog("WXEntry", "onResp   ---   " + extra);
            String msg = "onResp   ---   errStr：" + baseResp.errStr + " --- errCode： " + baseResp.errCode + " " +
                    "--- transaction： " + baseResp.transaction + " --- openId：" + baseResp.openId + " --- extMsg：" + launchMiniProResp.extMsg;
            LogUtils.showLog("WXEntry","msg   ---   " + msg);
            // Hands the raw response to the unified pay plugin's WeChat listener so it can finish
            // its own payment flow.
            UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,baseResp);

        }

        // Reached for every response type, including unhandled ones, so this entry screen does not
        // stay open after a callback.
        finish();
    }
}
