/*
 * Shows a paged news list for the module whose id is the "id" intent extra, 20 items per page.
 * Refresh and bottom-of-list scrolling both call getBusinessNewsList, which reads the shared page
 * and isCanLoad state. Page 1 replaces the list under the swipe spinner; later pages append behind
 * a loading dialog. On failure of a later page, page is stepped back so it is retried. Requests
 * collect in disposables, which onDestroy clears.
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
import com.garleno.garleno.adapter.RVAdapterBusinessNewsHead
import com.garleno.garleno.model.BusinessNews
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
 * 达能总部
 */
class BusinessNewsHeadActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * The activity itself, passed to the adapter and the utilities.
     */
    private var mContext = this
    /**
     * Set to true only after a response with at least 20 items, or after a later page fails.
     * Scrolling to the bottom sets it to false before asking for the next page.
     */
    private var isCanLoad = false // 判断是否可以上拉加载更多
    /**
     * Shared by reference with the adapter, which reads it after each notifyDataSetChanged.
     */
    private val list: ArrayList<BusinessNews> = ArrayList()
    /**
     * Built during construction from this activity and the shared list.
     */
    private var adapter = RVAdapterBusinessNewsHead(mContext, list)
    /**
     * Requested page, starting at 1. The value 1 selects replace-and-spinner handling throughout
     * the loader.
     */
    private var page = 1
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_news_head)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getBusinessNewsList()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left))
            finish()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        val centreT = findViewById<TextView>(R.id.ab_tv_centre)
        centreT.text = "达能总部"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_bnh_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_bnh_srl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes the loader clear and reload from the start. isCanLoad is
                // set again from the response.
                page = 1
                getBusinessNewsList()
            }
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_bnh_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_bnh_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.act_bnh_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 到达底部 加载更多
                if (!findViewById<RecyclerView>(R.id.act_bnh_rv).canScrollVertically(1) && isCanLoad) {
                    // Cleared before the request so that scroll-state changes during the load
                    // cannot request again. For example, page 2 becomes 3 once.
                    isCanLoad = false
                    page++
                    getBusinessNewsList()
                }
            }
        })
    }

    private fun setELVisible() {
        // Runs after every outcome, so an empty list always shows the empty view.
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getBusinessNewsList() {
        val dialog = ProgressLoadingDialog(mContext)
        // The dialog is shown only for later pages; page 1 relies on the swipe spinner.
        if (page != 1)
            dialog.show()
        else
            findViewById<SwipeRefreshLayout>(R.id.act_bnh_srl).isRefreshing = true
        val map = HashMap<String, String>()
        // The !! makes every call, including refreshes, throw NullPointerException if the
        // launching intent has no "id" extra.
        map["module_id"] = intent.getStringExtra("id")!!
        map["page"] = page.toString()
        // Page size 20 pairs with the >= 20 check that enables loading more.
        map["page_size"] = "20"
        disposables.add(HttpManager.getRetrofitInterface().getBusinessNewsList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { demo: Result<ArrayList<BusinessNews>> ->
                    if (page != 1)
                        dialog.dismiss()
                    else
                        findViewById<SwipeRefreshLayout>(R.id.act_bnh_srl).isRefreshing = false
                    if (demo.isSuccess) {
                        // Only a page-1 response clears the items; later pages are appended.
                        if (page == 1)
                            list.clear()
                        list.addAll(demo.data)
                        adapter.notifyDataSetChanged()
                        // For example, 20 items keep loading enabled, while 7 or 0 stop it until
                        // the next refresh.
                        isCanLoad = (demo.data.size >= 20)
                    } else {
                        if (page != 1) {
                            // A failed later page steps back and re-enables loading, so the same
                            // page is requested on the next bottom scroll.
                            page--
                            isCanLoad = true
                        }

                        (findViewById<TextView>(R.id.l_empty_tv)).text = "暂无数据"
                        // Before this, the empty view's label is set to a no-data message. It
                        // becomes visible only if the list is still empty.
                        ResultCheckUtils().checkResult(mContext, demo)
                    }
                    setELVisible()
                }
            ) { throwable: Throwable ->
                if (page != 1) {
                    dialog.dismiss()
                    // Thrown errors roll back exactly as unsuccessful results do.
                    page--
                    isCanLoad = true
                } else
                    findViewById<SwipeRefreshLayout>(R.id.act_bnh_srl).isRefreshing = false
                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }

    override fun onDestroy() {
        // Disposes every pending request before the activity's views go away.
        disposables.clear()
        super.onDestroy()
    }
}
