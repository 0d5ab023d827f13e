package com.garleno.garleno.frgHome

import android.view.View

/**
 * func:贷款相关点击事件2，无操作
 */
object LoanClickListener2 : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
