/*
 * Passes the loan module data of the stored result to the fragment whenever a bound view is
 * clicked.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

/**
 * func:贷款相关点击事件2
 */
class LoanClickListener2(private val fragment: HomeFragmentOld, private val result: Result<*>) :
    View.OnClickListener {
    /**
     * The clicked view is ignored; result.data is read and cast at click time, so a null or
     * non-HomeBordData value throws.
     */
    override fun onClick(v: View?) {
        fragment.setLoanData((result.data as HomeBordData).loan.module_data)
    }
}
