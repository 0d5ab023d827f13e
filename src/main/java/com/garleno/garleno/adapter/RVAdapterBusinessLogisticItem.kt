/*
 * Feeds the goods images for one logistics row into the horizontal nested list. Each Goods entry
 * contributes only its img_url, and the row count equals the list size.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Goods
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

/**
 * 客户后台 物流消息item
 */
class RVAdapterBusinessLogisticItem (
    val mContext: Context,
    val list: ArrayList<Goods>)
    : RecyclerView.Adapter<RVAdapterBusinessLogisticItem.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_bli_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_business_logistic_item, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // Hands the URL, the whiteF5F5F5 color resource and the target ImageView to GlideUtils for
        // loading.
        GlideUtils.loadImgWithGlide(mContext, data.img_url, R.color.whiteF5F5F5, holder.iv)
    }
}
