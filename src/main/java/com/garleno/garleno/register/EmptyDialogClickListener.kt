/*
 * Dialog button callback with no action, so clicking it does nothing.
 */
package com.garleno.garleno.register

import com.garleno.garleno.views.AlertDialog

internal object EmptyDialogClickListener : AlertDialog.OnDialogClickListener {
    override fun onClick() {
        //empty
    }

}
