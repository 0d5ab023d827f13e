/*
 * Shows one status-filtered quota goods list that grows page by page as the user scrolls to the
 * bottom, and restarts from page 1 on swipe-to-refresh or on every resume. Every load goes through
 * getQuotaGoodsList, which sends page, size and status, and then on the main thread either
 * replaces or extends the list handed to the adapter. page, isCanLoad and isPageInit are the state
 * shared between the scroll listener and the response handlers.
 */
package com.garleno.garleno.frgMine.quotaGoods

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterQuotaGoods
import com.garleno.garleno.model.QuotaGoods
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_quota_goods.*

import java.util.ArrayList
import java.util.HashMap

/**
 * 我的配额商品列表
 * 分页加载，支持下拉刷新
 */
class QuotaGoodsFragment : Fragment() {

    private lateinit var mContext: Context
    /**
     * Sent unchanged as the status request parameter; it stays 0 unless setState is called.
     */
    private var state: Int = 0 //1：可使用；2：已过期
    /**
     * True only between onViewCreated and onDestroyView; both response consumers check it, so they
     * do not touch the synthetic views after the view hierarchy is gone.
     */
    private var isPageInit = false
    /**
     * This is cleared before page++ so repeated scroll-state events at the bottom cannot start
     * several loads of the next page. It is set again by a successful response or after a later
     * page fails with an error.
     */
    private var isCanLoad = false
    private var list: ArrayList<QuotaGoods> = ArrayList()
    private var page: Int = 1
    private lateinit var adapter: RVAdapterQuotaGoods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context!!
        return inflater.inflate(R.layout.frg_quota_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Because initView runs here, each return to the fragment rebuilds the adapter and reloads
        // from page 1.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        page = 1
        getQuotaGoodsList()
    }

    private fun initSwipeRefreshLayout() {
        frg_as_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_as_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getQuotaGoodsList()
            }
        })

    }
    private fun initRecyclerView() {
        adapter = RVAdapterQuotaGoods(mContext, list)
        frg_as_rv.layoutManager = LinearLayoutManager(mContext)
        frg_as_rv.adapter = adapter

        // initView runs on every resume, so old scroll listeners are removed first; otherwise each
        // resume would add one more listener, and a single bottom hit could request several pages.
        frg_as_rv.clearOnScrollListeners()
        frg_as_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!frg_as_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    page ++
                    getQuotaGoodsList()
                }
            }
        })

        // The count guard keeps repeated resumes from stacking decorations; the decoration adds
        // 10dp below the last adapter position only.
        if (frg_as_rv.itemDecorationCount == 0) frg_as_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                when(parent.getChildAdapterPosition(view)) {
                    (parent.adapter)!!.itemCount - 1 -> outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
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

    private fun getQuotaGoodsList() {
        // Page 1 shows progress through the refresh spinner, and later pages use the dialog, which
        // is created on every call but shown only for them.
        val loadingDialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            loadingDialog.show()
        } else {
            frg_as_srl.isRefreshing = true
        }
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["perPage"] = "10"
        map["status"] = state.toString()
        HttpManager.getRetrofitInterface().getQuotaGoodsList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (isPageInit) {
                        if (page != 1) {
                            loadingDialog.dismiss()
                        } else {
                            frg_as_srl.isRefreshing = false
                        }
                        if (result.isSuccess) {
                            // Page 1 replaces the list contents, so a refresh does not duplicate
                            // earlier rows; later pages append.
                            if (page == 1) {
                                list.clear()
                            }
                            list.addAll(result.data.items)
                            adapter.notifyDataSetChanged()
                            // With perPage 10, a response of 10 items keeps scroll loading on,
                            // while 7 items marks the last page and leaves it off until a later
                            // response returns 10.
                            isCanLoad = result.data.items.size >= 10
                        } else {
                            // A failed later page is rolled back, for example from 3 to 2, and
                            // loading is re-enabled so the next bottom scroll asks for page 3
                            // again; a failed page 1 leaves isCanLoad unchanged.
                            if (page != 1) {
                                page--
                                isCanLoad = true
                            }
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        // el's visibility is recomputed after every response: an empty list shows
                        // it and any item hides it.
                        setELVisible()
                    }
                }, Consumer { e ->
                    if (isPageInit) {
                        if (page != 1) {
                            loadingDialog.dismiss()
                            // On an error, the page number is rolled back too, and isCanLoad is
                            // restored so the same page can be requested again.
                            page--
                            isCanLoad = true
                        } else {
                            frg_as_srl.isRefreshing = false
                        }
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

    /**
     * This must run before the fragment's first load, since the stored value is read only when a
     * request is built.
     */
    fun setState(state: Int) {
        this.state = state
    }
}
