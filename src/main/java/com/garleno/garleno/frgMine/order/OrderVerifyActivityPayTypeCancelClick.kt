/*
 * Cancel button of the pay-type dialog: it dismisses that dialog and leaves the activity's payType
 * unchanged.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.view.View

/**
 * Class: [OrderVerifyActivityPayTypeCancelClick]
 * Description: 点击取消
 *
 */
internal class OrderVerifyActivityPayTypeCancelClick(private val typeDialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        typeDialog.dismiss()
    }
}
