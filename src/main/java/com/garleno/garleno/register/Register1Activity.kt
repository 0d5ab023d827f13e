/*
 * Runs the first registration screen: it collects phone, SMS code, password twice and recommender
 * code, plus store code, name and contact when the "old" radio option is checked. The send-code
 * button is disabled during the request, and a 60-second countdown starts on success that
 * re-enables it when it ends. The next button checks the fields in a fixed order and builds a
 * RegisterInfo. The server then verifies the code, and only a successful check opens
 * Register2Activity. Every request runs on the io scheduler and reports on the main thread, with
 * failures passed to ResultCheckUtils or ThrowableCheckUtils.
 */
package com.garleno.garleno.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpInterface
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_register1.*

class Register1Activity : AppCompatActivity(), View.OnClickListener {


    //上下文
    private val mContext: Context = this

    // Runs for 60000 ms in 1000 ms ticks; postSendCodeRegister starts it and onDestroy cancels it.
    private var timer: CountDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59999 ms remaining shows "59s".
            sendCAPTCHA.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            // Clickability was turned off in postSendCodeRegister and comes back only here or on a
            // failed send.
            sendCAPTCHA.isClickable = true
            sendCAPTCHA.text = "重新发送"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register1)
        // The stored colour string must be in a form Color.parseColor accepts, otherwise it
        // throws.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // All four views, plus the title-bar back view, share onClick, which tells them apart by
        // view identity.
        sendCAPTCHA.setOnClickListener(this)
        act_reg1_iv_pcode.setOnClickListener(this)
        protocol.setOnClickListener(this)
        nextBtn.setOnClickListener(this)

        // p1 is the newly checked radio id; only the old option shows the store fields, which
        // validation then requires.
        act_reg1_rg.setOnCheckedChangeListener { _, p1 ->
            when (p1) {
                R.id.act_reg1_rb_new -> {
                    act_reg1_iv_new.setImageResource(R.drawable.img_login_checked)
                    act_reg1_iv_old.setImageResource(R.drawable.img_login_check)
                    act_reg2_ll.visibility = View.GONE
                }
                R.id.act_reg1_rb_old -> {
                    act_reg1_iv_old.setImageResource(R.drawable.img_login_checked)
                    act_reg1_iv_new.setImageResource(R.drawable.img_login_check)
                    act_reg2_ll.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching views after the activity is destroyed.
        timer.cancel()
        // Called directly, so the button is reset to clickable with the resend label.
        timer.onFinish()
    }

    /**
     * 点击事件集合
     */
    override fun onClick(v: View) {
        // Same confirmation as the back key: the activity finishes only if the dialog's return
        // button is pressed.
        if (v == ab_ll_left) {
            AlertDialog(this).setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null)
                    .show()
        } else if (v == sendCAPTCHA) {
            // Only emptiness is checked; the phone format is left to the server.
            if (editPhone.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else {
                postSendCodeRegister()
            }
        } else if (v == act_reg1_iv_pcode) {
            // Requests a captcha; only a failed result is acted on.
            getCaptcha()
        } else if (v == nextBtn) {
            // Checks run top to bottom and the first failure shows a toast and stops. For example,
            // a filled first password with an empty second one fails at the mismatch check.
            if (editPhone.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入手机号")
            } else if (editCAPTCHA.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入验证码")
            } else if (editPsd1.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入密码")
            } else if (editPsd1.text.toString() != editPsd2.text.toString()) {
                CustomToast.showShortToast(mContext, "两次输入密码不一致")
            } else if (act_reg1_et_rec.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入推荐人编码")
            } else if (act_reg1_rb_old.isChecked && et_referrer_code.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入销售门店码")
            } else if (act_reg1_rb_old.isChecked && et_referrer_name.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入门店名称")
            } else if (act_reg1_rb_old.isChecked && et_referrer_consignee.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入门店联系人")
            } else if (!checkbox.isChecked) {
                CustomToast.showShortToast(mContext, "没有同意达能直供平台协议")
            } else {
                val registerInfo = RegisterInfo()

                registerInfo.loginAccount = editPhone.text.toString()
                registerInfo.password = editPsd1.text.toString()
                registerInfo.recommend_code = act_reg1_et_rec.text.toString()
                // The shop code is copied without any emptiness check.
                registerInfo.shop_code = et_referrer.text.toString()

                if (act_reg1_rb_old.isChecked) {
                    registerInfo.mdmCode = et_referrer_code.text.toString()
                    registerInfo.name = et_referrer_name.text.toString()
                    registerInfo.consignee = et_referrer_consignee.text.toString()

                }

                registerInfo.phone = editPhone.text.toString()
                // The type comes from the launching intent and is null if that extra was not set.
                registerInfo.type = intent.getStringExtra("type")
                val intent2 = Intent(mContext, Register2Activity::class.java)
                intent2.putExtra("registerInfo", registerInfo)
                // The old option sends type "2" and the new option sends "1".
                if (act_reg1_rb_old.isChecked) {
                    postCheckYZM("2", intent2)
                } else {
                    postCheckYZM("1", intent2)
                }
            }
        } else if (v == protocol) {
            // Opens the agreement in WebViewActivity, passing its title and page address as
            // extras.
            val intent1 = Intent(this, WebViewActivity::class.java)
            intent1.putExtra("title", "达能直供平台注册协议")
            intent1.putExtra("data", "https://shop.example/site/agreement")
            startActivity(intent1)
        }
    }

    /**
     * 初始化标题栏
     */
    private fun initActionBar() {

        // The left title-bar view is routed into onClick for the back confirmation.
        ab_ll_left.setOnClickListener(this)

        ab_tv_centre.text = "注册"


    }

    /**
     * 获取验证码
     */

    private fun getCaptcha() {
        // The dialog is dismissed in both the result and the error callbacks, so it never stays
        // open after the request ends.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val httpInterface: HttpInterface = HttpManager.getRetrofitInterface()
        httpInterface.captcha
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Any>> { result ->
                    loadingDialog.dismiss()
                    if (!result.isSuccess) {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { throwable ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    private fun postSendCodeRegister() {

        // Disabled before the request so repeated taps cannot send twice. A success keeps it
        // disabled for the countdown, while a failure or an error re-enables it at once.
        sendCAPTCHA.isClickable = false
        val httpInterface: HttpInterface = HttpManager.getRetrofitInterface()
        // Only the phone number is filled in; the other two arguments are empty strings.
        httpInterface.postSendCodeRegister(editPhone.text.toString(), "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Any>> { result ->
                    if (result.isSuccess) {
                        timer.start()
                    } else {
                        sendCAPTCHA.isClickable = true
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { throwable ->
                    sendCAPTCHA.isClickable = true
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    // Sends the typed code, the phone, the type and the three store fields, which are sent even
    // when hidden, along with the phone again. Register2Activity opens only after the server
    // accepts.
    private fun postCheckYZM(type: String, intent2: Intent) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val httpInterface: HttpInterface = HttpManager.getRetrofitInterface()
        httpInterface.postCheckYZM(editCAPTCHA.text.toString(), editPhone.text.toString(), type, et_referrer_code.text.toString(), et_referrer_name.text.toString(), et_referrer_consignee.text.toString(), editPhone.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Any>> { result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess) {
                        // This activity stays on the stack, so returning from step two shows the
                        // entered data again.
                        startActivity(intent2)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { throwable ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    override
    // Returning true consumes the back key, so the default finish is skipped and only the dialog's
    // return button closes the screen.
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog(this).setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null).show()
            return true
        } else {
            // Keys other than back get the default handling.
            return super.onKeyUp(keyCode, event)
        }
    }

}
