/*
 * Verifies the account's phone number with an SMS code before the user may change the account. The
 * phone field is prefilled from the stored user. Tapping the code button checks that the number
 * has 11 characters and requests a code (step one). This disables the button and, on success,
 * starts a 60-second countdown that shows the remaining seconds and restores the button at the
 * end. Tapping submit checks the phone and code, then posts them with a timestamp and an MD5
 * signature (step two). Success opens CheckAccountSetActivity and closes this screen. Every
 * request is added to one CompositeDisposable that is cleared in onDestroy.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_check_account.*

/**
 * 账号验证
 */
class CheckAccountActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    private val disposables = CompositeDisposable()
    // Runs 60000 ms in total and ticks every 1000 ms. Integer division drops the remainder, so
    // 59999 ms left shows "59s".
    private var timer: CountDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            act_ca_tv_code.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            // Apart from the failure and error callbacks of the code request, this is the only
            // place the code button becomes clickable again.
            act_ca_tv_code.setClickable(true)
            act_ca_tv_code.text = "重新发送"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化沉浸式
        setContentView(R.layout.act_check_account)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()

        act_ca_et_phone.setText(SharePreUtils.getUser(mContext).phone)
        act_ca_tv_code.setOnClickListener(this)
        act_ca_tv_send.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their callbacks no longer run against this
        // activity's views after destruction.
        disposables.clear()
        timer.cancel()
        // cancel only stops the ticks and does not itself call onFinish, so it is invoked directly
        // to restore the clickable state and the resend text.
        timer.onFinish()
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the synthetic view references. The back layout
        // reaches this branch because initActionBar registers this activity as its listener.
        when (v) {
            ab_ll_left -> finish()
            act_ca_tv_code -> {
                if (act_ca_et_phone.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入手机号")
                    return
                }
                // Only the length is checked, so a 10-character number is rejected while any 11
                // characters, even non-digits, pass.
                if (act_ca_et_phone.text.toString().length != 11) {
                    CustomToast.showShortToast(mContext, "请正确输入手机号")
                    return
                }
                getSendCodeCheck()
            }
            act_ca_tv_send -> {
                if (act_ca_et_phone.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入手机号")
                    return
                }
                if (act_ca_et_phone.text.toString().length != 11) {
                    CustomToast.showShortToast(mContext, "请正确输入手机号")
                    return
                }
                // The code is checked only for being non-empty; its format is not validated here.
                if (act_ca_et_code.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入验证码")
                    return
                }
                postCheckSetAccount()
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "修改账号"
    }


    /**
     * step_1
     * 获取验证码
     */
    private fun getSendCodeCheck() {
        // Disabled before the request so repeated taps cannot fire several sends. It is re-enabled
        // only by the failure branch, the error branch or the timer's onFinish.
        act_ca_tv_code.setClickable(false)
        val map: MutableMap<String, String> = HashMap()
        map["account"] = act_ca_et_phone.text.toString()
        // The same type value "1" is sent again in step two, where it is also part of the signed
        // string.
        map["type"] = "1"
        disposables.add(HttpManager.getRetrofitInterface().getSendCodeCheck(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any?>> {
                    override fun accept(stringResult: Result<Any?>) {
                        if (stringResult.isSuccess) {
                            timer.start()
                        } else {
                            act_ca_tv_code.setClickable(true)
                            ResultCheckUtils().checkResult(mContext, stringResult)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        act_ca_tv_code.setClickable(true)
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }))
    }

    /**
     * step_2
     * 校验验证码，提交账号变更
     */
    private fun postCheckSetAccount() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Whole seconds since the epoch, e.g. 12345678 ms becomes "12345"; this value is both sent
        // and signed.
        var timestampParam = (System.currentTimeMillis() / 1000).toString()
        val map: MutableMap<String, String> = HashMap()
        map["account"] = act_ca_et_phone.text.toString()
        map["code"] = act_ca_et_code.text.toString()
        map["type"] = "1"
        map["timestampParam"] = timestampParam
        // The signed string is a constant prefix, then the timestamp, then the fields in the fixed
        // order account, code, type. The string templates read the current field text, and the
        // same timestamp string goes into timestampParam.
        val signParam = "YOUR_SIGN_SALT" + timestampParam + "account=" + act_ca_et_phone.text + "&code=" + act_ca_et_code.text + "&type=1"
        map["signParam"] = SecretUtils.byMD5Code(signParam)
        disposables.add(HttpManager.getRetrofitInterface().postCheckSetAccount(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any?>> {
                    override fun accept(stringResult: Result<Any?>) {
                        // The dialog is dismissed first on both the result and error paths, so it
                        // never stays open after a response or a failure.
                        loadingDialog.dismiss()
                        if (stringResult.isSuccess) {
                            CustomToast.showShortToast(mContext, stringResult.msg)
                            startActivity(Intent(mContext, CheckAccountSetActivity::class.java))
                            // Finishing after starting the next screen removes this one from the
                            // back stack, so back does not return to verification.
                            finish()
                        } else {
                            ResultCheckUtils().checkResult(mContext, stringResult)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }))
    }
}
