/*
 * Handles the status dialog's button after a successful payment check: shows a paid toast, then
 * finishes the consumer's activity.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast

internal class OrderVerifyActivityCheckPayPaidClick(private val consumer: OrderVerifyActivityCheckPayResultConsumer)
    : AlertDialog.OnDialogClickListener {
    override fun onClick() {
        CustomToast.showShortToast(consumer.activity.mContext, "订单已支付成功，将尽快为您安排发货")
        consumer.activity.finish()
    }
}
