/*
 * Shows each returned goods entry as a compact RecyclerView row with its cover, name, unit price,
 * originally bought quantity and returned quantity. onCreateViewHolder inflates the row, and the
 * ViewHolder finds its five views once. onBindViewHolder fills them from the list entry at the
 * given position. The list is used as given, so its current size is the row count.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Returns
import com.garleno.garleno.utils.GlideUtils

class RVAdapterReturnsItem(
    val mContext: Context,
    val list: ArrayList<Returns.Goods>
) : RecyclerView.Adapter<RVAdapterReturnsItem.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_returns_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Reloads on every bind so recycled rows never keep an earlier item's cover.
        GlideUtils.loadImgWithGlide(mContext,item.cover,R.drawable.img_ph_goods,holder.iv)
        holder.tvName.text = item.goods_name
        // A goods_price of 12.5 is shown as "￥12.5", without further formatting.
        holder.tvPrice.text = "￥${item.goods_price}"
        // buy_num 5 and back_num 2 give "（原5）" and "退2".
        holder.tvFor.text = "（原${item.buy_num}）"
        holder.tvReturn.text = "退${item.back_num}"
    }

    override fun getItemCount() = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_returns_item_iv)
        var tvName: TextView = itemView.findViewById(R.id.item_rv_returns_item_tv_name)
        var tvPrice: TextView = itemView.findViewById(R.id.item_rv_returns_item_tv_price)
        var tvFor: TextView = itemView.findViewById(R.id.item_rv_returns_item_tv_for)
        var tvReturn: TextView = itemView.findViewById(R.id.item_rv_returns_item_tv_return)
    }
}
