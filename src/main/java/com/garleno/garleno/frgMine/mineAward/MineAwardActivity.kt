/*
 * Shows the user's awards in a two-column grid, loaded 20 at a time from the server, with
 * pull-to-refresh and loading more at the bottom. getMineMenuList is the only loader: onCreate,
 * the refresh listener and the scroll listener all set page first and then call it. The response
 * replaces the list for page 1 and appends to it for later pages. isCanLoad and page are shared
 * between the scroll listener and the two callbacks. A failed later page rolls page back so the
 * next scroll asks for the same page again.
 */
package com.garleno.garleno.frgMine.mineAward

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterMineAward
import com.garleno.garleno.model.MineAwardData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.act_mine_award.*

class MineAwardActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Context
     */
    private var mContext: Context = this

    // Stays false until a response brings a full page or a later page fails to load, and is cleared before each scroll-triggered
    // load, so the same page is not requested twice while one request is still open.
    private var isCanLoad: Boolean = false

    // Backing list passed to the adapter; every change to it below is followed by
    // adapter.notifyDataSetChanged().
    private var list: ArrayList<MineAwardData.MineAward> = ArrayList()
    private var adapter: RVAdapterMineAward = RVAdapterMineAward(mContext, list)

    // 1-based page number sent to the server; page 1 means a first load or refresh, which decides
    // the progress indicator and whether the list is cleared.
    private var page: Int = 1

    /**
     * 生命周期 onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mine_award)
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        // page is still 1 here, so this first load shows the swipe spinner rather than the dialog.
        getMineMenuList()
    }

    /**
     * implements OnClickListener
     */
    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的奖状"
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        act_ma_srl.setColorSchemeColors(resources.getColor(R.color.blue2573FB))
        act_ma_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Back to the first page so the response replaces the list instead of appending to
                // it.
                page = 1
                getMineMenuList()
            }
        })
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        act_ma_rv.layoutManager = GridLayoutManager(mContext, 2)
        act_ma_rv.adapter = adapter
        act_ma_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp gap under each grid cell; the other sides keep the default offsets.
                outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
            }
        })
        act_ma_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down, so a
                // scroll-state change at the very bottom starts the next page, but only if the
                // last response allowed it.
                if (!act_ma_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    // Incremented before the request because getMineMenuList reads page into the
                    // query; both failure paths decrement it again.
                    page++
                    getMineMenuList()
                }
            }
        })
    }

    /**
     * 根据列表是否为空设置 el 是否可视
     */
    private fun setELVisible() {
        // el is shown only while the list is empty, e.g. after an empty or failed first page.
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    /**
     * 获取奖状列表
     */
    private fun getMineMenuList() {
        // A new dialog is created on every call, and the callbacks below dismiss this one; for
        // page 1 it is never shown.
        val loadingDialog: ProgressLoadingDialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            loadingDialog.show()
        } else {
            act_ma_srl.isRefreshing = true
        }
        val map: MutableMap<String, String> = HashMap<String, String>()
        map["page"] = page.toString()
        // Fixed page size; the check against 20 in the success callback relies on this value.
        map["page_size"] = "20"
        HttpManager.getRetrofitInterface().getMineMenuList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<Result<MineAwardData>> {
                            override fun accept(result: Result<MineAwardData>) {
                                if (page != 1) {
                                    loadingDialog.dismiss()
                                } else {
                                    act_ma_srl.isRefreshing = false
                                }
                                if (result.isSuccess) {
                                    // The award count text comes from the server's total, not from
                                    // the size of the loaded list.
                                    act_ma_tv.text = "已获得" + result.data.num + "个奖状"
                                    adapter.setGuideName(result.data.guide_name)
                                    // A first-page response replaces the old content; later pages
                                    // are appended.
                                    if (page == 1) {
                                        list.clear()
                                    }
                                    list.addAll(result.data.list)
                                    adapter.notifyDataSetChanged()
                                    // A full page of 20 items allows another load; a short page,
                                    // e.g. 13 items, ends paging until the next refresh.
                                    isCanLoad = result.data.list.size >= 20
                                } else {
                                    // A failed later page is undone: page goes back by one, so the
                                    // next bottom scroll requests the same page again.
                                    if (page != 1) {
                                        page--
                                        isCanLoad = true
                                    } else {
                                        // A failed first page empties the grid, so the empty view
                                        // shows below.
                                        list.clear()
                                        adapter.notifyDataSetChanged()
                                    }
                                    ResultCheckUtils().checkResult(mContext, result)
                                }
                                setELVisible()
                            }
                        }
                        ,
                        object : Consumer<Throwable> {
                            override fun accept(e: Throwable) {
                                // Same rollback as for a failed result, but on page 1 the old list
                                // is kept and not cleared.
                                if (page != 1) {
                                    loadingDialog.dismiss()
                                    page--
                                    isCanLoad = true
                                } else {
                                    act_ma_srl.isRefreshing = false
                                }
                                setELVisible()
                                ThrowableCheckUtils().showThrowable(mContext, e)
                            }
                        }
                )
    }

}
