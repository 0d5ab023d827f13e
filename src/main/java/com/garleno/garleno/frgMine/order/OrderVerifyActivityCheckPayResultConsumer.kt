/*
 * Handles the payment-check result by dismissing the loading dialog and showing a status dialog
 * whose title and button text never vary. Only the button's handler depends on isSuccess, and both
 * handlers read this consumer's public activity to show a toast and finish it.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.Result
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

/**
 * Class: [OrderVerifyActivityCheckPayResultConsumer]
 * Description: 校验订单支付结果
 *
 */
internal class OrderVerifyActivityCheckPayResultConsumer(
        val activity: OrderVerifyActivity,
        private val loadingDialog: ProgressLoadingDialog
) : Consumer<Result<String>> {

    override fun accept(result: Result<String>) {
        loadingDialog.dismiss()
        if (result.isSuccess) {
            AlertDialog(activity)
                    .setTitle("请点击下方按钮了解您的支付状态")
                    .setBlueBtn("获取支付状态", OrderVerifyActivityCheckPayPaidClick(this))
                    .show()
        } else {
            // Any non-success result, whatever its status, takes the unpaid path.
            AlertDialog(activity)
                    .setTitle("请点击下方按钮了解您的支付状态")
                    .setBlueBtn("获取支付状态", OrderVerifyActivityCheckPayUnpaidClick(this))
                    .show()
        }
    }
}
