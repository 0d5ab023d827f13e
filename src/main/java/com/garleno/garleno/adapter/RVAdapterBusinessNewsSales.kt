/*
 * Shows a list of BusinessSales records in a RecyclerView, one inflated row per record.
 * onCreateViewHolder inflates the row and wraps it in a ViewHolder, which finds each child view
 * once. onBindViewHolder then fills that holder from list[position]: text fields, a detail label
 * chosen by is_comment, and five star icons lit by the stars count. Tapping the detail label
 * starts BusinessScoreActivity with that record's activity_id. The adapter keeps the list passed
 * in and reads it on every call, so changes to that list reach the screen only after the matching
 * notify call.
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
import com.garleno.garleno.frgBusiness.BusinessScoreActivity
import com.garleno.garleno.model.BusinessSales

class RVAdapterBusinessNewsSales : RecyclerView.Adapter<RVAdapterBusinessNewsSales.ViewHolder> {

    val list: ArrayList<BusinessSales>
    val mContext:Context
    /**
     * Keeps both arguments by reference. The context is used later to start the score screen.
     */
    constructor(mContext: Context, list: ArrayList<BusinessSales>) : super() {
        this.mContext = mContext
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterBusinessNewsSales.ViewHolder {
        // With a null root, the layout_ attributes on the row's root element are not applied, and
        // RecyclerView gives the row its default layout params instead.
        val itemView = View.inflate(parent.context, R.layout.item_rv_business_news_sales,null)
        return ViewHolder(itemView)
    }

    /**
     * Holders are recycled, so each view that takes per-row data must be set again here, or it
     * keeps the values of the row it showed before.
     */
    override fun onBindViewHolder(holder: RVAdapterBusinessNewsSales.ViewHolder, position: Int) {
        val sales = list[position]
        holder.tvTime.text = sales.activity_time
        holder.tvName.text = sales.user_name
        holder.tvPlayer.text = "销售角色 ${sales.user_role}"
        holder.tvVTime.text = "拜访时间 ${sales.enter_time}"
        // stars is an Int, shown here as its number and matched against Int literals below.
        holder.tvScore.text = sales.stars.toString()
        holder.tvSta.text = sales.star_title

        // Only "0" and "1" set a label. Any other value leaves tvDetail with the text from
        // whatever row last used this holder.
        when (sales.is_comment) {
            "0" -> { holder.tvDetail.text = "去评价" }
            "1" -> { holder.tvDetail.text = "查看详情" }
        }

        // stars is the number of lit icons, counted from iv1. For example, 3 gives iv1 to iv3 the
        // _s image and iv4 to iv5 the _u image. Each branch sets all five icons, so no image
        // carries over from a recycled row. Values below 0 or above 5 fall to else and show all
        // five unlit, the same as 0.
        when (sales.stars) {
            0 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_u)
                holder.iv2.setImageResource(R.drawable.img_bus_score_u)
                holder.iv3.setImageResource(R.drawable.img_bus_score_u)
                holder.iv4.setImageResource(R.drawable.img_bus_score_u)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
            1 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_s)
                holder.iv2.setImageResource(R.drawable.img_bus_score_u)
                holder.iv3.setImageResource(R.drawable.img_bus_score_u)
                holder.iv4.setImageResource(R.drawable.img_bus_score_u)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
            2 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_s)
                holder.iv2.setImageResource(R.drawable.img_bus_score_s)
                holder.iv3.setImageResource(R.drawable.img_bus_score_u)
                holder.iv4.setImageResource(R.drawable.img_bus_score_u)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
            3 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_s)
                holder.iv2.setImageResource(R.drawable.img_bus_score_s)
                holder.iv3.setImageResource(R.drawable.img_bus_score_s)
                holder.iv4.setImageResource(R.drawable.img_bus_score_u)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
            4 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_s)
                holder.iv2.setImageResource(R.drawable.img_bus_score_s)
                holder.iv3.setImageResource(R.drawable.img_bus_score_s)
                holder.iv4.setImageResource(R.drawable.img_bus_score_s)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
            5 -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_s)
                holder.iv2.setImageResource(R.drawable.img_bus_score_s)
                holder.iv3.setImageResource(R.drawable.img_bus_score_s)
                holder.iv4.setImageResource(R.drawable.img_bus_score_s)
                holder.iv5.setImageResource(R.drawable.img_bus_score_s)
            }
            else -> {
                holder.iv1.setImageResource(R.drawable.img_bus_score_u)
                holder.iv2.setImageResource(R.drawable.img_bus_score_u)
                holder.iv3.setImageResource(R.drawable.img_bus_score_u)
                holder.iv4.setImageResource(R.drawable.img_bus_score_u)
                holder.iv5.setImageResource(R.drawable.img_bus_score_u)
            }
        }

        // The listener is replaced on each bind and captures this row's sales, so a tap always
        // opens the record shown now.
        holder.tvDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, BusinessScoreActivity::class.java)
                // The score screen receives the record's activity_id as a String extra under the
                // key "id".
                intent.putExtra("id",sales.activity_id)
                mContext.startActivity(intent)
            }
        })
    }

    /**
     * The count is read from the shared list each time, so it always matches the list's current
     * size.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does no findViewById
     * searches. Each ID must exist in item_rv_business_news_sales, or the non-null field would
     * hold null and fail when it is first used.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val tvTime:TextView
        val tvName:TextView
        val tvPlayer:TextView
        val tvVTime:TextView
        val tvScore:TextView
        val tvSta:TextView
        val iv1:ImageView
        val iv2:ImageView
        val iv3:ImageView
        val iv4:ImageView
        val iv5:ImageView
        val tvDetail:TextView
        constructor(itemView: View) : super(itemView) {
            tvTime = itemView.findViewById(R.id.item_rv_bns_tv_time)
            tvName = itemView.findViewById(R.id.item_rv_bns_tv_name)
            tvPlayer = itemView.findViewById(R.id.item_rv_bns_tv_player)
            tvVTime = itemView.findViewById(R.id.item_rv_bns_tv_v_time)
            tvScore = itemView.findViewById(R.id.item_rv_bns_tv_score)
            tvSta = itemView.findViewById(R.id.item_rv_bns_tv_sta)
            iv1 = itemView.findViewById(R.id.item_rv_bns_iv1)
            iv2 = itemView.findViewById(R.id.item_rv_bns_iv2)
            iv3 = itemView.findViewById(R.id.item_rv_bns_iv3)
            iv4 = itemView.findViewById(R.id.item_rv_bns_iv4)
            iv5 = itemView.findViewById(R.id.item_rv_bns_iv5)
            tvDetail = itemView.findViewById(R.id.item_rv_bns_tv_detail)
        }
    }
}
