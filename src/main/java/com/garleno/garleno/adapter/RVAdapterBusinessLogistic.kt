/*
 * Binds a list of LogisticsInfo records into rows showing the order code, state, content, time,
 * amount and item count. Each row also holds a horizontal nested list of goods images, served by
 * RVAdapterBusinessLogisticItem. Tapping a row opens OrderLogisticsActivity with the order code,
 * logistics name and express code as the extras "data", "name" and "code". The adapter keeps a
 * reference to the list it was given, so getItemCount follows that list's current size.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.order.OrderLogisticsActivity
import com.garleno.garleno.model.LogisticsInfo

import java.util.ArrayList

/**
 * 客户后台 物流消息
 */
class RVAdapterBusinessLogistic (
    val mContext: Context,
    val list: ArrayList<LogisticsInfo>)
    : RecyclerView.Adapter<RVAdapterBusinessLogistic.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated layout, so binding never searches the view
     * hierarchy again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvId: TextView = itemView.findViewById(R.id.item_rv_bl_tv_id)
        val tvSta: TextView = itemView.findViewById(R.id.item_rv_bl_tv_sta)
        val tvDesc: TextView = itemView.findViewById(R.id.item_rv_bl_tv_desc)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_bl_tv_time)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_bl_rv)
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_bl_tv_amount)
        val tvNum: TextView = itemView.findViewById(R.id.item_rv_bl_tv_num)
        val v: View = itemView.findViewById(R.id.item_rv_bl_v_hint)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is inflated with a null parent, so the RecyclerView does not apply the root's
        // XML layout params.
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_business_logistic, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvId.text = "订单："+data.order_code
        holder.tvSta.text = data.state
        holder.tvDesc.text = data.content
        holder.tvTime.text = data.ftime
        holder.tvAmount.text = "￥"+data.total_amount
        holder.tvNum.text = data.total_num
        // An is_read of 0 shows the hint view and 1 hides it.
        when(data.is_read){
            0-> holder.v.visibility = View.VISIBLE
            1-> holder.v.visibility = View.GONE
        }
        // Every bind builds a new horizontal layout manager and a new child adapter over this
        // record's goods_list, so a recycled holder never keeps the previous row's images.
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        holder.rv.layoutManager = manager
        holder.rv.adapter = RVAdapterBusinessLogisticItem(mContext, data.goods_list)
        // The listener captures this bind's data and is replaced each time the holder is rebound.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, OrderLogisticsActivity::class.java)
            intent.putExtra("data", data.order_code)
            intent.putExtra("name", data.logistics_name)
            intent.putExtra("code", data.express_code)
            mContext.startActivity(intent)
        }
    }
}
