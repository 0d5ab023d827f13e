/*
 * Dialog click listener whose onClick does nothing, for dialogs that need no reaction to a button
 * press.
 */
package com.garleno.garleno.frgHome

import com.garleno.garleno.views.AlertDialog

/**
 * 提示框点击，无操作
 */
object HomeDialogClickListener : AlertDialog.OnDialogClickListener{
    override fun onClick() {
    }
}
