/*
 * Lists the shops of an activity contract as a multi-choice list and keeps the chosen shop ids in
 * the host ActivityContractActivity's listShops, not in the adapter. Binding reads that collection
 * to draw each check icon, and a tap toggles the shop's id there. Both the tap and oneClick then
 * write the new count into two labels of the host and redraw every row. Because the selection is
 * keyed by id, it does not depend on row order.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.joinActivity.ActivityContractActivity
import com.garleno.garleno.model.TimeLimitActivity

import java.util.ArrayList

class RVAdapterActivityContractShop(val mContext: Context, val activity: ActivityContractActivity, val list: ArrayList<TimeLimitActivity.Shop>) : RecyclerView.Adapter<RVAdapterActivityContractShop.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_activity_contract_shop, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shop = list[position]
        // is_zong is compared as the string "1": that value gets white text on a blue badge, and
        // any other value gets grey text on a light badge.
        if (shop.is_zong == "1") {
            holder.tvType.setTextColor(activity.resources.getColor(R.color.whiteFFFFFF))
            holder.tvType.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_blue1663be_cor_10))
        } else {
            holder.tvType.setTextColor(activity.resources.getColor(R.color.black666666))
            holder.tvType.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_whitebbbbbb_cor_10))
        }
        holder.tvType.text = shop.is_zong_name
        holder.tvName.text = shop.shop_name
        if (activity.listShops.contains(shop.id)) {
            holder.iv.setImageResource(R.drawable.img_select_multy_s)
        } else {
            holder.iv.setImageResource(R.drawable.img_select_multy_f)
        }
        holder.itemView.setOnClickListener {
            // Removing the id when present and adding it when absent makes each tap a toggle for
            // this shop.
            if (activity.listShops.contains(shop.id)) {
                activity.listShops.remove(shop.id)
            } else {
                activity.listShops.add(shop.id)
            }
            activity.findViewById<TextView>(R.id.act_lc_tv_count).text = activity.listShops.size.toString()
            activity.findViewById<TextView>(R.id.act_lc_tv_shop).text = "*已选（${activity.listShops.size}家）店铺"
            this.notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Unlike the tap, this only adds and never removes, then refreshes the rows and both count
     * labels, so the host can mark a shop as chosen without a tap.
     */
    fun oneClick(shop: TimeLimitActivity.Shop) {
        activity.listShops.add(shop.id)
        this.notifyDataSetChanged()
        activity.findViewById<TextView>(R.id.act_lc_tv_count).text = activity.listShops.size.toString()
        activity.findViewById<TextView>(R.id.act_lc_tv_shop).text = "*已选（${activity.listShops.size}家）店铺"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvType = itemView.findViewById<TextView>(R.id.item_rv_acs_tv_type)
        var tvName = itemView.findViewById<TextView>(R.id.item_rv_acs_tv_name)
        var iv = itemView.findViewById<ImageView>(R.id.item_rv_acs_iv)
    }
}
