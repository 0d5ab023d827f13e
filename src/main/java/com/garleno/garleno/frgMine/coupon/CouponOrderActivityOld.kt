/*
 * Shows the coupons that apply to one order in two tabs, usable and not usable, and hands the
 * user's choice back to the screen that opened it. onCreate reads the order id, the currently
 * chosen coupon, the currently chosen coupon list, the rebate flag and the wallet amount from the
 * intent, then asks the server for this order's coupons. On success the earlier choices are marked
 * as selected, usable coupons go to fragment1 and the rest to fragment2, and both are bound to a
 * ViewPager with counted tab titles. setCoupon and setCouponList replace the held choice, and
 * pressing act_cu_ok returns whatever is held at that moment as the activity result.
 */
package com.garleno.garleno.frgMine.coupon

import android.content.Context
import android.content.Intent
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
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_coupon_order_old.*

import java.io.Serializable

class CouponOrderActivityOld : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used as the context for the loading dialog, the result intent and the
     * error helpers.
     */
    private var mContext: Context = this

    private var listTitle = ArrayList<String>()

    private var listFragment = ArrayList<Fragment>()
    private val fragment1 = CouponOrderFragmentOld()
    private val fragment2 = CouponOrderFragmentOld()
    private var orderCheckId = ""
    private var isUseRebate = false
    private var walletUse = 0.0f
    /**
     * Placeholder held until onCreate replaces it from the intent; CouponOrderFragment builds the
     * same three-argument value when nothing is selected.
     */
    private var couponUse = Coupon("0", "0.00", false)
    /**
     * The multi-choice selection, matched against no_price coupons, while couponUse holds at most
     * one coupon matched against price coupons.
     */
    private var listCouponUse = ArrayList<Coupon>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_coupon_order_old)
        // The caller must supply these extras: a missing order id fails on !!, and a missing
        // coupon or list fails on the casts below.
        orderCheckId = intent.getStringExtra("orderCheckId")!!
        couponUse = intent.getSerializableExtra("coupon") as Coupon
        listCouponUse = intent.getSerializableExtra("couponList") as ArrayList<Coupon>
        isUseRebate = intent.getBooleanExtra("isUseRebate", false)
        walletUse = intent.getFloatExtra("walletUse", 0.0f)
        LogUtils.showLog("coupon use", couponUse.toString())
        initActionBar()
        act_cu_ok.setOnClickListener(this)
        getCouponListUse()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_cu_ok -> {
                val i = Intent(mContext, OrderVerifyActivity::class.java)
                // The Serializable casts choose the Serializable overload of putExtra, matching
                // the getSerializableExtra reads that onCreate uses for the same keys.
                i.putExtra("coupon", couponUse as Serializable)
                i.putExtra("couponList", listCouponUse as Serializable)
                setResult(RESULT_OK, i)
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "优惠券"
    }

    private fun getCouponListUse() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The flag is sent as "1" or "0", and the wallet amount as Float.toString, so 12.5f is
        // sent as "12.5".
        val isUse = if (isUseRebate) "1" else "0"
        // The request runs on the io scheduler and both callbacks run on the main thread because
        // they touch views; each callback dismisses the dialog first.
        HttpManager.getRetrofitInterface().getCouponListOrderOld(orderCheckId, isUse, walletUse.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess) {
                        val resultCoupon = result.data
                        val useCoupons = resultCoupon.usable
                        val unUseCoupons = resultCoupon.unable
                        // Each title count adds the price and no_price sizes, so 2 priced plus 3
                        // unpriced coupons gives "(5)".
                        listTitle.add("可用优惠券(" + (useCoupons.items.price.size + useCoupons.items.no_price.size) + ")")
                        listTitle.add("不可用优惠券(" + (unUseCoupons.items.price.size + unUseCoupons.items.no_price.size) + ")")
                        fragment1.setState("USE", "2")
                        fragment2.setState("USE", "3")
                        val couponsUsePrice = useCoupons.items.price
                        val couponsUseNoPrice = useCoupons.items.no_price
                        // Re-marks the previously chosen single coupon by coupon_retailer_id, so
                        // reopening the screen shows the earlier choice as selected.
                        for (i in couponsUsePrice.indices)
                            if (couponsUsePrice[i].coupon_retailer_id == couponUse.coupon_retailer_id)
                                couponsUsePrice[i].isSelect = true
                        // An unpriced coupon is marked if it matches any coupon in the held list;
                        // this compares every pair.
                        for (i in couponsUseNoPrice.indices)
                            for (j in listCouponUse.indices)
                                if (couponsUseNoPrice[i].coupon_retailer_id == listCouponUse[j].coupon_retailer_id)
                                    couponsUseNoPrice[i].isSelect = true
                        fragment1.setList(couponsUsePrice, couponsUseNoPrice, true)
                        fragment2.setList(unUseCoupons.items.price, unUseCoupons.items.no_price, false)
                        // The fragment and title lists only grow here, and this request is made
                        // once from onCreate, so each list ends up with two entries in matching
                        // order.
                        listFragment.add(fragment1)
                        listFragment.add(fragment2)
                        act_cu_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
                        act_cu_tl.setupWithViewPager(act_cu_vp)
                    } else {
                        // On a failed result no tabs are built; ResultCheckUtils handles the
                        // response.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { t: Throwable ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }

    /**
     * Overwrites the coupon that act_cu_ok will return; nothing in this class reads it again
     * before then.
     */
    fun setCoupon(couponUse: Coupon) {
        this.couponUse = couponUse
    }

    fun setCouponList(listCouponUse: ArrayList<Coupon>) {
        this.listCouponUse = listCouponUse
    }

}
