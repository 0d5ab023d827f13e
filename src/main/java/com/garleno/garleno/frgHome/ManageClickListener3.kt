/*
 * Passes the manage module data from the stored result to the fragment whenever a view it is
 * attached to is clicked.
 */
package com.garleno.garleno.frgHome

import android.view.View

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

/**
 * func:管理相关点击事件3
 */
class ManageClickListener3(
    private val fragment: HomeFragmentOld,
    private val result: Result<*>
) : View.OnClickListener {
    /**
     * v is ignored; result.data is read at click time and the cast throws if it is null or another
     * type.
     */
    override fun onClick(v: View?) {
        fragment.setManageData((result.data as HomeBordData).manage.module_data)
    }
}
