/*
 * Shows a flat list of Coupon records, one row per coupon, with the discount amount, description,
 * name and validity range. Binding only copies fields into text views and adds no click handling
 * or state, so the rows always mirror the list's current contents.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Coupon

import java.util.ArrayList

class RVAdapterCouponDay(val mContext:Context, private val list:ArrayList<Coupon>): RecyclerView.Adapter<RVAdapterCouponDay.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_coupon_day,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = list[position]
        // The amount gets the yuan suffix, so a discount_amount of 20 shows as "20元". The validity
        // text joins effective_time and failure_time with a hyphen.
        holder.tvAmount.text="${coupon.discount_amount}元"
        holder.tvMark.text = coupon.description
        holder.tvName.text = coupon.coupon_name
        holder.tvTime.text = "${coupon.effective_time}-${coupon.failure_time}"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_cd_tv_amount)
        val tvMark:TextView= itemView.findViewById(R.id.item_rv_cd_tv_mark)
        val tvName:TextView = itemView.findViewById(R.id.item_rv_cd_tv_name)
        val tvTime:TextView = itemView.findViewById(R.id.item_rv_cd_tv_time)

    }
}
