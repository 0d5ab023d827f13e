/*
 * Chat-style list with two row kinds chosen per item by isUser. User rows show the item's
 * fixed_problem text. Service rows show a title and answer, and when serviceDetails has entries, a
 * divider and a nested vertical list built with RVAdapterServiceItem. getItemViewType decides the
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by checking
 * the holder's class.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Service

import java.util.ArrayList

class RVAdapterContact(val mContext: Context, val list: ArrayList<Service>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    companion object {
        const val SERVICE = 1
        const val USER = 2
    }

    class ViewHolderService(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.item_rv_ss_tv)
        val view: View = itemView.findViewById(R.id.item_rv_ss_v)
        val rv:RecyclerView=itemView.findViewById(R.id.item_rv_ss_rv)

    }

    class ViewHolderUser(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.item_rv_su_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SERVICE) {
            val view = View.inflate(parent.context, R.layout.item_rv_service_s, null)
            ViewHolderService(view)
        } else {
            val view = View.inflate(parent.context, R.layout.item_rv_service_u, null)
            ViewHolderUser(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (list[position].isUser) {
            return USER
        }
        return SERVICE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val service = list[position]
        if (holder is ViewHolderService) {
            // With an empty title only the answer is shown; title "A" and answer "B" give "A" and
            // "B" on two lines joined by "\r\n".
            if (TextUtils.isEmpty(service.serviceDetail.title)) {
                holder.tv.text = service.serviceDetail.answer
            } else {
                holder.tv.text = service.serviceDetail.title + "\r\n" + service.serviceDetail.answer
            }
            // Visibility is set in both branches because a recycled holder may still carry the
            // other state from an earlier row.
            if (service.serviceDetails==null||service.serviceDetails.size==0){
                holder.view.visibility=View.GONE
                holder.rv.visibility=View.GONE
            }else{
                holder.view.visibility=View.VISIBLE
                holder.rv.visibility=View.VISIBLE
                // A new layout manager and nested adapter are made on every bind of a row with
                // details.
                holder.rv.layoutManager=LinearLayoutManager(mContext)
                holder.rv.adapter=RVAdapterServiceItem(mContext,service.serviceDetails)
            }
        } else {
            (holder as ViewHolderUser).tv.text = service.serviceDetail.fixed_problem
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
