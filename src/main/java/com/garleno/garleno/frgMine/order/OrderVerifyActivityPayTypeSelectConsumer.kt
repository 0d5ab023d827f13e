/*
 * Builds the pay-type picker once the pay-type list arrives. On success it creates a dialog whose
 * adapter listener and confirm button share two mutable refs: item taps write the chosen id and
 * name, confirm reads them and applies them to the activity, and cancel only closes the dialog. A
 * failed result goes to ResultCheckUtils instead, and no dialog appears.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterPayTypeSelect
import com.garleno.garleno.model.PayTypeSelect
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderVerifyActivityPayTypeSelectConsumer(
        val activity: OrderVerifyActivity,
        private val loadingDialog: ProgressLoadingDialog
) : Consumer<Result<ArrayList<PayTypeSelect>>> {
    override fun accept(result: Result<ArrayList<PayTypeSelect>>) {
        // Unlike dismiss, cancel also fires any cancel listener set on the loading dialog.
        loadingDialog.cancel()
        if (result.isSuccess) {
            // Fresh refs are made for each result and seeded with empty strings, so every opening
            // starts with no selection, and the confirm handler treats empty as unset.
            val selectTypeId = Ref.ObjectRef<String>()
            selectTypeId.element = ""
            val selectTypeName = Ref.ObjectRef<String>()
            selectTypeName.element = ""
            val typeDialog = Dialog(activity.mContext, R.style.FullscreenDialogTheme_Center)
            typeDialog.setContentView(R.layout.dia_order_verify_pay_way)
            // A back press may also close the dialog, which leaves payType as it was.
            typeDialog.setCancelable(true)
            // 填充Dialog内容
            val payTypeRv = typeDialog.findViewById<RecyclerView>(R.id.dia_pw_rv)
            payTypeRv.layoutManager = LinearLayoutManager(activity.mContext)
            val payTypeAdapter = RVAdapterPayTypeSelect(activity.mContext, result.data)
            payTypeAdapter.setOnIvClickListener(OrderVerifyActivityPayTypeItemClick(selectTypeId, selectTypeName))
            payTypeRv.adapter = payTypeAdapter
            // OK & Cancel
            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_cal).setOnClickListener(
                    OrderVerifyActivityPayTypeCancelClick(typeDialog)
            )
            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_ok).setOnClickListener(
                    OrderVerifyActivityPayTypeConfirmClick(this, selectTypeId, selectTypeName, typeDialog)
            )
            typeDialog.show()
        } else {
            ResultCheckUtils().checkResult(activity.mContext, result)
        }
    }
}
