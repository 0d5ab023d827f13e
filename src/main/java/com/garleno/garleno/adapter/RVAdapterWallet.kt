/*
 * Shows a list of wallet entries in a RecyclerView, one row per Wallet in the given list.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the entry at the bound position, colors the row by
 * the entry's flag, and sets a tap that opens WalletDetailActivity with that entry. The list is
 * read directly by index and size, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.wallet.WalletDetailActivity
import com.garleno.garleno.model.Wallet

import java.util.ArrayList

class RVAdapterWallet(val mContext: Context, val list: ArrayList<Wallet>) : RecyclerView.Adapter<RVAdapterWallet.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wallet = list[position]
        holder.tvTitle.text = wallet.flag_name
        holder.tvAmount.text = wallet.amount
        holder.tvTime.text = wallet.time
        // Only flag "1" gets the green color and the in icon. Any other value, including null,
        // falls into the red branch with the out icon.
        when (wallet.flag) {
            "1" -> {
                holder.view.setBackgroundColor(mContext.resources.getColor(R.color.green23BE75))
                holder.iv.setImageResource(R.drawable.img_wallet_in)
                holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.green23BE75))
            }
            else -> {
                holder.view.setBackgroundColor(mContext.resources.getColor(R.color.redFA2C2C))
                holder.iv.setImageResource(R.drawable.img_wallet_out)
                holder.tvAmount.setTextColor(mContext.resources.getColor(R.color.redFA2C2C))
            }
        }
        // The listener is set on every bind, so a recycled row opens the entry it shows now, not
        // one it showed earlier.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, WalletDetailActivity::class.java)
            // The whole Wallet goes in as the extra, so Wallet must be Parcelable or Serializable
            // for this putExtra overload to resolve.
            intent.putExtra("data", wallet)
            mContext.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_wallet, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView.findViewById(R.id.item_rv_wallet_v)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_wallet_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_wallet_tv_title)
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_wallet_tv_amount)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_wallet_tv_time)
    }
}
