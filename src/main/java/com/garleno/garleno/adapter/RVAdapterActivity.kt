/*
 * Shows time-limited activities, one row per TimeLimitActivity, with a brand image, a title and
 * the rule lines joined into one text block. The row's join flag picks both the action icon and
 * where a tap leads. For 0 the detail screen opens for a result through the hosting
 * ActivityTimeLimitActivity. For 1 the joined-detail screen opens with a plain start. The item
 * count follows the size of the list passed in.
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
import com.garleno.garleno.frgMine.activity.ActivityJoinedDetailActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityDetailActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.model.TimeLimitActivity
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterActivity(val mContext: Context, val list: ArrayList<TimeLimitActivity>) : RecyclerView.Adapter<RVAdapterActivity.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_activity, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        GlideUtils.loadImgWithGlide(mContext, data.brand_img, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = data.active_title
        val active_rule = data.active_rule
        var str = ""
        // Each rule line gets a trailing newline, and the last one is stripped below, so ["A",
        // "B"] becomes "A\nB" and an empty rdata leaves an empty description.
        active_rule.rdata.forEach { str += "${it}\n" }
        str = str.removeSuffix("\n")
        // Only join values 0 and 1 set text and icon; for any other value neither branch runs, and
        // the tap listener below does nothing either.
        when (data.join) {
            0 -> {
                holder.tvDesc.text = str
                holder.ivGo.setImageResource(R.drawable.img_act_sign)
            }
            1 -> {
                holder.tvDesc.text = "已签署:\n$str"
                holder.ivGo.setImageResource(R.drawable.img_act_detail)
            }
        }
        holder.ivGo.setOnClickListener {
            when (data.join) {
                0 -> {
                    // For join 0, mContext is cast to ActivityTimeLimitActivity to start with
                    // request code 12332, so the adapter must be built with that activity as its
                    // context for this tap to work.
                    val intent = Intent(mContext, ActivityDetailActivity::class.java)
                    intent.putExtra("data", data.active_id.toString())
                    (mContext as ActivityTimeLimitActivity).startActivityForResult(intent, 12332)
                }
                1 -> {
                    val intent = Intent(mContext, ActivityJoinedDetailActivity::class.java)
                    intent.putExtra("active_id", data.active_id.toString())
                    mContext.startActivity(intent)
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv = itemView.findViewById<ImageView>(R.id.item_rv_act_iv)
        val tvName = itemView.findViewById<TextView>(R.id.item_rv_act_tv_name)
        val tvDesc = itemView.findViewById<TextView>(R.id.item_rv_act_tv_desc)
        val ivGo = itemView.findViewById<ImageView>(R.id.item_rv_act_iv_go)
    }
}
