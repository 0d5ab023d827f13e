/*
 * Shows a paged list of sales entries for the module whose id arrives in the intent extra "id".
 * Pull-to-refresh reloads page 1, and reaching the bottom of the list loads the next page. Both
 * paths go through getGoodsList, which appends results to the list shared with the adapter. The
 * page and isCanLoad fields are shared between the scroll listener and the response handlers, so
 * that only one next-page request runs at a time.
 */
package com.garleno.garleno.frgBusiness

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBusinessNewsSales
import com.garleno.garleno.model.BusinessSales
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_business_news_sales.*

class BusinessNewsSalesActivity : AppCompatActivity() ,View.OnClickListener {

    private var mContext = this
    private val list = arrayListOf<BusinessSales>()
    // The adapter holds the same list instance, so the handlers change that list in place and then
    // call notifyDataSetChanged instead of swapping in a new list.
    private var adapter = RVAdapterBusinessNewsSales(mContext,list)
    // One-based page number of the most recent request; 1 means a fresh load that replaces the
    // list contents.
    private var page = 1
    // Allows the next-page load only when the last page came back full; it stays false while a
    // request is in flight.
    private var isCanLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_news_sales)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        // The adapter is attached before the first request, so the first response has a view to
        // notify.
        initRecyclerView()
        getGoodsList()
    }

    override fun onClick(v: View?) {
        when(v){
            ab_ll_left -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "销售代表"
    }

    private fun initSwipeRefreshLayout() {
        act_bns_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_bns_srl.setOnRefreshListener {
            // Going back to page 1 makes a successful response clear the list instead of appending
            // to it.
            page = 1
            getGoodsList()
        }
    }

    private fun initRecyclerView() {
        act_bns_rv.layoutManager = LinearLayoutManager(mContext)
        act_bns_rv.adapter = adapter
        act_bns_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list reaches its bottom
                if (!act_bns_rv.canScrollVertically(1)){
                    if (isCanLoad){
                        // Cleared before the request so further scroll events at the bottom cannot
                        // start duplicate loads; the response handlers decide whether to set it
                        // again.
                        isCanLoad = false
                        page++
                        getGoodsList()
                    }
                }
            }
        })
    }

    // Shows the empty layout el only when nothing has been loaded, so a failed later page leaves
    // the existing items visible.
    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        }else{
            el.visibility = View.VISIBLE
        }
    }

    /**
     * 获取商品列表
     */
    private fun getGoodsList() {
        val dialog = ProgressLoadingDialog(mContext)
        // Page 1 shows the swipe spinner and later pages show a dialog. The handlers repeat the
        // same page test to hide whichever one was shown.
        if (page != 1){
            dialog.show()
        }else{
            act_bns_srl.isRefreshing = true
        }
        val map = HashMap<String,String>()
        // The non-null assertion throws if the starting intent has no "id" extra.
        map["module_id"] = intent.getStringExtra("id")!!
        map["page"] = page.toString()
        map["page_size"] = "20"
        HttpManager.getRetrofitInterface().getBusinessSalesList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<ArrayList<BusinessSales>>> {
                    if (page != 1){
                        dialog.dismiss()
                    }else{
                        act_bns_srl.isRefreshing = false
                    }
                    if (it.isSuccess){
                        if (page == 1){
                            list.clear()
                        }
                        list.addAll(it.data)
                        adapter.notifyDataSetChanged()
                        // A full page means more may follow. For example, 20 items enable the next
                        // load, while 13 items stop paging for good.
                        isCanLoad = it.data.size >= 20
                    }else{
                        if (page != 1){
                            // Rolling back the page number means the next scroll retries the same
                            // page. For example, if page 3 fails, page goes back to 2 and the next
                            // bottom scroll asks for 3 again.
                            page--
                            isCanLoad = true
                        }
                        l_empty_tv.text = "暂无数据"
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                    setELVisible()
                },Consumer<Throwable>{
                    if (page != 1){
                        dialog.dismiss()
                        page--
                        isCanLoad = true
                    }else{
                        act_bns_srl.isRefreshing = false
                    }
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext,it)
                })
    }
}
