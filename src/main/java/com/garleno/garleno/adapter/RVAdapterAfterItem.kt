/*
 * Lists the goods inside one after-sale record. Each row loads its cover through GlideUtils with
 * img_ph_goods as the placeholder, then shows the goods name, batch number and quantity. The
 * separator view is hidden on the final row, so the list ends without a trailing divider.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.AfterSale
import com.garleno.garleno.utils.GlideUtils

class RVAdapterAfterItem(private val mContext: Context, private val list: ArrayList<AfterSale.Goods>)
    : RecyclerView.Adapter<RVAdapterAfterItem.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv : ImageView = itemView.findViewById(R.id.item_rv_asi_iv)
        val tvTitle : TextView = itemView.findViewById(R.id.item_rv_asi_tv_title)
        val tvNumber : TextView = itemView.findViewById(R.id.item_rv_asi_tv_number)
        val tvNum : TextView = itemView.findViewById(R.id.item_rv_asi_tv_num)
        val v : View = itemView.findViewById(R.id.item_rv_asi_v)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_after_sale_item, null)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data  = list[position]
        GlideUtils.loadImgWithGlide(mContext,data.cover,R.drawable.img_ph_goods,holder.iv)
        holder.tvTitle.text = data.goods_name
        holder.tvNumber.text = "批次：${data.batch_number}"
        // The quantity gets an "x" prefix; for example, goods_num 3 renders as "x3".
        holder.tvNum.text = "x${data.goods_num}"
        // With three goods, positions 0 and 1 show the separator and position 2 hides it. Both
        // branches set visibility because a recycled holder keeps the previous row's state.
        if (position ==list.size-1){
            holder.v.visibility=View.GONE
        }else{
            holder.v.visibility=View.VISIBLE
        }
    }
    override fun getItemCount(): Int {
       return list.size
    }
}
