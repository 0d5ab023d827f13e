/*
 * Lists the user's cost application records in a pull-to-refresh RecyclerView. onCreate sets up
 * the title bar, the refresh layout and the list, then loads once, and each pull calls
 * getRecordList again. Results replace the contents of list, which the adapter holds by reference,
 * so changes appear only after notifyDataSetChanged. After every response or error, the empty view
 * is toggled according to whether list holds anything.
 */
package com.garleno.garleno.frgMine.cost

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.main.mine.costApply.RVAdapterCost
import com.garleno.garleno.model.CostApplyRecord
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.TransparencyItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  市场费用申请记录页
 */
class CostApplyRecordActivity : AppCompatActivity() {

    private val mContext: Context = this
    /**
     * The adapter is given this same list object, so the code changes its contents and never
     * reassigns it; a new list would not reach the adapter.
     */
    private val list: ArrayList<CostApplyRecord> = arrayListOf()
    private var adapter: RVAdapterCost = RVAdapterCost(mContext, list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_cost_apply_record)
        with(window) {
            statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        }
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getRecordList()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.ab_tv_centre).text = "市场费用申请记录"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_car_srl).setColorSchemeColors(
            resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_car_srl).setOnRefreshListener {
            getRecordList()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_car_rv).layoutManager =
            LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.act_car_rv).addItemDecoration(
            TransparencyItemDecoration(
                resources.getDimensionPixelSize(R.dimen.dp_10), true)
        )
        findViewById<RecyclerView>(R.id.act_car_rv).adapter = adapter
    }

    private fun setELVisible() {
        // On a failed refresh the list keeps its earlier records. The empty view therefore stays
        // hidden if a previous load succeeded.
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun getRecordList() {
        // The spinner is turned on by hand so the first load, which is not started by a pull,
        // shows it too. Both callbacks turn it off.
        findViewById<SwipeRefreshLayout>(R.id.act_car_srl).isRefreshing = true
        HttpManager.getRetrofitInterface().costApplyRecord
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                findViewById<SwipeRefreshLayout>(R.id.act_car_srl).isRefreshing = false
                if (result.isSuccess) {
                    // Clearing before addAll makes each refresh replace the records rather than
                    // append to them. For example, two refreshes of 3 records leave 3 items, not
                    // 6.
                    list.clear()
                    list.addAll(result.data)
                    adapter.notifyDataSetChanged()
                } else {
                    // The empty text is set only on the failure path. A successful but empty
                    // result keeps whatever text the layout already had.
                    findViewById<TextView>(R.id.l_empty_tv).text = "暂无市场费用申请记录"
                    ResultCheckUtils().checkResult(mContext, result)
                }
                setELVisible()
            }, { e: Throwable ->
                findViewById<SwipeRefreshLayout>(R.id.act_car_srl).isRefreshing = false
                setELVisible()
                // The error path leaves list untouched, so any earlier records stay on screen.
                ThrowableCheckUtils().showThrowable(mContext, e)
            })
    }
}
