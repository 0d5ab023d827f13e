/*
 * On a sign banner click, hands the entry at the clicked position in this result's sign list to
 * the home fragment's clickImgTo.
 */
package com.garleno.garleno.frgHome

import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.garleno.garleno.model.HomeImg
import com.garleno.garleno.model.Result

class HomeSignClickListener (private val outer: HomeImgConsumer<*>, private val result: Result<HomeImg>) : OnItemClickListener {

    override fun onItemClick(position: Int) {
        outer.homeFragment.clickImgTo(result.data.sign[position])
    }
}
