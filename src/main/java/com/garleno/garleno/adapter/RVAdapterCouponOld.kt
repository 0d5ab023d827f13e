/*
 * Binds Coupon records into rows in one of two modes chosen by type. When type is "USE", rows can
 * be selected and each tap reports the current selection to the hosting CouponOrderActivityOld.
 * For any other type, rows show a state badge and a use button that opens ActivityGoodsActivity.
 * In selection mode, isPrice chooses between single choice, sent through setCoupon, and multiple
 * choice, sent through setCouponList. The selection is stored in the isSelect flags of the shared
 * list items, so the check marks and the activity read the same state.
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
import com.garleno.garleno.frgMine.activity.ActivityGoodsActivity
import com.garleno.garleno.frgMine.coupon.CouponOrderActivityOld
import com.garleno.garleno.model.Coupon

class RVAdapterCouponOld(
        mContext: Context,
        list: ArrayList<Coupon>,
        type: String,
        isCanUse: Boolean,
        isPrice: Boolean
) : RecyclerView.Adapter<RVAdapterCouponOld.ViewHolder>() {

    /**
     * In "USE" mode this must be a CouponOrderActivityOld, because the tap handler casts it to
     * that class.
     */
    val mContext = mContext
    private val list = list
    private val type = type
    /**
     * Fixed for the whole adapter. In "USE" mode it decides whether rows show the usable
     * background and a check mark.
     */
    private val isCanUse = isCanUse
    private val isPrice = isPrice    //true-单选 false-多选

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = View.inflate(parent.context, R.layout.item_rv_coupon_old, null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        holder.tvAmount.text = data.discount_amount + "元"
        holder.tvMark.text = data.description
        holder.tvName.text = data.coupon_name
        // The carriage return and newline put the failure time on a second line after the hyphen.
        holder.tvTime.text = data.effective_time + "-\r\n" +  data.failure_time

        // type is compared exactly with "USE", and any other value gives the display mode.
        if (type != "USE") {

            holder.tvUse.setOnClickListener {
                val intent = Intent(mContext, ActivityGoodsActivity::class.java)
                intent.putExtra("type", 234567)
                intent.putExtra("data", data.coupon_id)
                mContext.startActivity(intent)
            }

            // State "2" is the only one that shows the use button. "3" and "4" show different mark
            // images, and any other state shows just the unusable background.
            when (data.state) {
                "2" -> {
                    holder.ivType.setImageResource(R.drawable.img_coupon_useful)
                    holder.ivMark.visibility = View.GONE
                    holder.ivSelect.visibility = View.GONE
                    holder.tvUse.visibility = View.VISIBLE
                }
                "3" -> {
                    holder.ivType.setImageResource(R.drawable.img_coupon_useless)
                    holder.ivMark.visibility = View.VISIBLE
                    holder.ivMark.setImageResource(R.drawable.img_coupon_used)
                    holder.ivSelect.visibility = View.GONE
                    holder.tvUse.visibility = View.GONE
                }
                "4" -> {
                    holder.ivType.setImageResource(R.drawable.img_coupon_useless)
                    holder.ivMark.visibility = View.VISIBLE
                    holder.ivMark.setImageResource(R.drawable.img_coupon_timeout)
                    holder.ivSelect.visibility = View.GONE
                    holder.tvUse.visibility = View.GONE
                }
                else -> {
                    holder.ivType.setImageResource(R.drawable.img_coupon_useless)
                    holder.ivSelect.visibility = View.GONE
                    holder.ivMark.visibility = View.GONE
                    holder.tvUse.visibility = View.GONE
                }
            }

        } else {

            holder.itemView.setOnClickListener {
                if (isPrice) {   //单选
                    // Tapping the coupon that is already selected clears it, which leaves nothing
                    // selected.
                    if (data.isSelect) {
                        list[position].isSelect = false
                    } else {
                        for (i in 0 until list.size) {
                            list[i].isSelect = false
                        }
                        when {
                            data.isSelect -> list[position].isSelect = false
                            !data.isSelect -> list[position].isSelect = true
                        }
                    }
                    notifyDataSetChanged()
                    // A fallback coupon built from fixed values is used when no item is selected,
                    // so setCoupon always gets a non-null argument.
                    var coupon = Coupon("0", "0.00", false)
                    // The loop keeps the last selected item it finds. In single mode at most one
                    // flag is set, so that item is the selection.
                    for (item in list){
                        if (item.isSelect){
                            coupon =  item
                        }
                    }
                    (mContext as CouponOrderActivityOld).setCoupon(coupon)
                } else {
                    // Multiple choice toggles only the tapped flag and leaves the other selections
                    // as they are.
                    if (data.isSelect) {
                        list[position].isSelect = false
                    } else {
                        list[position].isSelect = true
                    }
                    notifyDataSetChanged()
                    // Collects the selected items in list order. For example, if items 0 and 2 are
                    // marked, the list is [item 0, item 2]. If nothing is marked, the list is
                    // empty.
                    val newList = ArrayList<Coupon>()
                    for (item in list){
                        if (item.isSelect){
                            newList.add(item)
                        }
                    }
                    (mContext as CouponOrderActivityOld).setCouponList(newList)
                }
            }

            // The tap handler above is attached whether or not isCanUse is true. This flag only
            // controls what the row shows.
            if (isCanUse) {
                holder.ivType.setImageResource(R.drawable.img_coupon_useful)
                holder.ivMark.visibility = View.GONE
                holder.ivSelect.visibility = View.VISIBLE

                when {
                    // The check-mark image is taken from the item's own flag, so a rebind after
                    // notifyDataSetChanged shows the new selection.
                    data.isSelect -> holder.ivSelect.setImageResource(R.drawable.img_select_single_s)
                    !data.isSelect -> holder.ivSelect.setImageResource(R.drawable.img_select_single_f)
                }

                holder.tvUse.visibility = View.GONE
            } else if (!isCanUse) {
                holder.ivType.setImageResource(R.drawable.img_coupon_useless)
                holder.ivMark.visibility = View.GONE
                holder.ivSelect.visibility = View.GONE
                holder.tvUse.visibility = View.GONE
            }


        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up each child view once, when the holder is created. ivType shows the usable or
     * unusable background, ivMark the used or expired badge, and ivSelect the check mark.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_coupon_tv_amount)
        val tvMark: TextView = itemView.findViewById(R.id.item_rv_coupon_tv_mark)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_coupon_tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_coupon_tv_time)

        val tvUse: TextView = itemView.findViewById(R.id.item_rv_coupon_tv_use)
        val ivType: ImageView = itemView.findViewById(R.id.item_rv_coupon_iv_type)
        val ivMark: ImageView = itemView.findViewById(R.id.item_rv_coupon_iv_mark)
        val ivSelect: ImageView = itemView.findViewById(R.id.item_rv_coupon_iv_select)
    }

}
