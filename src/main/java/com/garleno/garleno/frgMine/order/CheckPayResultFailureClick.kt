/*
 * Button listener for a failed pay check: shows a toast in the consumer's activity context, then
 * finishes that activity, which ends the flow.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast

internal class CheckPayResultFailureClick(private val consumer: CheckPayResultConsumer<*>) : AlertDialog.OnDialogClickListener {

    override fun onClick() {
        CustomToast.showShortToast(consumer.activity.mContext, "未能成功支付，请回到订单页再次重试")
        consumer.activity.finish()
    }

}
