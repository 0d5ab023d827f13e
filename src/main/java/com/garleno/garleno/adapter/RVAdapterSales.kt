/*
 * Binds each PosRecord to a row of item_rv_sales and shows the part of its month text before the
 * last hyphen. The status value picks one of two layouts: "0" shows the ll block with the send
 * control, while "1" and "2" show rlOut with a status label and a count. Tapping send opens
 * PosRegisterActivity with the trimmed month under "data". Tapping the row opens PosDetailActivity
 * with it under "month", except on status "0" rows.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.sales.PosDetailActivity
import com.garleno.garleno.frgMine.sales.PosRegisterActivity
import com.garleno.garleno.model.PosRecord

class RVAdapterSales (private val mContext: Context, private val list: List<PosRecord>) : RecyclerView.Adapter<RVAdapterSales.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_sales, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // month must contain a hyphen, because lastIndexOf returns -1 otherwise and substring(0,
        // -1) throws; for a value shaped like "a-b-c", the label shows "a-b".
        val data = list[position]
        val month = data.month
        val i = month.lastIndexOf("-")
        val month1 = data.month
        val s = month1.substring(0, i)
        holder.tvTime.text = s

        // Each branch sets the visibility of both ll and rlOut because holders are recycled. A
        // status other than the three listed changes neither, so that row keeps the visibility
        // from its previous binding.
        when(data.status){
            "0"->{
                holder.ll.visibility = View.VISIBLE
                holder.rlOut.visibility = View.GONE
            }
            "1"->{
                holder.ll.visibility = View.GONE
                holder.rlOut.visibility = View.VISIBLE
                // Status "1" uses black label text and status "2" uses red; both fill the count
                // from num.
                holder.tvStatus.text = "已上传，返利已结算"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black333333))
                holder.tvCount.text = data.num
            }
            "2"->{
                holder.ll.visibility = View.GONE
                holder.rlOut.visibility = View.VISIBLE
                holder.tvStatus.text = "已上传，返利未结算"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.redF54d75))
                holder.tvCount.text = data.num
            }
        }

        // The send button reads its record back from this tag
        holder.tvSend.setTag(R.id.data_tag, data)
        // The record is read back from the tag at click time, so it matches the last bind of this
        // holder. The trimmed month is passed to the register screen under the key "data".
        holder.tvSend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val data = view?.getTag(R.id.data_tag) as PosRecord
                val month = data.month
                val i = month.lastIndexOf("-")
                val month1 = data.month
                val s = month1.substring(0, i)
                val intent = Intent(mContext, PosRegisterActivity::class.java)
                intent.run {
                    putExtra("data", s)
                }
                mContext.startActivity(intent)
            }
        })
        // This listener captures data from this bind. Rows with status "0" ignore the tap, so only
        // rows that show rlOut open the detail screen.
        holder.rl.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(data.status == "0"){
                    return
                }
                val month = data.month
                val i = month.lastIndexOf("-")
                val month1 = data.month
                val s = month1.substring(0, i)
                val intent = Intent(mContext, PosDetailActivity::class.java)
                intent.run {
                    putExtra("month", s )
                }
                mContext.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up every row view once per inflated item, so binding only assigns values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_sales_tv_time)
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_sales_ll)
        val rl: RelativeLayout = itemView.findViewById(R.id.item_rv_sales_rl)
        val tvSend: TextView = itemView.findViewById(R.id.item_rv_sales_tv_send)
        val tvStatus: TextView = itemView.findViewById(R.id.item_rv_sales_tv_status)
        val tvCount: TextView = itemView.findViewById(R.id.item_rv_sales_tv_count)
        val rlOut: RelativeLayout = itemView.findViewById(R.id.item_rv_sales_rl_out)
    }
}
