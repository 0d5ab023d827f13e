/*
 * Shows the user's evaluations as a list loaded from the server 20 items per page, with
 * pull-to-refresh and load-more on scroll. onCreate sets up the action bar, refresh layout and
 * RecyclerView, then loads page 1. Refresh, a RESULT_OK return under ORDER_FLAG_EVA_ADD, and
 * reaching the bottom all call getEvaluationList. The list is shared with the adapter and changed
 * in place. page and isCanLoad together control paging.
 */
package com.garleno.garleno.frgMine.evaluation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterEvaluation
import com.garleno.garleno.model.Order
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_evaluation_list.*

class EvaluationListActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    private var page = 1
    // The adapter holds this same instance, so only clear and add to it; assigning a new list
    // would leave the adapter showing the old one.
    private var list = ArrayList<Order>()
    // Starts false, so no page is requested by scrolling until page 1 comes back full.
    private var isCanLoad = false
    private lateinit var adapter: RVAdapterEvaluation

    companion object {
        /**
         * Request code checked in onActivityResult; a RESULT_OK result under it reloads from page
         * 1.
         */
        const val ORDER_FLAG_EVA_ADD = 10012
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_evaluation_list)

        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
        // color string.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()

        // Must follow initRecyclerView, because the response handler uses the lateinit adapter.
        getEvaluationList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {

            RESULT_OK -> {
                when (requestCode) {
                    ORDER_FLAG_EVA_ADD -> {
                        page = 1
                        getEvaluationList()
                    }
                }
            }

            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {

            ab_ll_left -> finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的评价"
    }

    private fun initSwipeRefreshLayout() {
        act_el_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_el_srl.setOnRefreshListener {
            page = 1
            getEvaluationList()
        }
    }

    private fun initRecyclerView() {
        adapter = RVAdapterEvaluation(mContext, list)
        act_el_rv.layoutManager = LinearLayoutManager(mContext)
        act_el_rv.adapter = adapter

        act_el_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list is scrolled to the bottom
                if (!act_el_rv.canScrollVertically(1) && isCanLoad) {
                    // Cleared before the request so further scroll-state changes at the bottom
                    // don't start a second load while one is running.
                    isCanLoad = false
                    page++
                    getEvaluationList()
                }
            }
        })
    }

    private fun setELVisible() {
        if (list.size == 0) {
            el.visibility = View.VISIBLE
        } else {
            el.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun getEvaluationList() {
        // Created on every call but shown only for later pages; page 1 uses the refresh spinner
        // instead.
        val dialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            dialog.show()
        } else {
            act_el_srl.isRefreshing = true
        }
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        // Must match the 20 in the full-page check below.
        map["perPage"] = "20"
        HttpManager.getRetrofitInterface().getEvaluationList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (page != 1) {
                        dialog.dismiss()
                    } else {
                        act_el_srl.isRefreshing = false
                    }
                    if (it.isSuccess) {
                        if (page == 1) {
                            // Page 1 replaces the contents; refreshing after three full pages (60
                            // items) leaves only the first 20.
                            list.clear()
                        }
                        list.addAll(it.data.items)
                        adapter.notifyDataSetChanged()
                        // A full page means more items may follow
                        isCanLoad = it.data.items.size >= 20
                    } else {
                        if (page != 1) {
                            // Steps back so the next scroll asks for the same page again: a failed
                            // page 3 sets page to 2, and scrolling raises it to 3 again.
                            page--
                            isCanLoad = true
                        }
                        // A failed page 1 leaves isCanLoad unchanged.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                    setELVisible()
                }, {
                    if (page != 1) {
                        dialog.dismiss()
                        // Same rollback as a failed response, so a network error on a later page
                        // can be retried by scrolling.
                        page--
                        isCanLoad = true
                    } else {
                        act_el_srl.isRefreshing = false
                    }
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
