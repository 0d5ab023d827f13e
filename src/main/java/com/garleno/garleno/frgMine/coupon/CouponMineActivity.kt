/*
 * Shows the user's coupons in four tabs and links to the coupon record screen. onCreate routes
 * clicks through the activity's own onClick, then getCouponList requests one page. On success, it
 * uses the returned counts to build the tab titles and a ViewPager of four CouponMineFragment
 * instances. Each fragment gets a status and type through setState before it is handed to
 * VPAdapter. The request's Disposable is kept so onDestroy can dispose it.
 */
package com.garleno.garleno.frgMine.coupon

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.model.CouponData
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 我的优惠券页面
 */
class CouponMineActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this@CouponMineActivity
    private var listTitle: ArrayList<String> = arrayListOf()
    private var listFragment: ArrayList<Fragment> = arrayListOf()
    /**
     * All four fragments are created with the activity but get their status and type only in
     * initViewPager.
     */
    private val fragment1 = CouponMineFragment()
    private val fragment2 = CouponMineFragment()
    private val fragment3 = CouponMineFragment()
    private val fragment4 = CouponMineFragment()
    /**
     * Kept so onDestroy can dispose a request still in flight, which stops its callbacks from
     * touching views after the activity is destroyed.
     */
    private var couponDisposable: Disposable? = null

    /**
     * String codes sent as request parameters and passed to the fragments. Some share a value:
     * COUPON_TYPE_AC and COUPON_TYPE_NOT_USE are both "2", and COUPON_STATUS_TIMEOUT and
     * COUPON_TYPE_TIME_OUT are both "4". Which name is used therefore does not change the value
     * sent.
     */
    companion object {
        const val COUPON_STATUS_ALL = "1"
        const val COUPON_STATUS_USED = "2"
        const val COUPON_STATUS_TIMEOUT = "4"
        const val COUPON_TYPE_ALL = "0"          // 全部
        const val COUPON_TYPE_NC = "1"           // 诺优能
        const val COUPON_TYPE_AC = "2"           // 爱他美
        const val COUPON_TYPE_AP = "3"           // 爱他美卓萃
        const val COUPON_TYPE_NOT_USE = "2"
        const val COUPON_TYPE_TIME_OUT = "4"
        const val COUPON_TYPE_RECORD = "3"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_coupon_mine)
        with(window) {
            statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        }
        initActionBar()
        findViewById<LinearLayout>(R.id.act_cm_ll_rec).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_cm_ll_time).setOnClickListener(this)
        getCouponList()
    }

    override fun onDestroy() {
        couponDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        // The clicked view is matched against views looked up again on each click. Only these
        // three views are registered with this listener, in onCreate and initActionBar.
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()
            findViewById<LinearLayout>(R.id.act_cm_ll_rec) ->
                startActivity(Intent(mContext, CouponRecordActivity::class.java))
            findViewById<LinearLayout>(R.id.act_cm_ll_time) -> {
                val intent = Intent(
                    mContext,
                    CouponRecordActivity::class.java
                )
                // The two record buttons open the same activity and differ only in this extra.
                intent.putExtra("isTime", true)
                startActivity(intent)
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "优惠券"
    }

    /**
     * Titles and fragments are appended in the same order, so tab i shows title i. Neither list is
     * cleared, and this is called only from the success path of the single request made in
     * onCreate.
     */
    private fun initViewPager(data: CouponData) {
        listTitle.add("通用券(${data.quantity_general})")
        listTitle.add("爱他美卓萃(${data.quantity_ap}) ")
        listTitle.add("爱他美(${data.quantity_ac})")
        listTitle.add("诺优能(${data.quantity_nc})")

        fragment1.setState(COUPON_STATUS_ALL, COUPON_TYPE_ALL)
        fragment2.setState(COUPON_STATUS_ALL, COUPON_TYPE_AP)
        fragment3.setState(COUPON_STATUS_ALL, COUPON_TYPE_NOT_USE)
        fragment4.setState(COUPON_STATUS_ALL, COUPON_TYPE_NC)

        listFragment.add(fragment1)
        listFragment.add(fragment2)
        listFragment.add(fragment3)
        listFragment.add(fragment4)
        findViewById<ViewPager>(R.id.act_cm_vp).adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        // setupWithViewPager rebuilds the tabs from the adapter, so the tab labels come from
        // listTitle through VPAdapter.
        findViewById<TabLayout>(R.id.act_cm_tl).setupWithViewPager(findViewById<ViewPager>(R.id.act_cm_vp))
    }

    private fun getCouponList() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // Asks for page 1 with 20 per page. Only the quantity_* counts in result.data.data are
        // read here, to build the tab titles.
        val map: MutableMap<String, String> = HashMap()
        map["status"] = COUPON_STATUS_ALL
        map["type"] = COUPON_TYPE_NC
        map["page"] = "1"
        map["perPage"] = "20"
        couponDisposable = HttpManager.getRetrofitInterface().getCouponListMine(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                dialog.dismiss()
                if (result.isSuccess) {
                    initViewPager(result.data.data)
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { e: Throwable ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, e)
            })
    }
}
