/*
 * Button listener for a successful pay check: shows a toast in the consumer's activity context,
 * then finishes that activity, which ends the flow.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast

internal class CheckPayResultSuccessClick(private val consumer: CheckPayResultConsumer<*>) : AlertDialog.OnDialogClickListener {

    override fun onClick() {
        CustomToast.showShortToast(consumer.activity.mContext, "订单已支付成功，将尽快为您安排发货")
        consumer.activity.finish()
    }

}
