/*
 * Final step of a multi-screen registration: the user opens two contract screens by tapping their
 * images, and once both report success, every collected field is posted to the server in one
 * request. A RegisterInfo parcel from the previous screen is forwarded to each contract screen and
 * then flattened into a string map for the POST. Two flags set in onActivityResult gate the submit
 * button, so the contract screens must return RESULT_OK before postRegister can run. Leaving the
 * page by the action-bar button or the back key first asks for confirmation through a dialog.
 */
package com.garleno.garleno.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class Register4Activity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context = this
    private lateinit var registerInfo: RegisterInfo
    /**
     * Set only in onActivityResult and only ever turned on; each flag is required before the
     * submit button calls postRegister.
     */
    private var isSaleOk = false
    private var isConOk = false
    /**
     * Holds the registration request so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register4)
        // The stored main colour is parsed as a colour string; Color.parseColor throws
        // IllegalArgumentException if it is not in a recognised format.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // The activity must be started with a RegisterInfo extra under "registerInfo"; without it
        // the !! throws and the screen never opens.
        registerInfo = intent.getParcelableExtra<RegisterInfo>("registerInfo")!!
        initActionBar()
        findViewById<TextView>(R.id.act_r4_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_iv_sale).setOnClickListener(this)
        findViewById<ImageView>(R.id.act_iv_con).setOnClickListener(this)

    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops an in-flight request from later dismissing the
        // dialog or showing toasts for a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes match the ones passed to startActivityForResult in onClick: 10010 marks
        // the sales contract, 10011 the other one; any other code or a non-OK result changes
        // nothing.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            findViewById<ImageView>(R.id.act_iv_sale).setImageResource(R.drawable.img_contract_sale_on)
            isSaleOk = true
        } else if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            findViewById<ImageView>(R.id.act_iv_con).setImageResource(R.drawable.img_contract_con_on)
            isConOk = true
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by looking each candidate up by id on every click, since one
        // listener serves all four views.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            AlertDialog(this)
                    .setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null)
                    .show()
        } else if (v == findViewById<ImageView>(R.id.act_iv_sale)) {
            var saleIntent = Intent(mContext, RegisterContractActivity::class.java)

            saleIntent.putExtra("registerInfo", registerInfo)
            // Both contract images open the same activity; only the "type" extra ("1" here, "3"
            // below) and the request code differ.
            saleIntent.putExtra("type", "1")
            startActivityForResult(saleIntent, 10010)

        } else if (v == findViewById<ImageView>(R.id.act_iv_con)) {
            var saleIntent = Intent(mContext, RegisterContractActivity::class.java)

            saleIntent.putExtra("registerInfo", registerInfo)
            saleIntent.putExtra("type", "3")
            startActivityForResult(saleIntent, 10011)
        }
        else if (v == findViewById<TextView>(R.id.act_r4_tv)) {
            // Checks run in order, so with neither contract done only the sales-contract toast
            // appears; the user must finish them one at a time to reach postRegister.
            if (!isSaleOk) {
                CustomToast.showShortToast(mContext, "请点击销售合同图片前往提交")
            } else if (!isConOk) {
                CustomToast.showShortToast(mContext, "请点击合规合同图片前往提交")
            } else if (isSaleOk && isConOk) {
                postRegister()
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)

        findViewById<TextView>(R.id.ab_tv_centre).text = "注册"
    }

    private fun postRegister() {
        // Shown for the whole request and dismissed in both the success and error callbacks.
        var loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, String>()
        map["login_account"] = registerInfo.loginAccount
        map["password"] = registerInfo.password
        map["mdm_code"] = registerInfo.mdmCode
        map["name"] = registerInfo.name
        map["consignee"] = registerInfo.consignee
        map["phone"] = registerInfo.phone
        map["province"] = registerInfo.province
        map["city"] = registerInfo.city
        map["district"] = registerInfo.district
        map["town"] = registerInfo.town
        map["address"] = registerInfo.address
        map["rd_consignee"] = registerInfo.rdConsignee
        map["rd_phone"] = registerInfo.rdPhone
        map["rd_province"] = registerInfo.rdProvince
        map["rd_city"] = registerInfo.rdCity
        map["rd_district"] = registerInfo.rdDistrict
        map["rd_town"] = registerInfo.rdTown
        map["rd_address"] = registerInfo.rdAddress
        map["shop_name"] = registerInfo.shopName
        map["business_code"] = registerInfo.businessCode
        map["scanning_shop_name"] = registerInfo.scanning_shop_name
        map["scanning_business_code"] = registerInfo.scanning_business_code
        map["business_pic"] = registerInfo.businessPic
        map["food_license_code"] = registerInfo.food_license_code
        map["food_license_photo"] = registerInfo.food_license_photo
        map["business_code_by_food"] = registerInfo.business_code_by_food
        map["food_license_code_enter"] = registerInfo.food_license_code_enter
        map["door_photo"] = registerInfo.door_photo
        map["ticket_info"] = registerInfo.ticketInfo
        map["recommend_code"] = registerInfo.recommend_code
        map["shop_code"] = registerInfo.shop_code
        map["parent_id"] = registerInfo.parent_id
        // Fixed value sent on every registration from this screen, not taken from RegisterInfo.
        map["sale_sign"] = "1"
        // Numeric and other non-String fields are turned into text because the map only holds
        // strings.
        map["lat"] = registerInfo.lat.toString()
        map["lng"] = registerInfo.lng.toString()
        map["device_id"] = registerInfo.device_id.toString()
        map["type"] = registerInfo.type
        // The server key agent_id is filled from shopRegisterId.
        map["agent_id"] = registerInfo.shopRegisterId
        // company_id is added only for type "6"; for example type "6" sends one more key than type
        // "1", which leaves it out.
        if (registerInfo.type == "6")
            map["company_id"] = registerInfo.companyId
        LogUtils.showLog("registerInfo", "registerInfo=" + registerInfo)
        // The request runs on the IO scheduler and its callbacks come back on the main thread, so
        // they can safely touch dialogs and views.
        disposables.add(HttpManager.getRetrofitInterface().postRegister(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>) {
                        loadingDialog.dismiss()
                        // On success the user sees a toast and
                        // ActivityClearUtils.clearActivityToLogin is called with this context.
                        if (result.isSuccess()) {
                            CustomToast.showShortToast(mContext, "注册成功")
                            ActivityClearUtils.clearActivityToLogin(mContext)
                        } else {
                            // A response that arrives but is not successful is handed to
                            // ResultCheckUtils to report.
                            ResultCheckUtils().checkResult(mContext, result)

                        }
                    }
                }, object : Consumer<Throwable> {
                    // Network or parsing failures arrive here instead of the result callback.
                    override fun accept(e: Throwable) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                }))


    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks the back key as handled, so the activity only finishes if the user
        // confirms in the dialog; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog(this)
                    .setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null)
                    .show()
            return true;
        } else {
            return super.onKeyUp(keyCode, event)
        }
    }

}
