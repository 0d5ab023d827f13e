/*
 * Rx mapping step that fills each shop group's activity title and count from the first entry of
 * its activity list. It changes the data inside the result in place rather than building a new
 * one.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.ConfirmOrderDetail
import com.garleno.garleno.model.Result

import io.reactivex.functions.Function

internal object ConfirmOrderDetailMapper : Function<Result<ConfirmOrderDetail>, Result<ConfirmOrderDetail>> {

    override fun apply(result: Result<ConfirmOrderDetail>): Result<ConfirmOrderDetail> {
        // Failed results pass through untouched, because their data is never read.
        if (result.isSuccess) {
            val confirmOrderDetail = result.data
            val shopGoodsGroups = confirmOrderDetail.shop_goods_list
            if (shopGoodsGroups != null) {
                for (i in shopGoodsGroups.indices) {
                    val shopGoodsGroup = shopGoodsGroups[i]
                    // A null activity, a null list or an empty list leaves the group as it was.
                    // For example, a list of two entries gives the group the first entry's values
                    // and ignores the second.
                    if (shopGoodsGroup.active != null) {
                        if (shopGoodsGroup.active!!.active_list != null) {
                            if (!shopGoodsGroup.active!!.active_list!!.isEmpty()) {
                                // Copy title and count of the first activity up to the group
                                shopGoodsGroup.active!!.active_title = shopGoodsGroup.active!!.active_list!![0].active_title
                                shopGoodsGroup.active!!.num = shopGoodsGroup.active!!.active_list!![0].num
                            }
                        }
                    }
                }
            }
        }
        // The same instance is returned, so downstream steps see the updated groups on the object
        // that came in.
        return result
    }

}
