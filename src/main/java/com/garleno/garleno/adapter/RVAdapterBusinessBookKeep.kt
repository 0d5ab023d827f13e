/*
 * Lists bookkeeping records and opens the matching detail screen on tap. The is_order flag decides
 * both the first line's text and where a tap goes: "0" shows the remark and opens
 * BusinessBookKeepDetailActivity with the record id, and "1" shows the order code and opens
 * OrderDetailActivity. The in_out flag only sets the amount's colour.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgBusiness.BusinessBookKeepDetailActivity
import com.garleno.garleno.frgMine.order.OrderDetailActivity
import com.garleno.garleno.model.BookKeep

class RVAdapterBusinessBookKeep(val mContext: Context, val list: ArrayList<BookKeep>) :
    RecyclerView.Adapter<RVAdapterBusinessBookKeep.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_business_book_keep, null)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // "0" shows the free remark and "1" shows a fixed prefix plus order_code; any other value
        // sets nothing on tvCode.
        when (data.is_order) {
            "0" -> {
                holder.tvCode.text = data.remark
            }
            "1" -> {
                holder.tvCode.text = "订单：" + data.order_code
            }
        }
        holder.tvTime.text = data.create_time
        // The amount text is the same in both cases; "1" colours it red and "2" blue, and other
        // values leave tvChange untouched.
        when (data.in_out) {
            "1" -> {
                holder.tvChange.text = data.amount
                holder.tvChange.setTextColor(mContext.resources.getColor(R.color.redFF7531))
            }
            "2" -> {
                holder.tvChange.text = data.amount
                holder.tvChange.setTextColor(mContext.resources.getColor(R.color.blue2573FB))
            }
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This repeats the is_order branch from binding. "0" passes the record id under
                // "id", "1" passes the order code under "data" with "eva" set to false, and any
                // other value makes the tap do nothing.
                when (data.is_order) {
                    "0" -> {
                        val intent =
                            Intent(mContext, BusinessBookKeepDetailActivity::class.java)
                        intent.putExtra("id", data.id)
                        mContext.startActivity(intent)
                    }
                    "1" -> {
                        val intent = Intent(mContext, OrderDetailActivity::class.java)
                        intent.putExtra("data", data.order_code)
                        intent.putExtra("eva", false)
                        mContext.startActivity(intent)
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the three text views once per inflated row so binding does not search the layout
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCode: TextView = itemView.findViewById(R.id.item_rv_bbk_tv_code)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_bbk_tv_time)
        val tvChange: TextView = itemView.findViewById(R.id.item_rv_bbk_tv_change)
    }
}
