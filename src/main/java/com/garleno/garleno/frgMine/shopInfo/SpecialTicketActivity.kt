/*
 * Shows and edits the store's special invoice details. On creation, postRetailerInvoice posts the
 * six form fields and fills the form from the reply. The submit button runs the same request after
 * checking that every field is filled. Both paths share postRetailerInvoice, and the isGet flag
 * only decides whether success ends with a toast and finish. Each request subscription goes into
 * mDisposables, which onDestroy clears so that late replies stop reaching the views.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_special_ticket.*

class SpecialTicketActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    // Holds every request subscription from postRetailerInvoice so that they can all be dropped at
    // once in onDestroy.
    private val mDisposables = CompositeDisposable()

    /**
     * 重写相关方法
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_special_ticket)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()      //去初始化标题栏
        act_st_bt.setOnClickListener(this)   //设置监听器

        // Loads the current details with isGet true. The fields are sent as they stand in the
        // layout, and success only refills the form without closing the screen.
        postRetailerInvoice(true)
    }

    override fun onDestroy() {
        // Clearing disposes pending requests before super.onDestroy, so a late reply does not call
        // setText or dismiss the dialog on a destroyed activity.
        mDisposables.clear()
        super.onDestroy()
    }


    /*-点击事件-*/
    override fun onClick(v: View?) {
        when (v) {   //当点击到谁的时候，就要判断是谁
            ab_ll_left -> finish()    //ab_ll_left返回键
            act_st_bt -> { //当点击到act_st_bt按钮的时候
                //判断每个输入框不能为空
                if (TextUtils.isEmpty(et_name.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入公司名称")
                    return
                }
                if (TextUtils.isEmpty(et_code.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入税号")
                    return
                }
                if (TextUtils.isEmpty(et_add.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入单位地址")
                    return
                }
                if (TextUtils.isEmpty(et_phone.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入联系电话")
                    return
                }
                if (TextUtils.isEmpty(et_bank.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入开户银行")
                    return
                }
                if (TextUtils.isEmpty(et_b_code.text.toString())) {
                    CustomToast.showShortToast(mContext, "请输入银行账号")
                    return
                }
                // Sends the edited values, and isGet false makes a successful reply close the
                // screen.
                postRetailerInvoice(false)  //修改网络请求
            }
        }
    }


    /**
     * 自定义方法
     */
    /*-初始化标题栏-*/
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)   //点击监听
        ab_tv_centre.text = "专票信息"
    }


    /*-获取或修改专票信息-*/
    private fun postRetailerInvoice(isGet: Boolean) {
        // A new dialog is made for each request, and both the success and error callbacks dismiss
        // it.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // The timestamp is in whole seconds: for example, 1234567 ms becomes "1234". The same
        // string goes into the map and into the signature, so both must use this one value.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        //map
        val map = mutableMapOf<String, String>()
        //需要传递：地址、开户银行、银行账号、名称、电话、税号、时间戳、签名
        map["addr"] = et_add.text.toString()
        map["bank"] = et_bank.text.toString()
        map["bank_account"] = et_b_code.text.toString()
        map["name"] = et_name.text.toString()
        map["phone"] = et_phone.text.toString()
        map["tax_num"] = et_code.text.toString()
        map["timestampParam"] = timestamp
        // The signature is the MD5 of a fixed prefix, the timestamp and the fields as key=value
        // pairs joined by & in alphabetical key order. Adding or renaming a field means changing
        // both the map above and this string in the same order.
        val signParam = SecretUtils.byMD5Code("Dn" + timestamp + "addr=" + et_add.text.toString() + "&bank=" + et_bank.text.toString() + "&bank_account=" + et_b_code.text.toString() + "&name=" + et_name.text.toString() + "&phone=" + et_phone.text.toString() + "&tax_num=" + et_code.text)
        map["signParam"] = signParam

        mDisposables.add(HttpManager.getRetrofitInterface().postRetailerInvoice(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingDialog.dismiss()   //动画停止
                // On success the reply's data overwrites all six fields, so a load shows the
                // stored details and an update shows what was saved.
                if (it.isSuccess) {
                    //获取请求到的消息
                    et_name.setText(it.data.name)  //设置值
                    et_code.setText(it.data.tax_num)
                    et_add.setText(it.data.addr)
                    et_phone.setText(it.data.phone)
                    et_bank.setText(it.data.bank)
                    et_b_code.setText(it.data.bank_account)

                    // Only an update closes the screen; the initial load leaves it open for
                    // editing.
                    if (!isGet) {
                        CustomToast.showShortToast(mContext, "更新成功")
                        finish()
                    }
                } else ResultCheckUtils().checkResult(mContext, it)
            }, {
                loadingDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            }))
    }
}
