/*
 * Binds a list of order goods to rows that show an image, quantity, price, name and tag labels,
 * with a separate layout for users whose stored store_logo is "KA". onCreateViewHolder inflates
 * each row, ViewHolder looks up its child views once, and onBindViewHolder fills them for each
 * position. Binding reads the price fields and the isActive, isGift and isQuota flags to choose a
 * layout, then reads the stored user to apply the KA override last.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Order
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils

class RVAdapterOrderGoods : RecyclerView.Adapter<RVAdapterOrderGoods.ViewHolder> {
    val mContext: Context
    /**
     * Prefix placed before the name when both the quota and activity labels are visible; shortStr
     * is the prefix used when only one label is visible.
     */
    var longStr: String
    var shortStr: String
    val list: List<Order.GoodsBean>
    /**
     * Shows tvKA for KA users only when it equals "1".
     */
    private val isPlace: String

    constructor(context: Context, list: List<Order.GoodsBean>, isPlace: String) : super() {
        mContext = context
        this.list = list
        longStr = mContext.resources.getString(R.string.retract_long)
        shortStr = mContext.resources.getString(R.string.retract_short)
        this.isPlace = isPlace
    }

    /**
     * Child views are found once per holder, and the casts throw if the inflated layout lacks any
     * of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView

        //标签
        val tvPei: TextView

        //活动
        val tvAct: TextView
        val tvDetail: TextView
        val tvNowPrice: TextView
        val tvOldPrice: TextView
        val tvTotalCount: TextView

        //KA下产品显示数量
        val tvCount: TextView
        val tvKA: TextView

        init {
            iv = itemView.findViewById<View>(R.id.item_rv_og_iv) as ImageView
            tvPei = itemView.findViewById<View>(R.id.item_rv_og_tv_quota) as TextView
            tvAct = itemView.findViewById<View>(R.id.item_rv_og_tv_act) as TextView
            tvDetail = itemView.findViewById<View>(R.id.item_rv_og_tv_detail) as TextView
            tvNowPrice = itemView.findViewById<View>(R.id.item_rv_og_tv_now_price) as TextView
            tvOldPrice = itemView.findViewById<View>(R.id.item_rv_og_tv_old_price) as TextView
            tvTotalCount = itemView.findViewById<View>(R.id.item_rv_og_tv_total_count) as TextView
            tvCount = itemView.findViewById<View>(R.id.item_rv_og_tv_count) as TextView
            tvKA = itemView.findViewById<View>(R.id.item_rv_og_tv_ka) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_order_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user: User
        val goodsBean = list[position]
        GlideUtils.loadImgWithGlide(mContext, goodsBean.cover, R.drawable.img_ph_goods, holder.iv)
        // A num of 3 shows as "X3".
        holder.tvTotalCount.text = "X" + goodsBean.num
        //价格
        if (TextUtils.isEmpty(goodsBean.jy_price)) {
            //只显示现有价格
            holder.tvNowPrice.text = "¥" + goodsBean.price
            // An empty or null jy_price means price is the only price, so the old-price view is
            // hidden.
            holder.tvOldPrice.visibility = View.GONE
        } else {
            //显示划线价
            holder.tvOldPrice.visibility = View.VISIBLE
            val paint = holder.tvOldPrice.paint
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
            // price becomes the struck-through old price and jy_price the current price, so price
            // 20 with jy_price 15 shows "¥20" struck through next to "¥15".
            holder.tvOldPrice.text = "¥" + goodsBean.price
            //现价
            holder.tvNowPrice.text = "¥" + goodsBean.jy_price
        }
        // Both labels are visible here, so the longer prefix is used.
        if ((goodsBean.isActive || goodsBean.isGift) && goodsBean.isQuota) {
            holder.tvPei.visibility = View.VISIBLE
            holder.tvAct.visibility = View.VISIBLE
            val s: SpannableStringBuilder = SpannableStringBuilder(longStr + goodsBean.name)
            val color = ForegroundColorSpan(Color.TRANSPARENT)
            // The transparent span keeps the prefix invisible while it still takes up width ahead
            // of the name.
            s.setSpan(color, 0, longStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvDetail.text = s
            // isQuota is always true inside this branch, so "活动" is set first and then replaced by
            // "赠品" when isGift is true.
            if (goodsBean.isQuota) {
                holder.tvAct.text = "活动"
            }
            if (goodsBean.isGift) {
                holder.tvAct.text = "赠品"
            }
        } else if (goodsBean.isActive) {
            // Each tag branch sets the visibility of both tvPei and tvAct, because a recycled
            // holder may carry the settings of an earlier row.
            holder.tvPei.visibility = View.GONE
            holder.tvAct.visibility = View.VISIBLE
            val s: SpannableStringBuilder? = SpannableStringBuilder(shortStr + goodsBean.name)
            val color = ForegroundColorSpan(Color.TRANSPARENT)
            s!!.setSpan(color, 0, shortStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvDetail.text = s
            holder.tvAct.text = "活动"
        } else if (goodsBean.isGift) {
            holder.tvPei.visibility = View.GONE
            holder.tvAct.visibility = View.VISIBLE
            val s: SpannableStringBuilder? = SpannableStringBuilder(shortStr + goodsBean.name)
            val color = ForegroundColorSpan(Color.TRANSPARENT)
            s!!.setSpan(color, 0, shortStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvDetail.text = s
            holder.tvAct.text = "赠品"
        } else if (goodsBean.isQuota) {
            // A quota-only item shows the quota label, and the activity label stays hidden.
            holder.tvPei.visibility = View.VISIBLE
            holder.tvAct.visibility = View.GONE
            val s: SpannableStringBuilder? = SpannableStringBuilder(shortStr + goodsBean.name)
            val color = ForegroundColorSpan(Color.TRANSPARENT)
            s!!.setSpan(color, 0, shortStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvDetail.text = s
        } else {
            // With no flags set there are no labels, so the name is shown without a prefix.
            holder.tvPei.visibility = View.GONE
            holder.tvAct.visibility = View.GONE
            holder.tvDetail.text = goodsBean.name
        }
        //KA用户进入
        user = SharePreUtils.getUser(mContext)
        // This check runs after all the branches above, so for KA users it overrides their label
        // and price settings. The user is read again on every bind.
        if (user.store_logo == "KA") {
            //设置显示
            holder.tvPei.visibility = View.GONE
            holder.tvAct.visibility = View.GONE
            holder.tvOldPrice.visibility = View.GONE
            holder.tvNowPrice.visibility = View.GONE
            holder.tvTotalCount.visibility = View.GONE
            // KA rows show the quantity in tvCount, because tvTotalCount is hidden.
            holder.tvCount.text = "X" + goodsBean.num
            holder.tvCount.visibility = View.VISIBLE
            if (isPlace == "1") {
                holder.tvKA.visibility = View.VISIBLE
            } else {
                holder.tvKA.visibility = View.GONE
            }
        } else {
            // Non-KA rows hide both KA-only views, but this branch does not change the visibility
            // of the price views.
            holder.tvCount.visibility = View.GONE
            holder.tvKA.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // An empty list produces no rows.
        return list.size
    }
}
