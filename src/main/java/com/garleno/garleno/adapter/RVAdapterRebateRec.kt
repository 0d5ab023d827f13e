/*
 * Binds rebate bill detail entries to rows with an icon, description, date and amount. The icon is
 * loaded through GlideUtils with a goods placeholder drawable, and the amount colour follows the
 * entry's isPositive() result. The title, date and amount text are switched to a font read from
 * the app assets on every bind.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.RebateBill
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterRebateRec(val mContext: Context, val list: ArrayList<RebateBill.RebateDetail>) : RecyclerView.Adapter<RVAdapterRebateRec.ViewHolder>() {

    class ViewHolder : RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)

        val iv: ImageView = itemView.findViewById(R.id.item_rv_rrr_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_rrr_tv_title)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_rrr_tv_time)
        val tvTotal: TextView = itemView.findViewById(R.id.item_rv_rrr_tv_total)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //设置recyclerView的条目
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_rebate_rec, null))
    }

    /** 在这里可以对数据进行填充及初始化
     * @param position 当前条目位置 */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detail = list[position]
        // 加载视图
        GlideUtils.loadImgWithGlide(mContext, detail.icon, R.drawable.img_ph_goods, holder.iv)
        // 描述
        holder.tvTitle.text = detail.desc
        // 日期
        holder.tvTime.text = detail.date
        // 金额
        holder.tvTotal.text = detail.amount
        // The sign check comes from the model, and both branches set a colour so a recycled row
        // never keeps the previous entry's colour.
        val positive = detail.isPositive()
        if (positive) {
            holder.tvTotal.setTextColor(mContext.resources.getColor(R.color.yellowE9C465))
        } else {
            holder.tvTotal.setTextColor(mContext.resources.getColor(R.color.blue399BD0))
        }

        // 设置字体
        setTextStyle(holder.tvTime)
        // The font is applied at each bind rather than once in the holder, so every bound row
        // builds three Typeface objects.
        setTextStyle(holder.tvTitle)
        setTextStyle(holder.tvTotal)
    }

    /** 设置text字体
     * @param tv 需要设置字体的控件 */
    private fun setTextStyle(tv: TextView) {
        // Typeface.createFromAsset reads the asset file on every call and throws a
        // RuntimeException if a file with this exact name is not found in the assets.
        tv.typeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
    }
}
