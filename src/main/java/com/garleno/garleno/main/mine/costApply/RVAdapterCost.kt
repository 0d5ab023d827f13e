/*
 * Renders a list of cost-apply records as cards and opens a detail screen for the tapped record.
 * onCreateViewHolder inflates the item layout, and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the record at that position and picks text colors
 * and backgrounds from the record's status string. Two when blocks run in order: the first sets
 * the base text colors, and the second sets backgrounds and the status label, which can override a
 * color set by the first. The adapter reads the list it was given directly, so item count and
 * binding follow whatever that list holds.
 */
package com.garleno.garleno.main.mine.costApply

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.cost.CostApplyDetailActivity
import com.garleno.garleno.model.CostApplyRecord

import java.util.ArrayList

/**
 * mContext is used both for color lookups and to start the detail activity, so it must be a
 * context that can start activities.
 */
class RVAdapterCost(
    var mContext: Context,
    val list: ArrayList<CostApplyRecord>
) : RecyclerView.Adapter<RVAdapterCost.ViewHolder>() {


    /**
     * Caches each item's views so that binding does not search the view tree on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlTop: RelativeLayout = itemView.findViewById(R.id.item_rv_cost_rl_top)
        val rlBottom: RelativeLayout = itemView.findViewById(R.id.item_rv_cost_rl_bottom)
        val tvApplyTime: TextView = itemView.findViewById(R.id.item_rv_cost_tv_apply_time)
        val tvApplyCondition: TextView = itemView.findViewById(R.id.item_rv_cost_tv_apply_condition)
        val tvActionName: TextView = itemView.findViewById(R.id.item_rv_cost_tv_action_name)
        val tvApplyType: TextView = itemView.findViewById(R.id.item_rv_cost_tv_apply_type)
        val tvApplyMoney: TextView = itemView.findViewById(R.id.item_rv_cost_tv_apply_money)
        val tvStatus: TextView = itemView.findViewById(R.id.item_rv_cost_tv_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Because the inflated view has no parent here, the inflater does not apply the layout
        // params declared on the XML root.
        return ViewHolder(
            View.inflate(
                parent.context,
                R.layout.item_rv_cost,
                null
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        // Each label is a fixed prefix followed by the record field. For example, an amount of 120
        // shows the prefix, then 120, then the currency unit.
        holder.tvApplyTime.text = "申请时间：${data.add_time}"
        holder.tvApplyMoney.text = "申请金额：${data.amount}元"
        holder.tvApplyType.text = "核销类型：${data.type_name}"

        // Statuses "0" and "4" sit on a gradient card and use light text
        when (data.status) {
            "0", "4" -> {
                holder.tvApplyType.setTextColor(Color.WHITE)
                holder.tvActionName.setTextColor(Color.WHITE)
                holder.tvApplyTime.setTextColor(Color.WHITE)
                holder.tvApplyMoney.setTextColor(Color.WHITE)
                holder.tvApplyCondition.setTextColor(Color.WHITE)
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.whiteFAFAFA))
            }
            "1", "2" -> {
                holder.tvApplyType.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvActionName.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvApplyTime.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvApplyMoney.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvApplyCondition.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
            }
        }

        // Only statuses "0", "1", "2" and "4" are handled. Statuses "0" and "4" draw gradient top
        // and bottom halves, while "1" and "2" put a plain white rounded background on the whole
        // card and clear both halves.
        when (data.status) {
            "0" -> {
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_yellow_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_yellow_cor_bottom_7)
                holder.tvStatus.text = "审核中"
            }
            "1" -> {
                holder.itemView.setBackgroundResource(R.drawable.bg_whiteffffff_cor_7)
                holder.rlTop.background = null
                holder.rlBottom.background = null
                // This runs after the first when, so for status "1" this yellow replaces the grey
                // status color set above; status "2" keeps the grey.
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
                holder.tvStatus.text = "等待发放"
            }
            "2" -> {
                holder.itemView.setBackgroundResource(R.drawable.bg_whiteffffff_cor_7)
                holder.rlTop.background = null
                holder.rlBottom.background = null
                holder.tvStatus.text = "已发放"
            }
            "4" -> {
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_white_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_white_cor_bottom_7)
                holder.tvStatus.text = "未通过"
            }
        }

        // The listener captures this position's record, so a tap opens the detail activity with
        // that record passed as the "data" extra.
        holder.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, CostApplyDetailActivity::class.java).putExtra("data", data))
        }
    }

    /**
     * The count tracks the current size of the list the adapter was given, so callers that change
     * that list need to notify the adapter.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
