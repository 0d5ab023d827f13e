/*
 * Shows award entries as a plain menu of titles, and tapping any row opens MineAwardActivity. The
 * list is read as given and never changed here.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.mineAward.MineAwardActivity
import com.garleno.garleno.model.MineAwardData

class RVAdapterMineMenu(val mContext : Context,val list : ArrayList<MineAwardData.MineAward>
                        ) : RecyclerView.Adapter<RVAdapterMineMenu.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_mine_menu, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tv.text = data.title

        // Every row starts the same activity with no extras, so which award was tapped is not
        // passed on; position and data play no part in the click.
        holder.itemView.setOnClickListener { _ ->
            mContext.startActivity(Intent(mContext ,MineAwardActivity::class.java))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv : TextView = itemView.findViewById(R.id.item_rv_mm_tv)
    }

}
