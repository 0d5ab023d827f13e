/*
 * Delayed step that builds an Order from the result's data, its order code and the activity's
 * total, and then passes it to getPayType.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.model.Order
import com.garleno.garleno.model.Result

internal class PostAddOrderRunnable(
        private val consumer: PostAddOrderConsumer<*>,
        private val result: Result<String>
) : Runnable {

    override fun run() {
        // calculateAllMoney runs when this step executes, not when it was posted.
        consumer.activity.getPayType(Order(result.data, result.order_code, consumer.activity.calculateAllMoney()))
    }

}
