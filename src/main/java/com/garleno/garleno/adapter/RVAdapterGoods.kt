/*
 * Lists brand groups. Each row shows the module name, an optional remaining-quota line and a
 * nested vertical list of that module's goods, which RVAdapterGoodsItem renders. On every bind,
 * the user stored in SharePreUtils decides whether the quota line is shown.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.GoodsBrand
import com.garleno.garleno.utils.SharePreUtils

class RVAdapterGoods(val mContext: Context, val list: ArrayList<GoodsBrand>) : RecyclerView.Adapter<RVAdapterGoods.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv:TextView = itemView.findViewById(R.id.item_rv_goods_tv)
        val tvNum:TextView = itemView.findViewById(R.id.item_rv_goods_tv_num)
        val rv:RecyclerView = itemView.findViewById(R.id.item_rv_goods_rv)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        holder.tv.text = data.getModule_name()

        // The module number sits between fixed labels, so a module number of "12" gives
        // "品牌配额剩余：12罐".
        holder.tvNum.text = "品牌配额剩余："+data.getModule_number()+"罐"

        // The !! makes binding throw if no user is stored.
        val user = SharePreUtils.getUser(mContext)!!
        if (user.store_logo == "KA"){
            holder.tvNum.visibility = View.GONE
        }else{
            holder.tvNum.visibility = View.VISIBLE
        }
        // Runs after the KA check: the count is shown only to non-KA stores and only when it is not "0".
        if (user.store_logo == "KA" || data.getModule_number() == "0"){
            holder.tvNum.visibility = View.GONE
        }else{
            holder.tvNum.visibility = View.VISIBLE
        }

        // Each bind creates a fresh layout manager and adapter, so a recycled row never keeps the
        // previous module's goods. Turning off nested scrolling leaves scrolling to the outer
        // list.
        holder.rv.layoutManager = LinearLayoutManager(mContext)
        holder.rv.isNestedScrollingEnabled = false
        // getModule_goods must not be null, or the !! throws during binding.
        holder.rv.adapter = RVAdapterGoodsItem(mContext, data.getModule_goods()!!)

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
