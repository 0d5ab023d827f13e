/*
 * Passes each icon tap from the home icon adapter straight to the home fragment's iconImgTo.
 */
package com.garleno.garleno.frgHome

import com.garleno.garleno.adapter.RVAdapterHomeIcon
import com.garleno.garleno.model.Img

class HomeImgIconClickListener(private val outer: HomeImgConsumer<*>) : RVAdapterHomeIcon.OnIvClickListener {
    override fun onIvClick(img: Img) {
        outer.homeFragment.iconImgTo(img)
    }
}
