/*
 * Closes the wrapped dialog whenever the view this listener is attached to is clicked.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.view.View

internal class BranchShopDialogDismissClick(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
