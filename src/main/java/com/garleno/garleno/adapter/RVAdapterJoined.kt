/*
 * Binds Action records to joined-activity rows showing name, date, a progress bar of used against
 * total count, and a detail link that opens ActivityJoinedDetailActivity with the record's
 * active_id. onBindViewHolder fills the text and bar, then picks colors from active_status, then
 * sets the count label's left margin. Because that margin is changed on recycled holders, each
 * ViewHolder keeps its inflated margin so rows of type "1" can restore it.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.activity.ActivityJoinedDetailActivity
import com.garleno.garleno.model.Action
import com.garleno.garleno.utils.DisplayUtils

class RVAdapterJoined(val mContext: Context, val list: ArrayList<Action>) : RecyclerView.Adapter<RVAdapterJoined.ViewHolder>() {


    /**
     * Values compared against Action.active_status in onBindViewHolder; any other status leaves
     * colors unchanged.
     */
    companion object {
        const val STATUS_USED_OVER = "used_over"//已领完
        const val STATUS_ING = "ing"//活动中
        const val STATUS_OUT_TIME = "out_time"//已结束
        const val STATUS_NOT_START = "not_start"//未开始
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = View.inflate(parent.context, R.layout.item_rv_joined, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvName.text = data.active_name
        holder.tvTime.text = data.active_date
        // When the used count reaches or passes the total, the bar is pinned full and the count
        // label blanked. For example, all_num 10 with used_num 12 gives max 10, progress 10, count
        // "" and max "10", while used_num 4 gives progress 4 and count "4".
        if (data.all_num <= data.used_num){//总数小于等于已领取数量
            holder.pb.max = data.all_num
            holder.pb.progress = data.all_num
            holder.tvCount.text = ""
            holder.tvMax.text = data.all_num.toString()
        }else{
            holder.pb.max = data.all_num
            holder.pb.progress = data.used_num
            holder.tvCount.text = data.used_num.toString()
            holder.tvMax.text = data.all_num.toString()
        }

        // The listener captures this bind's data, so a tap sends the active_id of the row as last
        // bound, as a String extra.
        holder.tvDetail.setOnClickListener {
            val intent = Intent(mContext,ActivityJoinedDetailActivity::class.java)
            intent.putExtra("active_id",data.active_id.toString())
            mContext.startActivity(intent)
        }

        when(data.active_status){
            STATUS_USED_OVER -> {
                setOverColor(holder,data)
            }
            STATUS_ING -> {
                setUnderwayColor(holder,data)
            }
            STATUS_OUT_TIME ->{
                setOverColor(holder,data)
            }
            STATUS_NOT_START ->{
                setOverColor(holder,data)
            }
        }

        // For types other than "1", the count label's left margin becomes the pixel value of 295
        // dp times the value DisplayUtils.deciMal returns for used_num and all_num.
        if ("1" != data.type) {
            val p: Double = DisplayUtils.deciMal(data.used_num,data.all_num)
            val dp: Float = 295f
            val marginLeft = DisplayUtils.dp_to_px(mContext, dp) * p

            Log.i("HttpConnect","p="+p)
            Log.i("HttpConnect","marginLeft   ="+DisplayUtils.dp_to_px(mContext, 300f))
            Log.i("HttpConnect","marginLeft="+marginLeft)
            val l = holder.tvCount.layoutParams as RelativeLayout.LayoutParams
            l.leftMargin = marginLeft.toInt()
            holder.tvCount.layoutParams = l

        } else {
            // Rows of type "1" put back the margin saved when the holder was created, undoing a
            // shift left on this recycled holder by an earlier row. Nothing changes if the params
            // are not RelativeLayout ones or already match.
            val l = holder.tvCount.layoutParams as? RelativeLayout.LayoutParams
            val initialMargin = holder.tvCountLeftMargin
            if (l != null && initialMargin != null && l.leftMargin != initialMargin) {
                l.leftMargin = initialMargin
                holder.tvCount.layoutParams = l
            }
        }
    }

    private fun setUnderwayColor(holder: ViewHolder, action: Action) {

    }

    /**
     * Sets both count labels to black333333 and swaps the bar to the lay_pb_gray drawable; the
     * data argument is not read.
     */
    private fun setOverColor(holder: ViewHolder, data: Action) {
        holder.tvCount.setTextColor(mContext.resources.getColor(R.color.black333333))
        holder.tvMax.setTextColor(mContext.resources.getColor(R.color.black333333))
        holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_gray)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.item_rv_joined_tv_name)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_joined_tv_detail)//详情
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_joined_tv_time)//活动时间

        val pb: ProgressBar = itemView.findViewById(R.id.item_rv_joined_pb)
        val tvCount: TextView = itemView.findViewById(R.id.item_rv_joined_tv_count)
        val tvMax: TextView = itemView.findViewById(R.id.item_rv_joined_tv_max)
        /**
         * Read once at construction, before any bind edits it, so it holds the margin from
         * item_rv_joined; null when tvCount's params are not RelativeLayout.LayoutParams.
         */
        val tvCountLeftMargin: Int? = (tvCount.layoutParams as? RelativeLayout.LayoutParams)?.leftMargin

    }
}
