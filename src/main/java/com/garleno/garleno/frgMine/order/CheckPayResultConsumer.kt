/*
 * Handles the result of a pay check by hiding the loading dialog and then showing a one-button
 * prompt. The button's listener reports the outcome in a toast and finishes the activity.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.Result
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

internal class CheckPayResultConsumer<T>(val activity: OrderVerifyActivityOld, private val loadingDialog: ProgressLoadingDialog) : Consumer<Result<String>> {

    override fun accept(result: Result<String>) {
        loadingDialog.dismiss()
        // Both branches show the same title and button text, so the outcome is only revealed when
        // the user taps the button.
        if (result.isSuccess) {
            AlertDialog(activity)
                    .setTitle("请点击下方按钮了解您的支付状态")
                    .setBlueBtn("获取支付状态", CheckPayResultSuccessClick(this))
                    .show()
        } else {
            AlertDialog(activity)
                    .setTitle("请点击下方按钮了解您的支付状态")
                    .setBlueBtn("获取支付状态", com.garleno.garleno.frgMine.order.CheckPayResultFailureClick(this))
                    .show()
        }
    }

}
