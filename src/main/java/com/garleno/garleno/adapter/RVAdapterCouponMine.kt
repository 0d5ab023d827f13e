/*
 * Binds a list of Coupon records into RecyclerView rows whose styling depends on a status string
 * fixed when the adapter is built. Each bind styles the row from that status, labels the coupon's
 * stacking type from its category, wires the action button from button_status, and then fills in
 * the amount, name, validity range and rules text. Each row's expand toggle flips the isShow flag
 * on the shared list item and calls notifyDataSetChanged, and the next bind shows or hides the
 * rules from that flag. The adapter keeps the caller's list object rather than a copy, so the
 * caller's changes appear on the next refresh.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import com.garleno.garleno.frgMine.activity.ActivityGoodsActivity
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.views.CustomToast

class RVAdapterCouponMine(
        mContext: Context,
        list: ArrayList<Coupon>,
        status: String
) : RecyclerView.Adapter<RVAdapterCouponMine.ViewHolder>() {

    /**
     * Used for color lookups and to start the goods activity from the use button.
     */
    val mContext = mContext
    val list = list
    /**
     * Applies to every row. Only "1", "2" and "4" set a style, so any other value leaves a
     * recycled row with the colors and hint from its previous bind.
     */
    val status = status

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = View.inflate(parent.context, R.layout.item_rv_coupon_mine, null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = list[position]

        // "1" gives the normal background, white amount text and a visible use button. "2" and "4"
        // both gray out the row and hide the button, and differ only in the hint image they show.
        when (status) {
            "1" -> {
                holder.iv.setImageResource(R.drawable.img_coupon_bg)
                holder.tvRMB.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvMark.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.blue2573FB))
                holder.ivHint.visibility = View.GONE
                holder.tvUse.visibility = View.VISIBLE
            }
            "2" -> {
                holder.iv.setImageResource(R.drawable.img_coupon_bg_timeout)
                holder.tvRMB.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvMark.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.ivHint.visibility = View.VISIBLE
                holder.ivHint.setImageResource(R.drawable.img_coupon_hint_used)
                holder.tvUse.visibility = View.GONE
            }
            "4" -> {
                holder.iv.setImageResource(R.drawable.img_coupon_bg_timeout)
                holder.tvRMB.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvMark.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.ivHint.visibility = View.VISIBLE
                holder.ivHint.setImageResource(R.drawable.img_coupon_hint_time)
                holder.tvUse.visibility = View.GONE
            }
        }

        // The dash prefix is painted transparent so it acts as invisible padding before the coupon
        // name. Category "1" gets 10 characters of gap and category "2" gets 8.
        val lStr = "----------"
        val sStr = "--------"
        // If the category is neither "1" nor "2", this builder is kept with no span, so the dashes
        // keep the normal text color and tvType keeps whatever text it had before.
        var ssb = SpannableStringBuilder(lStr + data.coupon_name)
        when (data.category) {
            "1" -> {
                holder.tvType.text = "不可叠加"
                ssb = SpannableStringBuilder(lStr + data.coupon_name)
                // The span covers indexes 0 to 10, which is only the prefix. With
                // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start would also turn
                // transparent, but text after the prefix would not.
                ssb.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, lStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "2" -> {
                holder.tvType.text = "可叠加"
                ssb = SpannableStringBuilder(sStr + data.coupon_name)
                ssb.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, sStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // "1" hides the lin view and makes the button open the goods screen for this coupon. "7"
        // shows lin, uses the server-supplied button label, and makes a tap only show
        // alert_content as a toast.
        when (data.button_status) {  //按钮状态
            "1" -> {
                holder.lin.visibility = View.GONE
                holder.tvUse.text = "立即使用"
                // Each bind replaces the listener, so a recycled row never keeps the previous
                // coupon's id.
                holder.tvUse.setOnClickListener {
                    val intent = Intent(mContext, ActivityGoodsActivity::class.java)
                    intent.putExtra("type", 234567)
                    intent.putExtra("data", data.coupon_id)
                    mContext.startActivity(intent)
                }
            }
            "7" -> {
                holder.lin.visibility = View.VISIBLE
                holder.tvUse.text = data.button_name
                holder.tvUse.setOnClickListener {
                    CustomToast.showShortToast(mContext, data.alert_content)
                }
            }
        }

        // The unit is appended to the raw string, so a discount_amount of "50" is shown as "50元".
        holder.tvAmount.text = data.discount_amount + "元"
        holder.tvMark.text = data.description
        holder.tvName.text = ssb
        // The start and end of the validity period are joined by a single hyphen on one line.
        holder.tvTime.text = data.effective_time + "-" + data.failure_time
        holder.tvDetail.text = data.detailed_rules

        // The arrow image and the visibility of the rules text both come from the isShow flag, so
        // they stay in step.
        if (data.isShow) {
            holder.ivP.setImageResource(R.drawable.img_arr_top)
            holder.tvDetail.visibility = View.VISIBLE
        } else {
            holder.ivP.setImageResource(R.drawable.img_arr_bottom)
            holder.tvDetail.visibility = View.GONE
        }
        holder.ll.setOnClickListener {
            // Writes to the list item rather than to the view, so the expanded state survives
            // recycling. notifyDataSetChanged then rebinds every visible row.
            list[position].isShow = !data.isShow
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up each child view once, when the holder is created. ll is the tap target for
     * expanding the row, ivP is its arrow, and lin is shown or hidden according to button_status.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_cop_iv)
        val tvType: TextView = itemView.findViewById(R.id.item_rv_cop_tv_type)
        val tvRMB: TextView = itemView.findViewById(R.id.item_rv_cop_tv_rmb)
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_cop_tv_amount)
        val tvMark: TextView = itemView.findViewById(R.id.item_rv_cop_tv_mark)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_cop_tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_cop_tv_time)
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_cop_ll)
        val ivP: ImageView = itemView.findViewById(R.id.item_rv_cop_iv_)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_cop_tv_detail)
        val ivHint: ImageView = itemView.findViewById(R.id.item_rv_cop_iv_hint)
        val tvUse: TextView = itemView.findViewById(R.id.item_rv_cop_tv_use)
        val lin: View = itemView.findViewById(R.id.item_rv_cop_null)
    }

}
