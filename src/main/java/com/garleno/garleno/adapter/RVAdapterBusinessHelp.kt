/*
 * Renders a help conversation whose rows take one of three shapes chosen by from_type. "1" shows a
 * right-hand text block, "2" a left-hand one, and "3" a left-hand nested list of questions built
 * with RVAdapterBusinessHelpItem. A tap on a nested question sends its answer through this
 * adapter's listener, so setOnTvClickListener must be called before any such tap.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.BusinessHelp

class RVAdapterBusinessHelp(val mContext: Context, val list: ArrayList<BusinessHelp>) :
    RecyclerView.Adapter<RVAdapterBusinessHelp.ViewHolder>() {
    /**
     * lateinit: reading it before setOnTvClickListener runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onTvClickListener: OnTvClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_business_help, null)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val help = list[position]
        // Each branch sets the visibility of all three containers, so a recycled holder shows only
        // the block for the current from_type.
        when (help.from_type) {
            "1" -> {
                holder.llLeft.visibility = View.GONE
                holder.llLeftL.visibility = View.GONE
                holder.rlRight.visibility = View.VISIBLE
                holder.tvRight.text = help.content
            }
            "2" -> {
                holder.llLeft.visibility = View.VISIBLE
                holder.llLeftL.visibility = View.GONE
                holder.rlRight.visibility = View.GONE
                holder.tvLeft.text = help.content
            }
            "3" -> {
                holder.llLeft.visibility = View.GONE
                holder.llLeftL.visibility = View.VISIBLE
                holder.rlRight.visibility = View.GONE
                // Every bind of a type "3" row builds a fresh layout manager and nested adapter
                // over that row's problemList.
                holder.rv.layoutManager = LinearLayoutManager(mContext)
                val adapter = RVAdapterBusinessHelpItem(mContext, help.problemList)
                adapter.setOnTvClickListener(object : RVAdapterBusinessHelpItem.OnTvClickListener {
                    override fun onTvClick(content: String) {
                        // The outer listener is read when the tap happens, not when the row is
                        // bound, so it only has to be set before the first tap.
                        onTvClickListener.onTvClick(content)
                    }
                })
                holder.rv.adapter = adapter
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnTvClickListener(onTvClickListener: OnTvClickListener) {
        this.onTvClickListener = onTvClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llLeft: LinearLayout = itemView.findViewById(R.id.item_rv_bh_ll_left)
        val llLeftL: LinearLayout = itemView.findViewById(R.id.item_rv_bh_ll_left_)
        val rlRight: RelativeLayout = itemView.findViewById(R.id.item_rv_bh_rl_right)
        val tvLeft: TextView = itemView.findViewById(R.id.item_rv_bh_tv_left)
        val tvRight: TextView = itemView.findViewById(R.id.item_rv_bh_tv_right)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_bh_rv)
    }

    /**
     * Receives the answer text of the tapped nested question.
     */
    interface OnTvClickListener {
        fun onTvClick(content: String)
    }
}
