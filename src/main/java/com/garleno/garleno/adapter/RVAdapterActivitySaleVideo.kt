/*
 * Shows ActivitySaleVideo items as rows with a title and an image loaded through GlideUtils.
 * Tapping a row's tvV text passes the row's position to an OnVideoChangeListener, and the host
 * decides what to do with it. The host must call setOnVideoChangeListener before any tap can
 * happen.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.ActivitySaleVideo
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterActivitySaleVideo(val mContext: Context, val list: ArrayList<ActivitySaleVideo>) :
    RecyclerView.Adapter<RVAdapterActivitySaleVideo.ViewHolder>() {


    /**
     * The field is lateinit, so a tap before setOnVideoChangeListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onVideoChangeListener: OnVideoChangeListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv: TextView = itemView.findViewById(R.id.item_rv_asv_tv)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_asv_iv)
        val tvV: TextView = itemView.findViewById(R.id.item_rv_asv_tv_)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView: View = View.inflate(parent.context, R.layout.item_rv_act_sale_video, null)

        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = list[position]

        holder.tv.text = data.title

        GlideUtils.loadImgWithGlide(mContext, data.image_url, R.color.whiteF5F5F5, holder.iv)

        holder.tvV.setOnClickListener {

            // The position is the one captured at bind time; for example, the row bound at
            // position 2 reports 2.
            onVideoChangeListener.onVideoChange(position)
        }

    }

    override fun getItemCount(): Int = list.size


    /**
     * A second call replaces the first listener; only one is held.
     */
    fun setOnVideoChangeListener(onVideoChangeListener: OnVideoChangeListener) {
        this.onVideoChangeListener = onVideoChangeListener
    }


    interface OnVideoChangeListener {
        fun onVideoChange(position: Int)
    }
}
