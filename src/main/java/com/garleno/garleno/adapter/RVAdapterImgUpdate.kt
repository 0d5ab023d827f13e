/*
 * Renders image slots from ImgUpdate entries and reports taps back to the caller through two
 * listeners. Each bind uses the entry's url to decide whether the close icon shows and loads
 * abs_url into the image. It then wires the image tap to onIvClick and the close tap to
 * onIvCloseClick with the row position, so both setters must be called before the first tap of
 * either kind.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.utils.GlideUtils

class RVAdapterImgUpdate(private val mContext: Context, private val list: ArrayList<ImgUpdate>) : RecyclerView.Adapter<RVAdapterImgUpdate.ViewHolder>() {

    private lateinit var onIvClickListener: OnIvClickListener
    private lateinit var onIvCloseClickListener: OnIvCloseClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterImgUpdate.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_img, null))
    }

    override fun onBindViewHolder(holder: RVAdapterImgUpdate.ViewHolder, position: Int) {
        val imgUpdate = list[position]
        val url = imgUpdate.url
        // An empty url hides the close icon and passes R.drawable.img_add_photo to GlideUtils,
        // while a non-empty url shows the close icon and passes R.color.whiteD4D4D4. For example,
        // url "" gives no close icon and url "a.jpg" gives a visible one. In both cases the image
        // itself comes from abs_url, not url.
        if (url.isEmpty()) {
            holder.ivClose.visibility = View.GONE
            GlideUtils.loadImgWithGlide(mContext, imgUpdate.abs_url, R.drawable.img_add_photo, holder.iv)
        }else {
            // Visibility is set in both branches because holders are reused, and otherwise a
            // recycled row could keep the previous entry's close-icon state.
            holder.ivClose.visibility = View.VISIBLE
            GlideUtils.loadImgWithGlide(mContext, imgUpdate.abs_url, R.color.whiteD4D4D4, holder.iv)
        }
        holder.iv.setOnClickListener {
            onIvClickListener.onIvClick()
        }
        holder.ivClose.setOnClickListener {
            // The index passed is the position this holder was bound with.
            onIvCloseClickListener.onIvCloseClick(position)
        }
    }

    override fun getItemCount() = list.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_img_iv)
        var ivClose: ImageView = itemView.findViewById(R.id.item_rv_img_iv_close)
    }

    fun interface OnIvClickListener {
        fun onIvClick()
    }
    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    fun interface OnIvCloseClickListener {
        fun onIvCloseClick(position: Int)
    }
    fun setOnIvCloseClickListener(onIvCloseClickListener: OnIvCloseClickListener) {
        this.onIvCloseClickListener = onIvCloseClickListener
    }
}
