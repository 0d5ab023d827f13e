/*
 * Shows addresses with a single-choice marker, where tapping a row makes it the only selected one.
 * The choice is stored in each ReceivingAddress's isSelect, so whoever holds the same list can
 * read it after the tap; the adapter only redraws.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.ReceivingAddress

import java.util.ArrayList

class RVAdapterAddressDel (val mContext: Context, val list: ArrayList<ReceivingAddress>): RecyclerView.Adapter<RVAdapterAddressDel.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return RVAdapterAddressDel.ViewHolder(View.inflate(parent.context, R.layout.item_rv_address_del, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        if (data.isSelect) {
            holder.iv.setImageResource(R.drawable.img_select_single_s)
        } else {
            holder.iv.setImageResource(R.drawable.img_select_single_f)
        }
        holder.tvName.text = data.consignee
        holder.tvPhone.text = data.phone
        holder.tvAdd.text = data.address

        // Clears every flag before setting the tapped one, so at most one stays selected, then
        // redraws all rows so the old marker turns off too. position is the one captured at this
        // bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                for (i in 0 until list.size) {
                    list[i].isSelect = false
                }
                list[position].isSelect = true
                notifyDataSetChanged()
            }
        })


    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: ImageView = itemView.findViewById(R.id.item_rv_ad_iv)
        var tvName: TextView = itemView.findViewById(R.id.item_rv_ad_tv_name)
        var tvPhone: TextView = itemView.findViewById(R.id.item_rv_ad_tv_phone)
        var tvAdd: TextView = itemView.findViewById(R.id.item_rv_ad_tv_add)
    }
}
