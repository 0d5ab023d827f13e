/*
 * Shows home member cards, each with an icon, a title, detail text and a button image, with both
 * texts drawn in a bundled font. Each card has two tap targets that report to two separate
 * listeners. Tapping iv reports to OnIvClickListener and tapping the button image ivHint reports
 * to OnIvHintClickListener. Both listeners receive the bound Img and must be set before the first
 * tap.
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
import com.garleno.garleno.model.Img
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

/**
 * 首页会员 rv
 */
class RVAdapterHomeMember(val mContext: Context, val list: ArrayList<Img>) : RecyclerView.Adapter<RVAdapterHomeMember.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivMain: ImageView = itemView.findViewById(R.id.item_rv_hm_iv_main)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_hm_tv_title)
        /**
         * iv is a separate view from ivMain, which shows the icon. Only iv carries the onIvClick
         * handler.
         */
        val iv: ImageView = itemView.findViewById(R.id.item_rv_hm_iv_)
        val tvHint: TextView = itemView.findViewById(R.id.item_rv_hm_tv_hint)
        val ivHint: ImageView = itemView.findViewById(R.id.item_rv_hm_iv_hint)
    }

    interface OnIvClickListener {
        fun onIvClick(img: Img)
    }

    /**
     * Lateinit: tapping iv before setOnIvClickListener is called throws.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener) {
        this.onIvClickListener = onIvClickListener
    }

    interface OnIvHintClickListener {
        fun onIvHintClick(img: Img)
    }

    /**
     * Lateinit: tapping ivHint before setOnIvHintClickListener is called throws.
     */
    private lateinit var onIvHintClickListener: OnIvHintClickListener

    fun setOnIvHintClickListener(onIvHintClickListener: OnIvHintClickListener) {
        this.onIvHintClickListener = onIvHintClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_rv_home_member, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val img = list[position]

        //加载图片
        GlideUtils.loadImgWithGlide(mContext, img.icon, R.drawable.img_ph_goods, holder.ivMain)

        //加载标题
        holder.tvTitle.text = img.title

        //加载提示
        holder.tvHint.text = img.detail

        //加载按钮
        GlideUtils.loadImgWithGlide(mContext, img.button_link, R.drawable.img_ph_goods, holder.ivHint)

        //点击事件
        holder.iv.setOnClickListener {
            onIvClickListener.onIvClick(img)
        }
        // The button image loaded from button_link is also the tap target for the hint listener.
        holder.ivHint.setOnClickListener {
            onIvHintClickListener.onIvHintClick(img)
        }

        // The font is applied on every bind, so two Typeface objects are built from the asset per
        // card shown.
        setTextStyle(holder.tvTitle)
        setTextStyle(holder.tvHint)


    }

    private fun setTextStyle(tv: TextView) {
        //加载字体
        val mTypeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
        tv.typeface = mTypeface
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
