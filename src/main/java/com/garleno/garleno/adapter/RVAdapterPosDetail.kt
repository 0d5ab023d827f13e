/*
 * Binds each PosDetail into a sales-report row: a branch or head-store label from is_zong, the
 * name, sale and submission dates, a ￥-prefixed amount, a nested goods list and up to three store
 * images. On every bind the nested RecyclerView gets a new non-scrolling layout manager and an
 * RVAdapterPosDetailItem over goods_data, so a recycled holder never keeps another row's goods.
 * Images load straight through Glide with no placeholder.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garleno.garleno.R
import com.garleno.garleno.model.PosDetail

class RVAdapterPosDetail(val mContext: Context, val list: ArrayList<PosDetail>) :
    RecyclerView.Adapter<RVAdapterPosDetail.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_pos_detail, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val posDetail = list[position]
        // Only the exact string "0" gives the branch label (分店); any other value, including an
        // empty one, shows the head-store label (总店).
        if (posDetail.is_zong == "0") {
            holder.tvType.text = "分店"
        } else {
            holder.tvType.text = "总店"
        }
        holder.tvName.text = posDetail.is_zong_name
        holder.tvSaleTime.text = "销售日期:${posDetail.sale_time}"
        holder.tvCreateTime.text = "提报日期:${posDetail.creat_time}"
        holder.tvAmount.text = "￥${posDetail.amount}"

        // Nested list: let the outer list handle vertical scrolling
        holder.rv.layoutManager = object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean = false
        }
        // A new adapter is built on every bind instead of reusing the holder's old one, which ties
        // the nested list to this row's goods_data.
        holder.rv.adapter = RVAdapterPosDetailItem(mContext, posDetail.goods_data)

        val images = posDetail.images
        // Unlike the picture adapter, an empty image list uses GONE here, so the whole image area
        // collapses.
        if (images.isNotEmpty()) {
            holder.iv1.visibility = View.VISIBLE
            holder.iv2.visibility = View.VISIBLE
            holder.iv3.visibility = View.VISIBLE
            when (images.size) {
                1 -> {
                    Glide.with(mContext).load(images[0]).into(holder.iv1)
                    // Unused slots stay VISIBLE but are cleared, which cancels any pending load
                    // and removes the image a recycled holder showed for an earlier row.
                    Glide.with(mContext).clear(holder.iv2)
                    Glide.with(mContext).clear(holder.iv3)
                }
                2 -> {
                    Glide.with(mContext).load(images[0]).into(holder.iv1)
                    Glide.with(mContext).load(images[1]).into(holder.iv2)
                    Glide.with(mContext).clear(holder.iv3)
                }
                else -> {
                    Glide.with(mContext).load(images[0]).into(holder.iv1)
                    Glide.with(mContext).load(images[1]).into(holder.iv2)
                    Glide.with(mContext).load(images[2]).into(holder.iv3)
                }
            }
        } else {
            holder.iv1.visibility = View.GONE
            holder.iv2.visibility = View.GONE
            holder.iv3.visibility = View.GONE
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once, when the holder is created; a layout lacking any of these ids makes the
         * cast throw at that point.
         */
        var tvType = itemView.findViewById(R.id.item_rv_pd_tv_type) as TextView
        var tvName = itemView.findViewById(R.id.item_rv_pd_tv_name) as TextView
        var tvSaleTime = itemView.findViewById(R.id.item_rv_pd_tv_saletime) as TextView
        var tvCreateTime = itemView.findViewById(R.id.item_rv_pd_tv_createtime) as TextView
        var tvAmount = itemView.findViewById(R.id.item_rv_pd_tv_amount) as TextView
        var rv = itemView.findViewById(R.id.item_rv_pd_rv) as RecyclerView
        var iv1 = itemView.findViewById(R.id.item_rv_pd_iv_shop1) as ImageView
        var iv2 = itemView.findViewById(R.id.item_rv_pd_iv_shop2) as ImageView
        var iv3 = itemView.findViewById(R.id.item_rv_pd_iv_shop3) as ImageView
    }
}
