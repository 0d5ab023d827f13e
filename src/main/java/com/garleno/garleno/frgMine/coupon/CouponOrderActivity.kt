/*
 * Lets the user choose coupons for an order at checkout. It reads the order token, the chosen
 * single coupon, the chosen coupon list, the rebate and wallet amounts and the pay type from the
 * launching intent. It posts these to the server and shows the returned usable and unusable
 * coupons in two CouponOrderFragment tabs. Calls to setCoupon or setCouponList replace the held
 * choice and fetch the list again, so the server re-evaluates which coupons are usable. Confirming
 * returns the held choice to the caller as an OK result.
 */
package com.garleno.garleno.frgMine.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_coupon_order.*

class CouponOrderActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private var listTitle = ArrayList<String>()
    private var listFragment = ArrayList<Fragment>()
    private val fragment1 = CouponOrderFragment()
    private val fragment2 = CouponOrderFragment()
    private var orderCheckId = ""
    // Replaced in onCreate from the "coupon" extra; its isSelect flag decides whether its id joins
    // the request.
    private var couponUse = Coupon("0", "0.00", false)
    private var listCouponUse = ArrayList<Coupon>()

    private var rebateUse = 0f
    private var walletUse = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_coupon_order)

        val window = this@CouponOrderActivity.window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // The !! and the casts below throw if the launching intent lacks these extras; the
        // "payType" extra is read the same way on each request.
        orderCheckId = intent.getStringExtra("orderCheckId")!!

        couponUse = intent.getSerializableExtra("coupon") as Coupon
        listCouponUse = intent.getSerializableExtra("couponList") as ArrayList<Coupon>

        rebateUse = intent.getFloatExtra("rebateUse", 0f)
        walletUse = intent.getFloatExtra("walletUse", 0f)
        LogUtils.showLog("coupon use", couponUse.toString())

        initActionBar()

        act_cu_ok.setOnClickListener(this)
        getCouponListOrder()
    }

    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> finish()
            act_cu_ok -> {
                val intent = Intent(mContext, OrderVerifyActivity::class.java)
                intent.putExtra("coupon", couponUse)
                intent.putExtra("couponList", listCouponUse)
                // Returns the choice as held here, not the server's lists, so the caller gets
                // whatever setCoupon and setCouponList last stored.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initActionBar(){
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "优惠券"
    }

    // Runs once from onCreate and again after every setCoupon or setCouponList call, each time
    // with its own progress dialog.
    private fun getCouponListOrder(){
        val progress = ProgressLoadingDialog(mContext)
        progress.show()
        val params = HashMap <String, String>()
        // The single coupon's id is added only when it is selected. For example, with list coupons
        // A and B and a selected single coupon C, the ids sent are ["A","B","C"].
        val listCoupon = listCouponUse.map { it.coupon_retailer_id }.toMutableList()
        if (couponUse.isSelect) listCoupon.add(couponUse.coupon_retailer_id)
        params["order_token"] = orderCheckId
        params["coupon_retailer_ids"] = Gson().toJson(listCoupon)
        params["use_rebate"] = rebateUse.toString()
        params["wallet"] = walletUse.toString()
        params["pay_type"] = intent.getStringExtra("payType")!!
        HttpManager.getRetrofitInterface().getCouponListOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progress.dismiss()
                    if (it.isSuccess) {
                        val listUsable = it.data.usable.items
                        val listDisuse = it.data.unable.items

                        // Only the first successful response builds the titles, fragments and
                        // adapter. Later responses only refill the two fragments, so the tab
                        // counts keep the values from the first load.
                        if (!isInitViewPager) {
                            isInitViewPager = true
                            listTitle.add("可用优惠券(" + it.data.usable.count + ")")
                            listTitle.add("不可用优惠券(" + it.data.unable.count + ")")

                            // The server returns fresh objects, so selection is restored by
                            // matching coupon_retailer_id against both the single coupon and every
                            // list coupon.
                            for (i in listUsable.indices) if (listUsable[i].coupon_retailer_id == couponUse.coupon_retailer_id) listUsable[i].isSelect = true
                            for (i in listUsable.indices) for (j in listCouponUse.indices) if (listUsable[i].coupon_retailer_id == listCouponUse[j].coupon_retailer_id) listUsable[i].isSelect = true
                            // The boolean passed to setList separates the usable tab (true) from
                            // the unusable one (false).
                            fragment1.setList(listUsable, true)

                            fragment2.setList(listDisuse, false)

                            listFragment.add(fragment1)
                            listFragment.add(fragment2)

                            act_cu_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
                            act_cu_tl.setupWithViewPager(act_cu_vp)
                        } else {
                            for (i in listUsable.indices) if (listUsable[i].coupon_retailer_id == couponUse.coupon_retailer_id) listUsable[i].isSelect = true
                            for (i in listUsable.indices) for (j in listCouponUse.indices) if (listUsable[i].coupon_retailer_id == listCouponUse[j].coupon_retailer_id) listUsable[i].isSelect = true
                            fragment1.setList(listUsable, true)

                            fragment2.setList(listDisuse, false)
                        }

                    } else ResultCheckUtils().checkResult(mContext, it)
                }, {
                    // The dialog is dismissed on failure as well, so a network error does not
                    // leave it showing.
                    progress.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    // Replaces the single coupon and refetches; the new coupon's isSelect value decides whether it
    // is sent.
    fun setCoupon(couponUse: Coupon) {
        this.couponUse = couponUse
        LogUtils.showLog("HttpConnect", "couponUse=$couponUse")
        getCouponListOrder()
    }

    // Replaces the whole list rather than merging it with the old one, then refetches.
    fun setCouponList(listCouponUse: ArrayList<Coupon>) {
        this.listCouponUse = listCouponUse
        LogUtils.showLog("HttpConnect", "listCouponUse=$listCouponUse")
        getCouponListOrder()
    }

    // Set only after a successful response, so a failed first request leaves the tabs to be built
    // by the next success.
    private var isInitViewPager: Boolean = false

}
