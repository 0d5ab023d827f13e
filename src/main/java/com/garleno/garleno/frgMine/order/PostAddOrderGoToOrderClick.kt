/*
 * Dialog button listener that opens OrderActivity from the consumer's activity and then finishes
 * that activity, leaving the order list in its place.
 */
package com.garleno.garleno.frgMine.order

import android.content.Intent

import com.garleno.garleno.views.AlertDialog

internal class PostAddOrderGoToOrderClick(private val consumer: PostAddOrderConsumer<*>) : AlertDialog.OnDialogClickListener {

    override fun onClick() {
        consumer.activity.startActivity(Intent(consumer.activity.mContext, OrderActivity::class.java))
        consumer.activity.finish()
    }

}
