/*
 * Shared view click listener whose onClick ignores every click it receives.
 */
package com.garleno.garleno.frgHome

import android.view.View

/**
 * func:贷款相关点击事件1，无操作
 */
object LoanClickListener1 : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
