/*
 * Lists Coupon records as expandable rows. Each row shows the amount, description, validity range
 * and a name whose start is padded with hidden dashes, and tapping the row header toggles a
 * detailed-rules section. The open or closed state lives in each Coupon's isShow flag rather than
 * in the holder. Every bind reads that flag back to set the arrow image and the detail visibility.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Coupon

import java.util.ArrayList

class RVAdapterCouponGoodsDetail(val mContext:Context, private val list:ArrayList<Coupon>): RecyclerView.Adapter<RVAdapterCouponGoodsDetail.ViewHolder>(){

    /**
     * lStr holds ten dashes and sStr eight. Category "1" rows (non-stackable) therefore get a
     * wider hidden indent before the name than category "2" rows (stackable).
     */
    private val lStr = "----------"
    private val sStr = "--------"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_coupon_goods_detail,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = list[position]
        // Both handled categories replace this builder. The initial value just guarantees span is
        // assigned before it is set on tvName.
        var span = SpannableStringBuilder("$lStr${coupon.coupon_name}")
        // The dash prefix is drawn with a transparent color
        when(coupon.category){
            "1"->{
                holder.tvType.text = "不可叠加"
                span = SpannableStringBuilder("$lStr${coupon.coupon_name}")
                // The span covers indices 0 until lStr.length, which is 0 through 9 for the ten
                // dashes. Only the prefix is hidden, and the coupon name that follows keeps its
                // normal color.
                span.setSpan(ForegroundColorSpan(0),0,lStr.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "2"->{
                holder.tvType.text = "可叠加"
                span = SpannableStringBuilder("$sStr${coupon.coupon_name}")
                span.setSpan(ForegroundColorSpan(0),0,sStr.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        holder.tvAmount.text="${coupon.discount_amount}元"
        holder.tvMark.text = coupon.description
        holder.tvName.text = span
        holder.tvTime.text = "${coupon.effective_time}-${coupon.failure_time}"
        holder.tvDetail.text = coupon.detailed_rules
        if(coupon.isShow){
            holder.iv.setImageResource(R.drawable.img_arr_top)
            holder.tvDetail.visibility = View.VISIBLE
        }else{
            holder.iv.setImageResource(R.drawable.img_arr_bottom)
            holder.tvDetail.visibility = View.GONE
        }
        holder.ll.setOnClickListener {
            // Flips the flag on the stored Coupon and rebinds every row. The next bind swaps the
            // arrow and shows or hides tvDetail, so an opened row stays open when it scrolls back
            // into view.
            list[position].isShow=!coupon.isShow
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val tvType: TextView = itemView.findViewById(R.id.item_rv_cgd_tv_type)
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_cgd_tv_amount)
        val tvMark:TextView= itemView.findViewById(R.id.item_rv_cgd_tv_mark)
        val tvName:TextView = itemView.findViewById(R.id.item_rv_cgd_tv_name)
        val tvTime:TextView = itemView.findViewById(R.id.item_rv_cgd_tv_time)
        val ll:LinearLayout = itemView.findViewById(R.id.item_rv_cgd_ll)
        val iv:ImageView = itemView.findViewById(R.id.item_rv_cgd_iv_)
        val tvDetail:TextView = itemView.findViewById(R.id.item_rv_cgd_tv_detail)

    }
}
