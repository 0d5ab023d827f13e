/*
 * Binds reconciliation records to rows that show order code, status and rebate amount, and makes
 * two text views act as links. One opens the order detail screen keyed by the order code. The
 * other opens the reconciliation detail screen and passes the record's code, amount, rate, days,
 * discount, status and the list-wide desc string as intent extras. Every row forwards the same
 * desc.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.order.OrderDetailActivity
import com.garleno.garleno.frgMine.reconciliation.ReconciliationDetailActivity
import com.garleno.garleno.model.Rec

import java.util.ArrayList

/**
 * desc is not shown in any row; it is only forwarded to the detail screen under the "desc" key.
 */
class RVAdapterRec(val mContext: Context, val list: ArrayList<Rec.RecItem>, val desc: String) : RecyclerView.Adapter<RVAdapterRec.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)

        val tvId: TextView = itemView.findViewById(R.id.item_rv_rec_tv_id)
        val tvType: TextView = itemView.findViewById(R.id.item_rv_rec_tv_type)
        val tvTotal: TextView = itemView.findViewById(R.id.item_rv_rec_tv_total)
        val tvOrder: TextView = itemView.findViewById(R.id.item_rv_rec_tv_order)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_rec_tv_detail)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //设置recyclerView的条目
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_rec, null))
    }

    /** 在这里可以对数据进行填充及初始化
     * @param position 当前条目位置 */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // id
        holder.tvId.text = item.order_code
        // 状态
        holder.tvType.text = item.status_show
        // 返利金额
        holder.tvTotal.text = item.discount_amount

        // 查看订单
        holder.tvOrder.setOnClickListener {
            // The lambda captures item from this bind, so a tap opens the record the holder showed
            // when it was last bound.
            val intent = Intent(mContext, OrderDetailActivity::class.java)
            intent.putExtra("data", item.order_code)
            // This list always sends false under "eva".
            intent.putExtra("eva", false)
            mContext.startActivity(intent)
        }

        // 查看详情
        holder.tvDetail.setOnClickListener {
            // The extra keys are short literal strings, so renaming one here needs a matching
            // change wherever the detail screen reads it.
            val intent = Intent(mContext, ReconciliationDetailActivity::class.java)
            intent.putExtra("code", item.order_code)
            intent.putExtra("total", item.amount)
            intent.putExtra("rate", item.rate)
            intent.putExtra("day", item.days)
            intent.putExtra("dis", item.discount_amount)
            intent.putExtra("sta", item.status_show)
            intent.putExtra("desc", desc)
            mContext.startActivity(intent)
        }
    }
}
