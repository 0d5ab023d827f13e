/*
 * Confirm button of the pay-type dialog, reading the id and name refs that item taps fill in. A
 * pick is required; once there is one, it is applied to the activity, and every coupon, rebate and
 * wallet amount the activity holds is reset before the dialog closes.
 */
package com.garleno.garleno.frgMine.order

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garleno.garleno.R
import com.garleno.garleno.views.CustomToast

import kotlin.jvm.internal.Ref

/**
 * Class: [OrderVerifyActivityPayTypeConfirmClick]
 * Description: 点击确定
 *
 */
internal class OrderVerifyActivityPayTypeConfirmClick(
        private val consumer: OrderVerifyActivityPayTypeSelectConsumer,
        private val selectTypeId: Ref.ObjectRef<String>,
        private val selectTypeName: Ref.ObjectRef<String>,
        private val typeDialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both refs start as empty strings in the consumer, so an empty id means no item was
        // tapped, and the dialog stays open.
        if (selectTypeId.element.isEmpty()) {
            CustomToast.showShortToast(consumer.activity.mContext, "请选择一种支付方式")
        } else {
            consumer.activity.payType = selectTypeId.element
            val type = consumer.activity.findViewById<TextView>(R.id.act_ov_tv_pay_type)
            type.text = selectTypeName.element
            // 重置优惠券相关数据
            consumer.activity.coupon.isSelect = false
            // The discount is reset to the string zero with two decimals, and the whole reset runs
            // even when the same type is picked again.
            consumer.activity.coupon.discount_amount = "0.00"
            consumer.activity.listCoupon.clear()
            // 重置返利相关数据
            consumer.activity.rebateUseMoney = 0f
            (consumer.activity.findViewById<EditText>(R.id.act_ov_et_rebate) as EditText).setText("")
            // 重置钱包相关数据
            consumer.activity.walletUseMoney = 0f
            (consumer.activity.findViewById<EditText>(R.id.act_ov_et_wallet) as EditText).setText("")
            typeDialog.dismiss()
        }
    }
}
