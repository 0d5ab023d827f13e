/*
 * Shows the business account page. Three entries open the bookkeeping, logistics and help screens,
 * a badge shows the unread logistics notice count, and a pull-to-refresh list shows news items.
 * Both requests run on the io scheduler and deliver on the main thread. Each onResume and each
 * swipe fires them again. isPageInit is true between onViewCreated and onDestroyView, and late
 * callbacks check it so they return early instead of touching views that are gone. The fragment
 * owns the news list and gives it to the adapter by reference, so it is refilled in place before
 * notifyDataSetChanged.
 */
package com.garleno.garleno.frgBusiness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBusinessNews
import com.garleno.garleno.model.BusinessLogisticsNum
import com.garleno.garleno.model.BusinessNews
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_business.*

/**
 * 商业化账户：记账本、交易物流（未读物流通知数）、智能助手，以及消息模块列表
 * （模块进入 BusinessNewsHeadActivity / BusinessNewsSalesActivity，消息进入 BusinessScoreActivity / 网页）
 */
class BusinessFragment : Fragment(), View.OnClickListener {

    // Assigned in onCreateView, so every later use comes after the fragment has a context.
    private lateinit var mContext: Context
    private var isPageInit = false
    // This list is never reassigned. The adapter holds this same instance, which is why refreshes
    // clear and refill it rather than replace it.
    private val list = ArrayList<BusinessNews>()
    private lateinit var adapter: RVAdapterBusinessNews

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the fragment has no context yet, the view is not created at all and a
        // NullPointerException is thrown.
        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_business, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
        frg_bus_tv_book.setOnClickListener(this)
        frg_bus_ll_logistic.setOnClickListener(this)
        frg_bus_tv_help.setOnClickListener(this)
        frg_bus_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // A swipe reloads both the news and the badge. Only the news callbacks clear the spinner,
        // so the refresh indicator follows the news request alone.
        frg_bus_srl.setOnRefreshListener {
            getBusinessNewsList()
            getBusinessLogisticsNum()
        }
        adapter = RVAdapterBusinessNews(mContext, list)
        frg_bus_rv.layoutManager = LinearLayoutManager(mContext)
        frg_bus_rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // onResume always comes after onViewCreated, so the views and adapter these calls touch
        // already exist.
        getBusinessNewsList()
        getBusinessLogisticsNum()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    override fun onClick(v: View?) {
        when (v) {
            frg_bus_tv_book -> startActivity(Intent(mContext, BusinessBookKeepActivity::class.java))
            frg_bus_ll_logistic -> startActivity(Intent(mContext, BusinessLogisticActivity::class.java))
            frg_bus_tv_help -> startActivity(Intent(mContext, BusinessHelpActivity::class.java))
        }
    }

    /**
     * 消息模块列表
     */
    private fun getBusinessNewsList() {
        // The spinner is turned on here as well as by a swipe, so every resume also shows it until
        // the news request ends.
        frg_bus_srl.isRefreshing = true
        // An empty map sends the request without extra parameters.
        HttpManager.getRetrofitInterface().getBusinessNewsList(HashMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<ArrayList<BusinessNews>>> {
                    // After onDestroyView the synthetic view references would point at a destroyed
                    // layout, so the result is dropped.
                    if (!isPageInit) return@Consumer
                    frg_bus_srl.isRefreshing = false
                    if (it.isSuccess) {
                        // Clearing before addAll replaces the rows instead of appending, so
                        // repeated refreshes do not duplicate items.
                        list.clear()
                        list.addAll(it.data)
                        adapter.notifyDataSetChanged()
                    } else {
                        // On a non-success result the list keeps its previous rows and only
                        // ResultCheckUtils is called.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer<Throwable> {
                    if (!isPageInit) return@Consumer
                    // The spinner is stopped on error too, otherwise it would keep spinning after
                    // a failed refresh.
                    frg_bus_srl.isRefreshing = false
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    /**
     * 交易物流未读通知数
     */
    private fun getBusinessLogisticsNum() {
        // This request leaves the refresh spinner alone, so a slow badge call never holds the
        // indicator on.
        HttpManager.getRetrofitInterface().businessLogisticsNum
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<BusinessLogisticsNum>> {
                    if (!isPageInit) return@Consumer
                    if (it.isSuccess) {
                        val num = it.data.kuaidi_notice_num
                        frg_bus_tv_logistic_num.text = num.toString()
                        // The text is always set, but the badge is shown only for a positive
                        // count. A count of 3 shows "3"; a count of 0 sets "0" and hides the
                        // badge.
                        frg_bus_tv_logistic_num.visibility = if (num > 0) View.VISIBLE else View.GONE
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer<Throwable> {
                    if (!isPageInit) return@Consumer
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
