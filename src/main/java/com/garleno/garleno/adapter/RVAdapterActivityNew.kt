/*
 * Shows a list of TimeLimitActivity items, one row each, with type, title, date, a background
 * chosen by brand_id and an action label chosen by join. The click handler checks join again to
 * pick the screen it opens: ActivityDetailActivity with the item's active_id when join is 0, or
 * ActivityActivity when join is 1. The adapter keeps the caller's list itself and reads it on
 * every bind, so later edits by the caller appear only after a notify call.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.activity.ActivityActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityDetailActivity
import com.garleno.garleno.model.TimeLimitActivity

import java.util.ArrayList

class RVAdapterActivityNew(val mContext: Context, val list: ArrayList<TimeLimitActivity>) :
    RecyclerView.Adapter<RVAdapterActivityNew.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvType: TextView = itemView.findViewById(R.id.item_rv_an_tv_type)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_an_tv_work)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_an_tv_time)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_an_tv_detail)
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_an_ll)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // With a null root, the layout_ attributes on the item layout's root are not applied
        // against the RecyclerView.
        val itemView: View = View.inflate(parent.context, R.layout.item_rv_activity_new, null)

        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvType?.text = data.active_type
        holder.tvName?.text = data.active_title
        holder.tvTime?.text = data.active_date

        // Background depends on the brand of the activity
        when (data.brand_id) {
            // Any brand_id other than 1, 2 or 3 sets nothing, so a recycled holder keeps the
            // previous row's background.
            1 -> {
                holder.ll.background = mContext.getDrawable(R.drawable.img_bg_ban_nu)
            }
            2 -> {
                holder.ll.background = mContext.getDrawable(R.drawable.img_bg_ban_ap)

            }
            3 -> {
                holder.ll.background = mContext.getDrawable(R.drawable.img_bg_ban_ap_)

            }
        }







        holder.tvName?.text = data.active_title
        holder.tvTime?.text = data.active_date

        // join: 0 = not signed up yet, 1 = already signed up
        if (data.join == 0) {
            // For a join value other than 0 or 1, the label text and background stay as the last
            // bound row left them.
            holder.tvDetail?.text = "立即报名"
            holder.tvDetail?.background = mContext.getDrawable(R.drawable.img_bg_home_act)
        } else if (data.join == 1) {
            holder.tvDetail?.text = "已报名"
            holder.tvDetail?.background = mContext.getDrawable(R.drawable.bg_black999999_cor_30)

        }

        // The listener is replaced on every bind, so a recycled holder only acts on its current
        // row.
        holder.tvDetail?.setOnClickListener {

            if (data.join == 0) {
                val intent =
                    Intent(mContext, ActivityDetailActivity::class.java).putExtra(
                        "data",
                        data.active_id.toString()
                    )
                mContext.startActivity(intent)
            } else {
                if (list[position].join == 1) {
                    mContext.startActivity(Intent(mContext, ActivityActivity::class.java))

                }
            }


        }


    }

    /**
     * The row count follows the live list size.
     */
    override fun getItemCount(): Int = list.size


}
