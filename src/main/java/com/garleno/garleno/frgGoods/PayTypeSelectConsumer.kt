/*
 * Handles the payment types returned for an immediate purchase. It cancels the loading dialog and,
 * on success, shows a centred dialog that lists the types. Tapping an item stores its pay_id in a
 * local variable captured by the listeners. The confirm button will not proceed until that
 * variable is non-empty; then it calls activity.getCheckBuyGoods with the id and closes the
 * dialog.
 */
package com.garleno.garleno.frgGoods

import android.app.Dialog
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterPayTypeSelect
import com.garleno.garleno.model.PayTypeSelect
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

/**
 * Class: [PayTypeSelectConsumer]
 * Description: 选择支付方式后校验购买（立即购买）
 *
 */
internal class PayTypeSelectConsumer(
        private val activity: GoodsDetailActivity,
        private val loadingDialog: ProgressLoadingDialog
) : Consumer<Result<ArrayList<PayTypeSelect>>> {
    override fun accept(result: Result<ArrayList<PayTypeSelect>>) {
        loadingDialog.cancel()
        if (result.isSuccess) {
            // Empty means nothing has been picked yet. Each tap overwrites it, so the last tapped
            // type is the one sent. An item whose pay_id is itself empty counts as not picked.
            var selectTypeId = ""
            val typeDialog = Dialog(activity.mContext, R.style.FullscreenDialogTheme_Center)
            typeDialog.setContentView(R.layout.dia_order_verify_pay_way)
            typeDialog.setCancelable(true)
            val rv = typeDialog.findViewById<RecyclerView>(R.id.dia_pw_rv)
            rv.layoutManager = LinearLayoutManager(activity.mContext)
            // result.data goes straight to the adapter, so an empty list shows an empty dialog
            // whose confirm button can only show the toast.
            val adapter = RVAdapterPayTypeSelect(activity.mContext, result.data)
            adapter.setOnIvClickListener(object : RVAdapterPayTypeSelect.OnIvClickListener {
                override fun onIvClick(data: PayTypeSelect) {
                    selectTypeId = data.pay_id
                }
            })
            rv.adapter = adapter
            // Cancel only closes the dialog; no request is made and the picked id is discarded
            // with it.
            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_cal).setOnClickListener { typeDialog.dismiss() }
            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_ok).setOnClickListener {
                if (selectTypeId.isEmpty()) {
                    CustomToast.showShortToast(activity.mContext, "请选择一种支付方式")
                } else {
                    // The purchase check starts before the dialog closes. The dialog does not wait
                    // for that request.
                    activity.getCheckBuyGoods(selectTypeId)
                    typeDialog.dismiss()
                }
            }
            typeDialog.show()
        } else {
            // On failure no dialog is built and ResultCheckUtils receives the activity's context.
            ResultCheckUtils().checkResult(activity.mContext, result)
        }
    }
}
