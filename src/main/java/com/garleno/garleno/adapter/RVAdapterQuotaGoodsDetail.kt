/*
 * Renders the change history of one quota item. Each row shows an order code, a time, a signed
 * amount with a color and a label, and a divider view. Binding chooses between deduction and
 * increase from the type string. It hides the divider on the final row only, so rows are separated
 * but the list does not end in a line.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.QuotaGoodsDetail

import java.util.ArrayList

class RVAdapterQuotaGoodsDetail(private val mContext: Context, private val list: ArrayList<QuotaGoodsDetail.QuotaDetail>) :
    RecyclerView.Adapter<RVAdapterQuotaGoodsDetail.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvId: TextView = itemView.findViewById(R.id.item_rv_qgd_tv_id)
        val tvNum: TextView = itemView.findViewById(R.id.item_rv_qgd_tv_num)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_qgd_tv_time)
        val tvType: TextView = itemView.findViewById(R.id.item_rv_qgd_tv_type)
        val v: View = itemView.findViewById(R.id.item_rv_qgd_v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_quota_goods_detail, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val e = list[position]
        holder.tvId.text = e.order_code
        holder.tvTime.text = e.create_time

        // Only "1" counts as usage. Any other value, including null, takes the increase branch, so
        // num 5 shows "+5" in blue246BC0.
        if (e.type == "1") {
            holder.tvNum.setTextColor(mContext.resources.getColor(R.color.redFF5252))
            holder.tvNum.text = "-${e.num}"
            holder.tvType.text = "配额使用(罐)"
        } else {
            holder.tvNum.setTextColor(mContext.resources.getColor(R.color.blue246BC0))
            holder.tvNum.text = "+${e.num}"
            holder.tvType.text = "配额增加(罐)"
        }

        // With 4 items, only position 3 hides the divider. The VISIBLE branch is needed because a
        // recycled holder may still carry GONE from an earlier last-row bind.
        if (position == list.size - 1) {
            holder.v.visibility = View.GONE
        } else {
            holder.v.visibility = View.VISIBLE
        }
    }
}
