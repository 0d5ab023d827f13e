/*
 * Renders the after-sale list. Each row shows the request kind, mark, creation time, total can
 * count, goods count and up to three cover thumbnails. The row's detail button opens
 * AfterSaleDetailActivity, passing the record's type under the "type" extra and its care_code
 * under the "code" extra.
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
import com.garleno.garleno.frgMine.afterSale.AfterSaleDetailActivity
import com.garleno.garleno.model.AfterSale
import com.garleno.garleno.utils.GlideUtils

class RVAdapterAfterSale(private val mContext: Context, private val list: ArrayList<AfterSale>)
    : RecyclerView.Adapter<RVAdapterAfterSale.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType1 : TextView = itemView.findViewById(R.id.item_rv_as_tv_type1)
        val tvType2 : TextView = itemView.findViewById(R.id.item_rv_as_tv_type2)
        val tvTime : TextView = itemView.findViewById(R.id.item_rv_as_tv_time)
        val tvTan : TextView = itemView.findViewById(R.id.item_rv_as_tv_tan)
        val tvGoods : TextView = itemView.findViewById(R.id.item_rv_as_tv_good)
        val tvDetail : TextView = itemView.findViewById(R.id.item_rv_as_tv_detail)
        val iv1 : ImageView = itemView.findViewById(R.id.item_rv_as_iv1)
        val iv2 : ImageView = itemView.findViewById(R.id.item_rv_as_iv2)
        val iv3 : ImageView = itemView.findViewById(R.id.item_rv_as_iv3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_after_sale, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // Type "1" sets the return label and "2" the exchange label. Any other value leaves
        // tvType1 showing whatever the holder's previous row set.
        when(data.type){
            "1"->{ holder.tvType1.text="退"}
            "2"->{ holder.tvType1.text="换"}

        }
        holder.tvType2.text = data.mark
        holder.tvTime.text = data.create_time
        // For example, total_num 6 and sku_num 2 render as "共6罐" and "2个商品".
        holder.tvTan.text = "共${data.total_num}罐"
        holder.tvGoods.text = "${data.sku_num}个商品"
        // The number of thumbnails follows covers.size: with two covers, iv1 and iv2 load
        // covers[0] and covers[1] and iv3 is hidden. Sizes other than one to three match no
        // branch, so all three image views keep their previous images and visibility.
        when(data.covers.size) {
            1 -> {
                GlideUtils.loadImgWithGlide(mContext,data.covers[0],R.drawable.img_ph_goods,holder.iv1)
                holder.iv1.visibility=View.VISIBLE
                holder.iv2.visibility=View.GONE
                holder.iv3.visibility=View.GONE
            }
            2 -> {
                GlideUtils.loadImgWithGlide(mContext,data.covers[0],R.drawable.img_ph_goods,holder.iv1)
                GlideUtils.loadImgWithGlide(mContext,data.covers[1],R.drawable.img_ph_goods,holder.iv2)
                holder.iv1.visibility=View.VISIBLE
                holder.iv2.visibility=View.VISIBLE
                holder.iv3.visibility=View.GONE
            }
            3 -> {
                GlideUtils.loadImgWithGlide(mContext,data.covers[0],R.drawable.img_ph_goods,holder.iv1)
                GlideUtils.loadImgWithGlide(mContext,data.covers[1],R.drawable.img_ph_goods,holder.iv2)
                GlideUtils.loadImgWithGlide(mContext,data.covers[2],R.drawable.img_ph_goods,holder.iv3)
                holder.iv1.visibility=View.VISIBLE
                holder.iv2.visibility=View.VISIBLE
                holder.iv3.visibility=View.VISIBLE
            }
        }
        // The listener captures this binding's data, so a tap opens the detail for the record
        // shown when the row was bound. Rebinding replaces the listener.
        holder.tvDetail.setOnClickListener {
            val intent = Intent(mContext,AfterSaleDetailActivity::class.java)
            intent.putExtra("type",data.type)
            intent.putExtra("code",data.care_code)
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
