/*
 * Shows the goods of one order that can be returned and leads on to the return details screen.
 * onCreate reads the order code from the launching intent, registers this activity on the
 * application object, wires the action bar and confirm button, then loads the goods over the
 * network. onClick closes the screen or, when list_goodsreturn is not empty, starts
 * ReturnsApplyMsgActivity with the order code and that list.
 */
package com.garleno.garleno.frgMine.returns

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterReturnsApplyGoods
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.model.GoodsReturn
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.act_returns_apply_list.*

class ReturnsApplyListActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    var order_code = ""
    // Goods chosen for return, sent on confirm; it starts empty and this activity itself never
    // adds to it.
    var list_goodsreturn:ArrayList<GoodsReturn> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_apply_list)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        (application as BaseApplication).apply_list_activity = this
        // The !! throws if the intent has no "order_code" extra, so every caller must supply one.
        order_code = intent.getStringExtra("order_code")!!
        initActionBar()

        act_rpla_rv.layoutManager = LinearLayoutManager(this)
        act_rpla_tv.setOnClickListener(this)

        //获取退货商品
        getOrderReturnList()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left){
            finish()
        }else if (v == act_rpla_tv){
            // With nothing chosen, a toast asks the user to pick goods and no screen is opened.
            if (list_goodsreturn.isEmpty()){
                CustomToast.showShortToast(mContext,"请选择要退货商品")
            }else{
                val intent = Intent(this@ReturnsApplyListActivity, ReturnsApplyMsgActivity::class.java)
                intent.putExtra("order_code", order_code)
                // An ArrayList is passed through the Serializable overload, so each GoodsReturn
                // must be serializable when the intent is sent.
                intent.putExtra("list", list_goodsreturn)
                startActivity(intent)
            }
        }
    }

    /**
     *
     *  界面初始化
     */

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "选择退货商品"
        ab_tv_centre.setTextColor(resources.getColor(R.color.black515151))
    }

    /**
     *
     *  获取订单退货商品
     */
    private fun getOrderReturnList() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The request runs on the IO scheduler and its result is handled on the main thread, and
        // both callbacks dismiss the dialog first.
        HttpManager.getRetrofitInterface().getOrderReturnList(order_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess) {
                        // The adapter also gets this activity, which is how it can reach the
                        // public list_goodsreturn.
                        act_rpla_rv.adapter = RVAdapterReturnsApplyGoods(this, result.data)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { e ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })
    }
}
