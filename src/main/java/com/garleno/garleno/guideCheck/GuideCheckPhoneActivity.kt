/*
 * Confirms a phone number by SMS code, then hands off to GuideCheckIdentityActivity. The code
 * button is disabled while a code request is in flight and during a 60-second countdown; it is
 * re-enabled when the request fails or the countdown ends. Submitting sends the phone, the code
 * and a fixed login role. On success, the next screen receives the phone, the cert_name and
 * cert_no extras this screen was started with, and the role and id from the response.
 */
package com.garleno.garleno.guideCheck

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.shopInfo.HelpExplainActivity
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.StartActivityUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_guide_check_phone.*

/*
* 验证手机号码
*
* */

class GuideCheckPhoneActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_check_phone)
        initActionBar()
        act_login_tv_code.setOnClickListener(this)
        act_log_tv_login.setOnClickListener(this)
        act_log_tv_qua.setOnClickListener(this)
        act_log_tv_con.setOnClickListener(this)
        var user = SharePreUtils.getUser(mContext)
        // The stored user's phone is only a first fill; the next line replaces it with the "phone"
        // extra.
        act_login_et_phone_code.setText(user.phone)

        act_login_et_phone_code.setText(intent.getStringExtra("phone"))
    }

    // Runs 60 seconds with one tick per second. The label shows whole seconds left, so 42500 ms
    // remaining displays "42s". The timer is built with the activity and reused: each start()
    // restarts it from 60 seconds.
    private var timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            act_login_tv_code.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            act_login_tv_code.isClickable = true
            act_login_tv_code.setText("重新发送")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // cancel() alone does not run onFinish, so it is called directly to restore the button's
        // clickability and label.
        timer.onFinish()
    }

    override fun onClick(view: View) {
        // Views are matched by reference; only the five views given this listener in onCreate and
        // initActionBar can reach here.
        if (view == ab_ll_left) {
            finish()
        } else if (view == act_login_tv_code) {
            // Only emptiness is checked; the number's format is left to the server's response.
            if (act_login_et_phone_code.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else {
                postSendCodeLogin()
            }
        } else if (view == act_log_tv_login) {
            if (act_login_et_phone_code.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else {
                postVerify()
            }
        } else if (view == act_log_tv_qua) {
            var intent = Intent(mContext, HelpExplainActivity::class.java)
            intent.putExtra("data", "常见问题")
            startActivity(intent)
        } else if (view == act_log_tv_con) {
            StartActivityUtil.callServicePhone(mContext)
        }
    }


    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.setText("账号验证")
    }

    private fun postSendCodeLogin() {
        // Disabled before the request so repeated taps cannot send several codes. Each failure
        // path below re-enables it; on success it stays disabled until the timer's onFinish.
        act_login_tv_code.isClickable = false

        HttpManager.getRetrofitInterface().postSendCodeLogin(act_login_et_phone_code.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        timer.start()

                    } else {
                        act_login_tv_code.isClickable = true
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer {
                    act_login_tv_code.isClickable = true
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    private fun postVerify() {

        // A new dialog is made per submit and dismissed in both the success and error callbacks.
        var loadingDialog = ProgressLoadingDialog(mContext)

        loadingDialog.show()

        var map = mutableMapOf<String, String>()
        // The role sent is always "1"; the role passed on to the next screen comes from the
        // response instead.
        map.put("login_role", "1")
        map.put("username", act_login_et_phone_code.text.toString())
        map.put("verification_code", act_login_et_code.text.toString())

        HttpManager.getRetrofitInterface().postVerify(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        var intentTemp = Intent(mContext, GuideCheckIdentityActivity::class.java)
                        intentTemp.putExtra("phone",act_login_et_phone_code.text.toString())
                        // Here intent is the activity's incoming intent, not intentTemp, so the
                        // cert values this screen received are forwarded unchanged.
                        intentTemp.putExtra("cert_name", intent.getStringExtra("cert_name"))
                        intentTemp.putExtra("cert_no", intent.getStringExtra("cert_no"))
                        intentTemp.putExtra("login_role", it.data.login_role)
                        intentTemp.putExtra("id", it.data.id)
                        startActivity(intentTemp)
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
