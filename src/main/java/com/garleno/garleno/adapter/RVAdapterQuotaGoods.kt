/*
 * Shows quota goods as rows with a cover image, a name, a validity period and the remaining, used
 * and total quota values. Tapping a row opens a detail screen. Each bind loads the cover through
 * GlideUtils and passes a placeholder drawable. It then copies the text fields and registers a
 * click listener. That listener starts QuotaGoodsDetailActivity with the item's basis_id under the
 * "id" extra. The list is read by index and is not copied, so the caller owns its contents.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.quotaGoods.QuotaGoodsDetailActivity
import com.garleno.garleno.model.QuotaGoods
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterQuotaGoods(private val mContext: Context, private val list: ArrayList<QuotaGoods>) : RecyclerView.Adapter<RVAdapterQuotaGoods.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_qg_iv)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_qg_tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_qg_tv_time)
        val tvExt: TextView = itemView.findViewById(R.id.item_rv_qg_tv_ext)
        val tvUse: TextView = itemView.findViewById(R.id.item_rv_qg_tv_use)
        val tvAll: TextView = itemView.findViewById(R.id.item_rv_qg_tv_all)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_quota_goods, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val e = list[position]
        // img_ph_goods is handed to GlideUtils as the placeholder resource for this ImageView.
        GlideUtils.loadImgWithGlide(mContext, e.cover, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = e.goods_name
        holder.tvTime.text = "有效周期：：${e.effective_time}"
        // remaining, used and quota are assigned straight to TextView text, with no formatting or
        // unit added here.
        holder.tvExt.text = e.remaining
        holder.tvUse.text = e.used
        holder.tvAll.text = e.quota

        // The listener is replaced on every bind and captures that bind's e. A recycled row
        // therefore opens the item it currently shows, not one it showed earlier.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, QuotaGoodsDetailActivity::class.java)
            intent.putExtra("id", e.basis_id)
            mContext.startActivity(intent)
        }
    }
}
