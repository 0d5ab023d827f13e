/*
 * Lists stock change records in pages of 10, filtered by direction tab and date range. The filter
 * lives in inout, startTime, endTime and page. Tab clicks, the date popup, pull-to-refresh and
 * scrolling to the bottom each update these fields, then call getStockDetail, which reads them.
 * Page 1 replaces the shared list and uses the swipe spinner, and later pages append and use a
 * dialog. isCanLoad stops the bottom-scroll trigger until a full page has arrived. A failed later
 * page rolls page back so it can be asked for again.
 */
package com.garleno.garleno.frgMine.inventory

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterInventoryChange
import com.garleno.garleno.model.StockDetail
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.TransparencyItemDecoration
import com.garleno.garleno.views.popup.DateSelectPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.act_inventory_change_detail.*

class InventoryChangeDetailActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext = this
    // Only these three values are ever given to inout, one per tab. It is sent as the first query
    // argument.
    private val IN = "in"
    private val OUT = "out"
    private val ALL = ""
    private var inout = ""
    private var startTime = ""
    private var endTime = ""
    private val list = ArrayList<StockDetail>()
    // The adapter wraps this same list object, so getStockDetail changes list in place and then
    // only calls notifyDataSetChanged.
    private var adapter = RVAdapterInventoryChange(mContext, list)
    private var page = 1
    // Starts false. It turns true when a response returns 10 or more items, or when a later page
    // fails. The scroll listener clears it before asking, so repeated scroll events at the bottom
    // send one request.
    private var isCanLoad = false
    // Assigned only when the header's right button is clicked. Each click builds a new popup.
    private lateinit var datePopupWindow: DateSelectPopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_inventory_change_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        all_inventory.setOnClickListener(this)
        income.setOnClickListener(this)
        expend.setOnClickListener(this)
        all_inventory.isSelected = true
        initSwipeRefreshLayout()
        initRecyclerView()
        getStockDetail()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == ab_ll_right) {
            datePopupWindow = DateSelectPopupWindow(mContext)
            datePopupWindow.setOnDateChangeListener(object : DateSelectPopupWindow.OnDateChangeListener {
                override fun onDateChange(startDate: String, endDate: String) {
                    startTime = if (TextUtils.isEmpty(startDate)) "" else startDate
                    endTime = if (TextUtils.isEmpty(endDate)) "" else endDate
                    // Page is reset to 1 so the new date range replaces the list instead of being
                    // appended to it.
                    page = 1
                    getStockDetail()
                }
            })
            datePopupWindow.showAsDropDown(act_icd_view)

        } else if (v == all_inventory) {
            // Clicking the tab that is already selected does nothing, so the same filter is not
            // loaded again.
            if (all_inventory.isSelected) {
                return
            }
            // All three tabs are cleared before one is set, so exactly one tab is selected at a
            // time.
            cancelAllSelectedStatus()
            all_inventory.isSelected = true
            inout = ALL
            page = 1
            getStockDetail()
        } else if (v == income) {
            if (income.isSelected) {
                return
            }
            cancelAllSelectedStatus()
            income.isSelected = true
            inout = IN
            page = 1
            getStockDetail()

        } else if (v == expend) {
            if (expend.isSelected) {
                return
            }
            cancelAllSelectedStatus()
            expend.isSelected = true
            inout = OUT
            page = 1
            getStockDetail()

        }
    }

    /*初始化头布局*/
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "库存变动明细"

        ab_ll_right.setOnClickListener(this)
        ab_tv_right.text = "筛选"
    }

    private fun initSwipeRefreshLayout() {
        act_icd_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_icd_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getStockDetail()
            }
        })

    }

    private fun initRecyclerView() {

        act_icd_rv.layoutManager = LinearLayoutManager(mContext)
        act_icd_rv.adapter = adapter
        act_icd_rv.addItemDecoration(TransparencyItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))

        act_icd_rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the user is at the bottom. This check runs on every scroll state change
                // there, which is why isCanLoad guards it.
                if (act_icd_rv?.canScrollVertically(1) == false) {
                    if (!isCanLoad) return
                    isCanLoad = false
                    ++page
                    getStockDetail()
                }
            }
        })

    }

    private fun setELVisible() {
        // Runs after every response and error, so the empty view matches the list's final size.
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }

    }

    private fun cancelAllSelectedStatus() {
        all_inventory.isSelected = false
        income.isSelected = false
        expend.isSelected = false
    }

    private fun getStockDetail() {
        val dialog = ProgressLoadingDialog(mContext)
        // Page 1 loads (first load, refresh, tab or date change) show the pull spinner. For
        // example, page 3 shows the dialog instead. The dialog is created either way but shown
        // only for later pages.
        if (page != 1) {
            dialog.show()
        } else {
            act_icd_srl.isRefreshing = true
        }
        // The "10" is the page size that the full-page check on isCanLoad compares against.
        HttpManager.getRetrofitInterface()
            .getStockDetail(inout, startTime, endTime, page.toString(), "10")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (page != 1) {
                    dialog.dismiss()
                } else {
                    act_icd_srl.isRefreshing = false
                }
                if (it.isSuccess) {
                    // Page 1 clears the list before adding. For example, page 1 with 10 items then
                    // page 2 with 4 leaves 14 items and isCanLoad false.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(it.data.items)
                    adapter.notifyDataSetChanged()
                    // a full page means more items may follow
                    isCanLoad = it.data.items.size >= 10
                } else {
                    // A failed later page rolls back. For example, page 3 returns to 2 and
                    // isCanLoad turns true, so the next scroll asks for page 3 again. A failed
                    // page 1 keeps the old list.
                    if (page != 1) {
                        --page
                        isCanLoad = true
                    }
                    ResultCheckUtils().checkResult(mContext, it)
                }
                setELVisible()
            }, {
                // An error is rolled back the same way as a failed result. The spinner or dialog
                // is cleared first, in either case.
                if (page != 1) {
                    dialog.dismiss()
                    --page
                    isCanLoad = true
                } else {
                    act_icd_srl.isRefreshing = false
                }
                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })

    }

}
