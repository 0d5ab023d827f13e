/*
 * Binds quota records into rows that show the order code, the creation time, a signed amount and a
 * description. The adapter indexes the list it was given without copying it. Item count and
 * positions therefore follow that list as it stands. onCreateViewHolder inflates the row layout.
 * onBindViewHolder then fills it and picks the sign, text color and label from the record's type
 * string.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.QuotaData

import java.util.ArrayList

class RVAdapterQuota(val mContext: Context, val list: ArrayList<QuotaData.QuotaDataItem>) : RecyclerView.Adapter<RVAdapterQuota.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOrder: TextView = itemView.findViewById(R.id.item_rv_quo_tv_order)
        val tvNum: TextView = itemView.findViewById(R.id.item_rv_quo_tv_num)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_quo_tv_time)
        val tvDesc: TextView = itemView.findViewById(R.id.item_rv_quo_tv_desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing a null root to View.inflate means the layout's root attributes for a parent are
        // not applied when it is inflated.
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_quota, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val e = list[position]
        holder.tvOrder.text = "订单${e.order_code}"
        holder.tvTime.text = e.create_time
        // Type "1" is shown as a deduction: num 3 becomes "-3" in red. Type "2" is shown as an
        // increase: "+3" in blue. Any other type sets only the order and time text.
        if (e.type == "1") {
            holder.tvNum.text = "-${e.num}"
            holder.tvNum.setTextColor(mContext.resources.getColor(R.color.redF48857))
            holder.tvDesc.text = "配额使用(罐)"
        } else if (e.type == "2") {
            holder.tvNum.text = "+${e.num}"
            holder.tvNum.setTextColor(mContext.resources.getColor(R.color.blue3F6BC4))
            holder.tvDesc.text = "配额增加(罐)"
        }
    }
}
