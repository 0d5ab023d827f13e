/*
 * Shows a list of Address entries and marks the checked one by selecting its name text and showing
 * its image. Row taps go to the listener registered through setOnItemClickListener. The adapter
 * only reads isChecked; changing which address is checked and refreshing the list is up to the
 * listener's owner.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.model.Address

class RVAdapterAddressSelect(private val mContext: Context,private val list: ArrayList<Address>)
    : RecyclerView.Adapter<RVAdapterAddressSelect.ViewHolder>() {

    /**
     * setOnItemClickListener must be called before any row is tapped, because reading an unset
     * lateinit property throws.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name : TextView = itemView.findViewById(R.id.item_rv_ac_tv)
        var img : ImageView = itemView.findViewById(R.id.item_rv_ac_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =View.inflate(parent.context, R.layout.item_rv_address_c,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val  d = list[position]
        holder.name.text = d.name
        holder.name.isSelected = d.isChecked
        if (d.isChecked){
            holder.img.visibility = View.VISIBLE
        }else {
            holder.img.visibility = View.GONE
        }

        // The tap reports the position this row had when it was bound, not a position looked up at
        // click time.
        holder.itemView.setOnClickListener { onItemClickListener.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
