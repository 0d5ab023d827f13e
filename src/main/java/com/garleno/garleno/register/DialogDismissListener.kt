/*
 * Closes the dialog it was given whenever the clicked view fires.
 */
package com.garleno.garleno.register

import android.app.Dialog
import android.view.View

internal class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
