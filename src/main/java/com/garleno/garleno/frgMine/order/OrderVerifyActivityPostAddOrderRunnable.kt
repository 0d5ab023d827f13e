/*
 * Delayed task after a successful order submission. It builds an Order from the result's data and
 * order_code plus the activity's total, computed when run executes, and then asks the activity for
 * pay types.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.Order
import com.garleno.garleno.model.Result

/**
 * Class: [OrderVerifyActivityPostAddOrderRunnable]
 * Description: 根据提交订单的结果获取支付方式
 *
 */
internal class OrderVerifyActivityPostAddOrderRunnable(
        private val consumer: OrderVerifyActivityPostAddOrderConsumer,
        private val result: Result<String>) : Runnable {
    override fun run() {
        consumer.activity.getPayType(Order(result.data,
                result.order_code,
                consumer.activity.calculateAllMoney()))
    }
}
