/*
 * Lets the user link an account by phone. One button requests a verification code. The other sends
 * the phone, code and both password entries, along with the retailer id taken from the launching
 * intent. onClick checks the input before either request runs. The code button is disabled while
 * its request is in flight and, after success, by a 60-second CountDownTimer whose onFinish turns
 * it back on. onDestroy cancels the timer and calls onFinish directly. Both requests run on the IO
 * scheduler and deliver results on the main thread, where failures go to ResultCheckUtils or
 * ThrowableCheckUtils.
 */
package com.garleno.garleno

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_bind_rkmbs.*

class BindRKMBSActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    // Counts down 60 s in 1 s steps. onTick shows the whole seconds left by integer division, so
    // 45300 ms remaining displays "45s".
    private var timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(l: Long) {
            act_br_tv_code.text = "${l / 1000}s"
        }

        // Runs when the countdown ends and restores the clickable state and background that the
        // success path in postSendCodeRegister changed.
        override fun onFinish() {
            act_br_tv_code.background = getDrawable(R.drawable.bg_blue1663be_cor_5)
            act_br_tv_code.isClickable = true
            act_br_tv_code.text = "重新发送"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bind_rkmbs)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()

        act_br_tv_code.setOnClickListener(this)
        act_br_tv_send.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // cancel does not invoke onFinish, so it is called here to reset the button's text,
        // background and clickability.
        timer.onFinish()
    }

    override fun onClick(view: View) {
        // Views are matched by identity, so one listener serves the back button, the code button
        // and the submit button.
        if (view === ab_ll_left) {
            finish()
        } else if (view === act_br_tv_code) {
            // Checks run in order and stop at the first failure. The phone must be non-empty and
            // exactly 11 characters long, and its characters are not checked.
            if (act_br_et_phone.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else if (act_br_et_phone.text.toString().length != 11) {
                CustomToast.showShortToast(mContext, "请正确输入手机号")
            } else {
                postSendCodeRegister()
            }
        } else if (view === act_br_tv_send) {
            if (act_br_et_phone.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else if (act_br_et_phone.text.toString().length != 11) {
                CustomToast.showShortToast(mContext, "请正确输入手机号")
            } else if (act_br_et_code.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入验证码")
            } else if (act_br_et_pass1.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入密码")
            } else if (act_br_et_pass2.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入确认密码")
            } else if (act_br_et_pass1.text.toString() != act_br_et_pass2.text.toString()) {
                CustomToast.showShortToast(mContext, "两次输入密码不一致")
            } else {
                postBindREMBS()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "验证账号"
    }

    private fun postSendCodeRegister() {
        // The button is disabled before the request so repeated taps cannot send duplicate code
        // requests. Each outcome below decides when it becomes clickable again.
        act_br_tv_code.isClickable = false

        HttpManager.getRetrofitInterface()
                .postSendCodeRegister(act_br_et_phone.text.toString(), "1", intent.getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        // On success the button stays unclickable until the timer's onFinish turns
                        // it back on 60 s later.
                        timer.start()
                        act_br_tv_code.background = getDrawable(R.drawable.bg_blue4d1663be_cor_3)
                    } else {
                        act_br_tv_code.isClickable = true
                        act_br_tv_code.background = getDrawable(R.drawable.bg_blue1663be_cor_5)
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable ->
                    act_br_tv_code.isClickable = true
                    act_br_tv_code.background = getDrawable(R.drawable.bg_blue1663be_cor_5)
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    private fun postBindREMBS() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val map = HashMap<String, String>()
        // The !! throws if the launching intent lacks the "id" extra. The same extra is also
        // passed in the code request.
        map["retailer_id"] = intent.getStringExtra("id")!!
        map["username"] = act_br_et_phone.text.toString()
        map["password"] = act_br_et_pass1.text.toString()
        map["password2"] = act_br_et_pass2.text.toString()
        map["verification_code"] = act_br_et_code.text.toString()

        HttpManager.getRetrofitInterface().postBindREMBS(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dialog.dismiss()
                    // The dialog is dismissed before either branch. The screen closes only on
                    // success, so after a failure the user can correct the input and submit again.
                    if (result.isSuccess) {
                        CustomToast.showShortToast(mContext, result.msg)
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable ->
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }
}
