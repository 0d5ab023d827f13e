/*
 * Shows the detail of one quota goods item, chosen by the "id" string extra of the launching
 * intent. onCreate sets the layout, tints the status bar with the stored main color, wires the
 * back area and then starts a single request. On success that request fills the cover image, the
 * name and a vertical list of the response items. Failures are handed to ResultCheckUtils or
 * ThrowableCheckUtils.
 */
package com.garleno.garleno.frgMine.quotaGoods

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterQuotaGoodsDetail
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_quota_goods_detail.*

/**
 * 我的配额商品明细
 * 显示商品明细
 */
class QuotaGoodsDetailActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_quota_goods_detail)

        /* 设置状态栏颜色 */
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        getQuotaGoodsDetail()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的配额商品明细"
    }

    /**
     * 获取配额商品明细
     */
    private fun getQuotaGoodsDetail() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // both consumers can touch views directly; each consumer dismisses the loading dialog as
        // its first step.
        HttpManager.getRetrofitInterface().getQuotaGoodsDetail(intent.getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    loadingDialog.dismiss()
                    // The layout manager and adapter are set only on success, so a failed request
                    // leaves the RecyclerView without an adapter and shows only the message from
                    // ResultCheckUtils.
                    if (result.isSuccess) {
                        val data = result.data
                        GlideUtils.loadImgWithGlide(mContext,data.cover, R.drawable.img_ph_goods, act_qgd_iv)
                        act_qgd_tv.text = data.goods_name
                        act_qgd_rv.layoutManager = LinearLayoutManager(mContext)
                        act_qgd_rv.adapter = RVAdapterQuotaGoodsDetail(mContext, data.items)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { e ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })
    }
}
