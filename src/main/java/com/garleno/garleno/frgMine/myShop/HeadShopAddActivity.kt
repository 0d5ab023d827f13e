/*
 * Collects shop name, consignee, phone and MDM code and submits them as a head shop application.
 * Tapping submit checks only that the MDM field is non-empty, then postAddHeadShop builds a form
 * map with a seconds timestamp and an MD5 signature over the same values and posts it. On success
 * it sets RESULT_OK so the calling HeadShopActivity also closes, opens ShopResultActivity and
 * finishes; on failure the form stays filled for another attempt.
 */
package com.garleno.garleno.frgMine.myShop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_head_shop_add.*

class HeadShopAddActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_head_shop_add)
        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        act_hsa_tv_add.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_hsa_tv_add) {
            // Only the MDM code is required; the other three fields may be sent empty.
            if (act_hsa_et_mdm.text.toString().length == 0) {
                CustomToast.showShortToast(mContext, "请输入总店MDM码")
            } else {
                postAddHeadShop()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "总店申请"
    }

    private fun postAddHeadShop() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // Seconds since the epoch, truncated: 1700000000123 ms gives "1700000000".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["head_consignee"] = act_hsa_et_shop_person.text.toString()
        map["head_name"] = act_hsa_et_shop_name.text.toString()
        map["head_phone"] = act_hsa_et_shop_phone.text.toString()
        map["mdm_code"] = act_hsa_et_mdm.text.toString()
        // The same string is sent as timestampParam and hashed into the signature, so both must
        // come from this one value.
        map["timestampParam"] = timeStamp
        // Request signature: MD5 over the prefix, the timestamp and the submitted fields
        val builder = StringBuilder()
        // Keys are in alphabetical order, joined by '&', with no separator between timestamp and
        // first key, and values appended raw without URL encoding; e.g. timestamp 1700000000 with
        // fields A, B, 1, M gives
        // "Dn1700000000head_consignee=A&head_name=B&head_phone=1&mdm_code=M". Any change to order
        // or format changes the hash.
        builder.append("Dn")
                .append(timeStamp)
                .append("head_consignee=")
                .append(act_hsa_et_shop_person.text)
                .append("&head_name=")
                .append(act_hsa_et_shop_name.text)
                .append("&head_phone=")
                .append(act_hsa_et_shop_phone.text)
                .append("&mdm_code=")
                .append(act_hsa_et_mdm.text)
        val signParam = SecretUtils.byMD5Code(builder.toString())
        map["signParam"] = signParam
        val httpInterface = HttpManager.getRetrofitInterface()
        val addHeadShopObservable = httpInterface.postAddHeadShop(map)
        // Network work runs on the io scheduler and the callbacks on the main thread, where the
        // dialog and views are touched.
        addHeadShopObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>) {
                        dialog.dismiss()
                        if (result.isSuccess()) {
                            CustomToast.showShortToast(mContext, "添加成功")
                            // Set before finish so HeadShopActivity receives RESULT_OK and closes
                            // too, leaving ShopResultActivity on top.
                            setResult(Activity.RESULT_OK)
                            startActivity(Intent(mContext, ShopResultActivity::class.java))
                            finish()
                        } else {
                            val checkUtils = ResultCheckUtils()
                            checkUtils.checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        dialog.dismiss()
                        val throwableCheckUtils = ThrowableCheckUtils()
                        // Transport and parsing errors go here, after the dialog is dismissed.
                        throwableCheckUtils.showThrowable(mContext, t)
                    }
                })
    }
}
