/*
 * Lets a user reset a forgotten password. The phone number is checked locally, a verification code
 * is requested, and then phone, code and new password are posted together. Both requests go
 * through HttpManager's Retrofit interface on the io scheduler and deliver their results on the
 * main thread. Their subscriptions share one CompositeDisposable, which onDestroy clears. The code
 * button is disabled while a request is in flight and during a 60-second countdown, and is enabled
 * again when the request fails or the countdown finishes.
 */
package com.garleno.garleno

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_find_psd.*

class FindPSdActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_find_psd)

        val window = this.window
        // Color.parseColor throws IllegalArgumentException if the stored main-colour string is not
        // a colour it can parse.
        window.statusBarColor =  Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        nextBtn.setOnClickListener(this)
        sendCAPTCHA.setOnClickListener(this)
    }

    // Counts 60 s down in 1 s ticks, and each tick shows the whole seconds left, truncated: 42,500
    // ms left shows "42s".
    private var timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            sendCAPTCHA.text = (millisUntilFinished/1000).toString() + "s"
        }

        override fun onFinish() {
            // After a successful code request, this is the only place that makes the button
            // clickable again and relabels it.
            sendCAPTCHA.isClickable = true
            sendCAPTCHA.text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled first and onFinish is then called directly, so the button is
        // re-enabled and relabelled even if the countdown never ran to its end.
        timer.cancel()
        timer.onFinish()
        // Clearing disposes any request still pending, so its callbacks cannot touch the views
        // after destroy.
        disposables.clear()
    }

    // Each branch matches the clicked view by identity against the layout's synthetic views; a
    // null v matches no branch and nothing happens.
    override fun onClick(v: View?) {
        when(v) {
            ab_ll_left -> {
                this.finish()
            }
            sendCAPTCHA -> {
                // Only the length is checked: empty text and any text that is not exactly 11
                // characters are rejected, and any 11 characters pass.
                if (editPhone.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入手机号")
                }else if (editPhone.text.toString().length != 11) {
                    CustomToast.showShortToast(mContext, "请正确输入手机号")
                }else {
                    postResetPsdCheckYZM()
                }
            }
            nextBtn -> {
                // The checks run in order and only the first failing one shows a toast; the two
                // password fields must match exactly, character for character.
                if (editPhone.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入手机号")
                }else if (editPhone.text.toString().length != 11) {
                    CustomToast.showShortToast(mContext, "请正确输入手机号")
                }else if (editCAPTCHA.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入验证码")
                }else if (editPsd1.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入密码")
                }else if (editPsd2.text.toString().length == 0) {
                    CustomToast.showShortToast(mContext, "请输入新密码")
                }else if (editPsd1.text.toString() != editPsd2.text.toString()) {
                    CustomToast.showShortToast(mContext, "两次输入密码不一致")
                }else {
                    postResetPsd()
                }
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "找回密码"
    }


    /**
     * 验证码
     */
    private fun postResetPsdCheckYZM() {
        // The button is disabled before the request so further taps cannot send a second request
        // while this one is pending.
        sendCAPTCHA.isClickable = false
        val retrofitInterface = HttpManager.getRetrofitInterface()
        disposables.add(retrofitInterface.postResetPsdCheckYZM(editPhone.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object : Consumer<Result<Any>>{
                    override fun accept(t: Result<Any>) {
                        if (t.isSuccess) {
                            // On success the button stays disabled, and the timer's onFinish is
                            // what enables it again.
                            timer.start()
                        }else {
                            // On a server-side failure the button is enabled again at once so the
                            // user can retry, and the result goes to ResultCheckUtils.
                            sendCAPTCHA.isClickable = true
                            ResultCheckUtils().checkResult(mContext, t)
                        }
                    }
                }, object : Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        sendCAPTCHA.isClickable = true
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                }))
    }

    /**
     * 重置密码
     */
    private fun postResetPsd() {
        // The loading dialog is shown before the request and dismissed in both the success and the
        // error callback.
        val progressBar = ProgressLoadingDialog(mContext)
        progressBar.show()

        val retrofitInterface = HttpManager.getRetrofitInterface()
        // Only editPsd1 is sent; editPsd2 is used only for the match check in onClick.
        disposables.add(retrofitInterface.postResetPsd(editPhone.text.toString(), editCAPTCHA.text.toString(), editPsd1.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object : Consumer<Result<Any>>{
                    override fun accept(t: Result<Any>) {
                        progressBar.dismiss()
                        if (t.isSuccess) {
                            // The login flag is cleared first, and navigation is then handed to
                            // ActivityClearUtils.
                            SharePreUtils.setLogin(mContext, false)
                            ActivityClearUtils.clearActivityToLogin(mContext)
                        }else {
                            ResultCheckUtils().checkResult(mContext, t)
                        }
                    }
                }, object : Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        progressBar.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                }))
    }

}
