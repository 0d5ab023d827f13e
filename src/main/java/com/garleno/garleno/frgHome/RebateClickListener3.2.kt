package com.garleno.garleno.frgHome

import android.view.View

//返点相关点击事件3，无操作
object RebateClickListener3 :View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
