/*
 * Shows a pull-to-refresh list of CheckSell records for one status and lets the user switch status
 * from a popup opened by the action bar title. The index in flag picks the title from titles and
 * is also sent as text to getCheckSellList on the Retrofit interface. Startup, pull-to-refresh, a
 * popup choice and a RESULT_OK return for HE_XIAO_REQUEST_CODE all lead to getCheckSellList. That
 * method cancels any earlier request, fetches on the IO scheduler, refills the list the adapter
 * was given on the main thread, and then toggles the empty view.
 */
package com.garleno.garleno.frgMine.checkOut

import android.content.Context
import android.content.Intent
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
import com.garleno.garleno.adapter.RVAdapterCheckOut
import com.garleno.garleno.model.CheckSell
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.TransparencyItemDecoration
import com.garleno.garleno.views.popup.RadioPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 核销
 */
class CheckOutActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    /**
     * Position i is the title for status code i, so flag must stay within 0 to 5 wherever it
     * indexes this array.
     */
    private val titles = arrayOf("待核销", "核销中", "已通过", "已过期", "未通过", "已返利")

    private var flag = WAIT_CHECK_SELL_FLAG

    /**
     * Handed to the adapter when the adapter is built, and afterwards only cleared and refilled in
     * place, never reassigned.
     */
    private val list = ArrayList<CheckSell>()

    private var adapter = RVAdapterCheckOut(mContext, list)

    /**
     * Assigned only when the title is first tapped, which is why onBackPressed checks
     * isInitialized before using it.
     */
    private lateinit var popup: RadioPopupWindow

    /**
     * Holds the latest list request so that a newer request or onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * Status codes match the indexes of titles and the positions reported by the popup; for
         * example, CHECKED_SELL_FLAG sends "2" to the server and shows titles[2].
         */
        val WAIT_CHECK_SELL_FLAG = 0
        val CHECKING_SELL_FLAG = 1
        val CHECKED_SELL_FLAG = 2
        val PAST_CHECK_SELL_FLAG = 3
        val FAIL_CHECK_SELL_FLAG = 4
        val REBATE_CHECK_SELL_FLAG = 5
        /**
         * Request code for a screen whose RESULT_OK return makes onActivityResult reload the list.
         */
        val HE_XIAO_REQUEST_CODE = 2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_out)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()

        // Falls back to WAIT_CHECK_SELL_FLAG when the starting intent carries no "flag" extra.
        flag = intent.getIntExtra("flag", WAIT_CHECK_SELL_FLAG)
        //改变Actionbar
        val drawable = resources.getDrawable(R.drawable.arrow_down)
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its natural
        // size first, or the arrow would not be drawn at a usable size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.ab_tv_centre).setCompoundDrawables(null, null, drawable, null)
        findViewById<TextView>(R.id.ab_tv_centre).text = titles[flag]

        initSwipeRefreshLayout()
        initRecyclerView()

        getCheckSellList()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.ab_tv_centre)) {
            // A new popup is built on every title tap and is given the current flag.
            popup = RadioPopupWindow(mContext, flag, titles)
            popup.setOnDismissListener {
            }
            popup.setOnItemClickListener(object : RadioPopupWindow.OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    // The chosen position becomes the status code directly, so the popup's item
                    // order must match the flag constants.
                    flag = pos
                    //发生改变
                    findViewById<TextView>(R.id.ab_tv_centre).text = titles[flag]
                    getCheckSellList()
                }
            })
            popup.showAsDropDown(findViewById<View>(R.id.act_csc_view))
        }
    }


    override fun onBackPressed() {

        // The first back press closes an open popup, and only a later press leaves the screen.
        if (::popup.isInitialized && popup.isShowing) {
            popup.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels a pending request so its callbacks do not run against this destroyed activity's
        // views.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = ""
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_co_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_co_srl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getCheckSellList()
            }
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_co_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_co_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.act_co_rv).addItemDecoration(TransparencyItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10), true))
    }


    private fun setELVisible() {
        // The empty view el is shown only when the list has no items, whether it was just refilled
        // or kept from an earlier load.
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    /**
     * 如果返回成功了则核销完成，刷新界面
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HE_XIAO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getCheckSellList()
            }
        }
    }


    private fun getCheckSellList() {
        findViewById<SwipeRefreshLayout>(R.id.act_co_srl).isRefreshing = true
        // Disposing first stops an older, slower response for a previous status from overwriting
        // the list after a newer request.
        disposable?.dispose()
        disposable = HttpManager.getRetrofitInterface().getCheckSellList(flag.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<CheckSell>>> {
                    override fun accept(result: Result<ArrayList<CheckSell>>) {
                        findViewById<SwipeRefreshLayout>(R.id.act_co_srl).isRefreshing = false

                        // On failure the list is not cleared, so items from the previous status
                        // stay visible and the empty view stays hidden unless the list was already
                        // empty.
                        if (result.isSuccess) {

                            list.clear()
                            list.addAll(result.data)
                            adapter.notifyDataSetChanged()

                        } else {
                            //空视图标题设置
                            findViewById<TextView>(R.id.l_empty_tv).text = "暂无可核销内容"
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        //空视图的显示与否
                        setELVisible()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {

                        // Errors stop the refresh spinner as well, so a failed request cannot
                        // leave the indicator running.
                        findViewById<SwipeRefreshLayout>(R.id.act_co_srl).isRefreshing = false
                        //空视图的显示与否
                        setELVisible()

                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }


}
