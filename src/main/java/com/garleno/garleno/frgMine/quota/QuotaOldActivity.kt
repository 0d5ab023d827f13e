/*
 * Shows the user's quota entries under two tabs, jinx and over, which send type "0" or "1" to
 * getMyPeiE. A tab tap clears the shared list, marks that tab selected, records the type and
 * fetches again; pull-to-refresh refetches the current type. Requests are not cancelled. Instead,
 * the success callback drops any reply whose request type no longer matches the selected tab, and
 * a matching reply replaces the list and updates the empty view.
 */
package com.garleno.garleno.frgMine.quota

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterQuotaOld
import com.garleno.garleno.model.PeiE
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_quota_old.*

import java.util.ArrayList

class QuotaOldActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this

    private val underwayType = "0"//进行中
    private val overType = "1"//已结束
    /**
     * Starts as underwayType, to match jinx being marked selected in onCreate.
     */
    private var type = underwayType

    private val list = ArrayList<PeiE>()
    private var adapter = RVAdapterQuotaOld(mContext, list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_quota_old)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        jinx.isSelected = true
        jinx.setOnClickListener(this)
        over.setOnClickListener(this)
        getPeiE()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            jinx -> {
                // Tapping the tab that is already selected returns early, so it does not send a
                // duplicate request.
                if (jinx.isSelected) {
                    return
                }
                cancelAllSelectedStatus()
                jinx.isSelected = true
                type = underwayType
                // The previous tab's rows are cleared before the request, so they are not shown
                // under the new tab while it loads.
                list.clear()
                adapter.notifyDataSetChanged()
                getPeiE()
            }
            over -> {
                if (over.isSelected) {
                    return
                }
                cancelAllSelectedStatus()
                over.isSelected = true
                type = overType
                list.clear()
                adapter.notifyDataSetChanged()
                getPeiE()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的配额"
    }

    /**
     * 取消标签栏的选择状态
     */
    private fun cancelAllSelectedStatus() {
        jinx.isSelected = false
        over.isSelected = false
    }

    private fun initSwipeRefreshLayout() {
        act_quota_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_quota_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getPeiE()
            }
        })
    }

    private fun initRecyclerView() {
        act_quota_rv.layoutManager = LinearLayoutManager(mContext)
        act_quota_rv.adapter = adapter
    }

    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun getPeiE() {
        act_quota_srl.isRefreshing = true
        // The type is captured when the request is made. For example, tap over and then jinx
        // quickly: the over reply arrives with requestType "1" while type is "0", and it is
        // ignored.
        val requestType = type
        // The subscription is not stored, so stale replies are filtered by the type check rather
        // than by disposing.
        HttpManager.getRetrofitInterface().getMyPeiE(requestType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<PeiE>>> {
                    override fun accept(result: Result<java.util.ArrayList<PeiE>>) {
                        // A response for a type that is no longer selected is ignored.
                        if (requestType != type) {
                            // Returning here leaves the spinner running; the reply for the current
                            // type turns it off.
                            return
                        }
                        act_quota_srl.isRefreshing = false
                        if (result.isSuccess) {
                            result.data.let {
                                // The list is cleared before adding, so a refresh replaces the
                                // rows instead of appending to them.
                                list.clear()
                                list.addAll(it)
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            // On an unsuccessful result the list is left as it was before the
                            // request.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        setELVisible()
                    }
                }, object : Consumer<Throwable> {
                    // This path does not compare requestType, so a failure from an earlier tab
                    // still stops the spinner and shows its message.
                    override fun accept(e: Throwable?) {
                        act_quota_srl.isRefreshing = false
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
}
