/*
 * Single-choice list of companies: each row shows a filled or empty select icon from its isSelect
 * flag and the company name. A tap first reports that row's company_id to the listener given
 * through setOnIvClickListener. It then clears every flag, marks the tapped row and redraws all
 * rows. The listener must be set before the first tap, or the lateinit field throws.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Company

import java.util.ArrayList

class RVAdapterCompany(val mContext: Context, val list: ArrayList<Company>) :
    RecyclerView.Adapter<RVAdapterCompany.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_company_iv)
        val tv: TextView = itemView.findViewById(R.id.item_rv_company_tv_name)
    }

    interface OnItemClickListener {
        fun onClick(id: String)
    }

    /**
     * Set only by setOnIvClickListener; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_company, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        if (data.isSelect) {
            holder.iv.setImageResource(R.drawable.img_select_single_s)
        } else {
            holder.iv.setImageResource(R.drawable.img_select_single_f)
        }
        holder.tv.text = data.company_name
        // The listener runs before the flags change, so during the callback the list still holds
        // the old selection.
        holder.itemView.setOnClickListener {
            onItemClickListener.onClick(data.company_id)
            val size = list.size
            // Clearing every row then setting one keeps at most one company selected; with rows
            // 0–2 and row 1 tapped, only row 1 ends true.
            for (i in 0 until size){
                list[i].isSelect=false
            }
            list[position].isSelect=true
            // A full refresh is used because both the newly selected row and the previously
            // selected one need their icons redrawn.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnIvClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
