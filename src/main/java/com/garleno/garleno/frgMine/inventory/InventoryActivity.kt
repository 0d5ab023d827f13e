/*
 * Shows a stock summary screen. onCreate tints the status bar, wires the back arrow and the detail
 * button, then requests the summary at once. The request runs on an IO thread and its result is
 * handled on the main thread. Success fills the totals and the goods list, and failure shows the
 * empty view and passes the result to ResultCheckUtils. A loading dialog is shown before the
 * request and dismissed on success, failure and error.
 */
package com.garleno.garleno.frgMine.inventory

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterInventory
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_inventory.*

class InventoryActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_inventory)
        // Color.parseColor throws if the saved string is not a color it can parse, such as
        // "#1663BE", so onCreate would fail.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        act_inv_bt.setOnClickListener(this)
        getStock()
    }

    // Only the back arrow and act_inv_bt get this listener. The button opens
    // InventoryChangeDetailActivity.
    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_inv_bt) {
            startActivity(Intent(mContext, InventoryChangeDetailActivity::class.java))
        }
    }

    /*初始化头布局*/
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的库存"

    }

    private fun getStock() {
        // Local to the call, so each request owns its own dialog and dismisses only that one.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.stockCentre
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    act_inv_tv_allStock.text = it.data.total_stock.toString()
                    // The "天" (days) unit is appended to the number. For example, 15 is shown as
                    // "15天".
                    act_inv_tv_days.text = it.data.total_revolve_days.toString() + "天"
                    act_inv_tv_empty.visibility = View.GONE
                    // A new layout manager and adapter are set on each successful load, so the
                    // list shows only this response's goods.
                    act_inv_rv.layoutManager = LinearLayoutManager(mContext)
                    act_inv_rv.adapter = RVAdapterInventory(mContext, it.data.goods)
                } else {
                    act_inv_tv_empty.visibility = View.VISIBLE
                    ResultCheckUtils().checkResult(mContext, it)
                }
                loadingDialog.dismiss()
            }) {
                loadingDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            }
    }
}
