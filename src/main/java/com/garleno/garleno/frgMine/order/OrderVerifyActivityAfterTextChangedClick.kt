/*
 * Click listener that dismisses the dialog passed to its constructor, ignoring which view was
 * clicked.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.view.View

/**
 * Class: [OrderVerifyActivityAfterTextChangedClick]
 * Description: 关闭对话框
 *
 */
internal class OrderVerifyActivityAfterTextChangedClick(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
