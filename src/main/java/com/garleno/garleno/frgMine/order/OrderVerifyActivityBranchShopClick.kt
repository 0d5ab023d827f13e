/*
 * Closes the dialog passed to its constructor whenever the attached view is clicked; the view
 * argument itself goes unused.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.view.View

/**
 * Class: [OrderVerifyActivityBranchShopClick]
 * Description: 关闭网点对话框
 *
 */
internal class OrderVerifyActivityBranchShopClick(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
