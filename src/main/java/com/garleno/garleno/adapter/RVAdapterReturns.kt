/*
 * Binds each Returns record into a row showing its creation time, a status label, the original and
 * refunded amounts, and a nested list of its goods driven by RVAdapterReturnsItem. Tapping the
 * detail text opens ReturnsDetailActivity for result through the hosting ReturnsActivity, so
 * mContext has to be that activity.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.returns.ReturnsActivity
import com.garleno.garleno.frgMine.returns.ReturnsDetailActivity
import com.garleno.garleno.model.Returns

import java.util.ArrayList

class RVAdapterReturns(val mContext: Context, val list: ArrayList<Returns>) :
    RecyclerView.Adapter<RVAdapterReturns.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_returns, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val returns = list[position]
        holder.tvTime.text = returns.create_time
        // Status strings "1" to "5" each map to a fixed label; any other value assigns nothing
        // here and leaves tvType as it was.
        when (returns.status) {
            "1" -> holder.tvType.text = "申请中"
            "2" -> holder.tvType.text = "申请通过"
            "3" -> holder.tvType.text = "申请失败"
            "4" -> holder.tvType.text = "已退款"
            "5" -> holder.tvType.text = "审核失败"
        }
        // The paid total is wrapped in full-width parentheses, so total_pay_amount 99 shows as
        // "（原￥99）".
        holder.tvFor.text = "（原￥" + returns.total_pay_amount + "）"

        holder.tvReturn.text = "￥" + returns.total_back_amount
        // Passes returnCode and status as extras and starts the screen through ReturnsActivity, so
        // the result comes back to that activity under request code 10050.
        holder.tvDetail.setOnClickListener {
            val intent = Intent(mContext, ReturnsDetailActivity::class.java)
            intent.putExtra("returnCode", returns.return_code)
            intent.putExtra("status", returns.status)
            (mContext as ReturnsActivity).startActivityForResult(intent, 10050)
        }
        // Vertical scrolling is turned off on the nested goods list, so it lays out inside the
        // outer row and the outer list does the scrolling.
        holder.rv.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        // A new item adapter is built on every bind from this record's goods.
        holder.rv.adapter = RVAdapterReturnsItem(mContext, returns.goods)
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView = itemView.findViewById(R.id.item_rv_returns_tv_time)
        var tvType: TextView = itemView.findViewById(R.id.item_rv_returns_tv_type)
        var tvFor: TextView = itemView.findViewById(R.id.item_rv_returns_tv_for)
        var tvReturn: TextView = itemView.findViewById(R.id.item_rv_returns_tv_return)
        var tvDetail: TextView = itemView.findViewById(R.id.item_rv_returns_tv_detail)
        var rv: RecyclerView = itemView.findViewById(R.id.item_rv_returns_rv)


    }
}
