package com.garleno.garleno.frgMine.order

import com.garleno.garleno.views.AlertDialog

/**
 * A stateless, shared handler. Tapping its button triggers no further action.
 */
internal object OrderVerifyActivityPermissionLocationClick : AlertDialog.OnDialogClickListener {
    override fun onClick() {
        // 不做处理
    }
}
