/*
 * Handles the status dialog's button when the payment check failed: shows a toast that payment did
 * not go through, then finishes the consumer's activity.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast

internal class OrderVerifyActivityCheckPayUnpaidClick(private val consumer: OrderVerifyActivityCheckPayResultConsumer)
    : AlertDialog.OnDialogClickListener {
    override fun onClick() {
        CustomToast.showShortToast(consumer.activity.mContext, "未能成功支付，请回到订单页再次重试")
        consumer.activity.finish()
    }
}
