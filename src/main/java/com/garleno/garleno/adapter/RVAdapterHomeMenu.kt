/*
 * Shows a list of Img entries as tappable images and reports which one was tapped.
 * onBindViewHolder loads each entry's icon into the row's ImageView through GlideUtils. It also
 * attaches a click handler that forwards that Img to the listener stored by setOnIvClickListener,
 * so the setter must run before any row is tapped.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.Img
import com.garleno.garleno.utils.GlideUtils

class RVAdapterHomeMenu(val mContext: Context, val list: ArrayList<Img>) : RecyclerView.Adapter<RVAdapterHomeMenu.ViewHolder>() {

    /**
     * Reading this lateinit field before setOnIvClickListener has been called throws, and the
     * first row click is where that read happens.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterHomeMenu.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_home_menu, null))
    }

    override fun onBindViewHolder(holder: RVAdapterHomeMenu.ViewHolder, position: Int) {
        val img = list[position]

        GlideUtils.loadImgWithGlide(mContext,
            img.icon, R.drawable.img_ph_goods, holder.iv)
        holder.itemView.setOnClickListener {
            onIvClickListener.onIvClick(img)
        }
    }

    override fun getItemCount() = list.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_hm_iv)
    }

    interface OnIvClickListener {
        fun onIvClick(img: Img)
    }
    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }
}
