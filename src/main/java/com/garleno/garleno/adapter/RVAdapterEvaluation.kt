/*
 * Shows finished orders on the evaluation list screen, one card per Order, with a nested goods
 * list, totals and buttons to add or view an evaluation. onBindViewHolder reuses the general order
 * layout. It hides its status label and the other order buttons, leaving only the evaluation ones,
 * and shows a month summary header on flagged rows. Both buttons open an activity with the order's
 * order_code under the "data" extra. The add flow is started for a result, so
 * EvaluationListActivity is told when it returns.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.evaluation.EvaluationAddActivity
import com.garleno.garleno.frgMine.evaluation.EvaluationDetailActivity
import com.garleno.garleno.frgMine.evaluation.EvaluationListActivity
import com.garleno.garleno.model.Order

import java.util.ArrayList

/**
 * mContext must be an EvaluationListActivity, because the add-evaluation click casts it to that
 * type.
 */
class RVAdapterEvaluation(val mContext: Context, private val list: ArrayList<Order>) : RecyclerView.Adapter<RVAdapterEvaluation.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_order_tv_time) //时间
        val tvSta: TextView = itemView.findViewById(R.id.item_rv_order_tv_sta) //状态
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_order_rv) //商品列表

        val tvCount: TextView = itemView.findViewById(R.id.item_rv_order_tv_count) //商品总数量
        val tvAll: TextView = itemView.findViewById(R.id.item_rv_order_tv_all) //商品总价
        val llBt: LinearLayout = itemView.findViewById(R.id.item_rv_order_ll_bt) //按钮父布局
        val tvAdd: TextView = itemView.findViewById(R.id.item_rv_order_bt_add) //添加评价
        val tvEva: TextView = itemView.findViewById(R.id.item_rv_order_tv_eva) //查看评价
        val tvWhite: TextView = itemView.findViewById(R.id.item_rv_order_tv_white) //取消订单
        val tvBlue: TextView = itemView.findViewById(R.id.item_rv_order_tv_blue) //立即付款,已发货
        val tvAgain: TextView = itemView.findViewById(R.id.item_rv_order_tv_again) //再次购买
        val tvFail: TextView = itemView.findViewById(R.id.item_rv_order_tv_fail) //拼团失败

        val llMonth: LinearLayout = itemView.findViewById(R.id.item_rv_order_ll_month) //月度说明父布局
        val tvMonth: TextView = itemView.findViewById(R.id.item_rv_order_tv_month) //月度说明月份
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_order_tv_month_amount) //月度说明金额
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = View.inflate(parent.context, R.layout.item_rv_order, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = list[position]

        holder.tvTime.text = order.order_time
        holder.tvSta.visibility = View.GONE

        // A new LinearLayoutManager and RVAdapterOrderGoods are made on every bind, so the inner
        // list always shows this order's goods. Nested scrolling is off, so the inner list does
        // not scroll apart from the outer one.
        holder.rv.layoutManager = LinearLayoutManager(mContext)
        holder.rv.isNestedScrollingEnabled = false
        holder.rv.adapter = RVAdapterOrderGoods(mContext, order.goods, "0")

        // For example, total_num 3 and pay_amount 59.9 give "共3罐" and "¥59.9".
        holder.tvCount.text = "共" + order.total_num + "罐"
        holder.tvAll.text = "¥" + order.pay_amount

        holder.llBt.visibility = View.VISIBLE

        if (order.isIs_append) { //已追加评价时隐藏添加按钮
            holder.tvAdd.visibility = View.GONE
        } else {
            holder.tvAdd.visibility = View.VISIBLE
        }
        // View evaluation is always offered, whether or not an evaluation has been appended.
        holder.tvEva.visibility = View.VISIBLE
        holder.tvEva.text = "查看评价"

        // These buttons belong to other order states in the shared layout. Hiding them on every
        // bind also clears whatever a recycled view showed.
        holder.tvWhite.visibility = View.GONE
        holder.tvBlue.visibility = View.GONE
        holder.tvAgain.visibility = View.GONE
        holder.tvFail.visibility = View.GONE

        // Month text and amount are set on every row, but the header shows only where the order's
        // isLastMonth is true.
        holder.tvMonth.text = order.orderMonth
        holder.tvAmount.text = order.orderMonthAmount
        if (order.isLastMonth) {
            holder.llMonth.visibility = View.VISIBLE
        } else {
            holder.llMonth.visibility = View.GONE
        }

        holder.tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, EvaluationAddActivity::class.java)
                // Request code 10012 identifies this result in EvaluationListActivity's
                // onActivityResult. The cast throws ClassCastException if the adapter was built
                // with another context.
                intent.putExtra("data", order.order_code)
                (mContext as EvaluationListActivity).startActivityForResult(intent, 10012)
            }
        })

        holder.tvEva.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, EvaluationDetailActivity::class.java)
                // Started with plain startActivity, so the detail screen returns no result to the
                // list.
                intent.putExtra("data", order.order_code)
                mContext.startActivity(intent)
            }
        })
    }
}
