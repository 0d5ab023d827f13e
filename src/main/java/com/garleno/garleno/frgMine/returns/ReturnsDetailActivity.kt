/*
 * Shows one return request, loads its details by return code, and lets the user accept or reject
 * it. onCreate reads the return code and status from the launching intent. It shows the accept and
 * reject buttons only when the status is "1", then calls getOrderReturnDetail, which fills the
 * views and the shared log list. Clicking the operation-record entries hands that list to
 * ReturnsRecordActivity. Either button opens a confirmation dialog that leads to postApplyHandle,
 * which posts a signed request and, on success, returns RESULT_OK and closes the screen.
 */
package com.garleno.garleno.frgMine.returns

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterImgShow
import com.garleno.garleno.adapter.RVAdapterReturnsDetailGoods
import com.garleno.garleno.model.ReturnDetail
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_returns_detail.*

/**
 * @Name：ReturnsDetailActivity
 * @Description：退货详情
 */
class ReturnsDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    // Set from the "returnCode" extra in onCreate; it is sent when loading the detail and again as
    // return_code when posting a decision.
    private var returnCode: String = ""

    // Log entries from the detail response. The list stays empty until that request succeeds, so
    // opening the record screen earlier passes an empty list.
    private var list: ArrayList<ReturnDetail.Log> = ArrayList()

    // Only the detail request is kept here, so onDestroy can dispose it and its callbacks stop
    // reaching this activity.
    private var detailDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext)) // 状态栏颜色

        returnCode = intent.getStringExtra("returnCode")
        // Status "1" is the only value that shows the accept and reject buttons; any other value
        // hides them.
        when (intent.getStringExtra("status")) {
            "1" -> {
                act_rd_bt_yes.visibility = View.VISIBLE
                act_rd_bt_no.visibility = View.VISIBLE
            }
            else -> {
                act_rd_bt_yes.visibility = View.GONE
                act_rd_bt_no.visibility = View.GONE
            }
        }

        initActionBar()

        // The log summary row and the action bar's right item both lead to the same record screen
        // through onClick.
        act_rda_ll.setOnClickListener(this)
        act_rd_bt_yes.setOnClickListener(this)
        act_rd_bt_no.setOnClickListener(this)

        act_rda_rv_list.layoutManager = LinearLayoutManager(mContext)
        act_rda_rv_list.isNestedScrollingEnabled = false
        // Images are laid out in a grid of three columns.
        act_rpma_rv_iv.layoutManager = GridLayoutManager(mContext, 3)
        act_rpma_rv_iv.isNestedScrollingEnabled = false

        // Called last, after both layout managers are set, because the success callback assigns
        // adapters to these lists.
        getOrderReturnDetail()
    }

    override fun onDestroy() {
        detailDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when(v) {
            ab_ll_left -> {
                finish()
            }
            ab_ll_right, act_rda_ll -> {
                val intent = Intent(mContext, ReturnsRecordActivity::class.java)
                // ArrayList is Serializable, so the log list travels as an extra;
                // ReturnsRecordActivity reads it back under the same "list" key.
                intent.putExtra("list", list)
                startActivity(intent)
            }
            // Accepting sends status "2" and rejecting sends status "3", in both cases only after
            // confirmation.
            act_rd_bt_yes -> {
                showAlertDialog("2")
            }
            act_rd_bt_no -> {
                showAlertDialog("3")
            }
        }
    }

    /**
     * 标题栏
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "退货详情"
        ab_ll_right.setOnClickListener(this)
        ab_tv_right.text = "操作记录"
    }

    /**
     * 二次确认弹窗
     */
    private fun showAlertDialog(type: String) {
        // Nothing is posted unless the confirm button is pressed; the cancel button has an empty
        // action.
        AlertDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("确认信息后将无法更改")
                .setBlueBtn("确认") {
                    postApplyHandle(type)
                }
                .setWhiteBtn("取消") {}
                .show()
    }

    /**
     * 退货详情
     */
    private fun getOrderReturnDetail() {
        // The dialog is dismissed in both the success and the error callbacks, so it closes
        // however the request ends.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        detailDisposable = HttpManager.getRetrofitInterface().getOrderReturnDetail(returnCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        // Appends rather than replaces; onCreate makes the only call, so the list
                        // starts empty.
                        list.addAll(it.data.log)
                        // The first log entry is the one shown in the operator and time row.
                        val log = list[0]
                        //                                         操作人
                        act_rda_tv_log_name.text = log.operator
                        //                                         操作时间
                        act_rda_tv_log_time.text = log.time
                        //                                         退货数量
                        act_rda_tv_return.text = "退" + it.data.total_back_num
                        //                                         退货总额
                        act_rda_tv_amount.text = "￥" + it.data.total_back_amount
                        //                                         备注
                        act_rda_tv_remark.text = it.data.remark
                        //                                         订单编号
                        act_rda_tv_order.text = "订单编号：" + it.data.order_code
                        //                                         申请时间
                        act_rda_tv_time.text = "申请时间：" + it.data.time
                        //                                         商品列表
                        act_rda_rv_list.adapter = RVAdapterReturnsDetailGoods(mContext, it.data.goods)
                        //                                         图片列表
                        act_rpma_rv_iv.adapter = RVAdapterImgShow(mContext, it.data.images)
                    } else {
                        // A result with isSuccess false goes to ResultCheckUtils, and the views
                        // stay as they were.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    /**
     * 申请处理
     */
    private fun postApplyHandle(type: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Whole seconds as text; for example, 1234567890123 ms becomes "1234567890".
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val paramsMap = HashMap<String, String>()
        paramsMap["return_code"] = returnCode
        paramsMap["status"] = type
        paramsMap["timestampParam"] = timestampParam
        // The signature input is the fixed prefix, then the timestamp, then return_code and status
        // as query-style pairs. For example, timestamp "1234567890", code "R1" and status "2" give
        // "Dn1234567890return_code=R1&status=2", and that text is MD5-hashed into signParam.
        val msg = "Dn" + timestampParam + "return_code=$returnCode&status=$type"
        val signParam = SecretUtils.byMD5Code(msg)
        paramsMap["signParam"] = signParam

        HttpManager.getRetrofitInterface().postApplyHandle(paramsMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, it.msg)
                        // The result intent carries no extras; the caller gets only RESULT_OK.
                        setResult(Activity.RESULT_OK, Intent(mContext, ReturnsActivity::class.java))
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
