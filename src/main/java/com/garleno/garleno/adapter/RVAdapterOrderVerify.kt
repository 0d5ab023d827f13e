/*
 * Binds a list of order goods lines into rows for an order confirmation screen: each row shows an
 * image, a name with level, prices and counts, and optional quota and activity blocks.
 * onBindViewHolder sets everything in a fixed order: the quota-discount strip, then one of five
 * badge cases, then the prices, and last a store check that can hide most of what came before. The
 * ViewHolder looks up all its views once, and every bind overwrites them, since RecyclerView
 * reuses holders.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.ConfirmOrderDetail
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils

import java.util.ArrayList

/**
 * The adapter keeps the caller's ArrayList itself, not a copy, so the caller must call a notify
 * method after changing it.
 */
class RVAdapterOrderVerify(val mContext: Context, private val list:ArrayList<ConfirmOrderDetail.ShopGoodsListBean>):RecyclerView.Adapter<RVAdapterOrderVerify.ViewHolder>(){
    /**
     * Both prefixes are read once, when the adapter is built; the long one is used when two badges
     * show, the short one when only one does.
     */
    private val longStr:String = mContext.resources.getString(R.string.retract_long)
    private val shortStr:String = mContext.resources.getString(R.string.retract_short)
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without a parent view.
        val view = View.inflate(parent.context,R.layout.item_rv_order_verify,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean:ConfirmOrderDetail.ShopGoodsListBean = list[position]
        // The discount strip has its own price and count, apart from the main price line set
        // further down.
        if (bean.isIs_quota_discount){
            holder.ll_.visibility = View.VISIBLE
            holder.pNowPrice.text = bean.quota_discount_price.toString()
            holder.pNowCount.text = "X"+bean.quota_discount_num
        }else{
            holder.ll_.visibility = View.GONE
        }
        GlideUtils.loadImgWithGlide(mContext,list[position].goods_info.img_url,R.drawable.img_ph_goods,holder.imgView)
        // This case needs a quota item that also has an activity with a positive num or is a gift.
        // Quota items with neither fall to the third case, and gifts without quota fall to the
        // fourth.
        if(bean.goods_info.isQuota&&((bean.active!=null&&bean.active.num>0)||bean.goods_info.isGift)){
            val detailStr = "$longStr${bean.goods_info.name} ${bean.goods_info.level}段"
            holder.peiE.visibility = View.VISIBLE
            holder.huoD.visibility = View.VISIBLE
            val spanStr = SpannableStringBuilder(detailStr)
            // The prefix is painted transparent, so it takes up width before the name without
            // showing. For example, a prefix of length 3 gets the span over indices 0 to 3.
            spanStr.setSpan(ForegroundColorSpan(Color.TRANSPARENT),0,longStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.detail.text = spanStr
            holder.peiELayout.visibility = View.VISIBLE
            // An activity with num 0 can still reach this case through isGift, so the activity
            // block depends on a null check alone.
            holder.huoDLayout.visibility = if(bean.active!=null) View.VISIBLE else View.GONE
            holder.peiECount.text = "使用配额${bean.num}罐"
            if(bean.active!=null){
                holder.huoDCount.text = "使用限额${bean.active.num}罐"
                holder.huoDName.text = bean.active.active_title
            }
            // isQuota is always true inside this case, so the text is first set to the activity
            // label; the gift check below then replaces it for gift items.
            if(bean.goods_info.isQuota){
                holder.huoD.text = "活动"
            }
            if(bean.goods_info.isGift){
                holder.huoD.text = "赠品"
            }
        }else if(bean.active!=null&&bean.active.num>0){
            val detailStr = "$shortStr${bean.goods_info.name} ${bean.goods_info.level}段"
            holder.peiE.visibility = View.GONE
            holder.huoD.visibility = View.VISIBLE
            val spanStr = SpannableStringBuilder(detailStr)
            spanStr.setSpan(ForegroundColorSpan(Color.TRANSPARENT),0,shortStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.detail.text = spanStr
            holder.peiELayout.visibility = View.GONE
            holder.huoDLayout.visibility = View.VISIBLE
            holder.huoDCount.text = "使用限额${bean.active.num}罐"
            holder.huoDName.text = bean.active.active_title
            holder.huoD.text = "活动"
        }
        else if(bean.goods_info.isQuota){
            val detailStr = "$shortStr${bean.goods_info.name} ${bean.goods_info.level}段"
            holder.peiE.visibility = View.VISIBLE
            holder.huoD.visibility = View.GONE
            val spanStr = SpannableStringBuilder(detailStr)
            spanStr.setSpan(ForegroundColorSpan(Color.TRANSPARENT),0,shortStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.detail.text = spanStr
            holder.peiELayout.visibility = View.VISIBLE
            holder.huoDLayout.visibility = View.GONE
            holder.peiECount.text = "使用配额${bean.num}罐"
        }else if(bean.goods_info.isGift){
            val detailStr = "$shortStr${bean.goods_info.name} ${bean.goods_info.level}段"
            holder.peiE.visibility = View.GONE
            holder.huoD.visibility = View.VISIBLE
            val spanStr = SpannableStringBuilder(detailStr)
            spanStr.setSpan(ForegroundColorSpan(Color.TRANSPARENT),0,shortStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.detail.text = spanStr
            holder.peiELayout.visibility = View.VISIBLE
            holder.huoDLayout.visibility = View.GONE
            holder.peiECount.text = "使用配额${bean.num}罐"
            holder.huoD.text = "赠品"
        }
        else{
            // With no badges there is nothing to make room for, so the name is set with no prefix.
            holder.detail.text = "${bean.goods_info.name} ${bean.goods_info.level}段"
            holder.peiELayout.visibility = View.GONE
            holder.huoDLayout.visibility = View.GONE
            holder.peiE.visibility = View.GONE
            holder.huoD.visibility = View.GONE
        }
        // When the line price differs from the goods price, the goods price shows struck through.
        // For example, 10 against 12 gives "¥10" with "¥12" crossed out.
        holder.nowPrice.text = "¥${bean.price}"
        if(bean.price!= bean.goods_info.price){
            holder.oldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.oldPrice.text = "¥${bean.goods_info.price}"
        }else{
            // Equal prices blank the old price text, so a reused row shows no stale value.
            holder.oldPrice.text = ""
        }
        // This count covers only the units without the quota discount; those units are shown in
        // the strip above.
        holder.count.text = "X${bean.non_quota_discount_num}"
        // The user is read on every bind, and the check below overrides visibilities set earlier,
        // so it must stay last.
        val user = SharePreUtils.getUser(mContext)
        // A store_logo of "KA" hides the badges, both blocks, both strips and the old price, and
        // shows the line's total num instead.
        if(user.store_logo == "KA"){
            holder.peiE.visibility = View.GONE
            holder.huoD.visibility = View.GONE
            holder.oldPrice.visibility = View.INVISIBLE
            holder.huoD.visibility = View.GONE
            holder.ll.visibility = View.GONE
            holder.ll_.visibility = View.GONE
            holder.peiELayout.visibility = View.GONE
            holder.huoDLayout.visibility = View.GONE
            holder.tvCount.text = "X"+bean.num
            holder.tvCount.visibility = View.VISIBLE
        }else{
            holder.tvCount.visibility = View.GONE
        }
    }
    /**
     * Each view is looked up once per holder, and every bind sets all of them again.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var imgView:ImageView = itemView.findViewById(R.id.item_rv_ov_iv)
        var peiELayout:LinearLayout = itemView.findViewById(R.id.item_rv_ov_ll_peiELayout)
        var huoDLayout:LinearLayout = itemView.findViewById(R.id.item_rv_ov_ll_huoDLayout)
        var peiE:TextView = itemView.findViewById(R.id.item_rv_ov_tv_peiE)
        var huoD:TextView = itemView.findViewById(R.id.item_rv_ov_tv_huoD)
        var detail:TextView = itemView.findViewById(R.id.item_rv_ov_tv_detail)
        var nowPrice:TextView = itemView.findViewById(R.id.item_rv_ov_tv_nowPrice)
        var oldPrice:TextView = itemView.findViewById(R.id.item_rv_ov_tv_oldPrice)
        var count:TextView = itemView.findViewById(R.id.item_rv_ov_tv_count)
        var peiECount:TextView = itemView.findViewById(R.id.item_rv_ov_tv_peiECount)
        var huoDName:TextView = itemView.findViewById(R.id.item_rv_ov_tv_huoDName)
        var huoDCount:TextView = itemView.findViewById(R.id.item_rv_ov_tv_huoDCount)
        /**
         * Shown only for quota-discount lines, with pNowPrice and pNowCount.
         */
        var ll_:LinearLayout = itemView.findViewById(R.id.item_rv_ov_ll_)
        /**
         * Hidden only for "KA" users.
         */
        var ll:LinearLayout = itemView.findViewById(R.id.item_rv_ov_ll)
        var pNowPrice:TextView = itemView.findViewById(R.id.item_rv_ov_tv_nowPrice_)
        var pNowCount:TextView = itemView.findViewById(R.id.item_rv_ov_tv_count_)
        /**
         * Visible only for "KA" users, where it shows the line's total num.
         */
        var tvCount: TextView = itemView.findViewById(R.id.item_rv_ov_count)

    }
}
