/*
 * Lists the goods that one activity or one coupon can be used with. The caller passes an int
 * "type" extra and a string "data" id. onCreate reads both, sets the titles for that type and
 * starts a load, and pull-to-refresh repeats the same load. getGoodsList asks for one page of up
 * to 100 goods, filtered by the stored id, and replaces the shared list on the main thread.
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
import com.garleno.garleno.adapter.RVAdapterGoodsItem
import com.garleno.garleno.model.Goods
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class ActivityGoodsActivity : AppCompatActivity(), View.OnClickListener{
    /**
     * Only the action bar's back area is registered with this listener, so a click closes the
     * screen.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        }
    }

    companion object {
        /**
         * These are the values of the "type" intent extra, and they decide which id the "data"
         * extra holds.
         */
        const val GOODS_SELECT_TYPE_ACTION = 123456          //查看活动可用商品
        const val GOODS_SELECT_TYPE_COUPON = 234567          //查看优惠券可用商品
    }


    private val mContext: Context = this@ActivityGoodsActivity
    private var type = GOODS_SELECT_TYPE_ACTION             //默认查看活动商品
    private var actionId = ""
    private var couponId = ""

    private val list = ArrayList<Goods>()
    private var adapter = RVAdapterGoodsItem(mContext,list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity_goods)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // If the extra is missing, the default GOODS_SELECT_TYPE_ACTION is kept.
        type = intent.getIntExtra("type",type)
        initActionBar()
        // If type matches neither constant, both ids stay empty, the title stays blank, and no id
        // parameter is sent with the request.
        when(type){
            GOODS_SELECT_TYPE_ACTION -> {
                // The !! throws a NullPointerException if the caller left out "data", so every
                // caller must pass the id.
                actionId = intent.getStringExtra("data")!!
                findViewById<TextView>(R.id.ab_tv_centre).text = "活动商品"
                findViewById<TextView>(R.id.act_ag_tv).text = "该活动支持以下商品"
            }
            GOODS_SELECT_TYPE_COUPON -> {
                couponId = intent.getStringExtra("data")!!
                findViewById<TextView>(R.id.ab_tv_centre).text = "优惠券可用商品"
                findViewById<TextView>(R.id.act_ag_tv).text = "该优惠券支持以下商品"
            }
        }
        initSwipeRefreshLayout()
        initRecyclerView()
        getGoodsList()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        // The title is cleared here and filled afterwards by the when block in onCreate, so
        // initActionBar must run before that block.
        findViewById<TextView>(R.id.ab_tv_centre).text = ""
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_act_goods_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_act_goods_srl).setOnRefreshListener {
            getGoodsList()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_act_goods_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_act_goods_rv).adapter = adapter
    }

    /**
     * el is the empty-state view, shown only while list has no items.
     */
    private fun setELVisible() {
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun getGoodsList(){
        findViewById<SwipeRefreshLayout>(R.id.act_act_goods_srl).isRefreshing = true
        val params = HashMap<String,String>()
        params["brand_id"] = ""
        params["level"] = ""
        // Only the first page is requested, capped at 100 items, so any goods beyond that are not
        // shown.
        params["page"] = "1"
        params["page_size"] = "100"
        // At most one of active_id or coupon_id is added, chosen by type.
        when(type) {
            GOODS_SELECT_TYPE_ACTION -> {
                params["active_id"] = actionId
            }
            GOODS_SELECT_TYPE_COUPON -> {
                params["coupon_id"] = couponId
            }
        }

        HttpManager.getRetrofitInterface().getGoodsListOld(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findViewById<SwipeRefreshLayout>(R.id.act_act_goods_srl).isRefreshing = false
                if (it.isSuccess) {
                    // The whole list is replaced rather than appended to, so a refresh does not
                    // duplicate rows.
                    list.clear()
                    list.addAll(it.data.items)
                    adapter.notifyDataSetChanged()
                } else {
                    // On a failed result the list keeps its previous contents, so the empty view
                    // only appears if it was already empty.
                    ResultCheckUtils().checkResult(mContext, it)
                }
                setELVisible()
            }, {
                // The error handler stops the spinner, updates the empty view from the current
                // list and reports the throwable.
                findViewById<SwipeRefreshLayout>(R.id.act_act_goods_srl).isRefreshing = false
                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

}
