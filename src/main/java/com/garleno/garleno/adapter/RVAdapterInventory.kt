/*
 * Lists Goods entries as read-only stock rows. Each bind loads img_url into the row image through
 * GlideUtils and copies name, revolve_days and stock into three TextViews. There are no click
 * listeners, and the row count is the list size.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.Goods
import com.garleno.garleno.utils.GlideUtils

class RVAdapterInventory(private val mContext: Context, private val list: ArrayList<Goods>) : RecyclerView.Adapter<RVAdapterInventory.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterInventory.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_inventory, null))
    }

    override fun onBindViewHolder(holder: RVAdapterInventory.ViewHolder, position: Int) {
        val goods = list[position]
        GlideUtils.loadImgWithGlide(mContext, goods.img_url, R.drawable.img_ph_goods, holder.iv)
        holder.tvDetail.text = goods.name
        // revolve_days and stock are assigned to the text as they are, with no formatting, so
        // whatever the Goods fields hold is displayed verbatim.
        holder.tvCon.text = goods.revolve_days
        holder.tvCount.text = goods.stock
    }

    override fun getItemCount() = list.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_in_iv)
        var tvDetail: TextView = itemView.findViewById(R.id.item_rv_in_tv_detail)
        var tvCon: TextView = itemView.findViewById(R.id.item_rv_in_tv_con)
        var tvCount: TextView = itemView.findViewById(R.id.item_rv_in_tv_count)
    }
}
