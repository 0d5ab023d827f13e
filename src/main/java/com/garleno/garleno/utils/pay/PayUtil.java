/*
 * Launches the client side of a payment for one order. pay() chooses a channel by matching the
 * server-built PayModel's pay_type string, then hands its form data to the Alipay SDK, the WeChat
 * SDK (direct pay or a mini program), UnifyPayPlugin, UPPayAssistEx, a parsed intent URI, or
 * CMBEntryActivity. Nothing is returned to the caller; instead flags and orderId are written to
 * the shared BaseApplication for the screens that handle the return, and direct Alipay updates the
 * order screens itself. Blocking Alipay calls run on plain threads and post UI work back with
 * runOnUiThread.
 */
package com.garleno.garleno.utils.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.model.PayModel;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.utils.AppInstallUtils;
import com.garleno.garleno.utils.LogUtils;
import com.garleno.garleno.utils.ResultCheckUtils;
import com.garleno.garleno.utils.SecretUtils;
import com.garleno.garleno.utils.ThrowableCheckUtils;
import com.garleno.garleno.utils.http.HttpManager;
import com.garleno.garleno.views.CustomToast;
import com.garleno.garleno.views.ProgressLoadingDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具类
 */
public class PayUtil {

    /**
     * Numeric pay-type codes; within this class only PAY_TYPE_CODE_CMB_ALI is used, as the
     * pay_type sent to getPayInfo.
     */
    public static final String PAY_TYPE_CODE_ALI = "1";             //支付宝支付
    public static final String PAY_TYPE_CODE_WECHAT = "2";          //微信支付
    public static final String PAY_TYPE_CODE_PUBLIC = "3";          //公众号支付
    public static final String PAY_TYPE_CODE_CLOUD_ALI = "4";       //云闪付支付宝支付
    public static final String PAY_TYPE_CODE_CLOUD_WECHAT = "5";    //云闪付微信支付
    public static final String PAY_TYPE_CODE_CLOUD = "6";           //云闪付支付
    public static final String PAY_TYPE_CODE_ACCOUNT = "8";         //账户支付
    public static final String PAY_TYPE_CODE_PUBLIC_ = "11";         //公众号支付
    public static final String PAY_TYPE_CODE_LOAN = "13";           //网商支付宝支付
    public static final String PAY_TYPE_CODE_HZYH = "14";           //HZBANK支付
    public static final String PAY_TYPE_CODE_CMB = "15";            //招商银行支付
    public static final String PAY_TYPE_CODE_CMB_ALI = "16";        //招商银行支付宝支付
    public static final String PAY_TYPE_CODE_CMB_WECHAT = "17";     //招商银行微信支付

    /**
     * String pay types that pay() compares with PayModel.getPay_type(); matching is exact and
     * case-sensitive.
     */
    private final static String PAY_TYPE_STR_WECHAT = "WX";
    private final static String PAY_TYPE_STR_ALI = "ALIPAY";
    private final static String PAY_TYPE_STR_CLOUD_ALI = "UNION_A";
    private final static String PAY_TYPE_STR_CLOUD_WECHAT = "UNION_W";
    private final static String PAY_TYPE_STR_CLOUD = "UNION_Y";
    private final static String PAY_TYPE_STR_LOAN = "MYBANK";
    private final static String PAY_TYPE_STR_HZYH = "HZBANK";
    private final static String PAY_TYPE_STR_CMB = "CMB_Y";
    private final static String PAY_TYPE_STR_CMB_ALI = "CMB_Z";
    private final static String PAY_TYPE_STR_CMB_WECHAT = "CMB_W";

    //微信支付相关
    private IWXAPI api;

    /**
     * Context for every SDK call, toast and intent; the background threads and the network
     * callback keep it referenced until they finish.
     */
    private Activity activity;
    private BaseApplication application;
    private String orderId;


    /**
     * The cast assumes the app's Application class is BaseApplication and throws
     * ClassCastException otherwise.
     */
    private PayUtil(Activity activity, final String orderId) {
        this.activity = activity;
        this.orderId = orderId;
        application = (BaseApplication) activity.getApplication();
    }

    /**
     * Returns a new object on every call, so the WeChat api field and orderId are never shared
     * between two payments.
     */
    public static PayUtil getInstance(Activity activity, final String orderId) {
        PayUtil payUtil = new PayUtil(activity, orderId);
        return payUtil;
    }

    /**
     * A pay_type that matches no branch starts nothing, yet orderId is still stored and logged
     * below; aliRootUrl is used only by the CMB_Z branch.
     */
    public void pay(final PayModel payModel, String aliRootUrl) {
        if (PAY_TYPE_STR_ALI.equals(payModel.getPay_type())) {
            aliPay(payModel);
        } else if (PAY_TYPE_STR_WECHAT.equals(payModel.getPay_type())) {
            WXPay(payModel);
        } else if (PAY_TYPE_STR_CLOUD_ALI.equals(payModel.getPay_type())) {
            unionAliPay(payModel.getForm());
        } else if (PAY_TYPE_STR_CLOUD_WECHAT.equals(payModel.getPay_type())) {
            unionWXPay(payModel.getForm());
        } else if (PAY_TYPE_STR_CLOUD.equals(payModel.getPay_type())) {
            unionCloudQuickPay(payModel.getForm());
        } else if (PAY_TYPE_STR_LOAN.equals(payModel.getPay_type())) {
            aliPayW(payModel);
        } else if (PAY_TYPE_STR_HZYH.equals(payModel.getPay_type())) {
            HZYHPay(payModel);
        } else if (PAY_TYPE_STR_CMB.equals(payModel.getPay_type())) {
            CMBPay(payModel);
        } else if (PAY_TYPE_STR_CMB_ALI.equals(payModel.getPay_type())) {
            CMBPayAli(payModel, aliRootUrl);
        } else if (PAY_TYPE_STR_CMB_WECHAT.equals(payModel.getPay_type())) {
            CMBPayWechat(payModel);
        }
        // Written after the branch call has returned, whatever the pay type, so screens reading it
        // later see this order.
        application.orderId = orderId;
        LogUtils.showLog("PayUtil", "orderId=" + orderId);
        LogUtils.showLog("PayUtil", "payModel=" + payModel.toString());
    }

    //支付宝支付
    private void aliPay(final PayModel payModel) {
        // When Alipay is missing the user only gets a toast and no thread is started.
        if (!AppInstallUtils.isAliPayInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装支付宝");
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on payThread
                    // instead of the UI thread; true asks the SDK to show its own loading view.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payModel.getForm(), true);
                    String resultStatus = result.get("resultStatus");
                    // On 9000 the order list is refreshed if open and the verify screen is closed,
                    // on the UI thread because both touch activities. Example: with
                    // myOrderActivity null and orderVerifyActivity open, only the verify screen
                    // finishes.
                    if ("9000".equals(resultStatus)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication application = (BaseApplication) activity.getApplication();
                                if (application.myOrderActivity != null && !application.myOrderActivity.isFinishing()) {
                                    application.myOrderActivity.refresh();
                                }
                                if (application.orderVerifyActivity != null && !application.orderVerifyActivity.isFinishing()) {
                                    application.orderVerifyActivity.finish();
                                }
                            }
                        });
                    } else if ("8000".equals(resultStatus)) {
                        // 8000 only shows an in-progress toast and leaves every screen open so the
                        // user can check the order.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShortToast(activity, "正在处理中,请查看订单");
                            }
                        });
                    } else if ("6001".equals(resultStatus)) {
                        // 6001 shows a cancel toast and closes the verify screen; any other status
                        // falls through to the log line only.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShortToast(activity, "支付宝支付取消");
                                if (application.orderVerifyActivity != null && !application.orderVerifyActivity.isFinishing()) {
                                    application.orderVerifyActivity.finish();
                                }
                            }
                        });
                    }
                    LogUtils.showLog("PayUtil", "apply: " + String.valueOf(result));
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    //支付宝网商支付
    private void aliPayW(final PayModel payModel) {
        if (!AppInstallUtils.isAliPayInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装支付宝");
        } else {
            try {
                final String str = payModel.getForm();
                // The form is an intent: URI, which parseUri turns into the intent it describes.
                Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component means the URI cannot target a fixed
                // component, and only activities that accept browsable intents can receive it.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                activity.startActivity(intent);
                LogUtils.showLog("ALIPAYWSD", "intent=" + intent.toString());
            } catch (URISyntaxException use) {
                use.printStackTrace();
                LogUtils.showLog("ALIPAYWSD", "e=" + use.toString());
                CustomToast.showShortToast(activity, "网上贷链接有错误，请联系运营商");
            }
        }
    }

    //微信支付
    private void WXPay(PayModel payModel) {
        LogUtils.showLog("WXPayEntry", "payModel=" + payModel.toString());

        // Replaces the shared api field with one registered for the order's appid before the
        // install check uses it.
        api = WXAPIFactory.createWXAPI(activity, payModel.getAppid());
        if (!api.isWXAppInstalled()) {  //检查是否安装微信
            CustomToast.showShortToast(activity, "您还没有安装微信");
        } else {
            // Each field is copied from PayModel as received, with only the numeric timestamp
            // turned into a string; sign is taken from the model, not computed here.
            PayReq req = new PayReq();
            req.appId = payModel.getAppid();
            req.partnerId = payModel.getPartnerid();
            req.prepayId = payModel.getPrepayid();
            req.nonceStr = payModel.getNoncestr();
            req.timeStamp = String.valueOf(payModel.getTimestamp());
            req.packageValue = payModel.getPackageX();
            req.sign = payModel.getSign();
            req.extData = "app data";
            api.sendReq(req);
            LogUtils.showLog("WXPayEntry", "PayReq=" + req.toString());
        }
    }

    //云闪付支付宝支付
    private void unionAliPay(String payData) {
        if (!AppInstallUtils.isAliPayInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装支付宝");
        } else {
            // The flag is set before the request so the screen handling the return can tell this
            // channel apart; nothing in this class clears it.
            application.isCloudAliPay = true;
            String payChannel = "02"; //付款渠道代码(01微信, 02支付宝)
            UnifyPayRequest payRequest = new UnifyPayRequest();
            payRequest.payChannel = payChannel;
            payRequest.payData = payData;

            // The server's form goes to UnifyPayPlugin unchanged as payData.
            UnifyPayPlugin.getInstance(activity).sendPayRequest(payRequest);
        }
    }

    //云闪付微信支付
    private void unionWXPay(String payData) {
        // Unlike WXPay, installation is checked through AppInstallUtils rather than an IWXAPI
        // instance.
        if (!AppInstallUtils.isWeixinInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装微信");
        } else {
            application.isCloudWeChatPay = true;

            String payChannel = "01"; //付款渠道代码(01微信, 02支付宝)
            UnifyPayRequest payRequest = new UnifyPayRequest();
            payRequest.payChannel = payChannel;
            payRequest.payData = payData;

            UnifyPayPlugin.getInstance(activity).sendPayRequest(payRequest);
        }
    }

    /**
     * Sends the tn value from the JSON form to UPPayAssistEx.startPay, after checking that the app
     * the toast names is installed.
     */
    private void unionCloudQuickPay(String cloudQuickForm) {
        if (!AppInstallUtils.isUnionInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装云闪付");
        } else {
            // If the form is not JSON or has no tn, the exception is only printed and startPay
            // still runs with tn empty.
            String tn = "";
            try {
                JSONObject jsonObject = new JSONObject(cloudQuickForm);
                tn = jsonObject.getString("tn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UPPayAssistEx.startPay(activity, null, null, tn, "00");
            LogUtils.showLog("payCloudQuickPay", "云闪付支付 tn = " + tn);
        }
    }

    //HZBANK支付，通过微信小程序
    private void HZYHPay(PayModel payModel) {
        LogUtils.showLog("HZYHPay", "payModel=" + payModel.toString());

        // The WeChat api uses the appid at the top level of PayModel, while the mini program id
        // and path come from hz_form.
        api = WXAPIFactory.createWXAPI(activity, payModel.getAppid());
        if (!api.isWXAppInstalled()) {  //检查是否安装微信
            CustomToast.showShortToast(activity, "您还没有安装微信");
        } else {
            // Set before launching the mini program so the return can be recognised as this
            // channel.
            application.isHZYHPay = true;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = payModel.getHz_form().getUserName();  // 填小程序原始ID
            req.path = payModel.getHz_form().getPath();                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页

            // 可选打开 开发版，体验版和正式版	 0正式版 1开发版 2体验版   默认正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

    //招商银行支付
    private void CMBPay(PayModel payModel) {
        LogUtils.showLog("CMBPay", "payModel=" + payModel.toString());

        //设置本次支付为招商支付
        application.isCMBPay = true;

        // No installation check here. CMBEntryActivity reads the cmb_form appid and billInfo back
        // as its appId and requestData extras.
        Intent intent = new Intent(activity, CMBEntryActivity.class);
        intent.putExtra("appId", payModel.getCmb_form().appid);
        intent.putExtra("requestData", payModel.getCmb_form().billInfo);
        activity.startActivity(intent);
    }

    //招商银行支付宝支付
    private void CMBPayAli(final PayModel payModel, final String aliRootUrl) {
        LogUtils.showLog("CMBPayAli", "payModel=" + payModel.toString());
        LogUtils.showLog("CMBPayAli", "aliRootUrl=" + aliRootUrl);

        if (!AppInstallUtils.isAliPayInstalled(activity)) {
            CustomToast.showShortToast(activity, "您还没有安装支付宝");
        } else {
            Runnable authRunnable = new Runnable() {
                @Override
                public void run() {
                    AuthTask authTask = new AuthTask(activity);
                    // authV2 with aliRootUrl blocks until the user answers, hence authThread; this
                    // step only yields a user id, and the payment itself comes from getPayInfo.
                    Map<String, String> result = authTask.authV2(aliRootUrl, true);
                    String resultStatus = result.get("resultStatus");
                    if ("9000".equals(resultStatus)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user id runs from just after "&user_id=" (9 characters) to
                                // the next '&' or the end. Example: "a=1&user_id=42&b=2" finds the
                                // marker at 3, the value starts at 12 and ends at 14, giving "42".
                                // A user_id with no leading '&' is not found.
                                String resultStr = result.get("result");
                                int userIdIndex = resultStr.indexOf("&user_id=");
                                if (userIdIndex < 0) {
                                    CustomToast.showShortToast(activity, "系统异常");
                                    return;
                                }
                                int userIdLastIndex = resultStr.indexOf("&", userIdIndex + 9);
                                if (userIdLastIndex < 0) {
                                    userIdLastIndex = resultStr.length();
                                }
                                String userId = resultStr.substring(userIdIndex + 9, userIdLastIndex);
                                // Called on the UI thread because getPayInfo shows a dialog.
                                getPayInfo(userId);
                                LogUtils.showLog("CMBPayAli", "apply: " + String.valueOf(result));
                                LogUtils.showLog("CMBPayAli", "result: " + result.get("result"));
                                LogUtils.showLog("CMBPayAli", "userId: " + userId);
                            }
                        });
                    } else if ("4000".equals(resultStatus)) {
                        // 4000 and 6002 show error toasts and 6001 a cancel toast; any other
                        // status shows nothing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShortToast(activity, "系统异常");
                            }
                        });
                    } else if ("6001".equals(resultStatus)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShortToast(activity, "用户中途取消");
                            }
                        });
                    } else if ("6002".equals(resultStatus)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShortToast(activity, "网络连接出错");
                            }
                        });
                    }
                }
            };
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }
    }

    /**
     * Asks the server for the CMB-Alipay jump URL for this order and the user id from the auth
     * step, then opens it. A loading dialog stays up until either callback dismisses it.
     */
    private void getPayInfo(final String userId) {
        final ProgressLoadingDialog dialog = new ProgressLoadingDialog(activity);
        dialog.show();

        // Whole seconds: for example 12345 ms since the epoch gives "12".
        String timestampParam = System.currentTimeMillis() / 1000 + "";
        Map<String, String> getPayInfoParams = new HashMap<>();
        getPayInfoParams.put("order_id", orderId);
        getPayInfoParams.put("pay_type", PAY_TYPE_CODE_CMB_ALI);
        getPayInfoParams.put("openId", userId);
        getPayInfoParams.put("timestampParam", timestampParam);
        // signParam is the MD5 from SecretUtils.byMD5Code of a fixed prefix, the timestamp and the
        // three fields in query form; the values in that string must be the same ones put in the
        // map, or the digest covers different data.
        getPayInfoParams.put("signParam", SecretUtils.byMD5Code("Dn" + timestampParam + "order_id=" + orderId + "&pay_type=" + PAY_TYPE_CODE_CMB_ALI + "&openId=" + userId));
        // The request runs on an io thread and both callbacks run on the main thread, so they can
        // touch the dialog and start activities.
        HttpManager.getRetrofitInterface().getPayInfo(getPayInfoParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<PayModel>>() {
            @Override
            public void accept(Result<PayModel> data) {
                dialog.dismiss();
                if (data.isSuccess()) {
                    if (!AppInstallUtils.isAliPayInstalled(activity)) {
                        CustomToast.showShortToast(activity, "您还没有安装支付宝");
                    } else {
                        try {
                            // Set before parsing, so it stays set even when parseUri throws.
                            application.isCMBPayAli = true;
                            final String str = data.getData().getJump_url();
                            // Same intent handling as aliPayW: parse the intent: URI, require
                            // BROWSABLE and drop any explicit component.
                            Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            activity.startActivity(intent);
                            LogUtils.showLog("CMBPayAli", "intent=" + intent.toString());
                        } catch (URISyntaxException use) {
                            use.printStackTrace();
                            LogUtils.showLog("CMBPayAli", "e=" + use.toString());
                            CustomToast.showShortToast(activity, "链接有错误，请联系运营商");
                        }
                    }
                } else {
                    // Non-success results are passed to ResultCheckUtils, which handles what the
                    // user sees.
                    new ResultCheckUtils().checkResult(activity, data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dialog.dismiss();
                // Network or conversion failures go to ThrowableCheckUtils after the dialog
                // closes.
                new ThrowableCheckUtils().showThrowable(activity, throwable);
            }
        });
    }

    //招行微信支付
    private void CMBPayWechat(PayModel payModel) {
        LogUtils.showLog("CMBPayWechat", "payModel=" + payModel.toString());
        LogUtils.showLog("CMBPayWechat", "getZs_form=" + payModel.getZs_form().toString());

        // Same mini-program launch as HZYHPay, except that the appid, program id and path all come
        // from zs_form and isCMBPayWechat is the flag set.
        api = WXAPIFactory.createWXAPI(activity, payModel.getZs_form().getAppid());
        if (!api.isWXAppInstalled()) {  //检查是否安装微信
            CustomToast.showShortToast(activity, "您还没有安装微信");
        } else {
            application.isCMBPayWechat = true;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = payModel.getZs_form().getUserName();  // 填小程序原始ID
            req.path = payModel.getZs_form().getPath();                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页

            // 可选打开 开发版，体验版和正式版	 0正式版 1开发版 2体验版   默认正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

}
