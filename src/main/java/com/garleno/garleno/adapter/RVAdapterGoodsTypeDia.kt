/*
 * Shows a list of goods names as rounded labels and highlights one selected item in blue. The
 * selection is stored in each Goods.isChecked on the list the caller passes in, so the caller and
 * the adapter share that state. A tap first clears every flag and then sets the tapped one. It
 * then redraws the whole list and reports the position to the listener.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Goods

import java.util.ArrayList

/**
 * 商品类型弹窗 rv
 */
class RVAdapterGoodsTypeDia(private val mContext: Context, private val list: ArrayList<Goods>) : RecyclerView.Adapter<RVAdapterGoodsTypeDia.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_gyd_tv)
    }

    interface OnIvClickListener {
        fun onIvClick(position: Int)
    }

    /**
     * Must be set through setOnIvClickListener before any row is tapped, because reading an unset
     * lateinit property throws.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_rv_goods_type_dia, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val goods = list[position]
        holder.tvTitle.text = goods.goods_name
        // Text colour and background are set in both branches because holders are recycled, and a
        // reused view would otherwise keep the last row's highlight.
        if (goods.isChecked) {
            holder.tvTitle.setTextColor(mContext.resources.getColor(R.color.blue2573FB))
            holder.tvTitle.setBackgroundResource(R.drawable.bg_whitef5f5f5_cor_25_str_blue2573fb_1)
        } else {
            holder.tvTitle.setTextColor(mContext.resources.getColor(R.color.black333333))
            holder.tvTitle.setBackgroundResource(R.drawable.bg_whitef5f5f5_cor_25)
        }

        //点击事件
        holder.itemView.setOnClickListener {
            // Clearing every flag first keeps at most one item checked. For example, tapping index
            // 2 while index 0 is checked leaves only index 2 true.
            for (index in 0 until list.size) {
                list[index].isChecked = false
            }
            list[position].isChecked = true
            // A full refresh is needed because the previously checked row, wherever it is, must
            // lose its highlight.
            notifyDataSetChanged()
            // The listener runs after the flags change, so it sees the new selection.
            onIvClickListener.onIvClick(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
