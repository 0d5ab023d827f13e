/*
 * Runs a phone-verification screen: the user enters a phone number, asks for a verification code,
 * then submits the number and code as a signed request. A successful submit clears the activity
 * stack and returns to login. The code button is disabled from the moment a code request starts.
 * It becomes clickable again when the request fails or when the 60-second countdown that starts on
 * success finishes. onDestroy disposes the stored code-request subscription and stops the
 * countdown.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.act_check_account_set.*

class CheckAccountSetActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    private var sendCodeDisposable: Disposable? = null

    // Counts down 60 seconds in 1-second ticks and is started only after a successful code
    // request. Integer division truncates the remaining time: 59500 ms shows as "59s".
    private var timer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            act_cas_tv_code.text = (millisUntilFinished / 1000).toString() + "s"
        }

        // Putting the button back to clickable with a resend label is what allows another code
        // request.
        override fun onFinish() {
            act_cas_tv_code.isClickable = true
            act_cas_tv_code.text = "重新发送"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_account_set)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        act_cas_tv_code.setOnClickListener(this)
        act_cas_tv_send.setOnClickListener(this)
    }

    // CountDownTimer.cancel does not call onFinish, so it is called directly afterwards to reset
    // the code button's state.
    override fun onDestroy() {
        super.onDestroy()
        sendCodeDisposable?.dispose()
        timer.cancel()
        timer.onFinish()
    }

    // Both buttons validate the phone field in the same order, emptiness first and then a length
    // of exactly 11, so an empty field gets the "enter" message rather than the format one.
    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_cas_tv_code -> {
                when {
                    TextUtils.isEmpty(act_cas_et_phone.text.toString()) -> {
                        CustomToast.showShortToast(mContext, "请输入手机号")
                    }
                    // Only the character count is checked, not whether the characters are digits.
                    act_cas_et_phone.text.toString().length != 11 -> {
                        CustomToast.showShortToast(mContext, "请正确输入手机号")
                    }
                    else -> {
                        getSendCodeCheck()
                    }
                }
            }
            act_cas_tv_send -> {
                when {
                    TextUtils.isEmpty(act_cas_et_phone.text.toString()) -> {
                        CustomToast.showShortToast(mContext, "请输入手机号")
                    }
                    act_cas_et_phone.text.toString().length != 11 -> {
                        CustomToast.showShortToast(mContext, "请正确输入手机号")
                    }
                    // Submitting also requires a non-empty code; the code's length is not checked.
                    TextUtils.isEmpty(act_cas_et_code.text.toString()) -> {
                        CustomToast.showShortToast(mContext, "请输入验证码")
                    }
                    else -> {
                        postCheckSetAccount()
                    }
                }
            }
        }
    }

    private fun initActionBar() {
        // The back button is routed through the shared onClick, where it matches the first branch.
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "验证账号"
    }

    /**
     * 获取验证码
     */
    private fun getSendCodeCheck() {
        // Disabling before the request keeps repeated taps from starting overlapping code
        // requests. Both failure paths re-enable it; on success it stays disabled until the timer
        // finishes.
        act_cas_tv_code.isClickable = false

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["account"] = act_cas_et_phone.text.toString()
        requestMap["type"] = "2"
        // The subscription is kept so onDestroy can dispose it; each new request overwrites the
        // reference.
        sendCodeDisposable = HttpManager.getRetrofitInterface().getSendCodeCheck(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        timer.start()
                    } else {
                        act_cas_tv_code.isClickable = true
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    act_cas_tv_code.isClickable = true
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    /**
     * 验证账号信息
     */
    private fun postCheckSetAccount() {
        // The dialog covers the request and is dismissed first in both the success and the error
        // callback.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // Unix time in whole seconds; it is sent as a field and also embedded in the signed
        // string.
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["account"] = act_cas_et_phone.text.toString()
        requestMap["code"] = act_cas_et_code.text.toString()
        requestMap["type"] = "2"
        requestMap["timestampParam"] = timestampParam
        // The signed string is a fixed prefix, then the timestamp, then account, code and type in
        // query form, using the same values placed in requestMap. For timestamp T, account A and
        // code C it reads prefix + T + "account=A&code=C&type=2".
        val md5String = "Dn" + timestampParam + "account=" + act_cas_et_phone.text.toString() + "&code=" + act_cas_et_code.text + "&type=2"
        // The digest produced by SecretUtils.byMD5Code from that string is sent as signParam.
        val signParam = SecretUtils.byMD5Code(md5String)
        requestMap["signParam"] = signParam
        HttpManager.getRetrofitInterface().postCheckSetAccount(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, it.msg)
                        ActivityClearUtils.clearActivityToLogin(mContext)
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }


}
