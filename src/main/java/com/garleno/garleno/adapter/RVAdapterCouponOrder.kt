/*
 * Binds Coupon entries into rows of a RecyclerView for picking coupons on an order. Each row can
 * expand to show its rules text and has a selection icon. onBindViewHolder reads each coupon's
 * category, isShow, enable_select and is_selected fields and sets text, colours, images and click
 * handlers. The adapter never changes is_selected itself: it only reports taps on the selection
 * icon through OnIvClickListener, so the caller has to update the list and refresh. Tapping a row
 * flips that coupon's isShow in the shared list and redraws every row.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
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

/**
 * isCanUse picks between two modes: a selectable list, where selection icons show and
 * non-selectable coupons are greyed, and a display-only list, where the icons are hidden. list is
 * the caller's own ArrayList, changed in place when a row is expanded.
 */
class RVAdapterCouponOrder(
    val mContext: Context, val list: ArrayList<Coupon>, private val isCanUse: Boolean) : RecyclerView.Adapter<RVAdapterCouponOrder.ViewHolder>() {

    /**
     * Padding placed before the coupon name and painted with colour 0, which is fully transparent,
     * so it takes up space without showing. Non-stackable coupons get 10 characters and stackable
     * ones get 8.
     */
    private val lStr = "----------"
    private val sStr = "--------"

    /**
     * Stays uninitialised until setOnIvClickListener is called; tapping an active selection icon
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_cop_iv) //优惠券背景图片
        val tvType: TextView = itemView.findViewById(R.id.item_rv_cop_tv_type) //优惠券是否能叠加
        val tvRMB: TextView = itemView.findViewById(R.id.item_rv_cop_tv_rmb) //优惠券人民币符号
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_cop_tv_amount) //优惠券金额
        val tvMark: TextView = itemView.findViewById(R.id.item_rv_cop_tv_mark) //优惠券描述
        val tvName: TextView = itemView.findViewById(R.id.item_rv_cop_tv_name) //优惠券名字
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_cop_tv_time) //优惠券使用时间
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_cop_ll) //界面
        val ivP: ImageView = itemView.findViewById(R.id.item_rv_cop_iv_) //界面展开箭头
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_cop_tv_detail) //优惠券使用细则
        val ivSel: ImageView = itemView.findViewById(R.id.item_rv_cop_iv_sel) //优惠券选中状态
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the RecyclerView.
        val view: View = View.inflate(parent.context, R.layout.item_rv_coupon_order, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = list[position]

        // Default for a category other than "1" or "2": the 10-dash prefix with no span, while
        // tvType keeps whatever text the recycled view had.
        var spannable = SpannableStringBuilder(lStr + coupon.coupon_name)
        when (coupon.category) {
            "1" -> {
                holder.tvType.text = "不可叠加"
                spannable = SpannableStringBuilder(lStr + coupon.coupon_name)
                // The span covers indices 0 to 10, exactly the dashes; for example, name "A" gives
                // "----------A" with only "A" visible.
                spannable.setSpan(ForegroundColorSpan(0), 0, lStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "2" -> {
                holder.tvType.text = "可叠加"
                spannable = SpannableStringBuilder(sStr + coupon.coupon_name)
                spannable.setSpan(ForegroundColorSpan(0), 0, sStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        holder.tvAmount.text = "${coupon.discount_amount}元"
        holder.tvMark.text = coupon.description
        holder.tvName.text = spannable
        holder.tvTime.text = "${coupon.effective_time}-${coupon.failure_time}"
        holder.tvDetail.text = coupon.detailed_rules
        // Both branches set the arrow and the rules visibility, so a recycled view never carries
        // the previous row's expanded state.
        if (coupon.isShow) {
            holder.ivP.setImageResource(R.drawable.img_arr_top)
            holder.tvDetail.visibility = View.VISIBLE
        } else {
            holder.ivP.setImageResource(R.drawable.img_arr_bottom)
            holder.tvDetail.visibility = View.GONE
        }

        if (isCanUse) { //如果可用，有选框
            holder.ivSel.visibility = View.VISIBLE
        } else {
            holder.ivSel.visibility = View.GONE
        }

        // Greyed only when the list is selectable and this coupon is not; removing the listener
        // makes its icon inert. In display-only mode the else branch still attaches a listener,
        // but the icon is GONE and cannot be tapped.
        if (isCanUse && coupon.enable_select == "0") { //如果可用，且不可选
            holder.iv.setImageResource(R.drawable.img_coupon_bg_timeout)

            holder.tvRMB.setTextColor(mContext.resources.getColor(R.color.black333333))
            holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.black333333))
            holder.tvMark.setTextColor(mContext.resources.getColor(R.color.black333333))
            holder.tvType.setTextColor(mContext.resources.getColor(R.color.black333333))
            holder.ivSel.setOnClickListener(null)
        } else {
            holder.iv.setImageResource(R.drawable.img_coupon_bg)

            holder.tvRMB.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
            holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
            holder.tvMark.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
            holder.tvType.setTextColor(mContext.resources.getColor(R.color.blue2573FB))
            // Reports the bound position to the caller, which decides what selecting means.
            holder.ivSel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onIvClickListener.onIvClick(position)
                }
            })
        }

        // Only "1" counts as selected; any other value shows the unselected icon.
        if (coupon.is_selected == "1") {
            holder.ivSel.setImageResource(R.drawable.img_select_single_s)
        } else {
            holder.ivSel.setImageResource(R.drawable.img_select_single_f)
        }

        holder.ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Writes into the shared list, then notifyDataSetChanged rebinds every row so the
                // isShow branch redraws this one expanded or collapsed.
                list[position].isShow = !coupon.isShow
                notifyDataSetChanged()
            }
        })
    }

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    interface OnIvClickListener {
        fun onIvClick(position: Int)
    }
}
