/*
 * Shows one order flag's orders, loaded from the server 20 per page for the date key of the
 * hosting OrderActivity. Each onResume rebuilds the swipe-refresh and the RecyclerView and reloads
 * page 1. Pull-to-refresh, the adapter's refresh callback and refreshData also reload page 1,
 * while reaching the bottom of the list with isCanLoad set asks for the next page. Each response
 * is flattened from month groups into the list the adapter shares, and isPageInit keeps late
 * callbacks from touching the views once the view is destroyed.
 */
package com.garleno.garleno.frgMine.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterOrder
import com.garleno.garleno.model.Order
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_order.*

class OrderFragment : Fragment(){

    // Set in onCreateView; being lateinit, any read before that throws.
    private lateinit var mContext: Context
    // Sent as the order filter parameter; setFlag only stores it, so it must be set before
    // onResume to affect the first request.
    private var orderFlag = 0
    private lateinit var adapter: RVAdapterOrder
    // The adapter holds this same list, so getOrderList changes it in place and then calls
    // notifyDataSetChanged.
    private var list = ArrayList<Order>()
    // Page numbers start at 1; page 1 replaces the list and uses the swipe indicator, while later
    // pages append and use the dialog.
    private var page = 1
    // Set only when a full page arrives, and cleared before a next-page request so repeated
    // scroll-state events can't send duplicate requests.
    private var isCanLoad = false
    // True from onViewCreated to onDestroyView; the response callbacks check it before using the
    // synthetic view lookups.
    private var isPageInit = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context!!
        return inflater.inflate(R.layout.frg_order,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the fragment builds a new adapter and reloads from
        // page 1.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView(){
        initSwipeRefreshLayout()
        initRecyclerView()
        page = 1
        getOrderList()
    }

    private fun initSwipeRefreshLayout(){
        frg_order_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_order_srl.setOnRefreshListener {
            page = 1
            getOrderList()
        }
    }

    private fun initRecyclerView(){
        adapter = RVAdapterOrder(mContext,list)
        adapter.setOnOrderRefreshListener(object : RVAdapterOrder.OnOrderRefreshListener {
            override fun onOrderRefresh() {
                refreshData()
            }
        })
        frg_order_rv.layoutManager = LinearLayoutManager(mContext)
        frg_order_rv.adapter = adapter
        // Removes the listener left by an earlier resume; without this, each resume would stack
        // another listener and one bottom hit would request several pages.
        frg_order_rv.clearOnScrollListeners()
        frg_order_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list can't scroll further down.
                if (!frg_order_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    page += 1
                    getOrderList()
                }
            }
        })
    }

    private fun setELVisible(){
        if(list.size != 0)
            el.visibility = View.GONE
        else el.visibility = View.VISIBLE
    }

    private fun getOrderList(){
        val dialog = ProgressLoadingDialog(mContext)
        if(page != 1) dialog.show()
        else frg_order_srl.isRefreshing = true
        // The page size "20" must match the 20 in the isCanLoad check below.
        HttpManager.getRetrofitInterface()
            .getOrderListOrder(page.toString(),"20",orderFlag.toString(),(activity as OrderActivity).getOrderDateKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t ->
                if (isPageInit) {
                    if(page != 1) dialog.dismiss()
                    else frg_order_srl.isRefreshing = false // 获取数据成功关闭
                    if (t.isSuccess) {
                        if (page == 1)
                            list.clear()
                        for (month in t.data.items2) {
                            for (i in month.data.indices) {
                                val order = month.data[i]
                                // Every order carries its month's label and total for the adapter;
                                // isLastMonth marks the month's final order, so a month with 3
                                // orders sets it only on index 2.
                                order.orderMonth = month.month + "月订单总金额："
                                order.orderMonthAmount = month.total_amount
                                order.isLastMonth = i == month.data.size-1
                                list.add(order)
                            }
                        }
                        adapter.notifyDataSetChanged()
                        // Example: 20 items may mean more pages and re-enables loading, while 7
                        // items stops paging.
                        isCanLoad = t.data.items.size >= 20
                        frg_order_tv_amount_date.text = (activity as OrderActivity).getOrderDateTitle() + "总金额："
                        frg_order_tv_amount.text = t.data.total_amount
                    } else {
                        // A failed later page undoes the increment and re-enables loading, so the
                        // next bottom hit retries the same page.
                        if(page != 1) {
                            --page
                            isCanLoad = true
                        }
                        else {
                            list.clear()
                            adapter.notifyDataSetChanged()
                        }
                        ResultCheckUtils().checkResult(mContext, t)
                    }
                    // Runs after every result, showing the empty view whenever the list ended up
                    // empty.
                    setELVisible()
                }
            },
                Consumer { t ->
                    if (isPageInit) {
                        // Same rollback as a failed result: a later page is retried on the next
                        // scroll, while page 1 only stops the refresh indicator.
                        if(page != 1){
                            dialog.dismiss()
                            --page
                            isCanLoad = true
                        }
                        else frg_order_srl.isRefreshing = false // 获取数据失败关闭
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                }
            )
    }

    fun setFlag(orderFlag: Int){
        this.orderFlag = orderFlag
    }

    // Public way to reload from page 1; the adapter's refresh callback also ends up here.
    fun refreshData(){
        page = 1
        getOrderList()
    }
}
