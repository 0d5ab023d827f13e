/*
 * Shows one after-sale request, fetched by the "code" intent extra, and lets the user accept or
 * cancel it. The "type" extra picks the title ("1" return, "2" exchange); for "2" it also reveals
 * the exchange views and fills a second goods list. onCreate wires the clicks and starts the
 * detail request. The two buttons send an approval value through postCheckAfterSale, which signs
 * the request and closes the screen on success. Both requests are held in one CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.garleno.garleno.frgMine.afterSale

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterAfterItem
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_after_sale_detail.*

/**
 * 售后详情
 */
class AfterSaleDetailActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    // Collects every network subscription of this screen so onDestroy can dispose them together.
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        // Clearing before super.onDestroy disposes pending requests, so their callbacks no longer
        // run against this activity's views or dialogs.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_after_sale_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        // Only type "2" (exchange) shows the extra labels and the layout under them; any other
        // value leaves their visibility as the layout defines it.
        when (intent.getStringExtra("type")) {
            "2" -> {
                act_asd_tv1.visibility = View.VISIBLE
                act_asd_tv2.visibility = View.VISIBLE
                act_asd_rl.visibility = View.VISIBLE
            }
        }

        act_asd_tv_cancel.setOnClickListener(this)
        act_asd_tv_accept.setOnClickListener(this)
        getAfterSaleDetail()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            act_asd_tv_cancel -> {
                // Cancel and accept both call postCheckAfterSale and differ only in the approval
                // value: "2" for cancel, "1" for accept.
                postCheckAfterSale("2")
            }
            act_asd_tv_accept -> {
                postCheckAfterSale("1")
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)

        // Type "1" titles the screen as return details and "2" as exchange details; any other
        // value keeps the layout's own title text.
        when (intent.getStringExtra("type")) {
            "1" -> {
                ab_tv_centre.text = "退货详情"
            }
            "2" -> {
                ab_tv_centre.text = "换货详情"
            }
        }
    }

    private fun getAfterSaleDetail() {
        // The dialog is dismissed first in both the success and the error callback, so it closes
        // whatever the outcome.
        val loading = ProgressLoadingDialog(mContext)
        loading.show()
        disposables.add(HttpManager.getRetrofitInterface()
                .getAfterSaleDetail(intent.getStringExtra("code"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loading.dismiss()
                    when (result.isSuccess) {
                        true -> {
                            val data = result.getData()
                            // Only status "30" reveals act_asd_ll; for other statuses it keeps the
                            // visibility set in the layout.
                            when (data.status) {
                                "30" -> {
                                    act_asd_ll.visibility = View.VISIBLE
                                }
                            }
                            act_asd_rv1.layoutManager = LinearLayoutManager(mContext)
                            act_asd_rv1.adapter = RVAdapterAfterItem(mContext, data.goods)
                            act_asd_remark.text = data.remark

                            // One image view is shown per returned image, filling from the left.
                            // For example, with 2 images iv1 and iv2 load and iv3 is hidden.
                            // Counts other than 1, 2 or 3 match no branch, so all three views keep
                            // their layout visibility.
                            when (data.images.size) {
                                3 -> {
                                    GlideUtils.loadImgWithGlide(mContext, data.images[0], R.drawable.img_ph_goods, act_asd_iv1)
                                    GlideUtils.loadImgWithGlide(mContext, data.images[1], R.drawable.img_ph_goods, act_asd_iv2)
                                    GlideUtils.loadImgWithGlide(mContext, data.images[2], R.drawable.img_ph_goods, act_asd_iv3)
                                    act_asd_iv1.visibility = View.VISIBLE
                                    act_asd_iv2.visibility = View.VISIBLE
                                    act_asd_iv3.visibility = View.VISIBLE
                                }
                                2 -> {
                                    GlideUtils.loadImgWithGlide(mContext, data.images[0], R.drawable.img_ph_goods, act_asd_iv1)
                                    GlideUtils.loadImgWithGlide(mContext, data.images[1], R.drawable.img_ph_goods, act_asd_iv2)
                                    act_asd_iv1.visibility = View.VISIBLE
                                    act_asd_iv2.visibility = View.VISIBLE
                                    act_asd_iv3.visibility = View.GONE
                                }
                                1 -> {
                                    GlideUtils.loadImgWithGlide(mContext, data.images[0], R.drawable.img_ph_goods, act_asd_iv1)
                                    act_asd_iv1.visibility = View.VISIBLE
                                    act_asd_iv2.visibility = View.GONE
                                    act_asd_iv3.visibility = View.GONE
                                }
                            }

                            // The exchange goods list is bound only for type "2", which matches
                            // the views revealed in onCreate.
                            when (intent.getStringExtra("type")) {
                                "2" -> {
                                    act_asd_rv2.layoutManager = LinearLayoutManager(mContext)
                                    act_asd_rv2.adapter = RVAdapterAfterItem(mContext, data.goods_exchange)
                                }
                            }
                        }
                        else -> {
                            // A response that is not successful goes to ResultCheckUtils. A thrown
                            // error goes to ThrowableCheckUtils in the error callback instead.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, { e ->
                    loading.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }))

    }

    private fun postCheckAfterSale(approval: String) {
        val loading = ProgressLoadingDialog(mContext)
        loading.show()
        // The timestamp is in seconds since the epoch. The same string is sent as timestampParam
        // and folded into the signature, so the two always agree.
        var timestamp = (System.currentTimeMillis() / 1000).toString()
        val paramsMap = HashMap<String, String>()
        paramsMap.put("approval", approval)
        // The !! makes a missing code extra throw here instead of sending a request without
        // care_code.
        paramsMap.put("care_code", intent.getStringExtra("code")!!)
        paramsMap.put("timestampParam", timestamp)
        // The signature input is the fixed prefix, then the timestamp, then approval and care_code
        // joined by &. For example, timestamp "1000" and approval "1" give the prefix followed by
        // 1000approval=1&care_code= and the code. The field order and values must match what is
        // sent in paramsMap.
        val sign = SecretUtils.byMD5Code("""Dn$timestamp""" + """approval=$approval&care_code=${intent.getStringExtra("code")}""")
        paramsMap.put("signParam", sign)
        disposables.add(HttpManager.getRetrofitInterface()
                .postCheckAfterSale(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loading.dismiss()
                    when (result.isSuccess) {
                        true -> {
                            // On success the server's message is toasted and the activity finishes
                            // without setting a result.
                            CustomToast.showShortToast(mContext, result.msg)
                            finish()
                        }
                        else -> {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, { e ->
                    loading.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }))
    }
}
