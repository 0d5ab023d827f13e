/*
 * Rx map step that, on a successful order-detail result, copies the first active-list entry's
 * title and num onto each shop item's active object. It changes the data in place and returns the
 * same result, and failed results pass through unchanged.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.ConfirmOrderDetail
import com.garleno.garleno.model.Result

import io.reactivex.functions.Function

/**
 * Class: [OrderVerifyActivityConfirmOrderDetailMapper]
 * Description: 将每个商品活动列表中第一个活动的标题和数量设置到该活动上
 *
 */
internal object OrderVerifyActivityConfirmOrderDetailMapper : Function<Result<ConfirmOrderDetail>, Result<ConfirmOrderDetail>> {
    override fun apply(result: Result<ConfirmOrderDetail>): Result<ConfirmOrderDetail> {
        if (result.isSuccess) {
            val data = result.data
            data.shop_goods_list?.let {
                for (index in 0 until it.size) {
                    // Items with no active object, or with a null or empty list, are skipped and
                    // keep their current values.
                    if (it[index].active != null
                            && it[index].active!!.active_list != null
                            && it[index].active!!.active_list!!.isNotEmpty()) {

                        it[index].active!!.active_title = it[index].active!!.active_list!![0].active_title
                        it[index].active!!.num = it[index].active!!.active_list!![0].num
                    }
                }
            }
        }
        return result
    }
}
