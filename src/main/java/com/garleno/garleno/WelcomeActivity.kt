/*
 * Runs a splash screen that picks the next screen from the stored login state and user role. If a
 * user with role "0" is saved as logged in, it logs in again with the stored credentials, saves
 * the refreshed user, and then fetches welcome data that sets the countdown length, image and
 * click-through link. Every other case runs a fixed three-second countdown. The shared `timer`
 * field holds whichever countdown is running: the skip label cancels it and runs its finish step,
 * and onDestroy cancels it.
 */
package com.garleno.garleno

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_welcome.*

class WelcomeActivity : AppCompatActivity() {

    val mContext: Context = this
    // Read once in onCreate and never reassigned, so later role checks use the stored role, which
    // postLogin copies unchanged into the user it saves.
    lateinit var user: User
    // Assigned by startLoginTimer or by a successful getWelcomeInfo, and each assignment replaces
    // the previous countdown.
    lateinit var timer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_welcome)

        user = SharePreUtils.getUser(mContext)

        // Cancelling first stops the ticks from running onFinish again, so skipping starts the
        // next screen only once.
        act_wel_tv.setOnClickListener {
            timer.cancel()
            timer.onFinish()
        }

        // A logged-in user whose role is neither "0" nor "1" starts no countdown here, so nothing
        // leads away from this screen.
        if (SharePreUtils.isLogin(mContext)) {
            if (user.role == "0") {
                //默认登录一次
                postLogin()
            }else if (user.role == "1"){
                // With isLogin true, onFinish opens LoginActivity, and the other three flags and
                // the empty URL are not read.
                startLoginTimer(true, true, true, true,"")
            }
        } else {
            startLoginTimer(true, true, true, true,"")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the timer is only created once a countdown has started
        if (::timer.isInitialized) timer.cancel()
    }

    // Counts down 3000 ms in 1000 ms ticks. onFinish opens LoginActivity when isLogin is true.
    // Otherwise it opens a screen for the stored role and passes the contract and licence flags or
    // guideUrl.
    fun startLoginTimer(isLogin: Boolean, signContract: Boolean, guideContract: Boolean, foodLicence: Boolean, guideUrl: String) {
        act_wel_tv.visibility = View.VISIBLE
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so a tick with 2999 ms left shows "跳过2".
                act_wel_tv.text = ("跳过" + millisUntilFinished / 1000)
            }

            override fun onFinish() {
                if (isLogin) {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                } else {
                    if (user.role == "0") {
                        var intent = Intent(mContext, MainActivity::class.java)
                        intent.putExtra("signContract", signContract)
                        intent.putExtra("guideContract", guideContract)
                        intent.putExtra("foodLicence", foodLicence)
                        startActivity(intent)
                    }else if (user.role == "1"){
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title","")
                        intent.putExtra("flag",2)
                        intent.putExtra("data",guideUrl)
                        startActivity(intent)
                    }
                }
                // Closing the activity after starting the next screen keeps the splash out of the
                // back stack.
                finish()
            }
        }
        timer.start()
    }

    // Sends the stored phone, password, shop number and role with login_type "3" and the app
    // version.
    private fun postLogin(){
        val map = HashMap<String, String>()
        map.put("login_type", "3")
        map.put("username", user.phone)
        map.put("password", user.pass)

        map.put("shop_no", user.shopNo)
        map.put("term", "android")
        map.put("version", BaseApplication.getVersion())
        map.put("login_role", user.role)

        HttpManager.getRetrofitInterface().postLogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            if (it.isSuccess) {
                // Builds the saved user from the server fields, but keeps the shop number, phone,
                // password and role that are stored on the device.
                SharePreUtils.setUser(mContext, User(it.data.id, it.data.agent_id, it.data.parent_id, it.data.token, user.shopNo, it.data.name, user.phone, user.pass, it.data.type, it.data.type_name, it.data.channel, it.data.rkmbs, user.role, it.data.isModule_goods_cart_hide, it.data.isModule_rebate_hide, it.data.isIs_branch,it.data.store_logo))
                SharePreUtils.setLogin(mContext, true)
                (application as BaseApplication).addAlias(it.data.phone, it.data.id)

                // Forwards the server's contract, guideline and food-licence flags and its guide
                // URL, so the welcome countdown can pass them to the next screen.
                getWelcomeInfo(it.data.isSales_contract,it.data.isGuidelines, it.data.isFood_license, it.data.guide_url)
            }else{
                startLoginTimer(true, true, true, true,"")
            }
        }, Consumer {
            // Each failure sends the same login request again and shows the error.
            postLogin()
            ThrowableCheckUtils().showThrowable(mContext, it)
        })
    }

    private fun getWelcomeInfo(signContract: Boolean, guideContract: Boolean, foodLicence: Boolean, guideUrl: String) {
        HttpManager.getRetrofitInterface().getWelcomeInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { result ->
            if (result.isSuccess) {
                // Sets the label before the first tick. For example, if countdown_time is 3, the
                // label first shows "跳过4". The first tick then has about 2999 ms left and shows
                // "跳过2".
                act_wel_tv.text = ("跳过" + (result.data.countdown_time + 1))
                act_wel_tv.visibility = View.VISIBLE
                // countdown_time is in seconds. Multiplying by 1000L turns it into the Long
                // milliseconds that CountDownTimer expects.
                timer = object : CountDownTimer(result.data.countdown_time * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        act_wel_tv.text = ("跳过" + millisUntilFinished / 1000)
                    }

                    override fun onFinish() {
                        if (user.role == "0") {
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.putExtra("signContract", signContract)
                            intent.putExtra("guideContract", guideContract)
                            intent.putExtra("foodLicence", foodLicence)
                            startActivity(intent)
                        }else if (user.role == "1"){
                            val intent = Intent(mContext, WebViewActivity::class.java)
                            intent.putExtra("title","")
                            intent.putExtra("flag",2)
                            intent.putExtra("data",guideUrl)
                            startActivity(intent)
                        }

                        finish()
                    }
                }
                timer.start()
                GlideUtils.loadImgWithGlideNoType(mContext, result.data.android_image_url, R.drawable.img_welcome, act_wel_iv)
                act_wel_iv.setOnClickListener {
                    // An empty android_link is replaced by the fixed string "123" before it is
                    // passed as data.
                    val data = if (result.data.android_link.length > 0) result.data.android_link else "123"
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    intent.putExtra("title", result.data.name)
                    intent.putExtra("flag", 2)
                    intent.putExtra("data", data)
                    intent.putExtra("showMain", true)
                    intent.putExtra("signContract", signContract)
                    startActivity(intent)
                    // Stops the countdown so that its onFinish does not open a second screen.
                    timer.cancel()
                    finish()

                    // finish() only schedules destruction, so this report of the clicked page
                    // still runs.
                    postWelcomeInfo("${result.data.page_id}")
                }
            } else {
                // With isLogin false, the fallback countdown goes to the role's screen rather than
                // to login.
                startLoginTimer(false, signContract, guideContract, foodLicence,guideUrl)
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer {
            // No countdown starts on this path. Only the error is shown.
            ThrowableCheckUtils().showThrowable(mContext, it)
        })
    }

    fun postWelcomeInfo(pageId: String) {
        // The timestamp is in whole seconds.
        val time: String = "${System.currentTimeMillis() / 1000}"
        val params = HashMap<String, String>()
        params["page_id"] = pageId
        params["timestampParam"] = time
        // The signature is the MD5 of "Dn", then the timestamp, then "page_id=" and the id. For
        // example, a time of "100" and page 5 give "Dn100page_id=5".
        params["signParam"] = SecretUtils.byMD5Code("Dn${time}page_id=$pageId")
        HttpManager.getRetrofitInterface().postWelcomeInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The response is only logged and does not affect navigation.
                    LogUtils.showLog("HttpConnect", "result:$it")
                }, Consumer {
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

}
