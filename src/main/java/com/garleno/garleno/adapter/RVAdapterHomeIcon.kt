/*
 * Shows home-screen icons with their names and hands each tap to a caller-supplied listener. The
 * adapter does nothing else with a tap.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Img
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

/**
 * 首页icon rv
 */
class RVAdapterHomeIcon(val mContext: Context, val list: ArrayList<Img>) : RecyclerView.Adapter<RVAdapterHomeIcon.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_hi_iv)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_hi_tv)
    }

    interface OnIvClickListener {
        fun onIvClick(img: Img)
    }

    /**
     * Must be set through setOnIvClickListener before any item is tapped, because reading an unset
     * lateinit property throws.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_rv_home_icon, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each bind loads the icon through GlideUtils, passing img_ph_goods as its drawable
        // argument, and then sets the name.
        val img = list[position]

        //加载图片
        GlideUtils.loadImgWithGlide(mContext, img.icon, R.drawable.img_ph_goods, holder.iv)

        //加载名称
        holder.tvName.text = img.name

        //点击事件
        holder.itemView.setOnClickListener {
            // The listener receives the bound Img object itself, not the position, so it does not
            // need the adapter's list.
            onIvClickListener.onIvClick(img)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
