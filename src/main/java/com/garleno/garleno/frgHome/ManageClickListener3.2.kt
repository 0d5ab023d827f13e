package com.garleno.garleno.frgHome

import android.view.View

/**
 * func:管理相关点击事件3，无操作
 */
object ManageClickListener3 : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
