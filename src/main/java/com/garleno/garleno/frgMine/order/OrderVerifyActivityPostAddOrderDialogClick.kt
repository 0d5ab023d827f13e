/*
 * OK-button handler for the status-800 dialog after order submission: it opens OrderActivity and
 * finishes the verify screen through the consumer's activity.
 */
package com.garleno.garleno.frgMine.order

import android.content.Intent

import com.garleno.garleno.views.AlertDialog

/**
 * Class: [OrderVerifyActivityPostAddOrderDialogClick]
 * Description: 点击 Dailog 的确定按钮
 *
 */
internal class OrderVerifyActivityPostAddOrderDialogClick(private val consumer: OrderVerifyActivityPostAddOrderConsumer)
    : AlertDialog.OnDialogClickListener {
    override fun onClick() {
        consumer.activity.startActivity(Intent(consumer.activity.mContext, OrderActivity::class.java))
        consumer.activity.finish()
    }
}
