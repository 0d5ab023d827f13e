/*
 * Lists the rule options of one TimeLimitActivity as a single-choice list whose selected state
 * lives in the host ActivityContractActivity, not in the adapter. The init block adds one false
 * flag per rule to activity.listAct, so a row's position indexes both list and listAct. A tap
 * stores the rule's id in the host's actId, resets every flag, marks that row and redraws the
 * list.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.joinActivity.ActivityContractActivity
import com.garleno.garleno.model.TimeLimitActivity

import java.util.ArrayList

class RVAdapterActivityContractAct(val mContext: Context, val activity: ActivityContractActivity, val list: ArrayList<TimeLimitActivity.Act>) : RecyclerView.Adapter<RVAdapterActivityContractAct.ViewHolder>() {
    init {
        list.forEach { activity.listAct.add(false) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_activity_contract_act, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val act = list[position]
        val selected = activity.listAct[position]
        holder.tvName.text = act.rule_tip
        if (selected) {
            holder.iv.setImageResource(R.drawable.img_select_single_s)
        } else {
            holder.iv.setImageResource(R.drawable.img_select_single_f)
        }
        // A tap rebuilds listAct from scratch, so exactly one flag ends true. notifyDataSetChanged
        // repaints every row, so the icon of the previously chosen rule turns back to unselected.
        holder.itemView.setOnClickListener {
            activity.actId = act.rule_id
            activity.listAct.clear()
            list.forEach {
                activity.listAct.add(false)
            }
            activity.listAct[position] = true
            this.notifyDataSetChanged()
            activity.findViewById<TextView>(R.id.act_lc_tv_act).text = "*" + act.rule_tip
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName = itemView.findViewById<TextView>(R.id.item_rv_aca_tv_name)
        var iv = itemView.findViewById<ImageView>(R.id.item_rv_aca_iv)
    }
}
