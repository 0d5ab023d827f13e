/*
 * Shows an array of strings as a single-choice list and highlights the row whose index equals the
 * position given at construction by marking its TextView selected. Tapping a row does not move the
 * highlight. It only passes the tapped index to the listener registered through
 * setOnIvClickListener, so the caller must register one before any row can be tapped.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R

/** 自定义的单选弹框的rv的adapter
 * @param selectPosition 当前选择的position (因为单选) */
class RVAdapterRadioPopup(private val mContext: Context, private val list: Array<String>, private var selectPosition: Int) : RecyclerView.Adapter<RVAdapterRadioPopup.ViewHolder>() {

    /**
     * Lateinit with no default, so a tap before setOnIvClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    class ViewHolder: RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)

        var text: TextView = itemView.findViewById(R.id.item_rv_rp_tv)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //设置recyclerView的条目
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_radioo_popup, null))
    }

    /** 在这里可以对数据进行填充及初始化
     * @param position 当前条目位置 */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 在里面添加的数据源
        val s = list[position]

        // 填充数据
        holder.text.text = s

        // 初始化条目
        holder.text.isSelected = (position == selectPosition)

        // 条目的点击事件
        holder.itemView.setOnClickListener { onIvClickListener.onIvClick(position) }
    }

    /**
     * Replaces any earlier listener, and rows that are already bound use the new one, because
     * their click lambdas read this field at tap time.
     */
    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    interface OnIvClickListener {
        /** 选择事件的回调
         * @param position 选中的是第几个 */
        fun onIvClick(position: Int)
    }
}
