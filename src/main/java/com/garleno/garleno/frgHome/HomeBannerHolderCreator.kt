/*
 * Supplies the home banner with a new BannerHolderViewHomeBanner each time the banner asks for a
 * holder.
 */
package com.garleno.garleno.frgHome

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garleno.garleno.views.bannerHolder.BannerHolderViewHomeBanner

object HomeBannerHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): BannerHolderViewHomeBanner {
        return BannerHolderViewHomeBanner()
    }
}
