/*
 * Shows the logistics trail of one order. onCreate takes the order code from the "data" extra and
 * finishes at once if it is empty. It then fills the header from the "name" and "code" extras and
 * posts a request signed with MD5. A successful response is handed to a new RVAdapterLogistics.
 * The subscription is kept so that onDestroy can dispose it, which stops the callbacks after the
 * activity is gone.
 */
package com.garleno.garleno.frgMine.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterLogistics
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_order_logistics.*

class OrderLogisticsActivity : AppCompatActivity() {

    // The activity itself; it is set at construction but only used from onCreate on.
    private val mContext: Context = this
    private var logisticCode = ""
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_logistics)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext)) // 設置狀態欄的顏色
        // A missing extra throws here; an empty one reaches the check below, which shows a toast
        // and finishes.
        logisticCode = intent.getStringExtra("data") ?: throw NullPointerException()
        if (TextUtils.isEmpty(logisticCode)) {
            CustomToast.showShortToast(mContext, "参数错误")
            finish()
            return
        }
        initActionBar()
        act_ol_tv.text = intent.getStringExtra("name")
        code.text = intent.getStringExtra("code")
        // The layout manager is set now, but the adapter is attached only when the response
        // succeeds.
        act_ol_rv.layoutManager = LinearLayoutManager(applicationContext)
        postLogisticsInfo()
    }

    override fun onDestroy() {
        // Disposing first stops a pending response from touching the views of a destroyed
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener { finish() }
        ab_tv_centre.text = "物流详情"
    }

    private fun postLogisticsInfo() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Unix time in whole seconds, e.g. 12345678 ms gives "12345".
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val parameters = HashMap<String, String>()
        parameters["order_code"] = logisticCode
        parameters["timestampParam"] = timestampParam
        // The signature covers the same timestamp and order code that are sent, so all three
        // parameters must come from these two values.
        val signParam = SecretUtils.byMD5Code("Dn${timestampParam}order_code=${logisticCode}")
        parameters["signParam"] = signParam
        disposable = HttpManager.getRetrofitInterface()
                .postLogisticsInfo(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t ->
                    loadingDialog.dismiss()
                    if (t.isSuccess) {
                        // A new adapter is built from the returned data each time; a failed result
                        // is left to checkResult instead.
                        act_ol_rv.adapter = RVAdapterLogistics(mContext, t.data)
                    } else ResultCheckUtils().checkResult(mContext, t)
                }, Consumer { t ->
                    loadingDialog.dismiss()
                    // The dialog is dismissed on both the result and the error path before the
                    // error is shown.
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }
}
