/*
 * Shows a list of image URLs and, when one is tapped, opens either a video player or a picture
 * preview, depending on the isVideo flag given at construction.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.VideoPlayActivity
import com.garleno.garleno.utils.GlideUtils

class RVAdapterMaterialZoneImg(
    val mContext: Context,
    val list: ArrayList<String>,
    private val isVideo: Boolean,
    private val videoUrl: String) : RecyclerView.Adapter<RVAdapterMaterialZoneImg.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_material_zone_img, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each URL string loads through GlideUtils with the whiteEEEEEE color resource as the
        // placeholder.
        GlideUtils.loadImgWithGlide(mContext, list[position], R.color.whiteEEEEEE, holder.iv)
        holder.itemView.setOnClickListener {
            // In video mode every tap plays the same videoUrl, whichever image was tapped.
            // Otherwise the preview gets the whole list and the tapped index, so tapping the third
            // image sends current_position 2.
            if (isVideo) {
                val intent = Intent(mContext, VideoPlayActivity::class.java)
                intent.putExtra("url", videoUrl)
                mContext.startActivity(intent)
            } else {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", list)
                intent.putExtra("current_position", position)

                mContext.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_mzi_iv)
    }
}
