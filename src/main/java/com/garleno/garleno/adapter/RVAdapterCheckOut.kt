/*
 * Shows a list of CheckSell records as cards and lets the user act on each one by its status.
 * onCreateViewHolder attaches click handlers once per holder. onBindViewHolder stores the record
 * or its position in view tags, which those handlers read back later. Each status_name picks the
 * card's backgrounds, its texts, and whether the action button (tvGo) shows. Depending on status,
 * the button either opens CheckOutCheckActivity for a result or sends an appeal through
 * postCheckSellAppeal. A successful appeal changes the record in place and rebinds its row.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import anet.channel.util.Utils

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.checkOut.CheckOutActivity
import com.garleno.garleno.frgMine.checkOut.CheckOutCheckActivity
import com.garleno.garleno.model.CheckSell
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * The adapter reads `list` directly and never copies it, so the records are shared with the
 * caller. A successful appeal changes status_code on the caller's own object.
 */
class RVAdapterCheckOut(val mContext: Context, val list: List<CheckSell>) :

        RecyclerView.Adapter<RVAdapterCheckOut.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_check_out, null)
        val holder = ViewHolder(view)
        // The card reads its record from the data tag set on every bind, so a recycled holder
        // always acts on the record it currently shows. Tapping a "未核销" card does nothing here;
        // those records are handled only through the button.
        holder.itemView.setOnClickListener { v ->
            val checkSell = v.getTag(R.id.data_tag) as CheckSell
            if (checkSell.status_name != "未核销"){
                val intent = Intent(mContext, CheckOutCheckActivity::class.java)
                intent.putExtra("data",checkSell.check_id.toString())
                intent.putExtra("flag", 2)
                mContext.startActivity(intent)
            }
        }

        // The button uses the position tag. That tag is set only in the branches that can leave
        // tvGo visible: "未核销", "未通过" and "已过期".
        holder.tvGo.setOnClickListener { v ->
            val position = v.getTag(R.id.position_tag) as Int
            val checkSell = list[position]

            // For "未核销" and "未通过", the check screen opens for a result, with no flag extra. For
            // "已过期", the appeal request is sent. Any other status makes the tap do nothing.
            when(checkSell.status_name){
                "未核销", "未通过" -> {
                    // The cast on the next line requires mContext to be a CheckOutActivity; any
                    // other Context throws ClassCastException when the button is tapped.
                    val intent = Intent(mContext, CheckOutCheckActivity::class.java)
                    intent.putExtra("data", checkSell.check_id.toString())

                    (mContext as CheckOutActivity).startActivityForResult(intent, CheckOutActivity.HE_XIAO_REQUEST_CODE)
                }

                "已过期" -> postCheckSellAppeal(position)
            }
        }
        return holder
    }


    /**
     * Fills the shared text fields first, then styles the card by status_name, then sets text
     * colours from a two-way split on "已返利". A status_name outside the six known values keeps
     * whatever backgrounds, button state and status text the recycled holder last had.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkSell = list[position]
        holder.itemView.setTag(R.id.data_tag, checkSell)
        holder.tvActionName.text = checkSell.check_name
        holder.tvActionTime.text = "活动时间：" + checkSell.check_date
        holder.tvCheckTime.text = "核销时间：" + checkSell.check_date
        holder.tvCheckCondition.text = "核销条件：" + checkSell.check_rule
        holder.tvPredictMoney.text = "可核销金额：" + checkSell.check_amount + "元"
        // This resets clickability on every bind because the "已过期" branch with status_code 30
        // turns it off. Without the reset, a reused holder would keep a dead button for other
        // records.
        holder.tvGo.isClickable = true
        holder.tvType.text = checkSell.is_zong_name
        holder.tvName.text = checkSell.shop_name

        when(checkSell.status_name) {
            "未核销" -> {
                // check_type 1 gets a red card and red button text. Every other check_type value
                // gets blue.
                if (checkSell.check_type == 1){
                    holder.rlTop.setBackgroundResource(R.drawable.bg_gra_red_top_cor_7)
                    holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_red_cor_bottom_7)
                    holder.tvGo.setTextColor(mContext.resources.getColor(R.color.redF54d75))
                }else{
                    holder.rlTop.setBackgroundResource(R.drawable.bg_gra_blue_cor_top_7)
                    holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_blue_cor_bottom_7)
                    holder.tvGo.setTextColor(mContext.resources.getColor(R.color.blue1663BE))
                }
                holder.tvGo.text = "去核销"
                holder.tvGo.visibility = View.VISIBLE
                holder.tvStatus.text = "未核销"
                holder.tvGo.setTag(R.id.position_tag, position)
                holder.tvRealityMoney.text = "实际发放返利：——"

            }

            "核销中" -> {
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_blue_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_blue_cor_bottom_7)
                holder.tvGo.visibility = View.GONE
                holder.tvStatus.text = "核销中"
                holder.tvRealityMoney.text = "实际发放返利：——"

            }

            "未通过" -> {
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_white_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_white_cor_bottom_7)
                holder.tvGo.text = "重新核销"
                holder.tvGo.setTextColor(Utils.context!!.resources.getColor(R.color.blue1663BE))
                holder.tvGo.visibility = View.VISIBLE
                holder.tvStatus.text = "未通过"
                holder.tvGo.setTag(R.id.position_tag, position)
                holder.tvRealityMoney.text = "实际发放返利：——"
            }

            "已通过" -> {
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_yellow_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_yellow_cor_bottom_7)
                holder.tvGo.visibility = View.GONE
                // This shows giveout_amount with a unit suffix. For example, 12.5 displays as the
                // label followed by "12.5元".
                holder.tvRealityMoney.text="实际发放返利："+checkSell.giveout_amount+"元"
                holder.tvStatus.text = "等待返利"
            }

            "已返利" -> {
                // "已返利" is the only branch that sets a background on the whole item and clears the
                // top and bottom backgrounds.
                holder.itemView.setBackgroundResource(R.drawable.bg_whiteffffff_cor_7)
                holder.rlTop.background = null
                holder.rlBottom.background = null
                holder.tvRealityMoney.text = "实际发放返利：" + checkSell.giveout_amount + "元"
                holder.tvGo.visibility = View.GONE
                holder.tvStatus.text = ""
            }

            "已过期" ->{
                holder.rlTop.setBackgroundResource(R.drawable.bg_gra_white_cor_top_7)
                holder.rlBottom.setBackgroundResource(R.drawable.bg_gra_white_cor_bottom_7)

                holder.tvGo.visibility = View.VISIBLE
                // For expired records, status_code picks the sub-state. 0 means an appeal can
                // still be made, 30 means an appeal is pending, and any other code means the
                // appeal failed and the button is hidden.
                when(checkSell.status_code){
                    0 -> {
                        holder.tvStatus.text = "已过期"
                        holder.tvGo.setTextColor(Utils.context!!.resources.getColor(R.color.blue1663BE))
                        holder.tvGo.text = "去申诉"
                    }

                    // 30 is the same value postCheckSellAppeal writes on success. So after a
                    // successful appeal, the rebind lands here, shows the button as non-clickable,
                    // and a tap on it no longer fires.
                    30 -> {
                        holder.tvGo.isClickable = false
                        holder.tvStatus.text = "待审核"
                        holder.tvGo.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
                        holder.tvGo.text = "已申诉"
                    }

                    else -> {
                        holder.tvStatus.text = "申诉失败"
                        holder.tvGo.visibility = View.GONE
                    }
                }

                // The tag is set even when status_code hides the button, so the position stays
                // current for any expired record.
                holder.tvGo.setTag(R.id.position_tag, position)
                holder.tvRealityMoney.text = "实际发放返利：——"
            }
        }


        // "已返利" cards use dark text on a plain background. All other statuses use white text over
        // the coloured backgrounds.
        if ("已返利" == checkSell.status_name) {
            holder.tvActionName.setTextColor(Utils.context!!.resources.getColor(R.color.black333333))
            holder.tvActionTime.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
            holder.tvCheckTime.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
            holder.tvCheckCondition.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
            holder.tvPredictMoney.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
            holder.tvRealityMoney.setTextColor(Utils.context!!.resources.getColor(R.color.black515151))
            holder.tvActName.setTextColor(Utils.context!!.resources.getColor(R.color.black999999))
        } else {
            holder.tvActionName.setTextColor(Color.WHITE)
            holder.tvActionTime.setTextColor(Color.WHITE)
            holder.tvCheckTime.setTextColor(Color.WHITE)
            holder.tvCheckCondition.setTextColor(Color.WHITE)
            holder.tvPredictMoney.setTextColor(Color.WHITE)
            holder.tvRealityMoney.setTextColor(Color.WHITE)
            holder.tvActName.setTextColor(Color.WHITE)
            holder.tvStatus.setTextColor(Utils.context!!.resources.getColor(R.color.whiteFAFAFA))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Looks up every child view once when the holder is created, so binding never searches the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlTop:RelativeLayout
        val rlBottom:RelativeLayout
        val tvGo: TextView
        val tvActionName: TextView
        val tvActionTime: TextView
        val tvCheckTime: TextView
        val tvCheckCondition: TextView
        val tvPredictMoney: TextView
        val tvRealityMoney: TextView
        val tvStatus: TextView
        val tvActName:TextView
        val tvType:TextView
        val tvName:TextView

        init {
            rlTop = itemView.findViewById<RelativeLayout>(R.id.item_rv_co_ll_top)
            rlBottom = itemView.findViewById<RelativeLayout>(R.id.item_rv_co_ll_bottom)
            tvGo = itemView.findViewById<TextView>(R.id.item_rv_co_tv_go)
            tvActionName = itemView.findViewById<TextView>(R.id.item_rv_co_tv_action_name)
            tvActionTime = itemView.findViewById<TextView>(R.id.item_rv_co_tv_action_time)
            tvCheckTime = itemView.findViewById<TextView>(R.id.item_rv_co_tv_check_time)
            tvCheckCondition = itemView.findViewById<TextView>(R.id.item_rv_co_tv_check_condition)
            tvPredictMoney = itemView.findViewById<TextView>(R.id.item_rv_co_tv_predict_money)
            tvRealityMoney = itemView.findViewById<TextView>(R.id.item_rv_co_tv_reality_money)
            tvStatus = itemView.findViewById<TextView>(R.id.item_rv_co_tv_status)
            tvActName = itemView.findViewById<TextView>(R.id.item_rv_co_tv_act_name)
            tvType = itemView.findViewById<TextView>(R.id.item_rv_co_tv_type)
            tvName = itemView.findViewById<TextView>(R.id.item_rv_co_tv_name)
        }
    }

    /**
     * Shows a loading dialog, then posts check_id with a timestamp and signature. The dialog is
     * dismissed on both success and error. The position is captured when the button is tapped and
     * used again when the response arrives.
     */
    private fun postCheckSellAppeal(positon:Int){
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        val checkSell = list[positon]

        // The timestamp is in whole seconds. For example, 1700000000123 ms becomes "1700000000".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val param = HashMap<String, String>()
        param["check_id"] = checkSell.check_id.toString()
        param["timestampParam"] = timeStamp
        // The signature is MD5 over a fixed prefix, then the same timestamp sent in
        // timestampParam, then "check_id=<id>". For check_id 42 it hashes the prefix +
        // "1700000000check_id=42", so both values must match the request parameters.
        val sign = SecretUtils.byMD5Code("YOUR_SIGN_SALT$timeStamp" + "check_id=${checkSell.check_id}")
        param["signParam"] = sign

        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // the dialog and views are only touched from the UI thread.
        HttpManager.getRetrofitInterface().postCheckSellAppeal(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    loadingDialog.dismiss()

                    if (t.isSuccess){
                        // Only the in-memory record changes; notifyItemChanged then rebinds that
                        // row into the "已申诉" state.
                        checkSell.status_code = 30
                        notifyItemChanged(positon)
                        CustomToast.showShortToast(Utils.context, "申述成功,等待审核")
                    }else
                        ResultCheckUtils().checkResult(Utils.context, t)
                }, { e ->
                    loadingDialog.dismiss()
                    // On an error, the record is left unchanged, so the row stays in its
                    // appealable state.
                    ThrowableCheckUtils().showThrowable(Utils.context, e)
                })
    }
}
