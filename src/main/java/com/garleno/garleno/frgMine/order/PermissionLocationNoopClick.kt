/*
 * Dialog button listener with an empty body, used for buttons that need no action of their own.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog

internal object PermissionLocationNoopClick : AlertDialog.OnDialogClickListener {

    override fun onClick() {}

}
