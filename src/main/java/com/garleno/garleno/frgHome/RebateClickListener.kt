/*
 * On a click, hands the rebate module data from the stored result to the fragment.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class RebateClickListener(private val fragment: HomeFragmentOld, private val result: Result<*>) :
    View.OnClickListener {
    /**
     * v is unused; the cast runs per click and throws if result.data is null or not HomeBordData.
     */
    override fun onClick(v: View?) {
        fragment.setRebateData((result.data as HomeBordData).rebate.module_data)
    }
}
