/*
 * Shows one module's menu icons in a grid and turns a tap on an icon into navigation. Each bind
 * loads the icon through GlideUtils and sets the name with a custom font. It also attaches a click
 * handler that either shows the icon's message as a toast or starts the screen chosen by the
 * icon's tag. Some targets receive extras that select a mode, so one screen can serve several
 * tags. RVAdapterWork creates one of these adapters per module row and supplies its list.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgMine.activity.ActivityActivity
import com.garleno.garleno.frgMine.address.AddressActivity
import com.garleno.garleno.frgMine.afterSale.AfterSaleActivity
import com.garleno.garleno.frgMine.album.AlbumActivity
import com.garleno.garleno.frgMine.checkOut.CheckOutActivity
import com.garleno.garleno.frgMine.contact.ContactActivity
import com.garleno.garleno.frgMine.contract.ContractActivity
import com.garleno.garleno.frgMine.cost.CostApplyActivity
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.evaluation.EvaluationListActivity
import com.garleno.garleno.frgMine.feedback.FeedbackActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.frgMine.myShop.BranchShopActivity
import com.garleno.garleno.frgMine.myShop.HeadShopActivity
import com.garleno.garleno.frgMine.posm.PosmListActivity
import com.garleno.garleno.frgMine.profit.ProfitActivity
import com.garleno.garleno.frgMine.quota.QuotaActivity
import com.garleno.garleno.frgMine.rebate.RebateActivity
import com.garleno.garleno.frgMine.reconciliation.ReconciliationListActivity
import com.garleno.garleno.frgMine.returns.ReturnsActivity
import com.garleno.garleno.frgMine.sales.SalesActivity
import com.garleno.garleno.frgMine.wallet.WalletActivity
import com.garleno.garleno.model.WorkSpace
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.views.CustomToast

import java.util.ArrayList

class RVAdapterWorkItem(val mContext: Context, val list: ArrayList<WorkSpace.WorkSpaceIcon>) :
    RecyclerView.Adapter<RVAdapterWorkItem.ViewHolder>() {

    /**
     * Each cell is inflated from item_rv_work_item on the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_work_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val workSpaceIcon = list[position]
        // Passes the icon value, a color resource and the target ImageView to GlideUtils, which
        // does the loading.
        GlideUtils.loadImgWithGlide(mContext, workSpaceIcon.icon, R.color.whiteEEEEEE, holder.iv)
        holder.tv.text = workSpaceIcon.name
        // The listener is replaced on each bind and captures this position's icon, so a recycled
        // cell acts on the icon it now shows.
        holder.itemView.setOnClickListener {
            // A click value of "2" marks an icon that cannot be opened: the tap shows the icon's
            // msg as a short toast and no screen starts. Any other value, including null, goes on
            // to the tag lookup.
            if (workSpaceIcon.click == "2") {
                CustomToast.showShortToast(mContext, workSpaceIcon.msg)
            } else {
                // Tags are matched exactly as strings. A tag with no branch here, or a null tag,
                // makes the tap do nothing.
                when (workSpaceIcon.tag) {
                    "posm-base" -> {
                        // "posm-base" and "posm-hj" both open PosmListActivity and differ only in
                        // the "type" extra, "1" here and "2" below. It is passed as a String, so
                        // the receiving screen must read it as a String.
                        val intent = Intent(mContext, PosmListActivity::class.java)
                        intent.putExtra("type", "1")
                        mContext.startActivity(intent)
                    }
                    "head" -> {  //总店
                        mContext.startActivity(Intent(mContext, HeadShopActivity::class.java))
                    }
                    "branch" -> {  //分店
                        mContext.startActivity(Intent(mContext, BranchShopActivity::class.java))
                    }
                    "evaluation" -> {
                        mContext.startActivity(Intent(mContext, EvaluationListActivity::class.java))
                    }
                    "wallet" -> {  //钱包
                        mContext.startActivity(Intent(mContext, WalletActivity::class.java))
                    }
                    "cost" -> {  //费用申请
                        mContext.startActivity(Intent(mContext, CostApplyActivity::class.java))
                    }
                    "contract" -> {  //合同管理
                        mContext.startActivity(Intent(mContext, ContractActivity::class.java))
                    }
                    "sales" -> {  //销量统计
                        mContext.startActivity(Intent(mContext, SalesActivity::class.java))
                    }
                    "return" -> {  //退货
                        val intent = Intent(mContext, ReturnsActivity::class.java)
                        // returnsFlag is put as the Int 0, so the other side must read it with an
                        // Int getter.
                        intent.putExtra("returnsFlag", 0)
                        mContext.startActivity(intent)
                    }
                    "after-sale" -> {  //售后服务,售后
                        mContext.startActivity(Intent(mContext, AfterSaleActivity::class.java))
                    }
                    "check_out" -> {
                        mContext.startActivity(Intent(mContext, CheckOutActivity::class.java))
                    }
                    "quota-report" -> {  //网页
                        // Opens the icon's link in WebViewActivity. The title is the icon name,
                        // flag is the Int 2 and data carries the link string.
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", workSpaceIcon.name)
                        intent.putExtra("flag", 2)
                        intent.putExtra("data", workSpaceIcon.link)
                        mContext.startActivity(intent)
                    }
                    "limited" -> {  //限时活动
                        mContext.startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                    }
                    "rebate" -> {  //返利查询
                        mContext.startActivity(Intent(mContext, RebateActivity::class.java))
                    }
                    "profit" -> {  //盈利分析
                        mContext.startActivity(Intent(mContext, ProfitActivity::class.java))
                    }
                    "album" -> {  //相册
                        mContext.startActivity(Intent(mContext, AlbumActivity::class.java))
                    }
                    "posm-hj" -> {
                        // Same screen as "posm-base", but with type "2".
                        val intent = Intent(mContext, PosmListActivity::class.java)
                        intent.putExtra("type", "2")
                        mContext.startActivity(intent)
                    }
                    "reconciliation" -> {  //对账
                        mContext.startActivity(Intent(mContext, ReconciliationListActivity::class.java))
                    }
                    "contact" -> {  //联系人管理
                        mContext.startActivity(Intent(mContext, ContactActivity::class.java))
                    }
                    "feedback" -> {  //意见反馈
                        mContext.startActivity(Intent(mContext, FeedbackActivity::class.java))
                    }
                    "address" -> {  //地址管理
                        mContext.startActivity(Intent(mContext, AddressActivity::class.java))
                    }
                    "coupon" -> {  //优惠卷
                        mContext.startActivity(Intent(mContext, CouponMineActivity::class.java))
                    }
                    "activity" -> {  //活动
                        mContext.startActivity(Intent(mContext, ActivityActivity::class.java))
                    }
                    "basis-quota" -> {//基础额度
                        mContext.startActivity(Intent(mContext, QuotaActivity::class.java))
                    }
                }
            }
        }
        // The font is loaded from assets again each time a cell is bound.
        setTextStyle(holder.tv)
    }

    /**
     * The count is the list size, so a module with no menus shows an empty grid.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the icon and name views once per inflated cell, so later binds do not search the
     * view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_work_iv)
        val tv: TextView = itemView.findViewById(R.id.item_rv_work_tv)
    }

    private fun setTextStyle(tv: TextView) {
        val fontStyle = Typeface.createFromAsset(mContext.assets, "fzlthj.TTF")
        tv.typeface = fontStyle
    }
}
