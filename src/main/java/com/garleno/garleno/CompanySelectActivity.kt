/*
 * Shows a list of company groups fetched at startup and records the one the user taps in
 * companyId. Confirming then goes one of two ways, depending on the intent's isFromSetting flag.
 * During registration it stores the choice in the RegisterInfo passed in and opens
 * Register3Activity. From settings it posts a signed change request and closes on success.
 * companyId starts at "0", which onClick treats as no selection. Network calls run on the IO
 * scheduler, report on the main thread, and show a loading dialog until they finish.
 */
package com.garleno.garleno

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.adapter.RVAdapterCompany
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.register.Register3Activity
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_company_select.*

class CompanySelectActivity : AppCompatActivity(), View.OnClickListener {

    val mContext: Context = this
    // "0" marks no selection. The adapter callback overwrites it with the tapped item's id.
    var companyId = "0"
    // Assigned only when isFromSetting is false, and onClick reads it only under the same
    // condition, so the settings path never touches it.
    private lateinit var registerInfo: RegisterInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_company_select)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        if (!intent.getBooleanExtra("isFromSetting", false)) {
            // The cast throws if the extra is missing or has another type.
            registerInfo = intent.getParcelableExtra("registerInfo") as RegisterInfo
        }
        initActionBar()
        act_cs_tv.setOnClickListener(this)

        getCompanyList()
    }

    override fun onClick(view: View) {
        if (view === ab_ll_left) {
            finish()
        } else if (view === act_cs_tv) {
            if (companyId == "0") {
                CustomToast.showShortToast(mContext, "请选择一项")
            } else {
                if (!intent.getBooleanExtra("isFromSetting", false)) {
                    registerInfo.companyId = companyId
                    // This local intent shadows the activity's intent property. finish is not
                    // called, so this screen stays on the back stack.
                    val intent = Intent(this, Register3Activity::class.java)
                    intent.putExtra("registerInfo", registerInfo)
                    startActivity(intent)
                } else {
                    postShopChange()
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "选择客户集团"
    }

    private fun getCompanyList() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        HttpManager.getRetrofitInterface().getCompanyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // The layout manager and adapter are set only after a successful load, so
                        // on failure the list stays empty and companyId stays "0".
                        act_cs_rv.layoutManager = LinearLayoutManager(mContext)
                        val adapter = RVAdapterCompany(mContext, result.data)
                        adapter.setOnIvClickListener(object : RVAdapterCompany.OnItemClickListener {
                            override fun onClick(id: String) {
                                companyId = id
                            }
                        })
                        act_cs_rv.adapter = adapter
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable ->
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    private fun postShopChange() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        // Seconds since the epoch. The value is sent as timestampParam and also goes into the
        // signature, so both must use the same string.
        val timestampParam = (System.currentTimeMillis()/1000).toString()
        val map = HashMap<String, String>()
        map["company_id"] = companyId
        map["timestampParam"] = timestampParam
        // Request signature: MD5 over prefix, timestamp and parameters
        val m = SecretUtils.byMD5Code("Dn" + timestampParam + "company_id=" + companyId)
        // The server can match this value only if the hashed string joins the prefix, the
        // timestamp and "company_id=" with the id exactly as done here.
        map["signParam"] = m

        HttpManager.getRetrofitInterface().postShopChange(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dialog.dismiss()
                    // On success the message is shown and the screen closes. On failure it stays
                    // open so another company can be chosen.
                    if (result.isSuccess) {
                        CustomToast.showShortToast(mContext, result.msg)
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable ->
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }
}
