/*
 * Shows the user's own activities in a list with two tabs, the jinx view for ones in progress and
 * the over view for ended ones, and loads each tab from the server. onCreate builds the views,
 * selects the jinx tab and starts the first load. Tab clicks and pull-to-refresh both go through
 * getMyAction. getMyAction fetches on the io thread, parses each item's rule text there, then
 * replaces the shared list on the main thread and shows or hides the empty view. The type field
 * decides which tab's data is requested and which replies are kept.
 */
package com.garleno.garleno.frgMine.activity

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
import com.garleno.garleno.adapter.RVAdapterAction
import com.garleno.garleno.model.Action
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActivityActivity : AppCompatActivity() , View.OnClickListener{

    companion object {
        const val ACTIVITY_TYPE_REBATE = "1"    //返利
        const val ACTIVITY_TYPE_DISCOUNT = "2"  //折扣优惠
        const val ACTIVITY_TYPE_GIFT = "3"      //赠品买送
    }

    private val mContext: Context = this@ActivityActivity
    /**
     * These are the values sent as the request's type parameter, and they are compared with type
     * to pick the empty-state text.
     */
    private val underwayType = "1"
    private val overType = "2"

    private var type = underwayType             //默认显示进行中的活动
    private val list = ArrayList<Action>()
    /**
     * The adapter holds this same list instance, so the RecyclerView is updated by changing list
     * in place and calling notifyDataSetChanged; reassigning list would cut it off from the
     * adapter.
     */
    private var adapter = RVAdapterAction(mContext,list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // The first tab is marked selected before loading so the highlight matches the default
        // type.
        findViewById<TextView>(R.id.jinx).isSelected = true
        initSwipeRefreshLayout()
        initRecyclerView()

        findViewById<TextView>(R.id.jinx).setOnClickListener(this)
        findViewById<TextView>(R.id.over).setOnClickListener(this)
        getMyAction()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        }else if (v == findViewById<TextView>(R.id.jinx)){
            // Tapping the tab that is already selected returns early, so it never starts a second
            // request.
            if (findViewById<TextView>(R.id.jinx).isSelected)
                return
            cancelAllSelectedStatus()
            findViewById<TextView>(R.id.jinx).isSelected = true
            type = underwayType
            // The list is cleared before the request so rows from the other tab are not shown
            // while the new data loads.
            list.clear()
            adapter.notifyDataSetChanged()
            getMyAction()
        }else if (v == findViewById<TextView>(R.id.over)){
            if (findViewById<TextView>(R.id.over).isSelected)
                return
            cancelAllSelectedStatus()
            findViewById<TextView>(R.id.over).isSelected = true
            type = overType
            list.clear()
            adapter.notifyDataSetChanged()
            getMyAction()
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "我的活动"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_act_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_act_srl).setOnRefreshListener {
            getMyAction()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_act_rv).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.act_act_rv).adapter = adapter
    }

    /**
     * el is the empty-state view, shown only while list holds no items.
     */
    private fun setELVisible() {
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun cancelAllSelectedStatus() {
        findViewById<TextView>(R.id.jinx).isSelected = false
        findViewById<TextView>(R.id.over).isSelected = false
    }

    private fun getMyAction(){
        findViewById<SwipeRefreshLayout>(R.id.act_act_srl).isRefreshing = true
        // Records the tab this request was made for. If the user starts on tab "1", switches to
        // "2" and the reply for "1" arrives later, the success handler drops that reply.
        val requestType = type
        HttpManager.getRetrofitInterface().getMyAction(type)
            .subscribeOn(Schedulers.io())
            .map {
                if (it.isSuccess) {
                    for (i in 0 until it.data.size){
                        val json = it.data[i].active_rule
                        val rules = JsonUtils.gson.fromJson(json,ArrayList::class.java) as ArrayList<String>
                        it.data[i].rule = rules
                    }
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A stale reply returns before touching the spinner, which is left to the newer
                // request.
                if (requestType != type) return@subscribe
                findViewById<SwipeRefreshLayout>(R.id.act_act_srl).isRefreshing = false

                if (it.isSuccess) {
                    // The whole list is replaced rather than appended to, so a pull-to-refresh
                    // does not duplicate rows.
                    list.clear()
                    list.addAll(it.data)
                    adapter.notifyDataSetChanged()
                } else {
                    // On failure the list is left as it was. A failed refresh keeps the earlier
                    // rows, and the per-tab empty text only shows if the list was already empty,
                    // for example right after a tab switch.
                    if (type == underwayType) {
                        findViewById<TextView>(R.id.l_empty_tv).text = "暂无进行中的活动"
                    }else if (type == overType){
                        findViewById<TextView>(R.id.l_empty_tv).text = "暂无已结束的活动"
                    }
                    ResultCheckUtils().checkResult(mContext, it)
                }
                setELVisible()
            }, {
                // The error handler stops the spinner, updates the empty view from the list's
                // current contents and reports the throwable.
                findViewById<SwipeRefreshLayout>(R.id.act_act_srl).isRefreshing = false

                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

}
