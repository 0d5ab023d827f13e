/*
 * Shows a paged list of logistics entries, 20 per page. Pulling to refresh resets to page 1, and
 * scrolling to the bottom requests the next page. Both go through getMsgList, which uses page and
 * isCanLoad to decide whether to replace or append and whether more may follow. Page 1 uses the
 * refresh spinner and replaces the list; later pages show a modal loading dialog and append. A
 * failed later page rolls page back so the same page is requested again. Every request joins
 * compositeDisposable, which onDestroy clears.
 */
package com.garleno.garleno.frgBusiness

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBusinessLogistic
import com.garleno.garleno.model.LogisticsInfo
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 * 交易物流
 */
class BusinessLogisticActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext = this
    /**
     * Set from a successful response, restored after a failed next-page request, and cleared before each next-page request, so repeated
     * scroll events at the bottom cannot request the same page twice.
     */
    private var isCanLoad = false // 判断是否可以上拉加载更多
    /**
     * The adapter holds this same instance. It is changed in place and then notifyDataSetChanged
     * is called, so replacing the reference would detach it from the adapter.
     */
    private val list: ArrayList<LogisticsInfo> = ArrayList()
    /**
     * Built during construction from this activity and the shared list.
     */
    private var adapter = RVAdapterBusinessLogistic(mContext, list)
    /**
     * Page number sent to the server, starting at 1. Page 1 means refresh-and-replace; any higher
     * value means append.
     */
    private var page = 1
    /**
     * Holds every list request so that onDestroy can dispose of all of them at once.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_logistic)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getMsgList()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left))
            finish()
    }

    override fun onDestroy() {
        // clear disposes every pending request, so no callback touches views after the activity is
        // gone.
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        val centreT = findViewById<TextView>(R.id.ab_tv_centre)
        centreT.text = "交易物流"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Only page is reset here. isCanLoad is recomputed when the page-1 response
                // arrives.
                page = 1
                getMsgList()
            }
        })
    }

    private fun initRecyclerView() {
        // The same RecyclerView is looked up again on each line; every lookup refers to the one
        // view.
        findViewById<RecyclerView>(R.id.act_msg_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_msg_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.act_msg_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 到达底部 加载更多
                if (!findViewById<RecyclerView>(R.id.act_msg_rv).canScrollVertically(1) && isCanLoad) {
                    // canScrollVertically(1) being false means nothing lies below. For example,
                    // after page 1 returned 20 items, reaching the bottom sets page to 2 and
                    // requests it.
                    isCanLoad = false
                    page++
                    getMsgList()
                }
            }
        })
    }

    private fun setELVisible() {
        // Called after every response and every error. The empty view therefore appears whenever
        // the list has no items, including after a failed first load.
        if (list.size == 0) {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.el).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getMsgList() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        // A dialog is created on every call but shown only for later pages. Page 1 shows the swipe
        // spinner instead.
        if (page != 1)
            loadingDialog.show()
        else
            findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = true
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        // This size must match the 20 used when setting isCanLoad. Otherwise a full page would be
        // treated as the last one, or the reverse.
        map["page_size"] = "20"
        compositeDisposable.add(HttpManager.getRetrofitInterface().getBusinessLogisticsList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { demo: Result<ArrayList<LogisticsInfo>> ->
                    if (page != 1)
                        loadingDialog.dismiss()
                    else
                        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = false
                    if (demo.isSuccess) {
                        // Page 1 discards what is shown; later pages are appended after it.
                        if (page == 1)
                            list.clear()
                        list.addAll(demo.data)
                        adapter.notifyDataSetChanged()
                        // For example, 20 returned items leave loading enabled, while 13, or an
                        // empty page, stop further requests until the next refresh.
                        isCanLoad = (demo.data.size >= 20)
                    } else {
                        if (page != 1) {
                            // A failed later page steps back so the next bottom scroll retries it.
                            // For example, page 3 fails, page becomes 2, and the next scroll
                            // requests 3 again. A failed page 1 leaves the list and the flag
                            // unchanged.
                            page--
                            isCanLoad = true
                        }
                        ResultCheckUtils().checkResult(mContext, demo)
                    }
                    setELVisible()
                }
            ) { throwable: Throwable ->
                if (page != 1) {
                    loadingDialog.dismiss()
                    // Thrown errors roll back the same way as unsuccessful results, and the dialog
                    // is closed first.
                    page--
                    isCanLoad = true
                } else
                    findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = false
                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }
}
