/*
 * Shows the user's return requests as a paged list filtered by status, with pull-to-refresh,
 * paging when the list is scrolled to the bottom, and a drop-down title that switches the status
 * filter. Every reload path (launch, refresh, filter change and an OK result for RETURNS_APPLY)
 * resets page to 1 and calls getOrderReturnsList, while scroll paging increments page first.
 * getOrderReturnsList shares page, flag, list and isCanLoad with those callers: it replaces the
 * list on page 1, appends on later pages, and rolls page back when a later page fails. The adapter
 * wraps the same list instance, so each change to list is followed by notifyDataSetChanged.
 */
package com.garleno.garleno.frgMine.returns

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterReturns
import com.garleno.garleno.model.Returns
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.popup.RadioPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_returns.*

/**
 * 退货
 */
class ReturnsActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext = this
    // Status filter sent to the server; the RETURNS_FLAG_* values equal the indices 0..5 of
    // titles, so titles[flag] is the matching label.
    private var flag = RETURNS_FLAG_ALL
    // 1-based page number; page 1 means the response replaces the list, while higher pages append
    // to it.
    private var page=1
    private val titles = arrayOf("所有退货", "申请中", "申请通过", "申请失败", "已退款", "审核失败")
    private val list=ArrayList<Returns>()
    // Built over the same list object, so filling or clearing list changes what the adapter shows
    // once notified.
    private var adapter=RVAdapterReturns(mContext,list)

    // Gate for scroll paging: it is set only after a full page of 10 items or after a failed later
    // page is rolled back, and it is cleared before each next-page request so repeated scroll
    // events don't fire duplicate loads.
    private var isCanLoad=false
    // Kept so that a new request cancels the one still running and onDestroy cancels any request
    // in flight.
    private var disposable: Disposable? = null
    // Created on the first title tap, which is why onBackPressed checks isInitialized before using
    // it.
    private lateinit var popup: RadioPopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        // setCompoundDrawables draws nothing without bounds, so the arrow gets its intrinsic size
        // before it is attached to the right of the title.
        val drawable = resources.getDrawable(R.drawable.arrow_down)
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        ab_tv_centre.setCompoundDrawables(null,null,drawable,null)
        // Falls back to RETURNS_FLAG_ALL when the extra is absent; a value outside 0..5 leaves the
        // title text unset because the when has no else branch.
        flag = intent.getIntExtra("returnsFlag", RETURNS_FLAG_ALL)
        when (flag) {
            RETURNS_FLAG_ALL -> ab_tv_centre.text = "所有退货"
            RETURNS_FLAG_APPLYING -> ab_tv_centre.text = "申请中"
            RETURNS_FLAG_APPLIED -> ab_tv_centre.text = "申请通过"
            RETURNS_FLAG_FAIL -> ab_tv_centre.text = "申请失败"
            RETURNS_FLAG_REFUND -> ab_tv_centre.text = "已退款"
            RETURNS_FLAG_REVIEW_FAIL -> ab_tv_centre.text = "审核失败"
        }
        // The first load runs after the refresh layout and list are wired, since on page 1 it
        // immediately turns on the refresh spinner.
        initSwipeRefreshLayout()
        initRecyclerView()
        getOrderReturnsList()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for RETURNS_APPLY reloads from page 1; any other result or request code
        // is ignored.
        if(resultCode== Activity.RESULT_OK){
            when(requestCode){
                RETURNS_APPLY->{
                    page=1
                    getOrderReturnsList()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v){
            ab_ll_left->finish()
            ab_tv_centre->{
                // A new popup is built on each tap, with the current flag passed in as the
                // selected entry.
                popup=RadioPopupWindow(mContext,flag,titles)
                popup.setOnItemClickListener {
                    ab_tv_centre.text= titles[it]
                    // Maps the tapped index to its flag; because the constants equal the indices,
                    // tapping index 3 sets flag to 3 (RETURNS_FLAG_FAIL).
                    when(it){
                        0-> flag= RETURNS_FLAG_ALL
                        1-> flag= RETURNS_FLAG_APPLYING
                        2-> flag= RETURNS_FLAG_APPLIED
                        3-> flag= RETURNS_FLAG_FAIL
                        4-> flag= RETURNS_FLAG_REFUND
                        5-> flag= RETURNS_FLAG_REVIEW_FAIL
                    }
                    // Resetting to page 1 makes the new filter's results replace the old list
                    // instead of appending to it.
                    page=1
                    getOrderReturnsList()
                }
                popup.showAsDropDown(act_mo_view)
            }
        }
    }

    /**
     * 返回键处理
     */
    override fun onBackPressed() {
        // Back first closes an open popup; the isInitialized check avoids reading the lateinit
        // before any title tap has created it.
        if (::popup.isInitialized && popup.isShowing){
            popup.dismiss()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * 标题栏初始化
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.setOnClickListener(this)
    }

    /**
     * 下拉刷新初始化
     */
    private fun initSwipeRefreshLayout() {
        act_return_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_return_srl.setOnRefreshListener {
            page=1
            getOrderReturnsList()
        }
    }

    /**
     * 列表初始化
     */
    private fun initRecyclerView() {
        act_return_rv.layoutManager = LinearLayoutManager(mContext)
        act_return_rv.adapter = adapter

        act_return_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 已经滚动到最底端，同时又向下滑动
                if (!act_return_rv.canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        page++
                        getOrderReturnsList()
                    }
                }
            }
        })
    }

    /**
     * 设置缺省页是否显示
     */
    private fun setELVisible(){
        if (list.size==0){
            el.visibility=View.VISIBLE
        }else{
            el.visibility=View.GONE
        }
    }

    /**
     * 获取退货列表
     */
    private  fun getOrderReturnsList() {
        // Page 1 shows progress with the refresh spinner; later pages show the modal loading
        // dialog instead.
        val dialog = ProgressLoadingDialog(mContext)
        if (page==1){
            act_return_srl.isRefreshing=true
        }else{
            dialog.show()
        }

        // Cancelling the previous request keeps a slower, older response from overwriting list or
        // page after a newer request has started.
        disposable?.dispose()
        // Page size is fixed at 10 and sent as a string together with page and flag; the isCanLoad
        // check below relies on the same 10.
        disposable = HttpManager.getRetrofitInterface()
                .getOrderReturnsList(page.toString(),10.toString(),flag.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { dialog.dismiss() }
                .subscribe(
                        {
                            if (page==1){
                                act_return_srl.isRefreshing=false
                            }else{
                                dialog.dismiss()
                            }
                            if(it.isSuccess){
                                if (page==1){
                                    // Clearing before appending is what makes a page-1 load
                                    // replace the list rather than extend it.
                                    list.clear()
                                }
                                list.addAll(it.data.items)
                                adapter.notifyDataSetChanged()
                                // A full page suggests more data: 10 items enables the next scroll
                                // load, while 7 items stops paging.
                                isCanLoad= it.data.items.size>= 10
                            }else{
                                // On a failed response, page 1 empties the list; a later page
                                // decrements page and re-enables loading, so if page 3 fails, page
                                // returns to 2 and the next bottom scroll asks for 3 again.
                                if (page==1){
                                    list.clear()
                                    adapter.notifyDataSetChanged()
                                }else{
                                    page--
                                    isCanLoad=true
                                }
                                ResultCheckUtils().checkResult(mContext,it)
                            }
                            setELVisible()
                        },
                        {
                            // Network errors roll back the same way, but on page 1 the existing
                            // list is kept rather than cleared.
                            if (page==1){
                                act_return_srl.isRefreshing=false
                            }else{
                                dialog.dismiss()
                                page--
                                isCanLoad=true
                            }
                            setELVisible()
                            ThrowableCheckUtils().showThrowable(mContext,it)
                        }
                )
    }

    // Status flags 0..5 match the positions in titles; RETURNS_APPLY is the request code checked
    // in onActivityResult.
    companion object {
        //退货flag常量
        /**
         * 所有退货
         */
        const val RETURNS_FLAG_ALL = 0
        /**
         * 申请中
         */
        const val RETURNS_FLAG_APPLYING = 1
        /**
         * 申请通过
         */
        const val RETURNS_FLAG_APPLIED = 2
        /**
         * 申请失败
         */
        const val RETURNS_FLAG_FAIL = 3
        /**
         * 已退款
         */
        const val RETURNS_FLAG_REFUND = 4
        /**
         * 审核失败
         */
        const val RETURNS_FLAG_REVIEW_FAIL = 5

        /**
         * 申请退货
         */
        const val RETURNS_APPLY = 10050


    }
}
