/*
 * Shows a list of PosResult rows, each styled either as a success or as a failure. ViewHolder
 * looks up the icon and two text views once per inflated row. onBindViewHolder picks the text,
 * colour and icon from whether jine is above zero. The list is fixed at construction.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.PosResult

class RVAdapterPosResult(
        private val mContext: Context,
        list: List<PosResult>
) : RecyclerView.Adapter<RVAdapterPosResult.ViewHolder>() {

    private val list: List<PosResult>

    init {
        this.list = list
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView
        var tvTitle: TextView
        var tvJ: TextView

        init {
            iv = itemView.findViewById(R.id.item_rv_pr_iv)
            tvTitle = itemView.findViewById(R.id.item_rv_pr_tv_title)
            tvJ = itemView.findViewById(R.id.item_rv_pr_tv_jin)
        }
    }

    /**
     * A jine above zero shows the amount with a 元 suffix, blue text and the blue accept icon, so
     * 20 becomes "20元". Zero or less shows reason instead, in grey text with the red close icon.
     * Both branches set the text, colour and icon, so a recycled row keeps nothing from its
     * earlier binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = list[position]
        if (result.jine > 0) {
            holder.tvJ.text = "${result.jine}元"
            holder.tvJ.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
            holder.iv.setImageResource(R.drawable.img_acc_blue)
        } else {
            holder.tvJ.text = result.reason
            holder.tvJ.setTextColor(mContext.resources.getColor(R.color.black999999))
            holder.iv.setImageResource(R.drawable.img_close_red)
        }
        holder.tvTitle.text = result.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                View.inflate(parent.context, R.layout.item_rv_pos_result, null)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
