/*
 * Lists branch shops with the shop name, contact person, phone and a review status label. Tapping
 * a row opens BranchShopDetailActivity, passing the row's branch_id as the "branchId" extra. Only
 * the status varies in colour: status "0" uses yellowFF7531 and every other handled status uses
 * black515151.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.frgMine.myShop.BranchShopDetailActivity
import com.garleno.garleno.model.BranchShop

class RVAdapterBranchShop(val mContext: Context,val list: ArrayList<BranchShop>)
    : RecyclerView.Adapter<RVAdapterBranchShop.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvShopName : TextView = itemView.findViewById(R.id.item_rv_bs_tv_s_name)
        val tvPersonName : TextView = itemView.findViewById(R.id.item_rv_bs_tv_p_name)
        val tvPhone : TextView = itemView.findViewById(R.id.item_rv_bs_tv_phone)
        val tvStatus : TextView = itemView.findViewById(R.id.item_rv_bs_tv_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_branch_shop,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvShopName.text = data.branch_name
        holder.tvPersonName.text=data.branch_consignee
        holder.tvPhone.text = data.branch_phone
        // Status "0" shows the under-review text. Statuses "1", "3" and "4" all show the approved
        // text, and "2" shows the failed text. Any other value matches no branch, so the text and
        // colour stay as they were set for the holder's previous row.
        when(data.status){
            "0"->{
                holder.tvStatus.text="审核中"
                // The colour is resolved from the context's resources on every bind.
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
            }
            "1"->{
                holder.tvStatus.text="审核通过"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
            }
            "2"->{
                holder.tvStatus.text="审核失败"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
            }
            "3"->{
                holder.tvStatus.text="审核通过"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
            }
            "4"->{
                holder.tvStatus.text="审核通过"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
            }
        }
        // Each bind replaces the click listener, so a recycled row always opens the branch it
        // currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext,BranchShopDetailActivity::class.java)
            intent.putExtra("branchId",data.branch_id)
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
