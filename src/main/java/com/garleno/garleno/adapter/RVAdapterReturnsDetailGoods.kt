/*
 * Shows each goods line of a return in a RecyclerView row with its cover image, name, a level and
 * shelf-life line, returned and originally bought quantities and amounts, and a remark.
 * onCreateViewHolder inflates one row and its ViewHolder looks up all eight views once.
 * onBindViewHolder then fills those views from the list entry at the given position. The adapter
 * reads the list it was given and keeps no copy, so getItemCount and binding always use its
 * current contents.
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

class RVAdapterReturnsDetailGoods(
    val mContext: Context,
    val list: ArrayList<Returns.Goods>
) : RecyclerView.Adapter<RVAdapterReturnsDetailGoods.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With a null root the row is not attached here; RecyclerView attaches the returned view
        // itself.
        val view = View.inflate(parent.context, R.layout.item_rv_returns_detail_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goods = list[position]
        // Runs on every bind, so a recycled row gets this item's cover and not the image left from
        // its previous item.
        GlideUtils.loadImgWithGlide(mContext, goods.cover, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = goods.goods_name
        // Level 2 and shelf_life 180 give "段位：段2 保质期：180天".
        holder.tvDesc.text = "段位：段${goods.level} 保质期：${goods.shelf_life}天"
        // back_num 3 with buy_num 5 shows "退3" beside "（原5）".
        holder.tvReturnNum.text = "退${goods.back_num}"
        holder.tvForNum.text = "（原${goods.buy_num}）"
        holder.tvFor.text = "原（￥${goods.buy_amount}）"
        holder.tvReturn.text = "退款￥${goods.back_amount}"
        holder.tvRemark.text = goods.remark
    }

    override fun getItemCount() = list.size

    /**
     * Holding the views here means each bind only sets text and images, without searching the
     * layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_rda_iv)
        var tvName: TextView = itemView.findViewById(R.id.item_rv_rda_tv_name)
        var tvDesc: TextView = itemView.findViewById(R.id.item_rv_rda_tv_desc)
        var tvReturnNum: TextView = itemView.findViewById(R.id.item_rv_rda_tv_return_num)
        var tvForNum: TextView = itemView.findViewById(R.id.item_rv_rda_tv_for_num)
        var tvFor: TextView = itemView.findViewById(R.id.item_rv_rda_tv_for)
        var tvReturn: TextView = itemView.findViewById(R.id.item_rv_rda_tv_return)
        var tvRemark: TextView = itemView.findViewById(R.id.item_rv_rda_tv_remark)
    }
}
