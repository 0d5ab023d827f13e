/*
 * Shows a paged list of order advice fetched over HTTP, with pull-to-refresh and load-more when
 * the list is scrolled to its bottom. The fields page, list and isCanLoad are shared between the
 * refresh listener, the scroll listener and the request callbacks. A request for page 1 replaces
 * the list, and any later page is appended. A failed later page moves page back and re-enables
 * loading so scrolling can retry it. The empty view el is shown whenever the list ends up empty.
 */
package com.garleno.garleno.frgCart

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterOrderAdvice
import com.garleno.garleno.model.OrderAdvice
import com.garleno.garleno.model.PagingData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_order_advice_list.*
import java.util.HashMap

/**
 * 建议订单
 *
 */
class OrderAdviceListActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    /**
     * Read in onCreate from the "type" extra, defaulting to 1.
     */
    private var type = 1
    private var list: ArrayList<OrderAdvice> = ArrayList()
    /**
     * The adapter is given list. The callbacks change list in place and then call
     * notifyDataSetChanged.
     */
    private var adapter: RVAdapterOrderAdvice = RVAdapterOrderAdvice(mContext, list)
    /**
     * One-based page number. Page 1 means a fresh load shown with the swipe spinner, and any
     * higher page is shown with a modal dialog.
     */
    private var page = 1
    /**
     * Cleared in onDestroy so pending responses are dropped instead of touching destroyed views.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_advice_list)
        type = intent.getIntExtra("type", 1)
        //沉浸式状态栏
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getOrderAdviceList()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts from the first page, so the list is rebuilt when returning to this
        // screen.
        page = 1
        getOrderAdviceList()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
        }
    }

    //初始化顶部导航
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "建议订单"
    }
    //初始化下拉刷新
    private fun initSwipeRefreshLayout() {
        act_smlsc_srl.setColorSchemeColors(resources.getColor(R.color.blue0E80FD))
        act_smlsc_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getOrderAdviceList()
            }
        })
    }
    //初始化主RecyclerView
    private fun initRecyclerView() {
        act_smlsc_rv.adapter = adapter
        act_smlsc_rv.layoutManager = LinearLayoutManager(mContext)
        act_smlsc_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Adds a 10dp bottom gap to the last item only. For example, with 5 items only
                // position 4 gets it.
                if (position == (parent?.adapter?.itemCount!! - 1)) {
                    outRect.bottom = DisplayUtils.dp_to_px(mContext, 10F)
                }
            }
        })

        act_smlsc_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down.
                // isCanLoad is cleared before the request, so further scroll events do not fire
                // duplicate requests while one is pending.
                if (!act_smlsc_rv.canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        page++
                        getOrderAdviceList()
                    }
                }
            }
        })

    }

    /**
     * Starts false and becomes true only after a response returns a full page, or after a later
     * page fails.
     */
    private var isCanLoad = false
    private fun setELVisible() {
        if (list.size == 0) {
            el.visibility = View.VISIBLE
        } else {
            el.visibility = View.GONE
        }
    }

    //请求数据
    private fun getOrderAdviceList() {
        val dialog = ProgressLoadingDialog(mContext)
        // The callbacks test the same page condition to decide whether to dismiss the dialog or
        // stop the spinner.
        if (page != 1) dialog.show() else act_smlsc_srl.isRefreshing = true
        val param = HashMap<String, String>()
        param["page"] = page.toString()
        // Page size of 10. The isCanLoad check in the success callback compares against this same
        // count.
        param["prePage"] = "10"

        disposables.add(HttpManager.getRetrofitInterface().getOrderAdviceList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<PagingData<OrderAdvice>>> {
                    override fun accept(result: Result<PagingData<OrderAdvice>>) {
                        if (page != 1) {
                            dialog.dismiss()
                        } else {
                            act_smlsc_srl.isRefreshing = false
                        }
                        if (result.isSuccess) {
                            // Page 1 replaces the old contents, and later pages are appended.
                            if (page == 1) list.clear()
                            val data = result.data
                            list.addAll(data.items)
                            // Copies goods_num into count for every goods entry of every item,
                            // including items from earlier pages.
                            for (i in list.indices) {
                                for (j in 0 until list[i].goods.size) {
                                    list[i].goods[j].count = list[i].goods[j].goods_num
                                }
                            }
                            adapter.notifyDataSetChanged()
                            // A full page of 10 items allows the next page to load, while 7 items
                            // means the end was reached and loading stops.
                            isCanLoad = result.data.items.size >= 10
                        } else {
                            // Rolls back the page increment made by the scroll listener, so the
                            // next scroll to the bottom requests the same page again.
                            if (page != 1) {
                                page--
                                isCanLoad = true
                            }
                            // A missing data payload empties the list whatever page was requested.
                            if (result.data == null) {
                                list.clear()
                                adapter.notifyDataSetChanged()
                            }
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        setELVisible()
                    }

                }, object : Consumer<Throwable> {
                    // Network or parse errors undo a load-more the same way as a failed result,
                    // but they leave the list contents untouched.
                    override fun accept(e: Throwable) {
                        if (page != 1) {
                            dialog.dismiss()
                            page--
                            isCanLoad = true
                        } else {
                            act_smlsc_srl.isRefreshing = false
                        }
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }

                }))
    }
}
