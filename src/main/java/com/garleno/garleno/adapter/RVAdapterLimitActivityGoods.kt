/*
 * Shows the goods of a time-limited activity as rows of a cover image and three text fields, one
 * row per GoodsListBean in the given list.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.TimeLimitActivity
import com.garleno.garleno.utils.GlideUtils

class RVAdapterLimitActivityGoods(private val mContext: Context, private val list: ArrayList<TimeLimitActivity.GoodsListBean>) :
    RecyclerView.Adapter<RVAdapterLimitActivityGoods.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = View.inflate(parent.context, R.layout.item_rv_limit_activity_goods, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        // GlideUtils loads the cover into the row image with img_ph_goods as the placeholder
        // resource; the goods level goes into the view named tvBrand.
        GlideUtils.loadImgWithGlide(mContext,item.cover,R.drawable.img_ph_goods,holder.iv)
        holder.tvDetail.text = item.name
        holder.tvValidity.text = item.life_time
        holder.tvBrand.text = item.level
    }

    /**
     * Looks up the four row views once per inflated item so each bind only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_lag_iv)
        var tvDetail: TextView = itemView.findViewById(R.id.item_rv_lag_tv_detail)
        var tvValidity: TextView = itemView.findViewById(R.id.item_rv_lag_tv_validity)
        var tvBrand: TextView = itemView.findViewById(R.id.item_rv_lag_tv_brand)
    }
}
