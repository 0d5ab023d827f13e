/*
 * Shows goods rows with an image, name, level, stock and an editable amount, and writes each edit
 * back into the count field of the shared list. onBindViewHolder tags the holder's EditText with
 * the current position and then sets its text. The holder's single watcher reads that tag in
 * afterTextChanged to find which list entry to update. Because setText fires the watcher, every
 * bind also runs the write-back. An amount above store is clamped to store, and the whole list is
 * then redrawn.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.POSCount
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.views.CustomToast

class RVAdapterWritePOSGoods(private val mContext: Context, val list: ArrayList<POSCount.GoodsDataBean>) : RecyclerView.Adapter<RVAdapterWritePOSGoods.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv = itemView.findViewById<ImageView>(R.id.item_rv_wpg_iv)!!
        var tvDetail = itemView.findViewById<TextView>(R.id.item_rv_wpg_tv_detail)!!
        var tvBrand = itemView.findViewById<TextView>(R.id.item_rv_wpg_tv_rank)!!
        var tvCount = itemView.findViewById<TextView>(R.id.item_rv_wpg_tv_count)!!
        var et = itemView.findViewById<EditText>(R.id.item_rv_wpg_et)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_write_pos_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // The position tag is unset only on a holder's first bind, so each holder gets one watcher.
        if (holder.et.getTag(R.id.position_tag) == null)
            holder.et.addTextChangedListener(TextSwitcher(holder))
        GlideUtils.loadImgWithGlide(mContext, item.img, R.drawable.img_default, holder.iv)
        holder.tvDetail.text = item.name
        holder.tvBrand.text = item.level.toString() + "段"
        // The tag must be set before setText below, because setText fires the watcher, which reads
        // this tag to pick the list entry it writes.
        holder.et.setTag(R.id.position_tag, position)
        // A count of zero or below shows an empty field, which the watcher turns back into a count
        // of 0.
        if (item.count > 0)
            holder.et.setText(item.count.toString())
        else holder.et.setText("")
        holder.tvCount.text = item.store.toString() + "罐"
    }

    override fun getItemCount() = list.size

    inner class TextSwitcher(private val mHolder: ViewHolder) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // This holds the position from the holder's latest bind, so a recycled holder writes
            // to the row it now shows.
            val realPosition = mHolder.et.getTag(R.id.position_tag) as Int
            if (s == null || TextUtils.isEmpty(s.toString())) {
                list[realPosition].count = 0
            } else {
                val count = s.toString().toInt()
                // The entered amount may not exceed the stock; clamp it and redraw
                if (count > list[realPosition].store) {
                    // For example, with store 5, typing 8 sets count to 5 and shows the toast. The
                    // full redraw then rebinds this row, so the field shows 5.
                    list[realPosition].count = list[realPosition].store
                    CustomToast.showShortToast(mContext, "POS量不能大于库存")
                    notifyDataSetChanged()
                } else {
                    list[realPosition].count = count
                }
            }
        }
    }
}
