/*
 * Draws a vertical timeline of LogisticsInfo entries, where each row has a point icon between two
 * dashed line segments plus the entry's context and time text. onBindViewHolder picks which
 * segments show from the row's place in the list, so no segment sticks out above the first point
 * or below the last.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.LogisticsInfo
import com.garleno.garleno.views.DashedLineView

class RVAdapterLogistics(val mContext: Context, val list: ArrayList<LogisticsInfo>) :
    RecyclerView.Adapter<RVAdapterLogistics.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_logistics, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Every branch sets all three views, so a recycled holder keeps no state from its previous
        // row. The first row hides its top segment and uses the blue point, and the last row hides
        // its bottom segment. With a single entry, itemCount - 1 is also 0, so the first branch
        // wins and the bottom segment stays visible.
        when (position) {
            0 -> {
                holder.dlvTop.visibility = View.INVISIBLE
                holder.iv.setImageResource(R.drawable.img_blue_point)
                holder.dlvBottom.visibility = View.VISIBLE
            }
            itemCount - 1 -> {
                holder.dlvTop.visibility = View.VISIBLE
                holder.iv.setImageResource(R.drawable.img_point_gray)
                holder.dlvBottom.visibility = View.INVISIBLE
            }
            else -> {
                holder.dlvTop.visibility = View.VISIBLE
                holder.iv.setImageResource(R.drawable.img_point_gray)
                holder.dlvBottom.visibility = View.VISIBLE
            }
        }

        holder.tvDetail.text = list[position].context
        holder.tvTime.text = list[position].time
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dlvTop: DashedLineView = itemView.findViewById(R.id.item_rv_log_dlv_top)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_log_iv_point)
        val dlvBottom: DashedLineView = itemView.findViewById(R.id.item_rv_log_dlv_bottom)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_log_tv_detail)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_log_tv_time)
    }

}
