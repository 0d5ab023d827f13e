/*
 * Shows a single-choice list of branch shops and reports the chosen one to the hosting order
 * screen. The mutable shopId holds the selected branch id, and each bind compares it with the
 * row's branch_id to pick the icon. A tap toggles shopId, redraws every row and passes either the
 * tapped BranchShop or a BranchShop built from two empty strings to
 * OrderVerifyActivity.getBranchShopAdd.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.model.BranchShop

/**
 * shopId is the selected branch id; a matching initial value preselects that row, and taps
 * overwrite it.
 */
class RVAdapterBranchShopOrder(
    val mContext: Context,
    val list: ArrayList<BranchShop>,
    var shopId: String
) :
    RecyclerView.Adapter<RVAdapterBranchShopOrder.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_branch_shop_order, null)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvSName.text = data.branch_name
        holder.tvPName.text = data.consignee
        holder.tvPhone.text = data.phone
        // Only the row whose branch_id equals shopId gets the selected icon, e.g. shopId "7" marks
        // the row with branch_id "7" and every other row gets the unselected one.
        if (shopId == data.branch_id) {
            holder.iv.setImageResource(R.drawable.img_select_single_s)
        } else {
            holder.iv.setImageResource(R.drawable.img_select_single_f)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the selected row clears the selection; tapping any other row replaces
                // it, so at most one row matches.
                shopId = if (shopId == data.branch_id) {
                    ""
                } else {
                    data.branch_id
                }
                // A full refresh is needed because the row that was selected before may be
                // elsewhere in the list and must redraw its icon.
                notifyDataSetChanged()

                // The casts require the adapter's context to be an OrderVerifyActivity; a cleared
                // selection is reported as a BranchShop with both fields empty.
                if (shopId.isEmpty()) {
                    (mContext as OrderVerifyActivity).getBranchShopAdd(BranchShop("", ""))
                } else {
                    (mContext as OrderVerifyActivity).getBranchShopAdd(data)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSName: TextView = itemView.findViewById(R.id.item_rv_bso_tv_s_name)
        val tvPName: TextView = itemView.findViewById(R.id.item_rv_bso_tv_p_name)
        val tvPhone: TextView = itemView.findViewById(R.id.item_rv_bso_tv_phone)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_bso_iv)
    }
}
