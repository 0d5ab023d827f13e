/*
 * Shows feedback categories as chips where exactly one is highlighted. A Boolean list that runs
 * parallel to the categories holds the selection, and the first entry starts selected. Tapping a
 * chip rebuilds that list so only the tapped index is true, sends the item's type to the hosting
 * FeedbackActivity and redraws every row.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.feedback.FeedbackActivity
import com.garleno.garleno.model.FeedType

class RVAdapterFeedBackType(private val mContext: Context, private val list: ArrayList<FeedType>)
    : RecyclerView.Adapter<RVAdapterFeedBackType.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv:TextView = itemView.findViewById(R.id.item_rv_fb_tv)
    }

    /**
     * onBindViewHolder reads these flags by position, so the list must stay the same length as
     * list. That is why it is built from list.size here and rebuilt on every click. An empty list
     * leaves nothing selected.
     */
    private val listSelect:ArrayList<Boolean> = arrayListOf()

    init {
        for (i in 0 until list.size){
            if (i==0){
                listSelect.add(true)
            }else{
                listSelect.add(false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_feed_back_type, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        val select = listSelect[position]

        holder.tv.text = data.name

        if (select){
            holder.tv.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
            holder.tv.setBackgroundResource(R.drawable.bg_whiteffffff_cor_5_str_blue1663be_1)

        }else{
            holder.tv.setTextColor(mContext.resources.getColor(R.color.black999999))
            holder.tv.setBackgroundResource(R.drawable.bg_whiteffffff_cor_5_str_black999999_1)
        }

        holder.tv.setOnClickListener {
            listSelect.clear()
            for (i in 0 until list.size){
                if (i==position){
                    listSelect.add(true)
                }else{
                    listSelect.add(false)
                }
            }
            (mContext as FeedbackActivity).setFeedbackType(list[position].type)
            // Every row is redrawn, not just this one, so the chip that was highlighted before
            // also goes back to the grey style.
            this.notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
