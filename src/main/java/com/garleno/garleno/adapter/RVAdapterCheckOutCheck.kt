/*
 * Shows each goods item of a checked sale as a row with its cover image and name, reading straight
 * from the list passed in at construction.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.CheckSellDetail
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterCheckOutCheck(
    private val mContext: Context,
    private val list: ArrayList<CheckSellDetail.GoodsBean>
) : RecyclerView.Adapter<RVAdapterCheckOutCheck.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv:ImageView = itemView.findViewById(R.id.item_rv_coc_iv)
        var tvDetail:TextView = itemView.findViewById(R.id.item_rv_coc_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the root's layout_* attributes in the item layout are
        // not applied.
        val view = View.inflate(parent.context, R.layout.item_rv_check_out_check, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // Inside run, cover and name resolve to the bean's own properties.
        bean.run {
            // Hands cover, the img_default drawable and the row's ImageView to GlideUtils, so the
            // image is loaded there and not in this adapter.
            GlideUtils.loadImgWithGlide(mContext,cover,R.drawable.img_default,holder.iv)
            holder.tvDetail.text=name
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
