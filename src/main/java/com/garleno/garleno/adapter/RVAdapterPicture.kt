/*
 * Binds each MyPicture into a receipt row with its time, title and up to three thumbnails, loaded
 * through GlideUtils with a goods placeholder. Each thumbnail opens PicPreviewActivity with the
 * item's full image list and that slot's index, so the preview can page through images beyond the
 * three shown. The detail button derives a month string from add_time and opens PosDetailActivity
 * with it. Visibility is reset on every bind because a recycled holder keeps the INVISIBLE state
 * left by an earlier row.
 */
package com.garleno.garleno.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.frgMine.sales.PosDetailActivity
import com.garleno.garleno.model.MyPicture
import com.garleno.garleno.utils.GlideUtils

/**
 * 描述：图片小票适配器
 */
class RVAdapterPicture(val mContext: Context, val list: ArrayList<MyPicture>) : RecyclerView.Adapter<RVAdapterPicture.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(View.inflate(viewGroup.context, R.layout.item_rv_picture, null))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val myPicture = list[position]
        viewHolder.tvTime.text = myPicture.add_time
        viewHolder.tvTitle.text = myPicture.title
        // No image hides the three views; more than three draws only the first three.
        viewHolder.tvIv1.visibility = View.VISIBLE
        viewHolder.tvIv2.visibility = View.VISIBLE
        viewHolder.tvIv3.visibility = View.VISIBLE
        // Hidden slots use INVISIBLE rather than GONE, so they still take up their layout space.
        when (myPicture.img.size) {
            0 -> {
                viewHolder.tvIv1.visibility = View.INVISIBLE
                viewHolder.tvIv2.visibility = View.INVISIBLE
                viewHolder.tvIv3.visibility = View.INVISIBLE
            }
            1 -> {
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[0], R.drawable.img_ph_goods, viewHolder.tvIv1)
                viewHolder.tvIv2.visibility = View.INVISIBLE
                viewHolder.tvIv3.visibility = View.INVISIBLE
            }
            2 -> {
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[0], R.drawable.img_ph_goods, viewHolder.tvIv1)
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[1], R.drawable.img_ph_goods, viewHolder.tvIv2)
                viewHolder.tvIv3.visibility = View.INVISIBLE
            }
            else -> {
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[0], R.drawable.img_ph_goods, viewHolder.tvIv1)
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[1], R.drawable.img_ph_goods, viewHolder.tvIv2)
                GlideUtils.loadImgWithGlide(mContext, myPicture.img[2], R.drawable.img_ph_goods, viewHolder.tvIv3)
            }
        }

        // Listeners are created again on each bind, so each one captures this row's myPicture
        // rather than the row the holder showed before.
        viewHolder.tvDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val date = myPicture.add_time
                // Month part: everything before the last "-"
                val index = date.lastIndexOf("-")
                // For an add_time like "a-b-c" the last "-" is at index 3, so month is "a-b". If
                // add_time has no "-", lastIndexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException.
                val month = date.substring(0, index)
                val intent2 = Intent(mContext, PosDetailActivity::class.java)
                intent2.putExtra("month", month)
                mContext.startActivity(intent2)
            }
        })

        viewHolder.tvIv1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", myPicture.img)
                // Index 0 here, and 1 and 2 in the next two listeners, match each slot's position
                // in img, since the slots are filled from img[0] upward.
                intent.putExtra("current_position", 0)
                mContext.startActivity(intent)
            }
        })
        viewHolder.tvIv2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", myPicture.img)
                intent.putExtra("current_position", 1)
                mContext.startActivity(intent)
            }
        })
        viewHolder.tvIv3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", myPicture.img)
                intent.putExtra("current_position", 2)
                mContext.startActivity(intent)
            }
        })
    }

    /**
     * The row count reads list directly, so whoever changes list must notify the adapter
     * afterwards.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, when the holder is created; if the layout lacks one of
         * these ids, the cast meets null and throws at that point.
         */
        val tvTime = itemView.findViewById(R.id.item_rv_picture_tv_time) as TextView
        val tvTitle = itemView.findViewById(R.id.item_rv_picture_tv_title) as TextView
        val tvDetail = itemView.findViewById(R.id.item_rv_picture_tv_detail) as TextView
        val tvIv1 = itemView.findViewById(R.id.item_rv_picture_iv1) as ImageView
        val tvIv2 = itemView.findViewById(R.id.item_rv_picture_iv2) as ImageView
        val tvIv3 = itemView.findViewById(R.id.item_rv_picture_iv3) as ImageView
    }

}
