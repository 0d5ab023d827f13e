/*
 * Binds a list of Contract records into rows and labels each row as one of three document kinds,
 * chosen by the type string given at construction. Each row shows the signing date, the status
 * name and a sign-to-expire range. A detail link opens WebViewActivity with the contract body
 * wrapped as HTML. For type "2" only, an extra link asks the server whether the user has joined
 * the activity and routes to one of two screens.
 */
package com.garleno.garleno.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgMine.activity.ActivityActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.model.Contract
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.StringFormatUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RVAdapterContract(val mContext:Context, val list:ArrayList<Contract>, val type:String): RecyclerView.Adapter<RVAdapterContract.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_contract,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contract = list[position]
        holder.tvSignTime.text = contract.sign_date
        holder.tvStatus.text = contract.status_name
        holder.tvTime.text = "${contract.sign_date}-${contract.expire_date}"
        // Only "1", "2" and "3" are handled. The value comes from the constructor, so every row in
        // one adapter gets the same title and link texts.
        when(type){
            "1"->{
                holder.tvTitle.text = "年度销售合同"
                holder.tvAct.visibility = View.GONE
                holder.tvActDetail.text = "查看合同详情"
            }
            "2"->{
                holder.tvTitle.text = "销售激励计划合同"
                // Type "2" is the only case that shows the activity link. The other two cases hide
                // it with GONE, so it takes no layout space and cannot be tapped.
                holder.tvAct.visibility = View.VISIBLE
                holder.tvActDetail.text = "查看合同详情"
            }
            "3"->{
                holder.tvTitle.text = "用户合规文档"
                holder.tvAct.visibility = View.GONE
                holder.tvActDetail.text = "查看详情"
            }
        }
        holder.tvAct.setOnClickListener {
            getIsJoinActivity()
        }
        holder.tvActDetail.setOnClickListener {
            // The screen is started from the adapter's Context. The same string serves as the page
            // title and as the heading passed to StringFormatUtil.complementedHtml along with the
            // contract body, and flag is 1 in every handled case.
            val intent = Intent(mContext, WebViewActivity::class.java)
            when(type){
                "1"->{
                    intent.putExtra("title","年度销售合同")
                    intent.putExtra("flag",1)
                    intent.putExtra("content",StringFormatUtil.complementedHtml("年度销售合同",contract.content))
                }
                "2"->{
                    intent.putExtra("title","销售激励计划合同")
                    intent.putExtra("flag",1)
                    intent.putExtra("content",StringFormatUtil.complementedHtml("销售激励计划合同",contract.content))
                }
                "3"->{
                    intent.putExtra("title","用户合规文档")
                    intent.putExtra("flag",1)
                    intent.putExtra("content",StringFormatUtil.complementedHtml("用户合规文档",contract.content))
                }
            }
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val tvSignTime: TextView = itemView.findViewById(R.id.item_rv_con_tv_sign_time)
        val tvStatus:TextView= itemView.findViewById(R.id.item_rv_con_tv_status)
        val tvTitle:TextView = itemView.findViewById(R.id.item_rv_con_tv_title)
        val tvTime:TextView = itemView.findViewById(R.id.item_rv_con_tv_time)
        val tvAct:TextView = itemView.findViewById(R.id.item_rv_con_tv_act)
        val tvActDetail:TextView = itemView.findViewById(R.id.item_rv_con_tv_act_detail)

    }

    /**
     * The Disposable returned by subscribe is not stored, and the annotation silences the lint
     * check that flags that ignored result.
     */
    @SuppressLint("CheckResult")
    private fun getIsJoinActivity(){

        // A new dialog is shown on each click. It is dismissed first in both the success and the
        // error callback, so it closes however the request ends.
        val pd = ProgressLoadingDialog(mContext)
        pd.show()

        val mApi = HttpManager.getRetrofitInterface()
        // The request runs on the IO scheduler and results arrive on the main thread, which the
        // callbacks need because they touch the dialog and start activities.
        mApi.isJoinActivity
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pd.dismiss()
                    if (it.isSuccess){
                        // A successful response whose data equals "1" opens ActivityActivity. Any
                        // other value, including null, opens ActivityTimeLimitActivity.
                        if (it.data=="1"){
                            mContext.startActivity(Intent(mContext,ActivityActivity::class.java))
                        }else{
                            mContext.startActivity(Intent(mContext,ActivityTimeLimitActivity::class.java))
                        }
                    }else{
                        // Responses that are not successful go to ResultCheckUtils with the
                        // context, while network or parsing failures reach the error callback
                        // below.
                        ResultCheckUtils().checkResult(mContext,it)
                    }
                },{
                    pd.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,it)
                })
    }
}
