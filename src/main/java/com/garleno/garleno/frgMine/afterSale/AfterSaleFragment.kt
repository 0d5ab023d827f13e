/*
 * Shows a paged list of after-sale records in a RecyclerView, with pull-to-refresh and load-more
 * when the list reaches the bottom; the records are filtered by the value passed to setState.
 * onViewCreated builds the list and its adapter once per view. onResume installs the refresh
 * listener and reloads page 1 each time the fragment resumes. getAfterSaleList is the one loader
 * used by resume, refresh and scroll, and it works through the shared fields page, list and
 * isCanLoad: page 1 replaces the list and later pages append to it. isPageInit makes a response
 * that arrives after the view is destroyed do nothing except close the dialog.
 */
package com.garleno.garleno.frgMine.afterSale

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
import com.garleno.garleno.adapter.RVAdapterAfterSale
import com.garleno.garleno.model.AfterSale
import com.garleno.garleno.model.PagingData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AfterSaleFragment : Fragment() {
    private lateinit var mContext: Context
    /**
     * True only between onViewCreated and onDestroyView; both callbacks check it before calling
     * requireView(), which would throw once the view is gone.
     */
    private var isPageInit = false
    private lateinit var adapter: RVAdapterAfterSale
    private var list = ArrayList<AfterSale>()
    /**
     * Cleared before each scroll-triggered load and set true again only when a full page arrives,
     * so only one load-more request runs at a time. After a short or failed page it stays false
     * until a later successful load, such as a pull-to-refresh.
     */
    private var isCanLoad = false
    private var page = 1//页数

    /**
     * Sent as the "type" request parameter; it stays 0 unless setState is called before a load.
     */
    private var state = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContext=context!!
        return inflater.inflate(R.layout.frg_after_sale, container, false)
    }

    //------------------------------activity中委托的生命周期:活动周期开始----------------
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        isPageInit=true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this fragment resets to page 1 and replaces any
        // pages loaded earlier.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit=false
    }

    //------------------------------activity中委托的生命周期:活动周期结束----------------
    private fun initView() {
        //设置下拉刷新
        initSwipeRefreshLayout()

        page = 1
        getAfterSaleList()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_as_srl)
            .setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_as_srl)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    page = 1
                    getAfterSaleList()
                }
            })

    }

    private fun initRecyclerView() {
        adapter = RVAdapterAfterSale(mContext, list)
        requireView().findViewById<RecyclerView>(R.id.frg_as_rv).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.frg_as_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.frg_as_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动到最后一个ITEM时才加载
                //通过1判断是否滚动到底部
                if (!requireView().findViewById<RecyclerView>(R.id.frg_as_rv)
                        .canScrollVertically(1)
                ) {
                    if (isCanLoad) {//判断是否能加载
                        isCanLoad = false
                        // The page is bumped before the request, and both callbacks undo this on
                        // failure so the next attempt asks for the same page.
                        page++
                        getAfterSaleList()
                    }
                }
            }
        })

        //设置间距
        requireView().findViewById<RecyclerView>(R.id.frg_as_rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect,view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp bottom gap to the last item only; with 25 items, only position 24
                // gets it.
                if(parent.getChildAdapterPosition(view)==parent.adapter!!.itemCount-1)
                outRect.bottom= DisplayUtils.dp_to_px(mContext,10f)
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0) {
            requireView().findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun getAfterSaleList() {

        //获取数据
        val loadingDialog= ProgressLoadingDialog(mContext)
        // The first page shows the swipe spinner and later pages show a modal dialog; both
        // callbacks branch on page the same way to hide whichever one was shown.
        if (page != 1) {
            loadingDialog.show()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.frg_as_srl).isRefreshing = true
        }

        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["perPage"] = "10"
        map["type"] = state.toString()

        HttpManager.getRetrofitInterface().getAfterSaleList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<PagingData<AfterSale>>> {
                override fun accept(result: Result<PagingData<AfterSale>>) {
                    // Once the view is destroyed, the response is dropped after closing the
                    // dialog, provided the fragment is still added.
                    if(!isPageInit) { if (isAdded) loadingDialog.dismiss(); return }
                    if (page != 1) {
                        loadingDialog.dismiss()
                    } else {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_as_srl).isRefreshing =
                            false
                    }

                    if (result.isSuccess) {
                        // Page 1 clears old rows first, as after a refresh or resume, while higher
                        // pages append.
                        if (page == 1) list.clear()
                        list.addAll(result.data.items)
                        adapter.notifyDataSetChanged()
                        // A full page means more may follow; with 7 items the last page has been
                        // reached, so further scrolling loads nothing.
                        isCanLoad = result.data.items.size >= 10//判断是否能加载
                    } else {
                        if (page != 1) {
                            // Rolls back the increment from the scroll listener so the failed page
                            // is requested again next time.
                            page--
                        }
                        ResultCheckUtils().checkResult(mContext, result)
                    }

                    // Shows the empty layout whenever the list ends up empty, for example after
                    // page 1 fails with nothing loaded.
                    setELVisible()
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    if(!isPageInit) { if (isAdded) loadingDialog.dismiss(); return }
                    //不可用
                    if (page != 1) {
                        loadingDialog.dismiss()
                        page--
                    } else {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_as_srl).isRefreshing =
                            false
                    }

                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }

    /**
     * Only stores the value and does not reload; the next page-1 load, such as the one on resume,
     * uses it.
     */
    fun setState(state: Int) {
        this.state = state
    }
}
