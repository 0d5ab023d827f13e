/*
 * Closes the dialog it was built with whenever the clicked view is tapped.
 */
package com.garleno.garleno

import android.app.Dialog
import android.view.View

internal class DialogDismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
