/*
 * Lists PosmData.Posm entries, each row showing type_name, default_img on the left, the uploaded
 * image on the right and a status label. A tap on the left image opens PicPreviewActivity over
 * every entry's default image. A tap on the right image either previews the uploaded image or
 * passes the position to the OnIvClickListener set through setOnIvClickListener. A tap on a failed
 * status shows its reason in an AlertDialog. All three click listeners are created anew on each
 * bind and capture that bind's data and position.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.model.PosmData
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.views.AlertDialog

class RVAdapterPosm(
        val mContext: Context,
        val list: ArrayList<PosmData.Posm>
) : RecyclerView.Adapter<RVAdapterPosm.ViewHolder>() {

    /**
     * This has no default value, so setOnIvClickListener must be called before any right-image tap
     * reaches the listener branch. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    interface OnIvClickListener {
        fun onIvClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_posm_tv_title)
        val ivL: ImageView = itemView.findViewById(R.id.item_rv_posm_iv_l)
        val ivR: ImageView = itemView.findViewById(R.id.item_rv_posm_iv_r)
        val ivH: ImageView = itemView.findViewById(R.id.item_rv_posm_iv_h)
        /**待上传  待审核  审核成功  审核失败*/
        val tvSta: TextView = itemView.findViewById(R.id.item_rv_posm_tv_sta)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                View.inflate(parent.context, R.layout.item_rv_posm, null)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvTitle.text = data.type_name
        GlideUtils.loadImgWithGlide(mContext,
                data.default_img,
                R.drawable.bg_whiteffffff_cor_10_str_whiteeeeeee_1,
                holder.ivL)
        GlideUtils.loadImgWithGlide(mContext,
                data.image,
                R.drawable.bg_whiteffffff_cor_10_str_whiteeeeeee_1,
                holder.ivR)

        // ivH is visible only while image is empty. Both branches set its visibility, so a
        // recycled row does not carry it over.
        if (data.image.isEmpty()) {
            holder.ivH.visibility = View.VISIBLE
        } else {
            holder.ivH.visibility = View.GONE
        }
        // Status codes "1" to "4" map to pending upload, pending review, approved and rejected.
        // Any other value sets neither text nor colour, so the row keeps whatever label it showed
        // last.
        when (data.status) {

            "1" -> {
                holder.tvSta.text = "待上传"
                holder.tvSta.setTextColor(mContext.resources.getColor(R.color.black999999))
            }
            "2" -> {
                holder.tvSta.text = "待审核"
                holder.tvSta.setTextColor(mContext.resources.getColor(R.color.black999999))
            }
            "3" -> {
                holder.tvSta.text = "审核成功"
                holder.tvSta.setTextColor(mContext.resources.getColor(R.color.green02BB1B))
            }
            "4" -> {
                holder.tvSta.text = "审核失败(点击查看失败原因)"
                holder.tvSta.setTextColor(mContext.resources.getColor(R.color.yellowF35950))
            }
        }
        holder.ivL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The preview list is built from every entry's default_img in list order. Passing
                // this row's position as current_position therefore opens the preview on this
                // row's own image. With three entries and position 1, it starts on the second of
                // three URLs.
                val list1 = ArrayList<String>()
                list.forEach {
                    list1.add(it.default_img)
                }
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", list1)
                intent.putExtra("current_position", position)
                mContext.startActivity(intent)
            }
        })
        holder.ivR.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Statuses "2" and "3" preview only this row's uploaded image, at index 0.
                // Statuses "1", "4" and any other value go to onIvClickListener instead.
                if (data.status == "2" || data.status == "3") {
                    val list1 = ArrayList<String>()
                    list1.add(data.image)
                    val intent = Intent(mContext, PicPreviewActivity::class.java)
                    intent.putStringArrayListExtra("list_url", list1)
                    intent.putExtra("current_position", 0)
                    mContext.startActivity(intent)
                } else {
                    onIvClickListener.onIvClick(position)
                }
            }
        })
        holder.tvSta.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only status "4" reacts to the tap. The dialog shows reason, and its single
                // button's handler has an empty body.
                if (data.status == "4") {
                    AlertDialog(mContext)
                            .setTitle("审核失败")
                            .setMsg(data.reason)
                            .setBlueBtn("我知道了", object : AlertDialog.OnDialogClickListener {
                                override fun onClick() {
                                }
                            }).show()
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }
}
