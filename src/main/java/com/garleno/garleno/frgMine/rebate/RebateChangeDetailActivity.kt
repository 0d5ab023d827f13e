/*
 * Shows a paged list of rebate changes, filtered by a tab (all, income or expense) and by start
 * and end dates picked in a drop-down popup. Every load goes through getChangeList, which builds a
 * signed request from the shared fields inOut, startTime, endTime and page. The response is
 * handled on the main thread and fills list, which the adapter reads directly. Page 1 loads come
 * from onCreate, pull-to-refresh or a tab change, and they replace the list. Later pages come from
 * scrolling to the bottom, are gated by isCanLoad, and are appended.
 */
package com.garleno.garleno.frgMine.rebate

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterRebateChange
import com.garleno.garleno.model.PagingData
import com.garleno.garleno.model.RebateChange
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.popup.DateSelectPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_rebate_change_detail.*

/**
 * 返利变动明细
 */
class RebateChangeDetailActivity : AppCompatActivity(), View.OnClickListener {

    // Created anew on each filter tap, so onKeyDown checks isInitialized before touching it.
    private lateinit var datePopupWindow: DateSelectPopupWindow

    // Cleared the moment a bottom scroll fires a request, so repeated scroll-state events cannot
    // ask for the same page twice. Only the response sets it again.
    private var isCanLoad = false

    private val mContext = this

    // These values are sent as in_out; inOut holds the one for the selected tab.
    private val IN_COME = "1"
    private val EXPEND = "2"
    private val ALL = "0"
    private var inOut = ALL
    // An empty string means no bound and is sent as-is, both in the request map and in the
    // signature.
    private var startTime = ""
    private var endTime = ""

    private val list = ArrayList<RebateChange>()
    // The adapter holds this same list instance, so every change to list must be followed by a
    // notify call.
    private var adapter: RVAdapterRebateChange = RVAdapterRebateChange(mContext, list)

    // Starts at 1. When page is 1, the response replaces the list instead of appending to it.
    private var page = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_rebate_change_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        all_rebate.setOnClickListener(this)
        income.setOnClickListener(this)
        expend.setOnClickListener(this)
        // Matches the initial inOut of ALL, so tapping this tab first does not trigger a reload.
        all_rebate.isSelected = true
        initSwipeRefreshLayout()
        initRecyclerView()

        getChangeList()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            ab_ll_right -> {
                //筛选
                datePopupWindow = DateSelectPopupWindow(this)
                datePopupWindow.setOnDateChangeListener(object : DateSelectPopupWindow.OnDateChangeListener {
                    override fun onDateChange(startDate: String, endDate: String) {
                        // The new dates are only stored here. They take effect on the next request
                        // that getChangeList builds.
                        startTime = if (TextUtils.isEmpty(startDate)) "" else startDate
                        endTime = if (TextUtils.isEmpty(endDate)) "" else endDate
                    }
                })
                datePopupWindow.showAsDropDown(act_rcd_view)
            }

            all_rebate -> {
                //全部
                if (all_rebate.isSelected) return
                cancelAllSelectedStatus()
                all_rebate.isSelected = true
                inOut = ALL
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                page = 1
                getChangeList()
            }

            income -> {
                //收入
                if (income.isSelected) return
                cancelAllSelectedStatus()
                income.isSelected = true
                inOut = IN_COME
                page = 1
                getChangeList()
            }

            expend -> {
                //支出
                if (expend.isSelected) return
                cancelAllSelectedStatus()
                expend.isSelected = true
                inOut = EXPEND
                page = 1
                getChangeList()
            }
        }

    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "返利变动明细"
        ab_ll_right.setOnClickListener(this)
        ab_tv_right.text = "筛选"
    }

    private fun initSwipeRefreshLayout() {
        act_rcd_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_rcd_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getChangeList()
            }
        })
    }

    private fun initRecyclerView() {
        act_rcd_rv.layoutManager = LinearLayoutManager(mContext)
        act_rcd_rv.adapter = adapter
        act_rcd_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) returns false once the list cannot move further down,
                // which means the bottom has been reached.
                if (!act_rcd_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    page++
                    getChangeList()
                }
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun cancelAllSelectedStatus() {
        all_rebate.isSelected = false
        income.isSelected = false
        expend.isSelected = false
    }


    private fun getChangeList() {
        // A new dialog is created for each call. The callbacks capture this local, so each
        // response dismisses its own dialog.
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            progressLoadingDialog.show()
        } else {
            act_rcd_srl.isRefreshing = true
        }

        // Seconds since the epoch. The same string goes into the map and into the signature.
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val source = HashMap<String, String>()
        source["end_time"] = endTime
        source["in_out"] = inOut
        source["page"] = page.toString()
        source["page_size"] = "10"
        source["start_time"] = startTime
        source["timestampParam"] = timestampParam

        // The signature input is the prefix and timestamp, followed by the params in alphabetical
        // key order as key=value pairs joined with &. For page 2 with no dates it is "Dn" +
        // timestamp + "end_time=&in_out=0&page=2&page_size=10&start_time=". Any change to the map
        // values must be made here too.
        var str = "Dn" + timestampParam
        str += "end_time=$endTime"
        str += "&in_out=$inOut"
        str += "&page=$page"
        str += "&page_size=10"
        str += "&start_time=$startTime"

        // The hash of the string built above is sent as signParam next to the plain parameters.
        val md5 = SecretUtils.byMD5Code(str)
        source["signParam"] = md5

        HttpManager.getRetrofitInterface().getRebateChangeList(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<PagingData<RebateChange>>> {
                    override fun accept(result: Result<PagingData<RebateChange>>) {
                        if (page != 1) {
                            progressLoadingDialog.dismiss()
                        } else {
                            act_rcd_srl.isRefreshing = false
                        }
                        if (result.isSuccess()) {
                            // Page 1 replaces the list and later pages append to it, so items
                            // accumulate across scrolls.
                            if (page == 1) list.clear()
                            list.addAll(result.data.items)
                            adapter.notifyDataSetChanged()
                            // Further pages load only when this page returned a full page of 10 items.
                            // Otherwise scrolling to the bottom does nothing until a refresh or a
                            // filter change.
                            isCanLoad = result.data.items.size >= 10
                        } else {
                            if (page != 1) {
                                // Rolls back the failed page. For example, if page 3 fails, page
                                // returns to 2 and loading is re-enabled, so the next bottom
                                // scroll asks for page 3 again.
                                page--
                                isCanLoad = true
                            }
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        // Runs on failure too. A failed page-1 load leaves the old items in place,
                        // so the empty view appears only if nothing was loaded before.
                        setELVisible()
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        if (page != 1) {
                            progressLoadingDialog.dismiss()
                            // Network and parse errors get the same rollback as a failed result,
                            // so the page can be requested again.
                            page--
                            isCanLoad = true
                        } else {
                            act_rcd_srl.isRefreshing = false
                        }
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }

                })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the popup only exists once the filter has been opened
            if (::datePopupWindow.isInitialized && datePopupWindow.isShowing) {
                datePopupWindow.dismiss()
                // Returning true consumes the back press, so the first press closes the popup and
                // leaves the activity open.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
