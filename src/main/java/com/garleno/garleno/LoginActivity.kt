/*
 * Runs the login screen for two roles held in loginRole: shop accounts log in by password or SMS
 * code, and guide accounts go through a separate initial check. One click handler routes every tap
 * and switches layouts to match the role and mode. postLogin, postSendCodeLogin, postInitLogin and
 * getUpdateInfo each send a request on the io scheduler and handle the reply on the main thread.
 * Every subscription goes into one CompositeDisposable that is cleared in onDestroy. A successful
 * login saves the user through SharePreUtils, then opens the next screen and usually finishes this
 * one.
 */
package com.garleno.garleno

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgMine.address.AddressApplyActivity
import com.garleno.garleno.frgMine.shopInfo.HelpExplainActivity
import com.garleno.garleno.guideCheck.GuideCheckFaceActivity
import com.garleno.garleno.guideCheck.GuideCheckPhoneActivity
import com.garleno.garleno.model.User
import com.garleno.garleno.register.Register1Activity
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.StartActivityUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.UpdateDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself as the click listener for most controls and tells them apart in onClick by
 * comparing view identity.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * The activity itself, used as the Context for toasts, intents, dialogs and preferences.
     */
    private val mContext: Context = this

    //    总店
    private val headquartersLogin = 1
    //    分店
    private val subbranchLogin = 2
    /**
     * Starts as headquarters, so postLogin blanks the shop number until chooseSubbranch switches
     * this to subbranchLogin.
     */
    private var loginType = headquartersLogin

    //    登录账号--0-门店 1-导购
    private var loginRole = "0"

    /**
     * 登录状态：1-账号密码 2-验证码
     */
    private var loginStatus = "1"

    /**
     * Holds every request subscription so that onDestroy can dispose them all together and no
     * callback touches views after the activity is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Sixty-second countdown with one-second ticks, started only after the server accepts a code
     * request; the code button stays unclickable until it finishes.
     */
    private var timer = object : CountDownTimer(60 * 1000.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining milliseconds to whole seconds, for example
            // 42500 ms shows as "42s".
            findViewById<TextView>(R.id.act_login_tv_code).text = "${millisUntilFinished / 1000}s"
        }

        // Makes the code button clickable again, which postSendCodeLogin disabled before sending,
        // and sets the resend text.
        override fun onFinish() {
            findViewById<TextView>(R.id.act_login_tv_code).isClickable = true
            findViewById<TextView>(R.id.act_login_tv_code).text = "重新发送"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)
        initActionBar()
        findViewById<TextView>(R.id.act_log_tv_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_code).setOnClickListener(this)
        findViewById<TextView>(R.id.act_login_tv_code).setOnClickListener(this)
        findViewById<TextView>(R.id.act_login_tv_find).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_reg).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_qua).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_con).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_log_iv_shop).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_shop).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_log_iv_shop_).setOnClickListener(this)
        findViewById<TextView>(R.id.act_log_tv_shop_).setOnClickListener(this)

        // Both phone fields start with the phone number of the saved user, so switching between
        // password and code mode keeps the number.
        findViewById<EditText>(R.id.act_login_et_phone_phone).setText(SharePreUtils.getUser(mContext).phone)
        findViewById<EditText>(R.id.act_login_et_phone_code).setText(SharePreUtils.getUser(mContext).phone)
        // Only the headquarters and subbranch buttons change loginType; any other checked id is
        // ignored.
        findViewById<RadioGroup>(R.id.act_log_rg).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.headquarters -> chooseHeadquarters()
                R.id.subbranch -> chooseSubbranch()
            }
        })

        //        获取更新信息
        getUpdateInfo()
        // Fills in the label for the environment that HttpManager currently points at.
        setHostText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is used only by the face check in postInitLogin, so an OK result there
        // means this screen is no longer needed.
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes requests that are still running, so their result consumers are not
        // called after destruction.
        disposables.clear()
        timer.cancel()
        timer.onFinish()
    }

    /**
     * Each branch compares the clicked view with a fresh findViewById lookup; the order of the
     * branches does not matter because the ids are distinct.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<TextView>(R.id.act_log_tv_pass)) {
//            账号密码登录
            loginStatus = "1"

            // Marks the password tab as active and the code tab as inactive, then swaps the input
            // panels below.
            findViewById<TextView>(R.id.act_log_tv_pass).setTextColor(resources.getColor(R.color.blue0E80FD))
            findViewById<View>(R.id.act_log_v_pass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.act_log_tv_code).setTextColor(resources.getColor(R.color.black333333))
            findViewById<View>(R.id.act_log_v_code).visibility = View.INVISIBLE

            findViewById<LinearLayout>(R.id.act_login_ll_pass).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.act_login_ll_code).visibility = View.GONE
        } else if (v === findViewById<TextView>(R.id.act_log_tv_code)) {
//            验证码登录
            loginStatus = "2"

            findViewById<TextView>(R.id.act_log_tv_pass).setTextColor(resources.getColor(R.color.black333333))
            findViewById<View>(R.id.act_log_v_pass).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.act_log_tv_code).setTextColor(resources.getColor(R.color.blue0E80FD))
            findViewById<View>(R.id.act_log_v_code).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.act_login_ll_pass).visibility = View.GONE
            findViewById<LinearLayout>(R.id.act_login_ll_code).visibility = View.VISIBLE
        } else if (v === findViewById<TextView>(R.id.act_login_tv_code)) {
//            获取验证码
            if (findViewById<EditText>(R.id.act_login_et_phone_code).text.toString().isEmpty()) {
                // Sending a code needs the number in the code panel's phone field, not the one in
                // the password panel.
                CustomToast.showShortToast(mContext, "请输入手机号")
                return
            }

            // postSendCodeLogin disables this button before sending, so a second tap during the
            // request does nothing.
            postSendCodeLogin()
        } else if (v === findViewById<TextView>(R.id.act_log_tv_login)) {
//            登录
            if (loginRole == "0") {
                // Shop accounts pick their fields by loginStatus; each mode checks only the fields
                // it shows before calling postLogin with the matching phone field.
                if (loginStatus == "1") {
//                    账号密码登录
                    if (findViewById<EditText>(R.id.act_login_et_phone_phone).text.toString().isEmpty()) {
                        CustomToast.showShortToast(mContext, "请输入手机号")
                        return
                    }

                    if (findViewById<EditText>(R.id.act_login_et_pass).text.toString().isEmpty()) {
                        CustomToast.showShortToast(mContext, "请输入密码")
                        return
                    }

                    postLogin(findViewById<EditText>(R.id.act_login_et_phone_phone).text.toString())
                } else if (loginStatus == "2") {
//                    验证码登录
                    if (findViewById<EditText>(R.id.act_login_et_phone_code).text.toString().isEmpty()) {
                        CustomToast.showShortToast(mContext, "请输入手机号")
                        return
                    }

                    if (findViewById<EditText>(R.id.act_login_et_code).text.toString().isEmpty()) {
                        CustomToast.showShortToast(mContext, "请输入验证码")
                        return
                    }

                    // postLogin reads the code field itself; the phone is passed in because the
                    // two modes use different phone fields.
                    postLogin(findViewById<EditText>(R.id.act_login_et_phone_code).text.toString())
                }
            } else if (loginRole == "1") {
//                导购员验证码登录
                if (findViewById<EditText>(R.id.act_login_et_phone_code).text.toString().isEmpty()) {
                    CustomToast.showShortToast(mContext, "请输入手机号")
                    return
                }

                // Guides do not call postLogin from here; the entered phone number goes to
                // postInitLogin for identity checking first.
                postInitLogin()
            }
        } else if (v === findViewById<TextView>(R.id.act_log_tv_reg)) {
//            注册
            showTypeChooseDialog()
        } else if (v === findViewById<TextView>(R.id.act_login_tv_find)) {
//            找回密码
            startActivity(Intent(mContext, FindPSdActivity().javaClass))
        } else if (v === findViewById<TextView>(R.id.act_log_tv_qua)) {
//            常见问题
            var intent = Intent(mContext, HelpExplainActivity::class.java)
            intent.putExtra("data", "常见问题")
            startActivity(intent)
        } else if (v === findViewById<TextView>(R.id.act_log_tv_con)) {
//            联系我们
            StartActivityUtil.callServicePhone(mContext)
        } else if (v === findViewById<ImageView>(R.id.act_log_iv_shop) || v === findViewById<TextView>(R.id.act_log_tv_shop)) {
//            门店
            findViewById<ImageView>(R.id.act_log_iv_shop).setImageResource(R.drawable.img_log_sel_type_t)
            findViewById<ImageView>(R.id.act_log_iv_shop_).setImageResource(R.drawable.img_log_sel_type_f)

            findViewById<LinearLayout>(R.id.act_log_ll_type).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.act_log_ll_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.act_log_tv_reg).visibility = View.VISIBLE
            loginRole = "0"
            loginStatus = "1"

            findViewById<TextView>(R.id.act_log_tv_pass).setTextColor(resources.getColor(R.color.blue0E80FD))
            findViewById<View>(R.id.act_log_v_pass).visibility = View.VISIBLE
            // Re-enables the password tab, which the guide branch makes unclickable.
            findViewById<TextView>(R.id.act_log_tv_pass).isClickable = true

            findViewById<TextView>(R.id.act_log_tv_code).setTextColor(resources.getColor(R.color.black333333))
            findViewById<View>(R.id.act_log_v_code).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.act_login_ll_pass).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.act_login_ll_code).visibility = View.GONE

        } else if (v === findViewById<ImageView>(R.id.act_log_iv_shop_) || v === findViewById<TextView>(R.id.act_log_tv_shop_)) {
//            导购
            findViewById<ImageView>(R.id.act_log_iv_shop).setImageResource(R.drawable.img_log_sel_type_f)
            findViewById<ImageView>(R.id.act_log_iv_shop_).setImageResource(R.drawable.img_log_sel_type_t)

            findViewById<LinearLayout>(R.id.act_log_ll_type).visibility = View.GONE
            findViewById<LinearLayout>(R.id.act_log_ll_code).visibility = View.GONE
            findViewById<TextView>(R.id.act_log_tv_reg).visibility = View.GONE
            // Guides can only use code login, so the mode is fixed at "2" and the password tab is
            // greyed out and made unclickable below.
            loginRole = "1"
            loginStatus = "2"

            findViewById<TextView>(R.id.act_log_tv_pass).setTextColor(resources.getColor(R.color.whiteF5F5F5))
            findViewById<View>(R.id.act_log_v_pass).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.act_log_tv_pass).isClickable = false

            findViewById<TextView>(R.id.act_log_tv_code).setTextColor(resources.getColor(R.color.blue0E80FD))
            findViewById<View>(R.id.act_log_v_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.act_login_ll_pass).visibility = View.GONE
            findViewById<LinearLayout>(R.id.act_login_ll_code).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化ActionBar
     */
    @SuppressLint("SetTextI18n")
    private fun initActionBar() {
        // Sets the title text and hides the left action bar area, which has nothing to return to
        // on this screen.
        findViewById<TextView>(R.id.ab_tv_centre).text = "登录"
        findViewById<LinearLayout>(R.id.ab_ll_left).visibility = View.GONE
    }

    /**
     * Subbranch login needs a shop number, so its input row is shown while the find-password and
     * register links are hidden.
     */
    private fun chooseSubbranch() {
        findViewById<ImageView>(R.id.subbranchIcon).setImageResource(R.drawable.img_login_checked)
        findViewById<ImageView>(R.id.headquartersIcon).setImageResource(R.drawable.img_login_check)

        // postLogin reads this to decide whether the shop number is required.
        loginType = subbranchLogin

        findViewById<LinearLayout>(R.id.act_log_ll_num).visibility = View.VISIBLE
        findViewById<TextView>(R.id.act_login_tv_find).visibility = View.GONE
        findViewById<TextView>(R.id.act_log_tv_reg).visibility = View.GONE

    }

    /**
     * Reverses chooseSubbranch: the shop number row is hidden and the find-password and register
     * links come back.
     */
    private fun chooseHeadquarters() {

        findViewById<ImageView>(R.id.headquartersIcon).setImageResource(R.drawable.img_login_checked)
        findViewById<ImageView>(R.id.subbranchIcon).setImageResource(R.drawable.img_login_check)
        loginType = headquartersLogin

        findViewById<LinearLayout>(R.id.act_log_ll_num).visibility = View.GONE
        findViewById<TextView>(R.id.act_login_tv_find).visibility = View.VISIBLE
        findViewById<TextView>(R.id.act_log_tv_reg).visibility = View.VISIBLE
    }

    fun setHostText() {
        // Compares the host against three fixed strings; any other host leaves the label text
        // unchanged.
        when (HttpManager.getHost()) {
            "https://prod.example" -> findViewById<TextView>(R.id.act_login_host).text = "选择使用环境\n当前使用环境为:线上环境"
            "https://uat.example" -> findViewById<TextView>(R.id.act_login_host).text = "选择使用环境\n当前使用环境为:uat测试环境"
            "https://test.example" -> findViewById<TextView>(R.id.act_login_host).text = "选择使用环境\n当前使用环境为:test测试环境"
        }
    }

    /**
     * 选择注册类型Dialog
     */
    private fun showTypeChooseDialog() {
        // Registration picker; each option opens Register1Activity with its own "type" extra and
        // then closes the dialog.
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
        dialog.setContentView(R.layout.dia_regist_type)
        dialog.setCancelable(true)
        // The type strings are passed through unchanged for Register1Activity to interpret.
        dialog.findViewById<TextView>(R.id.dia_rt_tv_single).setOnClickListener {
            val intent = Intent(mContext, Register1Activity::class.java)
            intent.putExtra("type", "0")
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_rt_tv_all).setOnClickListener {
            val intent = Intent(mContext, Register1Activity::class.java)
            intent.putExtra("type", "6")
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_rt_tv_all_shop).setOnClickListener {
            val intent = Intent(mContext, Register1Activity::class.java)
            intent.putExtra("type", "4")
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_rt_tv_all_shop_).setOnClickListener {
            val intent = Intent(mContext, Register1Activity::class.java)
            intent.putExtra("type", "7")
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_rt_tv_join).setOnClickListener {
            val intent = Intent(mContext, Register1Activity::class.java)
            intent.putExtra("type", "8")
            startActivity(intent)
            dialog.dismiss()
        }
        // The cancel option only dismisses the dialog; setCancelable also allows dismissal with
        // back or an outside tap.
        dialog.findViewById<TextView>(R.id.dia_rt_tv_cancel).setOnClickListener(DialogDismissClickListener(dialog))
        dialog.show()
    }


    /**
     * 发送登录验证码
     */
    private fun postSendCodeLogin() {
        // Disabled before sending so that no duplicate request is made; every outcome below either
        // re-enables it or hands that job to the timer.
        findViewById<TextView>(R.id.act_login_tv_code).isClickable = false
        disposables.add(HttpManager.getRetrofitInterface().postSendCodeLogin(findViewById<EditText>(R.id.act_login_et_phone_code).text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // On success the button stays disabled and the countdown runs; its onFinish
                    // makes it clickable again after sixty seconds.
                    if (it.isSuccess) {
                        timer.start()
                        LogUtils.showLog("timer23", "timer.start()")
                    } else {
                        // On a rejected request the button is released at once so the user can
                        // retry, and ResultCheckUtils reports the server result.
                        findViewById<TextView>(R.id.act_login_tv_code).isClickable = true
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer {
                    // Network or parsing errors also release the button before the throwable is
                    // shown.
                    findViewById<TextView>(R.id.act_login_tv_code).isClickable = true
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }


    /**
     * 登录
     */
    private fun postLogin(phone: String) {
//        门店编号
        var shopNum = findViewById<EditText>(R.id.editShopNO).text.toString()
        // For a subbranch an empty shop number stops the login before any dialog or request; for
        // headquarters the field is cleared so stale input is never sent.
        if (subbranchLogin == loginType) {
            if (TextUtils.isEmpty(shopNum)) {
                CustomToast.showShortToast(mContext, "请输入分店号")
                return
            }
        } else {
            findViewById<EditText>(R.id.editShopNO).setText("")
            shopNum = ""
        }


        // Shown for the whole request and dismissed first in both the success and the error
        // consumer.
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, String>()
        // Sends the mode ("1" password, "2" code) so the server knows which credential to check;
        // both credential fields are sent either way.
        map["login_type"] = loginStatus
        map["username"] = phone
        // The password is sent only as the MD5 value produced by SecretUtils; in code mode this is
        // the hash of whatever the password field holds.
        map["password"] = SecretUtils.byMD5Code(findViewById<EditText>(R.id.act_login_et_pass).text.toString())
        map["verification_code"] = findViewById<EditText>(R.id.act_login_et_code).text.toString()
        map["shop_no"] = shopNum
        map["term"] = "android"
        map["version"] = BaseApplication.getVersion()
        map["login_role"] = loginRole
        // Every request subscription is added to disposables before it can finish, so onDestroy
        // can always cancel it.
        disposables.add(HttpManager.getRetrofitInterface().postLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    dialog.dismiss()
                    if (it.isSuccess) {
                        // Saves the server's account data with the shop number and the MD5
                        // password; the phone stored is taken from the field that belongs to the
                        // current mode.
                        SharePreUtils.setUser(mContext, User(it.data.id, it.data.agent_id, it.data.parent_id, it.data.token, shopNum, it.data.name, if (loginStatus == "1") findViewById<EditText>(R.id.act_login_et_phone_phone).text.toString() else findViewById<EditText>(R.id.act_login_et_phone_code).text.toString(), SecretUtils.byMD5Code(findViewById<EditText>(R.id.act_login_et_pass).text.toString()), it.data.type, it.data.type_name, it.data.channel, it.data.rkmbs, loginRole, it.data.isModule_goods_cart_hide, it.data.isModule_rebate_hide, it.data.isIs_branch,it.data.store_logo))
                        // Records the logged-in flag after the user is saved, so any reader of the
                        // flag also finds the user.
                        SharePreUtils.setLogin(mContext, true)
                        (application as BaseApplication).addAlias(it.data.phone, it.data.id)
                        // A store without a receiving address whose saved store_logo is "KA" is
                        // sent to the address form instead.
                        if (it.data.hasReceiveAddr == "0") {
                            if (SharePreUtils.getUser(mContext).store_logo == "KA") {
                                CustomToast.showShortToast(mContext, "为方便您快速订货，请先完善收货地址信息")
                                startActivity(Intent(mContext, AddressApplyActivity::class.java))
                                // Returns from the consumer before finish(), so the login screen
                                // stays under the address form.
                                return@Consumer
                            }
                        }

                        // Shop accounts open MainActivity with the three contract and licence
                        // flags from the response; the guide branch opens the guide URL in a
                        // WebViewActivity.
                        if (loginRole == "0") {
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.putExtra("signContract", it.data.isSales_contract)
                            intent.putExtra("guideContract", it.data.isGuidelines)
                            intent.putExtra("foodLicence", it.data.isFood_license)
                            startActivity(intent)
                        } else if (loginRole == "1") {
                            val intent = Intent(mContext, WebViewActivity::class.java)
                            intent.putExtra("title", "")
                            intent.putExtra("flag", 2)
                            intent.putExtra("data", it.data.guide_url)
                            startActivity(intent)
                        }
                        // Finished only after the next screen is started, so the login screen is
                        // removed once navigation succeeds.
                        finish()
                    } else if (it.status == 403) {
                        CustomToast.showShortToast(mContext, it.msg)
                        // A status of 403 shows the server message and opens BindRKMBSActivity
                        // with the retailer id from the response.
                        val intent = Intent(mContext, BindRKMBSActivity::class.java)
                        intent.putExtra("id", it.data.retailer_id)
                        startActivity(intent)
                    } else if (it.status == 600) {
                        // A status of 600 repeats the update check, which shows UpdateDialog if
                        // the server returns update data.
                        getUpdateInfo()
                    } else {
                        // Any other failure status is handed to ResultCheckUtils to report.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }


    private fun getPermission() {

    }

    /**
     * 导购登录初始化登录
     */
    private fun postInitLogin() {
        // Guide check step: only the role and phone number are sent, and the reply decides which
        // verification screen comes next.
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, String>()
        // Always sent as "1" because only the guide branch of onClick calls this method.
        map["login_role"] = "1"
        map["username"] = findViewById<EditText>(R.id.act_login_et_phone_code).text.toString()
        disposables.add(HttpManager.getRetrofitInterface().postInitLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    dialog.dismiss()
                    if (it.isSuccess) {
                        // When the server has identity data, the face check starts with request
                        // code 100 so that onActivityResult can finish this screen after success.
                        if (it.data.isIs_cert_exist) {
                            val intent = Intent(mContext, GuideCheckFaceActivity::class.java)
                            intent.putExtra("phone", findViewById<EditText>(R.id.act_login_et_phone_code).text.toString())
                            intent.putExtra("cert_name", it.data.cert_data.cert_name)
                            intent.putExtra("cert_no", it.data.cert_data.cert_no)
                            intent.putExtra("login_role", it.data.login_role)
                            intent.putExtra("id", it.data.id)
                            intent.putExtra("type", "1")
                            // The extra "type" of "1" is set only for the face check, not for the
                            // phone check below.
                            startActivityForResult(intent, 100)
                        } else {
                            // Without identity data the phone check opens with startActivity, so
                            // no result comes back and this screen stays open.
                            val intent = Intent(mContext, GuideCheckPhoneActivity::class.java)
                            intent.putExtra("phone", findViewById<EditText>(R.id.act_login_et_phone_code).text.toString())
                            intent.putExtra("cert_name", it.data.cert_data.cert_name)
                            intent.putExtra("cert_no", it.data.cert_data.cert_no)
                            intent.putExtra("login_role", it.data.login_role)
                            intent.putExtra("id", it.data.id)
                            startActivity(intent)
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }

    /**
     * 获取更新内容
     */
    private fun getUpdateInfo() {
        // Sends the installed app version, converted to a string, so the server can decide whether
        // an update applies.
        disposables.add(HttpManager.getRetrofitInterface().getApkUpdateInfo(VersionCodeUtils.getAppVersion(mContext).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The dialog appears only when the reply succeeds and carries data; a success
                    // without data is ignored.
                    if (it.isSuccess && it.data != null) {
                        UpdateDialog().showUpdateDialog(this, it.data)
                    }
                }, Consumer {
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }

}
