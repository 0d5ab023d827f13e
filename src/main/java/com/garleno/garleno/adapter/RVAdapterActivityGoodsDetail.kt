/*
 * Shows the activities attached to a goods detail as a plain list, where each row displays one
 * activity's profile text.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.GoodsDetail

import java.util.ArrayList

class RVAdapterActivityGoodsDetail(val mContext: Context, val list: ArrayList<GoodsDetail.Activity>) :
    RecyclerView.Adapter<RVAdapterActivityGoodsDetail.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_goods_detail_action, null)
        return ViewHolder(view)
    }

    /**
     * Binding sets only the profile text and rows have no click handling, so the list is display
     * only.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val activity = list[position]

        holder.tvDetail.text = activity.profile
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDetail = itemView.findViewById<TextView>(R.id.item_rv_gda_tv)
    }
}
