/*
 * Forwards the manage module data of the stored result to the fragment when a bound view is
 * clicked.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class ManageClickListener2(
    private val fragment: HomeFragmentOld,
    private val result: Result<*>
) : View.OnClickListener {
    /**
     * The cast runs on each click, so a null or non-HomeBordData result throws then.
     */
    override fun onClick(v: View?) {
        fragment.setManageData((result.data as HomeBordData).manage.module_data)
    }
}
