/*
 * Collects a new branch shop's MDM code, name, contact person, phone and region, posts them to the
 * server, and on success opens ShopResultActivity. onCreate sets the layout, tints the status bar
 * with the stored main color, and wires the action bar, the address popup and the click listeners,
 * so every click is routed through onClick. The popup callback stores the chosen province, city,
 * area and street in fields, and postAddBranchShop later reads the ids from those fields. Each
 * request carries a timestamp in seconds and an MD5 signature built from the same values as the
 * form map.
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
import com.garleno.garleno.model.Address
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.popup.AddressPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_branch_shop_add.*

/**
 * 添加分店界面
 */
class BranchShopAddActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private lateinit var pwAdd: AddressPopupWindow
    // These placeholders stay in place until the address popup reports a choice. If the user
    // submits without picking a region, the placeholder ids are what get sent.
    private var myProvince = Address("", "")
    private var myCity = Address("", "")
    private var myArea = Address("", "")
    private var myStreet = Address("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_branch_shop_add)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initPopupAdd()
        act_bsa_tv_area.setOnClickListener(this)
        act_bsa_tv_add.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            act_bsa_tv_area -> {
                pwAdd.show(act_bsa_tv_area)
            }
            act_bsa_tv_add -> {
                // Only the MDM field is checked before sending. While it is blank, a toast is
                // shown and no request is made.
                if (act_bsa_et_mdm.text.toString().isEmpty()) {
                    CustomToast.showShortToast(mContext, "请输入分店MDM码")
                    return
                } else {
                    postAddBranchShop()
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "添加分店"
    }

    private fun initPopupAdd() {
        pwAdd = AddressPopupWindow(mContext)
        pwAdd.setAddressChooseCloseListener {
        }
        // The callback runs when the user confirms a region. It replaces all four stored Address
        // fields, which the next postAddBranchShop call then reads.
        pwAdd.setAddressChooseListener { province, city, area, town ->
            myProvince = province
            myCity = city
            myArea = area
            myStreet = town
            // When area and town have the same name, the town is left out so the label does not
            // repeat it. For example, province P, city C, area A and town A are shown as "P C A".
            if (area.name == town.name) {
                act_bsa_tv_area.text = "${province.name} ${city.name} ${area.name}"
            } else {
                act_bsa_tv_area.text = "${province.name} ${city.name} ${area.name} ${town.name}"
            }
            LogUtils.showLog("pwAdd", "myProvince=${myProvince.toString()}-myCity=${myCity.toString()}-myArea=${myArea.toString()}-myStreet=${myStreet.toString()}")
        }
    }

    private fun postAddBranchShop() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // This is whole seconds since the epoch. The same string is put in the map and mixed into
        // the signature, so the two must come from this one value.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["branch_consignee"] = act_bsa_et_shop_person.text.toString()
        map["branch_name"] = act_bsa_et_shop_name.text.toString()
        map["branch_phone"] = act_bsa_et_shop_phone.text.toString()
        map["city"] = myCity.id
        map["district"] = myArea.id
        map["mdm_code"] = act_bsa_et_mdm.text.toString()
        map["province"] = myProvince.id
        map["timestampParam"] = timestamp
        // The signed text is "Dn", then the timestamp, then key=value pairs joined by "&" in the
        // same alphabetical key order as the map. With timestamp 100 and MDM code M, it begins
        // "Dn100branch_consignee=" and includes "&mdm_code=M". Changing a field, its value or the
        // order changes the hash.
        val signParam = SecretUtils.byMD5Code(StringBuilder("Dn").append(timestamp)
                .append("branch_consignee=").append(act_bsa_et_shop_person.text.toString())
                .append("&branch_name=").append(act_bsa_et_shop_name.text.toString())
                .append("&branch_phone=").append(act_bsa_et_shop_phone.text.toString())
                .append("&city=").append(myCity.id)
                .append("&district=").append(myArea.id)
                .append("&mdm_code=").append(act_bsa_et_mdm.text)
                .append("&province=").append(myProvince.id)
                .toString())
        map["signParam"] = signParam

        // The request runs on the io scheduler, and the results come back on the main thread, so
        // the callbacks can update views and start activities.
        HttpManager.getRetrofitInterface().postAddBranchShop(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(bean: Result<Any>) {
                        // The dialog is dismissed first in both the success and the error
                        // callback, so it closes however the request ends.
                        loadingDialog.dismiss()
                        if (bean.isSuccess) {
                            CustomToast.showShortToast(mContext, "添加成功")
                            // The result is set before finish, so the activity that launched this
                            // screen receives RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            startActivity(Intent(mContext, ShopResultActivity::class.java))
                            finish()
                        } else {
                            // A response that reports failure is handed to ResultCheckUtils, and
                            // the screen stays open for another try.
                            ResultCheckUtils().checkResult(mContext, bean)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        loadingDialog.dismiss()
                        // Network or parsing errors arrive here rather than in the success
                        // consumer.
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
}
