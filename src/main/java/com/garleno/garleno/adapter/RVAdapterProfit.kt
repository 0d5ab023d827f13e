/*
 * Lists Profit entries as a title, a description and a ￥-prefixed amount. The type passed at
 * construction sets the colour and description visibility, and it applies to every row alike. The
 * divider view is hidden on the final row only, so no line trails the list.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Profit

class RVAdapterProfit(
        val mContext: Context,
        val list: ArrayList<Profit>,
        val type: Int
) : RecyclerView.Adapter<RVAdapterProfit.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_profit_tv_title)
        val tvDesc: TextView = itemView.findViewById(R.id.item_rv_profit_tv_desc)
        val tvProfit: TextView = itemView.findViewById(R.id.item_rv_profit_tv_profit)
        val view: View = itemView.findViewById(R.id.item_rv_profit_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                View.inflate(parent.context, R.layout.item_rv_profit, null))
    }

    /**
     * A profit of 88 displays "￥88". Type 1 shows the description with a blue amount. Types 2 and
     * 3 hide the description with a red or yellow amount, and INVISIBLE keeps its space in the
     * layout. Any other type also hides it, with a blue5B86A4 amount.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val profit = list[position]
        holder.tvTitle.text = profit.name
        holder.tvDesc.text = profit.desc
        holder.tvProfit.text = "￥${profit.profit}"
        when (type) {
            1 -> {
                holder.tvDesc.visibility = View.VISIBLE
                holder.tvProfit.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
            }
            2 -> {
                holder.tvDesc.visibility = View.INVISIBLE
                holder.tvProfit.setTextColor(mContext.resources.getColor(R.color.redF16D63))
            }
            3 -> {
                holder.tvDesc.visibility = View.INVISIBLE
                holder.tvProfit.setTextColor(mContext.resources.getColor(R.color.yellowFA933E))
            }
            else -> {
                holder.tvDesc.visibility = View.INVISIBLE
                holder.tvProfit.setTextColor(mContext.resources.getColor(R.color.blue5B86A4))
            }
        }
        // Hide the divider below the last item
        if (position == list.size - 1) {
            holder.view.visibility = View.INVISIBLE
        } else {
            // The divider is set back to VISIBLE because a recycled holder may last have been
            // bound to the final row. With a list size of 5, only position 4 hides it.
            holder.view.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
