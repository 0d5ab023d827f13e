/*
 * Sets up the app when it starts. onCreate stores the instance in a static field, registers the
 * WeChat API, initializes Umeng and registers for push, and finally installs itself as the default
 * uncaught-exception handler. The static getters read through that stored instance, so they work
 * only after onCreate has run. addAlias and deleteAlias use the PushAgent created in initUmeng.
 * Public fields carry order data, payment-channel flags and activity references that other classes
 * read and write directly. Any uncaught exception opens a fresh screen: LoginActivity for messages
 * containing "HTTP 401" and WelcomeActivity otherwise.
 */
package com.garleno.garleno.base;

import android.app.Application;
import android.content.Intent;

import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.WelcomeActivity;
import com.garleno.garleno.frgMine.order.OrderActivity;
import com.garleno.garleno.frgMine.order.OrderVerifyActivity;
import com.garleno.garleno.frgMine.returns.ReturnsApplyActivity;
import com.garleno.garleno.frgMine.returns.ReturnsApplyListActivity;
import com.garleno.garleno.frgMine.returns.ReturnsApplyMsgActivity;
import com.garleno.garleno.utils.LogUtils;
import com.garleno.garleno.utils.SharePreUtils;
import com.garleno.garleno.utils.VersionCodeUtils;
import com.garleno.garleno.utils.umeng.CustomUmengMessageHandler;
import com.garleno.garleno.utils.umeng.NotificationClickHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 应用入口。初始化微信 SDK、友盟 Push，并安装全局 CrashHandler
 * 处理 401 跳转登录的场景。
 */
public class BaseApplication extends Application implements java.lang.Thread.UncaughtExceptionHandler{
    /**
     * Created once in initWX; the null check there keeps a second call from replacing it.
     */
    public IWXAPI mIWXAPI;
    private static BaseApplication application;
    public static final String WeChat_APP_ID="YOUR_WECHAT_APP_ID";

    public int currentSize=0;
    public String orderId="0";
    /**
     * Payment-channel flags start false and are set and read directly by other classes.
     */
    public boolean isCloudAliPay = false;
    public boolean isCloudWeChatPay = false;
    public boolean isHZYHPay = false;
    public boolean isCMBPay = false;
    public boolean isCMBPayAli = false;
    public boolean isCMBPayWechat = false;

    /**
     * These activity references live on the application object and stay set until another class
     * reassigns them.
     */
    public ReturnsApplyActivity apply_activity;
    public ReturnsApplyListActivity apply_list_activity;
    public ReturnsApplyMsgActivity apply_msg_activity;
    public OrderActivity myOrderActivity;
    public OrderVerifyActivity orderVerifyActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other initialization so the static getters can use it once onCreate
        // runs.
        application=this;
        initWX();
        initUmeng();
        // Installed last. The previous default handler is not saved or called, so this method
        // alone decides what follows a crash.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    private void initWX() {
        if (mIWXAPI==null){
            mIWXAPI = WXAPIFactory.createWXAPI(this, WeChat_APP_ID, true);
            mIWXAPI.registerApp(WeChat_APP_ID);
        }
    }
    private PushAgent mPushAgent;
    private static final String TAG = "UmengPush";
    private void initUmeng() {

        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "unknown", UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(true);
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        // Message and notification-click handlers are attached only after registration succeeds;
        // on failure only a log line is written.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils.showLog(TAG, "onSuccess: 友盟注册成功-" + deviceToken);
                mPushAgent.setMessageHandler(new CustomUmengMessageHandler());//处理消息
                mPushAgent.setNotificationClickHandler( new NotificationClickHandler());//通知栏点击事件
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.showLog(TAG, "onFailure: 友盟注册失败-" + s + ";" + s1);
            }
        });
    }

    /**
     * The alias is phone concatenated with id under alias type "token". mPushAgent is only
     * assigned in initUmeng, and deleteAlias must receive the same pair to remove the alias.
     */
    public void addAlias(final String phone, final String id) {
        mPushAgent.addAlias(phone + id, "token", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtils.showLog(TAG, "onMessage-addAlias: " + b + "-" + s);
                LogUtils.showLog(TAG, "onMessage-addAlias: " + phone + id);
            }
        });
    }
    public void deleteAlias(final String phone, final String id) {
        mPushAgent.deleteAlias(phone + id, "token", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtils.showLog(TAG, "onMessage-deleteAlias: " + b + "-" + s);
                LogUtils.showLog(TAG, "onMessage-deleteAlias: " + phone + id);
            }
        });

    }

    /**
     * Before onCreate the static application field is null, so this call depends on the app having
     * started.
     */
    public static String getToken(){
        return SharePreUtils.getUser(application.getApplicationContext()).getToken();
    }

    public static String getVersion(){
        // Concatenating with "" turns the value from getAppVersion into a String.
        return ""+VersionCodeUtils.getAppVersion(application.getApplicationContext());
    }

    public static BaseApplication getInstance(){
        return application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The target is chosen only from the message text, and a null message leads to
        // WelcomeActivity. NEW_TASK is added because the activity is started from the Application
        // context rather than an Activity.
        if(ex.getMessage() != null && ex.getMessage().contains("HTTP 401"))
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
