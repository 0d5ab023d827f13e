/*
 * Feeds a RecyclerView with one row per ShopRetailerData in the given list, showing its
 * agent_name. A tapped row's item is reported to the listener registered with
 * setOnItemClickListener. The adapter reads the list directly, so changes to it show up only after
 * the caller notifies the adapter.
 */
package com.garleno.garleno_yzg.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.ShopRetailerData

class RVAdapterShopRegisterData(val mContext: Context, val list: ArrayList<ShopRetailerData>) : RecyclerView.Adapter<RVAdapterShopRegisterData.ViewHolder>() {

    /**
     * Must be set before any row text is tapped, otherwise the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener


    class ViewHolder : RecyclerView.ViewHolder{
        val tvName:TextView
        constructor(itemView: View) : super(itemView){
            this.tvName = itemView.findViewById(R.id.item_rv_srd_tv)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with no parent drops the layout_ attributes on the item layout's root view.
        val inflate = View.inflate(parent.context, R.layout.item_rv_shop_register_data, null)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = list[position]
        holder.tvName.text = bean.agent_name

        // The click handler is replaced on each bind, so a recycled holder reports the item now at
        // its position. Only the text view is clickable, not the whole row.
        holder.tvName.setOnClickListener {
            onItemClickListener.onItemClick(bean)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener{
        fun onItemClick(data:ShopRetailerData)
    }
}
