/*
 * Shows stock change records from StockDetail entries, one per row. Each bind copies time, inout,
 * goods_name, type and left_stock into TextViews. It then shows num with a leading sign and a
 * color that depend on whether the value is positive.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.StockDetail

class RVAdapterInventoryChange(val mContext: Context, val list: ArrayList<StockDetail>) : RecyclerView.Adapter<RVAdapterInventoryChange.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterInventoryChange.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_inventory_change, null))
    }

    override fun onBindViewHolder(holder: RVAdapterInventoryChange.ViewHolder, position: Int) {
        val stockDetail = list[position]
        holder.tvTime.text = stockDetail.time
        holder.tvOut.text = stockDetail.inout
        holder.tvName.text = stockDetail.goods_name
        holder.tvType.text = stockDetail.type
        holder.tvInventoryCount.text = stockDetail.left_stock
        // num must parse with toInt(). A value like "5" renders as "+5" in blue1663BE, while "0"
        // or "-3" render unchanged in yellowFF7531.
        val num = stockDetail.num
        if (num.toInt() > 0) {
            // Both branches set the text color because rows are recycled, and dropping either call
            // would let a reused row keep the previous entry's color.
            holder.tvChangeCount.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
            holder.tvChangeCount.text = "+" + stockDetail.num
        } else {
            holder.tvChangeCount.text = stockDetail.num
            holder.tvChangeCount.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
        }
    }

    override fun getItemCount() = list.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_ic_tv_time)
        val tvOut: TextView = itemView.findViewById(R.id.item_rv_ic_tv_out)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_ic_tv_name)
        val tvType: TextView = itemView.findViewById(R.id.item_rv_ic_tv_type)
        val tvChangeCount: TextView = itemView.findViewById(R.id.item_rv_ic_tv_change_count)
        val tvInventoryCount: TextView = itemView.findViewById(R.id.item_rv_ic_tv_inventory_count)
    }
}
