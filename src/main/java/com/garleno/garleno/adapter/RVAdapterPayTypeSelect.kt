/*
 * Shows payment options as a single-choice list, each row with a name, a "*"-prefixed discount, a
 * discount amount and a selected or unselected icon chosen from isSelect. Tapping a row rewrites
 * isSelect across the shared list so only that row is true, redraws every row, then passes the
 * tapped item to the listener. That listener must be registered through setOnIvClickListener
 * before any tap.
 */
package com.garleno.garleno.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.PayTypeSelect

class RVAdapterPayTypeSelect(val mContext: Context, val list: ArrayList<PayTypeSelect>) : RecyclerView.Adapter<RVAdapterPayTypeSelect.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(View.inflate(viewGroup.context, R.layout.item_rv_pay_type_select, null))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = list[position]
        viewHolder.tvName.text = data.pay_name
        // Plain concatenation, so a discount of "0.9" shows as "*0.9".
        viewHolder.tvCon.text = "*" + data.discount
        viewHolder.tvPay.text = data.discount_amount
        if (data.isSelect) viewHolder.iv.setImageResource(R.drawable.img_log_sel_type_t)
        else viewHolder.iv.setImageResource(R.drawable.img_log_sel_type_f)

        viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            @SuppressLint("NotifyDataSetChanged")
            override fun onClick(p0: View?) {
                (0 until list.size).forEach {
                    list[it].isSelect = false
                }
                list[position].isSelect = true
                notifyDataSetChanged()
                // The listener runs after the list is updated, so it already sees the tapped item
                // with isSelect set to true.
                onIvClickListener.onIvClick(data)
            }

        })

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById(R.id.item_rv_pts_tv_name) as TextView
        val tvCon = itemView.findViewById(R.id.item_rv_pts_tv_con) as TextView
        val tvPay = itemView.findViewById(R.id.item_rv_pts_tv_pay) as TextView
        val iv = itemView.findViewById(R.id.item_rv_pts_iv) as ImageView
    }

    /**
     * lateinit: a row tap before setOnIvClickListener throws UninitializedPropertyAccessException.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener){
        this.onIvClickListener = onIvClickListener
    }

    interface OnIvClickListener{
        fun onIvClick(data: PayTypeSelect)
    }

}
