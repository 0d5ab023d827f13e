/*
 * Item-tap listener for the pay-type list that stores the tapped entry's pay_id and pay_name in
 * refs shared with the confirm handler. Each tap overwrites the last, and nothing reaches the
 * activity until confirm.
 */
package com.garleno.garleno.frgMine.order

import com.garleno.garleno.adapter.RVAdapterPayTypeSelect
import com.garleno.garleno.model.PayTypeSelect

import kotlin.jvm.internal.Ref

/**
 * Class: [OrderVerifyActivityPayTypeItemClick]
 * Description: 单击支付方式
 *
 */
internal class OrderVerifyActivityPayTypeItemClick(
        private val selectTypeId: Ref.ObjectRef<String>,
        private val selectTypeName: Ref.ObjectRef<String>)
    : RVAdapterPayTypeSelect.OnIvClickListener {
    override fun onIvClick(data: PayTypeSelect) {
        selectTypeId.element = data.pay_id
        selectTypeName.element = data.pay_name
    }
}
