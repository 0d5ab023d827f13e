/*
 * Renders POSCount.Shop entries as item_rv_shop rows. The first row is labelled as the main store
 * and every later row as a branch, each with its own background and text colour. A zero count
 * shows as blank text rather than "0". Row taps report only the bind position to the listener set
 * through setOnIvClickListener, which must be called before any tap because the field is lateinit.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.POSCount

class RVAdapterShop(private val mContext: Context, private val list: ArrayList<POSCount.Shop>) : RecyclerView.Adapter<RVAdapterShop.ViewHolder>(){

    private lateinit var onIvClickListener: OnIvClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_shop, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shop = list[position]

        // Both branches set text, background and colour, because a recycled holder may still carry
        // the other style.
        if(position == 0){
            holder.tvType.text = "总店"
            holder.tvType.setBackgroundResource(R.drawable.bg_blue1663be_cor_10)
            holder.tvType.setTextColor(Color.WHITE)
        }else{
            holder.tvType.setBackgroundResource(R.drawable.bg_whitef5f5f5_cor_10)
            holder.tvType.text = "分店"
            holder.tvType.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
        }

        holder.tvName.text = shop.name

        // For example, a count of 3 shows "3", while 0 leaves the field empty.
        if(shop.count == 0){
            holder.tvCount.text = ""
        }else{
            holder.tvCount.text = shop.count.toString()
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onIvClickListener.onIvClick(position)
            }
        })

    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener){
        this.onIvClickListener = onIvClickListener
    }

    class ViewHolder(itemView : View ) : RecyclerView.ViewHolder(itemView){
        var tvType = itemView.findViewById<TextView>(R.id.item_rv_shop_tv_type)
        var tvName = itemView.findViewById<TextView>(R.id.item_rv_shop_tv_name)
        var tvCount = itemView.findViewById<TextView>(R.id.item_rv_shop_tv_count)
    }

    /**
     * Declared as a fun interface so that callers can pass a lambda.
     */
    fun interface OnIvClickListener{
        fun onIvClick(position: Int)
    }
}
