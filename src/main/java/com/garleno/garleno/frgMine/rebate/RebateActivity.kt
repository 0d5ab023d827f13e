/*
 * Shows a rebate summary screen: onCreate themes the status bar, registers this activity as the
 * click listener, then starts two independent RxJava requests through HttpManager, one for summary
 * totals and one for the rebate entries of the last 30 days. Each request shows its own
 * ProgressLoadingDialog, runs on the IO scheduler and delivers on the main thread, where it
 * dismisses the dialog and fills views or passes failures to ResultCheckUtils or
 * ThrowableCheckUtils. A single onClick routes action bar, "more" and check button clicks to
 * finishing or to other activities.
 */
package com.garleno.garleno.frgMine.rebate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterRebateChange
import com.garleno.garleno.frgMine.checkOut.CheckOutActivity
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.TimeUtil
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.act_rebate.*

/**
 * @desc: 返利中心
 */

class RebateActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this@RebateActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_rebate)
        // The stored main color must be a string Color.parseColor accepts, such as "#RRGGBB".
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        scroll.smoothScrollTo(0, 0)
        initActionBar()
        more.setOnClickListener(this)
        checkBtn.setOnClickListener(this)
        // The two requests are not ordered; whichever answers first fills its views first, and
        // each dismisses only its own dialog.
        getRebateCentre()
        getChangeList()
    }

    // Views are matched by identity; ab_ll_left and ab_ll_right get this listener in
    // initActionBar, more and checkBtn in onCreate, and any other view is ignored.
    override fun onClick(v: View) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == ab_ll_right) {
            var intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("title", "返利规则")
            intent.putExtra("flag", 2)
            intent.putExtra("data", "http://rebate.example/help/detail?id=5&content_id=13")
            startActivity(intent)
        } else if (v == more) {
            var intent = Intent(mContext, RebateChangeDetailActivity::class.java)
            startActivity(intent)
        } else if (v == checkBtn) {
            var intent = Intent(mContext, CheckOutActivity::class.java)
            // CheckOutActivity is told through its "flag" extra which list to open.
            intent.putExtra("flag", CheckOutActivity.WAIT_CHECK_SELL_FLAG)
            startActivity(intent)
        }
    }

    /**
     * 标题栏
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_ll_right.setOnClickListener(this)
        ab_tv_centre.text = "返利中心"
    }

    /**
     * 返利明细
     */
    private fun getChangeList() {
        var dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        var calendar1 = Calendar.getInstance()
        var calendar3 = Calendar.getInstance()
        // calendar1 stays at now and calendar3 moves back 30 days, so a run on the 31st of a month
        // queries from the 1st up to the 31st.
        calendar3.add(Calendar.DAY_OF_YEAR, -30)
        // Seconds since the epoch as text, so 1700000000123 ms becomes "1700000000".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        var map = HashMap<String, String>()
        map["end_time"] = TimeUtil.timeFormat(calendar1.time)
        map["in_out"] = "0"
        map["page"] = "1"
        // Only the first page of at most 100 entries is requested; no later pages are fetched.
        map["page_size"] = "100"
        map["start_time"] = TimeUtil.timeFormat1(calendar3.time)
        map["timestampParam"] = timestamp
        // The signature is the MD5 of "Dn", the timestamp, then the query parameters in
        // alphabetical key order; the times are formatted again with the same formatters as the
        // map values so the signed text matches what is sent.
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timestamp + "end_time=" + TimeUtil.timeFormat(calendar1.time) + "&in_out=0&page=1&page_size=100&start_time=" + TimeUtil.timeFormat1(calendar3.time))
        HttpManager
                .getRetrofitInterface()
                .getRebateChangeList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    dialog.dismiss()
                    // 请求成功
                    if (result.isSuccess) {
                        // Success, a failed result and a thrown error each put swipe_target in a
                        // different state (5, 3 and 4).
                        swipe_target.changeState(5)
                        // A new adapter replaces any earlier one with the returned items.
                        act_rebate_rv.adapter = RVAdapterRebateChange(mContext, result.data.items)
                    }

                    // 请求失败
                    else {
                        swipe_target.changeState(3)
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { e: Throwable ->
                    dialog.dismiss()
                    swipe_target.changeState(4)
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })

    }

    /**
     * 返利中心汇总
     */
    private fun getRebateCentre() {
        // A separate dialog from the one in getChangeList, so both may show at once.
        var dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        HttpManager
                .getRetrofitInterface()
                .rebateCentre
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { rebateCentre ->
                    dialog.dismiss()
                    if (rebateCentre.isSuccess) {
                        // 基本信息
                        allIncome.text = rebateCentre.data.in_sum
                        allExpend.text = rebateCentre.data.out_sum
                        surplus.text = rebateCentre.data.avail_sum
                        huoDSurplus.text = rebateCentre.data.activity_sum
                        xiaoSSurplus.text = rebateCentre.data.amount_sum
                        shiCSurplus.text = rebateCentre.data.market_sum
                        // 待审核
                        if (TextUtils.isEmpty(rebateCentre.data.hx_sum)) {
                            waitLayout.visibility = View.GONE
                        } else {
                            waitCheckMoney.text = rebateCentre.data.hx_sum + "元"
                        }

                    } else {
                        ResultCheckUtils().checkResult(mContext, rebateCentre)
                    }
                }, Consumer { e: Throwable ->
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })
    }
}
