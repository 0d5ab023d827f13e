/*
 * Binds a list of Action records to RecyclerView rows, each showing name, type, validity, rules, a
 * progress bar of used against total quantity, and a buy button. onBindViewHolder fills the common
 * fields and picks colors and button text from active_status. It then wires the two click handlers
 * and calls isShowQuota, showBuyCount and setHintText, which branch on type "1", "2" or "3". Type
 * "1" rescales the progress bar to the last ladder entry, while other types slide the bought-count
 * label along the bar's filled part, which needs measured view widths. The buy and detail buttons
 * each open an activity carrying active_id as a string.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.activity.ActivityGoodsActivity
import com.garleno.garleno.frgMine.activity.ActivityJoinedDetailActivity
import com.garleno.garleno.model.Action

class RVAdapterAction(val mContext: Context, val list: ArrayList<Action>)
    :RecyclerView.Adapter<RVAdapterAction.ViewHolder>(){

    /**
     * The status strings compared against Action.active_status. Only STATUS_ING gets the colored,
     * clickable button; the other three share the gray style.
     */
    companion object{
        const val STATUS_NOT_START = "not_start"
        const val STATUS_ING = "ing"
        const val STATUS_USED_OVER = "used_over"
        const val STATUS_OUT_TIME = "out_time"

    }

    /**
     * Looks up every child view once per inflated row, so later binds of a recycled holder reuse
     * these references.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val pb: ProgressBar = itemView.findViewById(R.id.item_rv_ac_pb)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_ac_tv_name)
        val tvPoint: TextView = itemView.findViewById(R.id.item_rv_ac_tv_point)
        val tvType: TextView = itemView.findViewById(R.id.item_rv_ac_tv_type)
        val tvRule: TextView = itemView.findViewById(R.id.item_rv_ac_tv_rule)
        val tvValidity: TextView = itemView.findViewById(R.id.item_rv_ac_tv_validity)
        val tvResidue: TextView = itemView.findViewById(R.id.item_rv_ac_tv_residue)
        val rlCount: RelativeLayout = itemView.findViewById(R.id.item_rv_ac_rl_count)
        val tvBuyCount: TextView = itemView.findViewById(R.id.item_rv_ac_tv_buy_count)
        val tvAllCount: TextView = itemView.findViewById(R.id.item_rv_ac_tv_all_count)
        val tvQuota: TextView = itemView.findViewById(R.id.item_rv_ac_tv_quota)
        val tvBuy: TextView = itemView.findViewById(R.id.item_rv_ac_tv_buy)
        val fl: FrameLayout = itemView.findViewById(R.id.item_rv_ac_fl)
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_ac_ll)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_ac_tv_detail)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without a parent, so no layout params from the parent are attached
        // to its root at this point.
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_action, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holders are recycled, so any field not set on a given path keeps the previous row's value.
     * For example, an active_status outside the four constants, or null, leaves the button text
     * and colors untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvType.text = data.type_name
        holder.tvName.text = data.active_name
        holder.tvValidity.text = data.active_date
        // Starts with all_num as max; for type "1" rows, setLadderLayout replaces both max and
        // progress later.
        holder.pb.max = data.all_num
        holder.pb.progress = data.used_num
        //规则
        val sb = StringBuilder()
        // Joins the rule entries one per line, with a trailing newline after the last; an empty
        // rule list gives empty text.
        for (i in data.rule.indices){
            sb.append(data.rule[i]).append("\n")
        }
        holder.tvRule.text = sb.toString()
        //state
        if (data.active_status != null) {
            when (data.active_status) {
                //	not_start未开始 ing进行中 used_over已用完 out_time已过期
                STATUS_NOT_START -> {
                    setOverColor(holder, data)
                    holder.tvBuy.text = "未开始"
                }
                STATUS_ING -> {
                    setUnderwayColor(holder, data)
                    holder.tvBuy.text = "去使用"
                }
                STATUS_USED_OVER -> {
                    setOverColor(holder, data)
                    holder.tvBuy.text = "已用完"
                }
                STATUS_OUT_TIME -> {
                    setOverColor(holder, data)
                    holder.tvBuy.text = "已过期"
                }
            }
        }
        //按钮
        holder.tvBuy.setOnClickListener {
            //特殊类型跳转
            val intent = Intent(mContext,ActivityGoodsActivity::class.java)
            intent.putExtra("type",123456)
            // active_id is sent as a string under the "data" key.
            intent.putExtra("data",data.active_id.toString())
            mContext.startActivity(intent)
        }
        // setOnClickListener above makes the button clickable again, which undoes the styling
        // helpers' isClickable = false. This check must stay after the listener is set, or
        // non-running actions would respond to taps.
        if (data.active_status == STATUS_NOT_START || data.active_status == STATUS_USED_OVER || data.active_status == STATUS_OUT_TIME) {
            holder.tvBuy.isClickable = false
        }
        holder.tvDetail.setOnClickListener {
            val intent = Intent(mContext,ActivityJoinedDetailActivity::class.java)
            // The detail button gets no status check, so it opens the detail screen for every
            // status.
            intent.putExtra("active_id",data.active_id.toString())
            mContext.startActivity(intent)
        }

        //不同的数据显示
        isShowQuota(holder,data)
        // Must run after the progress bar values are set, because the ladder branch overwrites
        // pb.max and progress and the other branch reads them to place the label.
        showBuyCount(holder,data)
        setHintText(holder,data)

    }

    private fun setHintText(holder: ViewHolder, data: Action) {
        // Types other than "1", "2" and "3" leave tvResidue with its earlier text. Type "2" shows
        // the remainder, so all_num 10 and used_num 3 give 7.
        when(data.type){
            "1" -> {
                //阶梯定价
                holder.tvResidue.text = "已购买" + data.used_num + "罐"
            }
            "2" -> {
                //固定定价
                holder.tvResidue.text = "还可以购买" + (data.all_num - data.used_num) + "罐"
            }
            "3" -> {
                //优惠赠送
                holder.tvResidue.text = "还可以获赠" + data.cx_num + "罐"
            }
        }
    }

    private fun showBuyCount(holder: ViewHolder, data: Action) {

        // Ladder rows fix the count label at "0" and do not reposition it; other rows show
        // used_num and move the label along the bar.
        if ("1" == data.type){//阶梯价格
            holder.fl.visibility = View.VISIBLE
            holder.tvBuyCount.text = "0"

            setLadderLayout(holder,data)
        }else{
            //非阶梯
            holder.fl.visibility = View.GONE
            holder.tvBuyCount.text = data.used_num.toString()
            setBuyCountLocation(holder)
        }
    }

    private fun setLadderLayout(holder: ViewHolder, data: Action) {
        // A new holder has not been laid out yet. It is measured against the screen width, with
        // AT_MOST for both dimensions, so its child views get a nonzero measured width.
        if (holder.itemView.measuredWidth == 0) {
            val width = View.MeasureSpec.makeMeasureSpec(mContext.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
            holder.itemView.measure(width, width)
        }

        // With an empty ladder, the bar keeps all_num as max and tvAllCount keeps its earlier
        // text.
        if (data.ladder.size > 0) {
            //进度以阶梯最终值为上限
            holder.pb.max = data.ladder[data.ladder.size-1].toInt()
            holder.pb.progress = data.used_num

            //可售罄
            holder.tvAllCount.text = data.ladder[data.ladder.size-1].toInt().toString()
        }
    }

    /**
     * Sets tvBuyCount's left margin so the label's right edge sits at the end of the bar's filled
     * part, clamped to stay inside the bar.
     */
    private fun setBuyCountLocation(holder: ViewHolder) {
        if (holder.itemView.measuredWidth == 0) {
            val width = View.MeasureSpec.makeMeasureSpec(mContext.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
            holder.itemView.measure(width, width)
        }

        val len: Int
        //获取百分比相对应的长度
        len = if (holder.pb.max == 0)
            holder.pb.measuredWidth
        else
            holder.pb.measuredWidth * holder.pb.progress / holder.pb.max
        val tvWidth = holder.tvBuyCount.measuredWidth + 0 //矫正数
        //左边剩余长度
        var leftLen = len - tvWidth
        if (leftLen < 0) {
            leftLen = 0
        } else if (len + tvWidth > holder.pb.measuredWidth) {
            leftLen = holder.pb.measuredWidth - holder.tvBuyCount.measuredWidth
        }
        // The cast requires tvBuyCount's parent to be a LinearLayout; reassigning layoutParams
        // makes the new margin take effect.
        val lp = holder.tvBuyCount.layoutParams as LinearLayout.LayoutParams
        lp.leftMargin = leftLen
        holder.tvBuyCount.layoutParams = lp
    }

    /**
     * Shows the quota row with all_num for types "2" and "3", and hides it for everything else,
     * including type "1".
     */
    private fun isShowQuota(holder:ViewHolder, data:Action){
        // This branch compares type with "2" and "3".
        when(data.type){
            "2","3" -> {
                holder.ll.visibility = View.VISIBLE
                holder.tvQuota.text = data.all_num.toString() + "罐"
            }
            else -> {
                holder.ll.visibility = View.GONE
            }
        }
    }

    /**
     * Called only for running actions. Each of the three types gets its own color set and
     * re-enables the button, while any other type keeps whatever styling the recycled row had.
     */
    private fun setUnderwayColor(holder: ViewHolder, data: Action){
        when(data.type){
            "1" ->{
                //1金色
                holder.tvPoint.setBackgroundResource(R.drawable.bg_yellowff7531_cor_30)
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
                holder.tvBuyCount.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
                holder.tvAllCount.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
                holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_golden)
                holder.tvBuy.isClickable = true
                holder.tvBuy.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvBuy.setBackgroundColor(mContext.resources.getColor(R.color.yellowFF7531))
            }
            "2" ->{
                //2蓝色
                holder.tvPoint.setBackgroundResource(R.drawable.bg_blue1663be_round_8)
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
                holder.tvBuyCount.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
                holder.tvAllCount.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
                holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_blue)
                holder.tvBuy.isClickable = true
                holder.tvBuy.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvBuy.setBackgroundColor(mContext.resources.getColor(R.color.blue1663BE))
            }
            "3" ->{
                //3红色
                holder.tvPoint.setBackgroundResource(R.drawable.bg_redf54d75_cor_30)
                holder.tvType.setTextColor(mContext.resources.getColor(R.color.redF54d75))
                holder.tvBuyCount.setTextColor(mContext.resources.getColor(R.color.redF54d75))
                holder.tvAllCount.setTextColor(mContext.resources.getColor(R.color.redF54d75))
                holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_red)
                holder.tvBuy.isClickable = true
                holder.tvBuy.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
                holder.tvBuy.setBackgroundColor(mContext.resources.getColor(R.color.redF54d75))
            }

        }
    }


    /**
     * Shared gray style for not-started, used-up and expired actions of any type. It disables the
     * button, but the listener set later in onBindViewHolder makes it clickable again until the
     * status check after it disables it once more.
     */
    private fun setOverColor(holder: ViewHolder, data: Action){
        holder.tvPoint.setBackgroundResource(R.drawable.bg_whitebbbbbb_round_8)
        holder.tvType.setTextColor(mContext.resources.getColor(R.color.black333333))
        holder.tvBuyCount.setTextColor(mContext.resources.getColor(R.color.black333333))
        holder.tvAllCount.setTextColor(mContext.resources.getColor(R.color.black333333))
        holder.pb.progressDrawable = mContext.resources.getDrawable(R.drawable.lay_pb_gray)
        holder.tvBuy.isClickable = false
        holder.tvBuy.setTextColor(mContext.resources.getColor(R.color.black666666))
        holder.tvBuy.setBackgroundColor(mContext.resources.getColor(R.color.whiteD4D4D4))

    }

}
