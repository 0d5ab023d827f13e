/*
 * Lists ServiceDetail entries in item_rv_service_item rows, showing each one's fixed_problem text,
 * and hands a tapped entry to ContactActivity.getService. The context passed in must be a
 * ContactActivity, because the click handler casts it and the cast throws for any other context.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.contact.ContactActivity
import com.garleno.garleno.model.ServiceDetail

class RVAdapterServiceItem(val mContext: Context, val list: ArrayList<ServiceDetail>)
    :RecyclerView.Adapter<RVAdapterServiceItem.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_service_item,null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val serviceDetail = list[position]
        holder.tv.text = serviceDetail.fixed_problem
        // The entry is captured at bind time, so each row reports its own item.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                (mContext as ContactActivity).getService(serviceDetail)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv = itemView.findViewById<TextView>(R.id.item_rv_ss_item_tv)
    }
}
