/*
 * Shows bank-transfer details for paying an order. The order code and amount come from the
 * launching intent, and the receiving bank's logo, name, account and code are fetched by
 * getAgentBank. The user can back out with a toast, or open PayForPublicCertificateActivity with
 * type "3" to upload proof of payment. A RESULT_OK for request 10014 refreshes the order list,
 * closes the verify screen held in BaseApplication, then finishes this screen.
 */
package com.garleno.garleno.frgMine.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pay_for_public.*

class PayForPublicActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context = this
    private var orderId: String = ""
    private var orderCode: String = ""
    private var amount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_for_public)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // All three extras are required; the !! operator throws NullPointerException if the caller
        // omits any of them.
        orderId = intent.getStringExtra("order_id")!!
        orderCode = intent.getStringExtra("order_code")!!
        amount = intent.getStringExtra("amount")!!

        initActionBar()
        act_dgfk_tv_back.setOnClickListener(this)
        act_dgfk_tv_img.setOnClickListener(this)
        act_dgfk_tv_code.text = orderCode
        act_dgfk_tv_amount.text = amount

        val user = SharePreUtils.getUser(mContext)
        // For users whose store_logo is "KA", the amount set just above is replaced with "￥NA", so
        // this must run after the amount is assigned.
        if (user.store_logo == "KA") {
            act_dgfk_tv_amount.text = "￥NA"
        }
        getAgentBank()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handled the same way as in PayForLoanActivity: the order list is refreshed, the verify
        // screen is closed if open, and this screen finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 10014) {
            val application = application as BaseApplication
            if (application.myOrderActivity != null) {
                if (!application.myOrderActivity.isFinishing) {
                    application.myOrderActivity.refresh()
                }
            }
            if (application.orderVerifyActivity != null) {
                if (!application.orderVerifyActivity.isFinishing) {
                    application.orderVerifyActivity.finish()
                }
            }
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_dgfk_tv_back -> {
                // Backing out only closes this screen; the order is left for payment later from
                // the order list.
                CustomToast.showShortToast(mContext, "您已取消，请前往我的订单再次支付")
                finish()
            }
            act_dgfk_tv_img -> {
                val intent = Intent(this, PayForPublicCertificateActivity::class.java)
                // The order id is forwarded under "orderId" with type "3", while
                // PayForLoanActivity uses type "13" for the same screen.
                intent.putExtra("orderId", orderId)
                intent.putExtra("type", "3")
                startActivityForResult(intent, 10014)
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "收银台"
    }

    private fun getAgentBank() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.getAgentBank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // On success the logo is loaded with the fit-center variant and the three
                        // text fields are filled from the same response object.
                        GlideUtils.loadImgWithGlideFitCenter(mContext, result.data.bank_logo,R.color.whiteEEEEEE,
                                act_dgfk_iv_bank)
                        act_dgfk_tv_bank_name.text = result.data.bank_name
                        act_dgfk_tv_bank_account.text = result.data.bank_account
                        act_dgfk_tv_bank_code.text = result.data.bank_code
                    } else {
                        // On a failed result the bank views keep their layout defaults; nothing
                        // here retries the request.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }) { throwable ->
                    dialog.dismiss()
                    // Errors are only reported to the user; the bank details stay unfilled until
                    // the screen is opened again.
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
    }
}
