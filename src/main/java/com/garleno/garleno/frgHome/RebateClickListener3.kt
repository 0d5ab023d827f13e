/*
 * Passes the rebate module data from the stored result to the fragment on each click.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

//返点相关点击事件3
class RebateClickListener3(
    private val fragment: HomeFragmentOld,
    private val result: Result<*>
) : View.OnClickListener {
    /**
     * The clicked view is ignored; result.data is cast at click time and throws if null or of
     * another type.
     */
    override fun onClick(v: View?) {
        fragment.setRebateData((result.data as HomeBordData).rebate.module_data)
    }
}
