/*
 * On a click, hands the loan module data from the stored result to the fragment.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class LoanClickListener(private val fragment: HomeFragmentOld, private val result: Result<*>) :
    View.OnClickListener {
    /**
     * v is unused, and the cast runs on each click, throwing if result.data is null or another
     * type.
     */
    override fun onClick(v: View?) {
        fragment.setLoanData((result.data as HomeBordData).loan.module_data)
    }
}
