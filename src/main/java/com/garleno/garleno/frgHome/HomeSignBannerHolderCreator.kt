/*
 * Supplies the sign banner with a new BannerHolderViewHomeSign each time the banner asks for a
 * holder.
 */
package com.garleno.garleno.frgHome

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garleno.garleno.views.bannerHolder.BannerHolderViewHomeSign

object HomeSignBannerHolderCreator: CBViewHolderCreator<Any> {
    override fun createHolder(): BannerHolderViewHomeSign {
        return BannerHolderViewHomeSign()
    }
}
