/*
 * Runs one payment through the cmbapi SDK. It builds the API from the appId extra and sends a
 * single pay request carrying the requestData extra on first creation. Every later intent, whether
 * a new intent or an activity result, is passed back to the SDK, which calls onResp; onResp toasts
 * the outcome and closes the screen.
 */
package com.garleno.garleno.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.garleno.garleno.R;
import com.garleno.garleno.utils.LogUtils;
import com.garleno.garleno.views.CustomToast;

/**
 * ClassName:CMBEntryActivity.java
 * Description:
 * app支付页面
 */
public class CMBEntryActivity extends Activity implements CMBEventHandler {

    private CMBApi api;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_cmb);

        // Created before handleIntent so an intent that already carries an SDK response is
        // processed; onDestroy releases it through the factory.
        api = CMBApiFactory.createCMBAPI(this, getIntent().getStringExtra("appId"));

        api.handleIntent(getIntent(), this);

        // A restored activity does not resend the request, so recreation cannot launch a second
        // payment.
        if (savedInstanceState != null) {
            return;
        }

        CMBRequest request = new CMBRequest();
        request.requestData = getIntent().getStringExtra("requestData");
        request.CMBJumpAppUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
        request.CMBH5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
        request.method = "pay";
        api.sendReq(request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent, which carries the SDK's response.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        api.handleIntent(data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CMBApiFactory.destroyCMBAPI();
    }

    @Override
    public void onResp(CMBResponse response) {
        LogUtils.showLog("CMBEventHandler", "respCode=" + response.respCode + "-respMsg=" + response.respMsg);
        // Code 0 counts as success; any other code shows the SDK's own message, and both paths
        // finish.
        if (response.respCode == 0) {
            CustomToast.showShortToast(mContext, "支付成功");
            finish();
        } else {
            CustomToast.showShortToast(mContext, response.respMsg);
            finish();
        }
    }


}
