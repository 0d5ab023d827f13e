/*
 * On a click, forwards the loan module data from the stored result to the fragment.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class LoanClickListener3(private val fragment: HomeFragmentOld, private val result: Result<*>) :
    View.OnClickListener {
    /**
     * Any view this listener is set on acts alike; the cast throws if result.data is null or
     * another type.
     */
    override fun onClick(v: View?) {
        fragment.setLoanData((result.data as HomeBordData).loan.module_data)
    }
}
