/*
 * Keeps the fragment in step with the pager: selecting page 0, 1 or 2 passes the manage, rebate or
 * loan module data to it.
 */
package com.garleno.garleno.frgHome

import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result

class HomeBordPageListener(
    private val fragment: HomeFragmentOld,
    private val result: Result<*>
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Any other position does nothing; each branch casts result.data when the page is
        // selected, so a null or non-HomeBordData value throws there.
        when (position) {
            0 -> fragment.setManageData((result.data as HomeBordData).manage.module_data)
            1 -> fragment.setRebateData((result.data as HomeBordData).rebate.module_data)
            2 -> fragment.setLoanData((result.data as HomeBordData).loan.module_data)
        }
    }
}
