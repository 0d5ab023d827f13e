/*
 * Shows the details of one record, whose id is the "id" extra of the launching intent. onCreate
 * sets the layout, colours the status bar from the stored main colour and wires the back button,
 * then starts a single request. The request runs on an IO thread and is observed on the main
 * thread. On success, four text views are filled from the returned data; otherwise the result or
 * the error goes to the check utilities. The Disposable is kept so that onDestroy can cancel the
 * request, and doOnDispose then closes the loading dialog.
 */
package com.garleno.garleno.frgBusiness

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.BookKeep
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 账单详情
 */
class BusinessBookKeepDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used wherever a Context is needed.
     */
    private val mContext = this

    /**
     * The only request this screen makes. It is stored so it can be cancelled before the views it
     * fills are destroyed.
     */
    private var mDisposable: Disposable? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_book_keep_detail)
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour
        // format it recognises, so onCreate would fail here.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        getBusinessBookKeepDetail()
    }

    override fun onDestroy() {
        // If the request is still running, disposing it fires doOnDispose and dismisses the
        // loading dialog.
        mDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with the back-button container; clicks on any other view
        // are ignored.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left))
            finish()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        val centreT = findViewById<TextView>(R.id.ab_tv_centre)
        centreT.text = "账单详情"
    }

    @SuppressLint("SetTextI18n")
    private fun getBusinessBookKeepDetail() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The intent extra is passed to the request without a null check. IO-thread subscription
        // keeps the network call off the main thread, and main-thread observation allows the view
        // updates below.
        mDisposable = HttpManager.getRetrofitInterface().getBusinessBookKeepDetail(intent.getStringExtra("id"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { loadingDialog.dismiss() }
            .subscribe(
                { demo: Result<BookKeep> ->
                    loadingDialog.dismiss()
                    // Only isSuccess decides the branch. A failed result is handed over whole to
                    // ResultCheckUtils.
                    if (demo.isSuccess) {
                        val data = demo.data
                        val rebate_type = findViewById<TextView>(R.id.act_bkd_tv_type)
                        rebate_type.text = data.rebate_type
                        val rebate_value = findViewById<TextView>(R.id.act_bkd_tv_amount)
                        // The view named for the value shows the record's amount field.
                        rebate_value.text = data.amount
                        val create_time = findViewById<TextView>(R.id.act_bkd_tv_time)
                        create_time.text = data.create_time
                        val remark = findViewById<TextView>(R.id.act_bkd_tv_remark)
                        remark.text = data.remark
                    } else {
                        ResultCheckUtils().checkResult(mContext, demo)
                    }
                }
            ) { throwable: Throwable ->
                loadingDialog.dismiss()
                // The dialog is already dismissed before transport or parsing errors are reported.
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            }
    }
}
