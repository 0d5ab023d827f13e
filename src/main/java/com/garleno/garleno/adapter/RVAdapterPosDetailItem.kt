/*
 * Binds a fixed list of PosDetail.Goods_Data to rows of item_rv_pos_detail_item, one row per
 * element. onCreateViewHolder inflates a row and ViewHolder looks up its three views once.
 * onBindViewHolder then fills those views from the element at that position. The list is taken
 * once at construction and is never changed here.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.PosDetail
import com.garleno.garleno.utils.GlideUtils

class RVAdapterPosDetailItem(
        val mContext: Context,
        list: List<PosDetail.Goods_Data>
) : RecyclerView.Adapter<RVAdapterPosDetailItem.ViewHolder>() {

    val list: List<PosDetail.Goods_Data>

    init {
        this.list = list
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_pd_item_iv)
        var tvDesc: TextView = itemView.findViewById(R.id.item_rv_pd_item_tv_desc)
        var tvAmount: TextView = itemView.findViewById(R.id.item_rv_pd_item_tv_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterPosDetailItem.ViewHolder {
        return ViewHolder(
                View.inflate(parent.context, R.layout.item_rv_pos_detail_item, null)
        )
    }

    /**
     * The image is loaded through GlideUtils with img_default as the placeholder. The amount is
     * "x" followed by pos_num, so a pos_num of 3 displays "x3".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        GlideUtils.loadImgWithGlide(mContext, data.image, R.drawable.img_default, holder.iv)
        holder.tvDesc.text = data.goods_name
        holder.tvAmount.text = "x${data.pos_num}"
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
