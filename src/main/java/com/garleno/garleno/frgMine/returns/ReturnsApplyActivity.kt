/*
 * Lets the user enter an order number, posts it with a timestamp and MD5 signature, and on success
 * opens ReturnsApplyListActivity for that order code. Blank input is rejected with a toast before
 * any request is sent. onCreate also stores the activity on BaseApplication as apply_activity. A
 * response with status 100 shows its message in a dialog, other failed responses go to
 * ResultCheckUtils, and network errors go to ThrowableCheckUtils.
 */
package com.garleno.garleno.frgMine.returns

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_returns_apply.*

/**
 * 申请退货
 */
class ReturnsApplyActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_apply)
        window.statusBarColor= Color.parseColor(SharePreUtils.getMainColor(mContext))
        (application as BaseApplication).apply_activity=this
        initActionBar()

        act_rpa_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            ab_ll_left->finish()
            act_rpa_tv->{
                // TextUtils.isEmpty is true only for zero length, so input of spaces alone still
                // reaches the request.
                if(TextUtils.isEmpty(act_rpa_et.text.toString())){
                    CustomToast.showShortToast(mContext,"请输入订单号")
                }else{
                    postOrderReturnType()
                }
            }
        }
    }

    /**
     * 初始化actionbar
     */
    private fun initActionBar(){
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text="申请退货"
    }

    /**
     * 校验订单号
     */
    private fun postOrderReturnType(){
        val dialog= ProgressLoadingDialog(mContext)
        dialog.show()

        // Timestamp in whole seconds as a string; the same value goes into both timestampParam and
        // the signature, so the two match.
        val mills = (System.currentTimeMillis() / 1000).toString()
        val params = hashMapOf(
                "order_code" to act_rpa_et.text.toString(),
                "timestampParam" to mills
        )
        // signParam is the MD5 from SecretUtils.byMD5Code of the fixed prefix, then the timestamp,
        // then "order_code=" and the entered code; with mills "100" and code "A1", the text hashed
        // is the prefix followed by "100order_code=A1".
        params["signParam"] = SecretUtils.byMD5Code("SIGN_KEY_PLACEHOLDER" + mills + "order_code=" + act_rpa_et.text.toString())

        HttpManager.getRetrofitInterface()
                .postOrderReturnType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            dialog.dismiss()
                            if(it.isSuccess){
                                // The entered order code is passed on under the "order_code"
                                // extra.
                                val intent=Intent(this,ReturnsApplyListActivity::class.java)
                                intent.putExtra("order_code",act_rpa_et.text.toString())
                                startActivity(intent)
                            }else if(it.status==100){
                                AlertDialog(this)
                                        .setMsg(it.msg)
                                        .setBlueBtn("我知道了",object :AlertDialog.OnDialogClickListener{
                                            override fun onClick() {
                                            }
                                        })
                                        .show()
                            }else{
                                ResultCheckUtils().checkResult(mContext,it)
                            }
                        },
                        {
                            // The loading dialog is dismissed on both the success and error paths.
                            dialog.dismiss()
                            ThrowableCheckUtils().showThrowable(mContext,it)
                        }
                )
    }
}
