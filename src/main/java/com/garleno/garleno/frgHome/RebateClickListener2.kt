/*
 * Forwards the rebate module data of the stored result to the fragment when a bound view is
 * clicked.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class RebateClickListener2(
    private val fragment: HomeFragmentOld,
    private val result: Result<*>
) : View.OnClickListener {
    /**
     * Every clicked view acts alike; a null or non-HomeBordData result throws at the cast.
     */
    override fun onClick(v: View?) {
        fragment.setRebateData((result.data as HomeBordData).rebate.module_data)
    }
}
