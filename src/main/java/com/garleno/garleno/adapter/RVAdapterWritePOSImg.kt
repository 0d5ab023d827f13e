package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.utils.GlideUtils

import java.io.File

class RVAdapterWritePOSImg(private val mContext: Context, private val list: ArrayList<String>) : RecyclerView.Adapter<RVAdapterWritePOSImg.ViewHolder>() {
    private lateinit var onIvClickListener: OnIvClickListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv = itemView.findViewById<ImageView>(R.id.item_rv_wpi_iv)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_write_pos_imgs, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cell after the last image adds a photo.
        if (position == list.size) {
            GlideUtils.loadImgWithGlide(mContext, R.drawable.img_add_photo, R.drawable.img_add_photo, holder.iv)
        } else if (list[position].startsWith("http://") || list[position].startsWith("https://")) {
            GlideUtils.loadImgWithGlide(mContext, list[position], R.drawable.img_default, holder.iv)
        } else
            GlideUtils.loadImgWithGlide(mContext, File(list[position]), R.drawable.img_default, holder.iv)
        // The add cell reports position list.size, so that value marks it apart from every real
        // image position.
        holder.iv.setOnClickListener {
            onIvClickListener.onIvClick(position)
        }
    }

    /**
     * The extra cell is the add button. For example, 3 paths give 4 cells, and position 3 is the
     * add cell.
     */
    override fun getItemCount() = list.size + 1

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    interface OnIvClickListener {
        fun onIvClick(position: Int)
    }
}
