/*
 * Binds a list of rebate change records to rows that show title, time, amount and type text. The
 * amount string is shown as it is and also parsed as a number to pick its colour, so every
 * record's amount must be numeric or binding its row fails.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.RebateChange

import java.util.ArrayList

class RVAdapterRebateChange(val mContext: Context, val list: ArrayList<RebateChange>) : RecyclerView.Adapter<RVAdapterRebateChange.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)

        var tvName: TextView = itemView.findViewById(R.id.item_rv_rc_tv_name)
        var tvAmount: TextView = itemView.findViewById(R.id.item_rv_rc_tv_amount)
        var tvTime: TextView = itemView.findViewById(R.id.item_rv_rc_tv_time)
        var tvType: TextView = itemView.findViewById(R.id.item_rv_rc_tv_type)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //设置recyclerView的条目
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_rebate_change, null))
    }

    /** 在这里可以对数据进行填充及初始化
     * @param position 当前条目位置 */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val change = list[position]
        // 名称
        holder.tvName.text = change.title
        // 时间
        holder.tvTime.text = change.create_time
        // 金额
        holder.tvAmount.text = change.amount
        // The colour is set in both branches because a recycled holder would otherwise keep the
        // colour of the row it showed before.
        val amount = change.amount
        // Only values strictly above zero get yellow: "12.50" parses to 12.5 and is yellow, while
        // "0" and "-3.00" both go to blue. A non-numeric amount throws NumberFormatException here.
        if (amount.toDouble() > 0){
            holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
        }else{
            holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
        }
        // 类型
        holder.tvType.text = change.rebate_cn
    }
}
