/*
 * Lists fixed help questions and, on tap, hands the tapped question's answer to a listener.
 * RVAdapterBusinessHelp uses it as the nested list in its type "3" rows.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.BusinessHelp

class RVAdapterBusinessHelpItem(val mContext: Context, val list: ArrayList<BusinessHelp>) :
    RecyclerView.Adapter<RVAdapterBusinessHelpItem.ViewHolder>() {
    /**
     * Must be set through setOnTvClickListener before any row is tapped, since a lateinit read
     * before then throws.
     */
    private lateinit var onTvClickListener: OnTvClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_business_help_item, null)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tv.text = data.fixed_problem
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The row displays fixed_problem, but the callback receives the answer field of
                // the same item.
                onTvClickListener.onTvClick(data.answer)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnTvClickListener(onTvClickListener: OnTvClickListener) {
        this.onTvClickListener = onTvClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.item_rv_bhi_tv)
    }

    interface OnTvClickListener {
        fun onTvClick(content: String)
    }
}
