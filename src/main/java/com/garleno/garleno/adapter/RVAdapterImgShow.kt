/*
 * Displays a list of image URL strings, one per row, in the same item_rv_img layout that
 * RVAdapterImgUpdate uses. Rows here only show images and offer no listener interface to the
 * caller.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.utils.GlideUtils

class RVAdapterImgShow(val mContext: Context, val list: ArrayList<String>) : RecyclerView.Adapter<RVAdapterImgShow.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterImgShow.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_img, null))
    }

    override fun onBindViewHolder(holder: RVAdapterImgShow.ViewHolder, position: Int) {
        val url = list[position]
        // The shared layout carries a close icon, so it is hidden on every bind and recycled rows
        // never show it.
        holder.ivClose.visibility = View.GONE
        holder.iv.setOnClickListener {

        }
        // The URL string is passed as given, with R.drawable.img_ph_goods as the resource
        // argument.
        GlideUtils.loadImgWithGlide(mContext, url, R.drawable.img_ph_goods, holder.iv)
    }

    override fun getItemCount() = list.size

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_img_iv)
        var ivClose: ImageView = itemView.findViewById(R.id.item_rv_img_iv_close)
    }
}
