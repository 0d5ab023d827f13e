/*
 * Lists the log entries of a return in a RecyclerView, one row per entry, showing a sequence
 * number, the operator, the remark and the time. The ViewHolder looks up the row's views once when
 * the row is created. onBindViewHolder then fills them from the list entry at the given position.
 * Row numbers are derived from the list size at bind time.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.ReturnDetail

class RVAdapterReturnsRecord(
    val mContext: Context,
    val list: ArrayList<ReturnDetail.Log>
) : RecyclerView.Adapter<RVAdapterReturnsRecord.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvNum: TextView = view.findViewById(R.id.item_rv_rfa_tv_num)
        var tvName: TextView = view.findViewById(R.id.item_rv_rfa_tv_name)
        var tvRemark: TextView = view.findViewById(R.id.item_rv_rfa_tv_remark)
        var tvTime: TextView = view.findViewById(R.id.item_rv_rfa_tv_time)
        var iv: ImageView = view.findViewById(R.id.item_rv_rfa_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_returns_record, null)
        return ViewHolder(view)
    }

    /**
     * With 4 logs, positions 0 to 3 show 4, 3, 2, 1; the number depends on list.size, so adding an
     * entry changes every row's number once the rows are bound again.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val log = list[position]
        // Newest entries first: number counts down from the list size
        holder.tvNum.text = (list.size - position).toString()
        holder.tvName.text = log.operator
        holder.tvRemark.text = log.remark
        holder.tvTime.text = log.time
    }

    /**
     * Zero entries give an empty list with no rows.
     */
    override fun getItemCount(): Int {
        return list.size
    }

}
