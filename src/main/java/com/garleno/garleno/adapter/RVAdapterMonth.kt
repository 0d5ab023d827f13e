/*
 * RecyclerView adapter that shows one row per MonthSelect with its month text and an indicator
 * view that is visible only for the selected entry. Tapping a row rewrites the selection flags in
 * the shared list, redraws every row and then reports the tapped position to the registered
 * listener. setOnItemClickListener must be called before the first tap.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.MonthSelect

class RVAdapterMonth(
        val mContext: Context,
        val list: java.util.ArrayList<MonthSelect>
) : RecyclerView.Adapter<RVAdapterMonth.ViewHolder>() {

    /**
     * Lateinit, so a tap before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemTouchListener

    interface OnItemTouchListener {
        fun onItemViewClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.item_rv_month_tv)
        val v: View = itemView.findViewById(R.id.item_rv_month_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_month, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val select = list[position]
        holder.tv.text = (select.month)

        if (select.isSelect) {
            holder.v.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // rows keep the same layout.
            holder.v.visibility = View.INVISIBLE
        }

        // Only one month can be selected at a time
        holder.itemView.setOnClickListener {
            for (i in 0 until list.size) {
                list[i].isSelect = false
            }
            // Uses the position captured when this row was bound, and the same index is passed to
            // the listener.
            list[position].isSelect = true
            // Rebinds every row because the previously selected index is not tracked, so its
            // indicator can only be hidden by a full refresh.
            notifyDataSetChanged()
            itemClickListener.onItemViewClick(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemTouchListener) {
        this.itemClickListener = itemClickListener
    }
}
