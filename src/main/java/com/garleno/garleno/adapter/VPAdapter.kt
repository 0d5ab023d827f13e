/*
 * Pages listFragment in a ViewPager and titles page i with listTitle[i], so listTitle needs an
 * entry for each fragment; only the visible page is resumed.
 */
package com.garleno.garleno.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class VPAdapter(fm: FragmentManager, var listFragment: ArrayList<Fragment>, var listTitle: ArrayList<String>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = listFragment[position]

    override fun getCount() = listFragment.size

    override fun getPageTitle(position: Int) = listTitle[position]
}
