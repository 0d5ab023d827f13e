/*
 * Screen for creating a new receiving address or editing an existing one; the "flag" extra chooses
 * the mode, and in edit mode the fields are prefilled from the "data" parcel. The popup picker
 * writes the chosen province, city, area and street into four Address fields, which later feed the
 * request. Save checks the inputs, then sends a Retrofit request on an IO thread behind a loading
 * dialog. On success it opens AddressResultActivity, returns RESULT_OK and finishes itself.
 */
package com.garleno.garleno.frgMine.address

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.Address
import com.garleno.garleno.model.ReceivingAddress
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

import java.util.HashMap

import kotlinx.android.synthetic.main.act_address_apply.*

/**
 * 新增收货地址/修改收货地址页面
 */
class AddressApplyActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context = this
    // Holds either ADD_NEW_ADDRESS_FLAG or MODIFY_ADDRESS_FLAG and picks the request that Save
    // sends.
    private var flag = ADD_NEW_ADDRESS_FLAG

    private lateinit var pwAdd: AddressPopupWindow

    // All four levels start with empty ids; at submit time an empty area or street id is sent as
    // "0".
    private var myProvince = Address("", "")//1级普通地址
    private var myCity = Address("", "")//2级普通地址
    private var myArea = Address("", "")//3级普通地址
    private var myStreet = Address("", "")//4级普通地址

    // Set only in modify mode; getModifyAddress reads its id, so that request depends on this
    // field being filled.
    private var oldAddress: ReceivingAddress? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_address_apply)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // Without the extra the screen opens in add mode. Any value other than 1 takes the modify
        // branch below, but Save only sends a request for 1 or 2.
        flag = intent.getIntExtra("flag", ADD_NEW_ADDRESS_FLAG)
        initActionBar()
        if (flag == ADD_NEW_ADDRESS_FLAG) {
            ab_tv_centre.text = "新增收货地址"
        } else {
            ab_tv_centre.text = "修改收货地址"
            oldAddress = intent.getParcelableExtra<ReceivingAddress>("data")
            initModify()
        }
        // Created after initModify, so a later pick replaces the prefilled region values.
        initPopupAdd()
        act_new_add_tv_address.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The action bar listeners are attached in initActionBar.
        if (v == ab_ll_left) {
            finish()
        } else if (v == ab_ll_right) {
            if (act_new_add_et_name.text.toString().length == 0) {
                //收货人姓名为空
                CustomToast.showShortToast(mContext, "请输入收货人姓名")
                return
            }
            // Only a length of exactly 11 passes; for example, 10 or 12 characters show the toast.
            if (act_new_add_et_phone.text.toString().length == 0
                || act_new_add_et_phone.text.toString().length != 11
            ) {
                //收货电话为空或长度不正确
                CustomToast.showShortToast(mContext, "请正确输入收货人手机号")
                return
            }
            // This text is filled either by initModify or by a pick in the popup.
            if (act_new_add_tv_address.text.toString().length == 0) {
                //收货地址为空
                CustomToast.showShortToast(mContext, "选择收货地址")
                return
            }
            if (act_new_add_et_address.text.toString().length == 0) {
                //收货详细地址为空
                CustomToast.showShortToast(mContext, "请输入收货详细地址")
                return
            }

            when (flag) {
                ADD_NEW_ADDRESS_FLAG -> {
                    postAddNewAddress()
                }
                MODIFY_ADDRESS_FLAG -> {
                    getModifyAddress()
                }
            }
        } else if (v == act_new_add_tv_address) {
            //选择收货地址
            pwAdd.show(act_new_add_tv_address)
        }
    }

    /**
     * 初始化actionbar
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        // Cleared here, and onCreate sets the real title only after this call, so that order must
        // hold.
        ab_tv_centre.text = ""
        ab_tv_right.text = "保存"
        ab_ll_right.setOnClickListener(this)
    }

    /**
     *
     * 初始化地址信息
     */
    private fun initModify() {
        act_new_add_et_name.setText(oldAddress!!.consignee)
        act_new_add_et_phone.setText(oldAddress!!.phone)
        // Joins all four names with spaces, including the town even if it is empty.
        act_new_add_tv_address.setText(
            "${oldAddress!!.province_name} ${oldAddress!!.city_name} ${oldAddress!!.district_name} ${oldAddress!!.town_name}"
        )
        act_new_add_et_address.setText(oldAddress!!.address)
        // Copies the stored ids, so saving without reopening the picker resends the original
        // region ids.
        myProvince=Address(oldAddress!!.province,oldAddress!!.province_name)
        myCity=Address(oldAddress!!.city,oldAddress!!.city_name)
        myArea=Address(oldAddress!!.district,oldAddress!!.district_name)
        myStreet=Address(oldAddress!!.town,oldAddress!!.town_name)

    }

    /**
     * 地址选择器
     */
    private fun initPopupAdd() {
        pwAdd = AddressPopupWindow(this)
        pwAdd.setAddressChooseCloseListener(object : AddressPopupWindow.AddressChooseCloseListener {
            override fun closeChoose() {

            }

        })
        pwAdd.setAddressChooseListener(object : AddressPopupWindow.AddressChooseListener {
            override fun chooseAddress(
                province: Address, city: Address, area: Address,
                street: Address
            ) {
                myProvince = province
                myCity = city
                myArea = area
                myStreet = street
                // When area and street have the same name, the street is left out of the display
                // only; myStreet is still stored and its id is still sent. For example, names A,
                // B, C, C show as "A B C".
                if (area.name == street.name) {//区/县/街道名称相同
                    act_new_add_tv_address.text =
                        "${province.name} ${city.name} ${area.name}"
                } else {
                    act_new_add_tv_address.text =
                        "${province.name} ${city.name} ${area.name} ${street.name}"
                }
                LogUtils.showLog(
                    "pwAdd",
                    "myProvince=" + myProvince + "-myCity=" + myCity + "-myArea=" + myArea + "-myStreet=" + myStreet
                )
            }
        })
    }

    /**
     * 修改地址提交接口
     */
    private fun getModifyAddress() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val params = HashMap<String, String>()
        // The record id tells the server which address to update.
        params["id"] = oldAddress!!.id
        params["consignee"] = act_new_add_et_name.text.toString()
        params["phone"] = act_new_add_et_phone.text.toString()
        params["province"] = myProvince.id
        params["city"] = myCity.id
        // An empty area or street id is replaced with "0", as in postAddNewAddress.
        if (myArea.id.isEmpty()) {
            params["district"] = "0"
        } else {
            params["district"] = myArea.id
        }
        if (myStreet.id.isEmpty()) {
            params["town"] = "0"
        } else {
            params["town"] = myStreet.id
        }
        params["address"] = act_new_add_et_address.text.toString()
        params["tvStatus"] = "0"

        // The request runs on an IO thread and the result comes back on the main thread, so the
        // dialog and views can be touched there.
        HttpManager.getRetrofitInterface().getModifyAddress(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                dialog.dismiss()
                if (it.isSuccess) {
                    // The result screen is started before this one finishes, and RESULT_OK tells
                    // the caller that the address changed.
                    startActivity(Intent(mContext,AddressResultActivity::class.java))
                    setResult(RESULT_OK)
                    this.finish()
                } else {
                    // A reply that is not a success goes to ResultCheckUtils; network errors go to
                    // the second Consumer.
                    ResultCheckUtils().checkResult(mContext, it)
                }
            }, Consumer {
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

    /**
     * 提交新建收货地址
     */
    private fun postAddNewAddress() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // Unix time in seconds, used both as timestampParam and inside the signed string.
        val time = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map.put("address", act_new_add_et_address.text.toString())
        map.put("city", myCity.id)
        map.put("consignee", act_new_add_et_name.text.toString())
        if (myArea.id.isEmpty()) {
            map.put("district", "0")
        } else {
            map.put("district", myArea.id)
        }
        map.put("phone", act_new_add_et_phone.text.toString())
        map.put("province", myProvince.id)
        if (myStreet.id.isEmpty()) {
            map.put("town", "0")
        } else {
            map.put("town", myStreet.id)
        }
        map.put("timestampParam", time)
        // Rebuilds the same values as the map, with keys in alphabetical order and the same "0"
        // fallbacks, after a fixed prefix and the timestamp. Any change to a field sent above must
        // be repeated here, or the signature will not match the parameters.
        val secret =
            "Dn${time}address=${act_new_add_et_address.text}&city=${myCity.id}&consignee=${act_new_add_et_name.text}&district=${if (myArea.id.isEmpty()) "0" else myArea.id}&phone=${act_new_add_et_phone.text}&province=${myProvince.id}&town=${if (myStreet.id.isEmpty()) "0" else myStreet.id}"

        // The MD5 of that string is sent as signParam next to the plain fields.
        val signParam = SecretUtils.byMD5Code(secret)
        map.put("signParam", signParam)
        HttpManager.getRetrofitInterface().postAddNewAddress(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                dialog.dismiss()
                if (it.isSuccess) {
                    startActivity(Intent(mContext,AddressResultActivity::class.java))
                    setResult(RESULT_OK)
                    this.finish()
                } else {
                    ResultCheckUtils().checkResult(mContext, it)
                }
            }, Consumer {
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

    // The values that callers pass in the "flag" extra.
    companion object {
        const val ADD_NEW_ADDRESS_FLAG = 1
        const val MODIFY_ADDRESS_FLAG = 2
    }
}
