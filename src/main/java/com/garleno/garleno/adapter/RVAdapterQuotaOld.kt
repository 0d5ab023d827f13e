/*
 * Lists PeiE entries as goods cards. Each card has an image, name, price, address, a count with a
 * unit suffix, a progress bar and a buy button. The button opens GoodsDetailActivity with the
 * entry's id as "goodsId". Binding stores the entry on the button as a tag under R.id.data_tag,
 * and the click handler reads it back from that tag. After the views are filled,
 * setBuyCountLocation measures the row if it has no size yet. It then shifts the tvBuyCount label
 * along the progress bar so it ends where the filled part ends, clamped inside the bar.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.model.PeiE
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterQuotaOld(val mContext: Context, val list: ArrayList<PeiE>) : RecyclerView.Adapter<RVAdapterQuotaOld.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pb: ProgressBar = itemView.findViewById(R.id.item_rv_qo_pb)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_qo_iv)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_qo_tv_name)
        val tvPrice: TextView = itemView.findViewById(R.id.item_rv_qo_tv_price)
        val tvValidity: TextView = itemView.findViewById(R.id.item_rv_qo_tv_validity)
        val tvResidue: TextView = itemView.findViewById(R.id.item_rv_qo_tv_residue)
        val tvBuyCount: TextView = itemView.findViewById(R.id.item_rv_qo_tv_buy)
        val tvToBuy: TextView = itemView.findViewById(R.id.item_rv_qo_tv_to_buy)
        val tvAdd: TextView = itemView.findViewById(R.id.item_rv_qo_tv_add)
        val tvNum: TextView = itemView.findViewById(R.id.item_rv_qo_tv_num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_quota_old, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val e = list[position]
        GlideUtils.loadImgWithGlide(mContext, e.img_url, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = e.name
        holder.tvPrice.text = e.price
        holder.tvAdd.text = e.addr
        holder.tvNum.text = "${e.nums}罐"
        // The tag is rewritten on each bind, so a recycled button always resolves to the entry it
        // currently shows.
        holder.tvToBuy.setTag(R.id.data_tag, e)
        holder.tvToBuy.isClickable = true

        // Background, progress drawable and label are set to the same values on every bind, so
        // each row always shows the red buy state.
        holder.tvToBuy.setBackgroundColor(mContext.resources.getColor(R.color.redF54d75))
        holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_red)
        holder.tvToBuy.text = "去购买"
        holder.tvToBuy.setOnClickListener {
            val e = it.getTag(R.id.data_tag) as PeiE

            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", e.id)
            mContext.startActivity(intent)
        }

        setBuyCountLocation(holder)
    }

    /**
     * 设置申请数量文字框的位置
     */
    private fun setBuyCountLocation(holder: ViewHolder) {
        // 测量宽高
        if (holder.itemView.measuredWidth == 0) {
            // A row that has not been laid out reports measuredWidth 0, which would make every
            // width below 0. So it is measured here with the screen width as an AT_MOST bound,
            // used for both width and height.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(mContext.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
            holder.itemView.measure(widthSpec, widthSpec)
        }

        // 进度bar 进度的宽度
        val pbProgressWidth = if (holder.pb.max == 0) {
            holder.pb.measuredWidth
        } else {
            holder.pb.measuredWidth * holder.pb.progress / holder.pb.max
        }

        // 已申请文字消息框的宽度
        val tvBuyCountWidth = holder.tvBuyCount.measuredWidth

        var leftMargin = 0
        leftMargin += tvBuyCountWidth

        // With a label 50 wide, a filled width of 120 gives a margin of 70, so the label's right
        // edge meets the end of the fill. A filled width of 30 gives -20, so the margin becomes 0.
        if (pbProgressWidth - leftMargin < 0) { // 为负数，当 进度的宽度小于申请框的宽度，则将申请框移动到0点开始位置
            leftMargin = 0
        } else { // 否则移动到进度的尾部
            leftMargin = pbProgressWidth - leftMargin

            // 判断 进度的宽度 + 申请框文字消息框的宽度 是否超出进度条的宽度
            if (pbProgressWidth + tvBuyCountWidth > holder.pb.measuredWidth){
                  leftMargin = holder.pb.measuredWidth-holder.tvBuyCount.measuredWidth
            }
        }

        // The cast requires tvBuyCount's parent to be a LinearLayout. Assigning layoutParams back
        // makes the view request a layout, so the new leftMargin takes effect.
        val param = holder.tvBuyCount.layoutParams as LinearLayout.LayoutParams
        param.leftMargin = leftMargin
        holder.tvBuyCount.layoutParams = param
    }
}
