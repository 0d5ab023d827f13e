/*
 * Shows schedule entries in item_rv_scheduling rows with a title, a describe text and a time
 * label. The time label's text and colour depend on whether the entry is editable and whether a
 * date has been picked. Editable rows show the iv icon and forward taps, with the entry and its
 * bind position, to the listener set through setOnIvClickListener. That field is lateinit, so it
 * must be set before an editable row is tapped, or the access throws.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.ScheduleInfo
import com.garleno.garleno.utils.DateUtils

class RVAdapterScheduling(val mContext: Context, val list: ArrayList<ScheduleInfo.Schedule>) : RecyclerView.Adapter<RVAdapterScheduling.ViewHolder>(){
    private lateinit var onIvClickListener: OnIvClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_scheduling, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        holder.tvName.text = data.title
        holder.tvTime.text = data.display
        holder.tvSta.text = data.describe

        // On editable rows, a picked selectDate takes precedence over display. When neither is
        // present, a grey placeholder label replaces the empty text.
        if (data.isIs_editable){
            holder.iv.visibility = View.VISIBLE
            if(data.selectDate == null || data.selectDate.length == 0){
                if(data.display.length == 0){
                    holder.tvTime.setTextColor(mContext.resources.getColor(R.color.black999999))
                    holder.tvTime.text = "未排班"
                }else{
                    holder.tvTime.setTextColor(mContext.resources.getColor(R.color.black333333))
                    holder.tvTime.text = data.display
                }
            }else{
                holder.tvTime.setTextColor(mContext.resources.getColor(R.color.black333333))
                // selectDate is read as yyyy-MM-dd and shown as MM-dd; DateUtils does the parsing
                // and formatting.
                holder.tvTime.text = DateUtils.formatDate("MM-dd", DateUtils.parseDate("yyyy-MM-dd", data.selectDate).toLong())
            }
        }else{
            holder.tvTime.setTextColor(mContext.resources.getColor(R.color.black333333))
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.iv.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Taps on non-editable rows are ignored, so the listener is touched only for
                // editable entries.
                if (data.isIs_editable){
                    onIvClickListener.onIvClick(data, position)
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener){
        this.onIvClickListener = onIvClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvName: TextView = itemView.findViewById(R.id.item_rv_sch_tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_sch_tv_time)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_sch_iv)
        val tvSta: TextView = itemView.findViewById(R.id.item_rv_sch_tv_sta)
    }

    interface OnIvClickListener{
        fun onIvClick(data: ScheduleInfo.Schedule, position: Int)
    }
}
