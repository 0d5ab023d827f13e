/*
 * Shows a list of order advice entries, each with its own nested list of goods handled by
 * RVAdapterOrderAdviceItem, and lets the user select goods, ignore an entry or buy the selected
 * goods. The parent and child adapters share the same OrderAdvice and Goods objects and change
 * them in place. The child reports single checkbox taps back through OnIvClickListener, so the
 * parent rebinds and recomputes allSelct from the goods' isChecked flags. Ignore and buy each send
 * a signed request while a loading dialog is shown. A successful buy opens OrderVerifyActivity
 * with the id the server returns.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.model.OrderAdvice
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * mContext is used for the layout managers, dialogs, toasts and starting the next activity, and
 * entries of list have allSelct rewritten during each bind.
 */
class RVAdapterOrderAdvice(val mContext: Context, val list: ArrayList<OrderAdvice>) :
        RecyclerView.Adapter<RVAdapterOrderAdvice.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.item_rv_oa_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_oa_tv_title)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_oa_tv_time)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_oa_rv)
        val tvDesc: TextView = itemView.findViewById(R.id.item_rv_oa_tv_desc)
        val tvIgnore: TextView = itemView.findViewById(R.id.item_rv_oa_tv_ignore)
        val tvBuy: TextView = itemView.findViewById(R.id.item_rv_oa_tv_buy)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterOrderAdvice.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_order_advice, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RVAdapterOrderAdvice.ViewHolder, position: Int) {

        val data = list[position]

        //计算是否订单全选
        var isAllChecked = true
        // An entry with an empty goods list keeps isAllChecked true, so it is shown as
        // all-selected.
        for(i in data.goods){
            if(!i.isChecked){
                isAllChecked = false
                break
            }
        }
        // Writing the flag back lets the select-all click handler read the value that was just
        // computed from the goods.
        list[position].allSelct = isAllChecked

        holder.iv.isSelected = data.allSelct

        holder.tvTitle.text = data.information
        holder.tvTime.text = data.add_time
        holder.rv.layoutManager = LinearLayoutManager(mContext)
        holder.rv.isNestedScrollingEnabled = false
        // A new child adapter is built on every bind, but it receives the same data.goods list
        // reference, so checks made in the child are seen by this adapter's loops.
        val adapter = RVAdapterOrderAdviceItem(mContext, data.goods, data.push_order_id)
        adapter.setOnIvClickListener(object : RVAdapterOrderAdviceItem.OnIvClickListener {
            override fun onIvClick() {
                // Rebinding the parent reruns the all-checked loop, so the header icon follows
                // single-item toggles.
                notifyDataSetChanged()
            }
        })
        holder.rv.adapter = adapter
        holder.tvDesc.text = data.reason

        //全选点击
        holder.iv.setOnClickListener {
            if(data.allSelct){
                list[position].allSelct = false
                adapter.setAllSelect(false)
            }else{
                list[position].allSelct = true
                adapter.setAllSelect(true)
            }
            // After setAllSelect every goods flag matches the new value, so the recomputation
            // during rebind gives the same allSelct.
            notifyDataSetChanged()
        }

        //忽略本订单
        holder.tvIgnore.setOnClickListener {
            // Only the server is told; the entry stays in the local list.
            postIgnoreOrderAdvice(data.push_order_id)
        }
        //购买
        holder.tvBuy.setOnClickListener {
            var b = ""
            for(i in data.goods){
                if(i.isChecked){
                    // For example, with goods 3 and 7 checked, b becomes "3,7," and the trailing
                    // comma is cut off below, which sends "3,7".
                    b = b + i.goods_id + ","
                }
            }
            //如果没有选中商品，不请求，弹框提示；如果选中，请求成功后跳转到订单提交页
            if(b.isEmpty()){
                CustomToast.showShortToast(mContext,"请选择至少一件商品")
            }else{
                postBuyOrderAdvice(data.push_order_id,b.substring(0,b.length-1))
            }
        }

    }

    private fun postIgnoreOrderAdvice(id: String) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        // Seconds since the epoch, for example 12345678 ms becomes "12345". The same string is
        // sent as timestampParam and is built into the signed text, so the two must stay
        // identical.
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        map["push_order_id"] = id
        map["timestampParam"] = timestamp
        // The signed text is "Dn", then the timestamp, then the request parameter. Its
        // SecretUtils.byMD5Code result is sent as signParam.
        val code = "Dn${timestamp}push_order_id=${id}"
        val signMD5 = SecretUtils.byMD5Code(code)
        map["signParam"] = signMD5

        // The request runs on the io scheduler and the results are handled on the main thread. The
        // dialog is dismissed in both the success and error consumers.
        HttpManager.getRetrofitInterface().postIgnoreOrderAdvice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> { t ->

                    dialog.dismiss()
                    if (t.isSuccess) {
                        CustomToast.showShortToast(mContext, "忽略成功")
                    } else {
                        // Results that are not successful are handed to ResultCheckUtils to show
                        // to the user.
                        ResultCheckUtils().checkResult(mContext, t)
                    }

                }, Consumer<Throwable> { t ->

                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)

                })
    }

    private fun postBuyOrderAdvice(id: String, ids: String) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        map["ids"] = ids
        map["push_order_id"] = id
        map["timestampParam"] = timestamp
        // Parameters appear in the signed text as ids, then push_order_id. Changing their order or
        // values changes the signature.
        val code = "Dn${timestamp}ids=${ids}&push_order_id=${id}"
        val signMD5 = SecretUtils.byMD5Code(code)
        map["signParam"] = signMD5

        HttpManager.getRetrofitInterface().postBuyOrderAdvice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> { t ->

                    dialog.dismiss()
                    if (t.isSuccess) {
                        val data = t.data
                        val intent = Intent(mContext, OrderVerifyActivity::class.java)
                        // The server's data string is forwarded as orderCheckId together with the
                        // advice's push_order_id.
                        intent.putExtra("orderCheckId", data)
                        intent.putExtra("push_order_id", id)
                        mContext.startActivity(intent)
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }

                }, Consumer<Throwable> { t ->

                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)

                })
    }

}
