/*
 * Shows KAOrder rows in a RecyclerView, each with an image, a name and a count. Binding loads the
 * image through GlideUtils, passing R.color.whiteF5F5F5 along, and then sets the name. The
 * constructor flag isKA is fixed for the adapter's life and chooses which count field is shown and
 * which unit suffix follows it.
 */
package com.garleno.garleno.main.mine.costApply

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import anet.channel.util.Utils

import com.garleno.garleno.R
import com.garleno.garleno.model.KAOrder
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterKAOrder(
    var mContext: Context,
    val list: ArrayList<KAOrder>,
    private val isKA: Boolean
) : RecyclerView.Adapter<RVAdapterKAOrder.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_ko_iv)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_ko_tv_name)
        val tvCount: TextView = itemView.findViewById(R.id.item_rv_ko_tv_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            View.inflate(
                parent.context,
                R.layout.item_rv_ka_order,
                null
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        // The image load uses Utils.context rather than mContext, so mContext is never used by
        // this adapter.
        GlideUtils.loadImgWithGlide(Utils.context, data.img_url, R.color.whiteF5F5F5, holder.iv)
        holder.tvName.text = data.name
        // With isKA true, count is shown with one suffix (a count of 3 gives "3笔"). Otherwise
        // count_goods is shown with another suffix (12 gives "12听").
        if (isKA){
            holder.tvCount.text = "${data.count}笔"
        }else{
            holder.tvCount.text = "${data.count_goods}听"
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
