/*
 * Binds the goods of one order advice entry, with a checkbox per row and buttons to lower or raise
 * the quantity. A checkbox tap flips isChecked in place, refreshes this list and calls
 * OnIvClickListener so the owning adapter can recompute its select-all state. Quantity changes go
 * to the server as a signed request, and the local count is updated only after a successful reply.
 * setAllSelect lets the owner check or uncheck every row at once.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Goods
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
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
 * list is the same list object held by the parent entry, so isChecked and count changes made here
 * show there too. pId is sent with every quantity change.
 */
class RVAdapterOrderAdviceItem(val mContext: Context, val list: ArrayList<Goods>, private val pId: String) :
        RecyclerView.Adapter<RVAdapterOrderAdviceItem.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivSel: ImageView = itemView.findViewById(R.id.item_rv_odi_iv_check) //商品的选择按钮
        val iv: ImageView = itemView.findViewById(R.id.item_rv_odi_iv)
        val tvName: TextView = itemView.findViewById(R.id.item_rv_odi_tv_name)
        val tvPrice: TextView = itemView.findViewById(R.id.item_rv_odi_tv_price)
        val tvRed: TextView = itemView.findViewById(R.id.item_rv_odi_tv_red)
        val tvCount: TextView = itemView.findViewById(R.id.item_rv_odi_tv_count)
        val tvAdd: TextView = itemView.findViewById(R.id.item_rv_odi_tv_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVAdapterOrderAdviceItem.ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_order_advice_item, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RVAdapterOrderAdviceItem.ViewHolder, position: Int) {

        val data = list[position]

        //显示选中状态
        holder.ivSel.isSelected = data.isChecked

        GlideUtils.loadImgWithGlide(mContext, data.img_url, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = data.goods_name
        holder.tvPrice.text = "￥" + data.price
        holder.tvCount.text = data.count.toString()

        //商品选择点击
        holder.ivSel.setOnClickListener {
            // onIvClickListener is lateinit, so it must be set before any row checkbox is tapped.
            list[position].isChecked = !list[position].isChecked
            notifyDataSetChanged()
            onIvClickListener.onIvClick()
        }
        //减少数量，点击，接口，成功后更改数值
        holder.tvRed.setOnClickListener {
            val count = data.count
            val minCount = data.min_purchase_num
            // The quantity changes in steps of min_purchase_num. For example, count 6 with a
            // minimum of 2 requests 4, and count 2 requests 0. With count 1 no request is sent.
            if(count >= minCount){
                postChangeOrderAdviceNum(pId, data.goods_id, position,  count - minCount)
            }
        }
        //增加数量，点击，接口，成功后更改数值
        holder.tvAdd.setOnClickListener {
            val count = data.count
            val minCount = data.min_purchase_num
            // For example, count 6 with a minimum of 2 requests 8. No upper limit is checked here.
            postChangeOrderAdviceNum(pId, data.goods_id, position,  count + minCount)
        }

    }


    private fun postChangeOrderAdviceNum(pId: String, gId: String, position: Int, num: Int) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        map["goods_id"] = gId
        map["num"] = num.toString()
        map["push_order_id"] = pId
        map["timestampParam"] = timestamp
        // Parameters are signed in the order goods_id, num, push_order_id, after "Dn" and the
        // timestamp.
        val code = "Dn${timestamp}goods_id=$gId&num=${num}&push_order_id=${pId}"
        val signMD5 = SecretUtils.byMD5Code(code)
        map["signParam"] = signMD5

        HttpManager.getRetrofitInterface().postChangeOrderAdviceNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> { t ->

                    dialog.dismiss()
                    if (t.isSuccess) {
                        CustomToast.showShortToast(mContext, "修改数量成功")
                        // Setting the count only inside the success branch keeps the shown
                        // quantity unchanged when the server refuses the change or the request
                        // fails.
                        list[position].count = num
                        notifyDataSetChanged()
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }

                }, Consumer<Throwable> { t ->

                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)

                })
    }

    /**
     * This sets the flag on every row and refreshes this adapter only. It does not call
     * onIvClickListener, because the parent notifies itself after calling it.
     */
    fun setAllSelect(boolean: Boolean){
        for(i in list){
            i.isChecked = boolean
        }
        notifyDataSetChanged()
    }

    /**
     * Assigned through setOnIvClickListener and read only when a row checkbox is clicked.
     */
    private lateinit var onIvClickListener: OnIvClickListener

    interface OnIvClickListener{
        fun onIvClick()
    }

    fun setOnIvClickListener(onIvClickListener: OnIvClickListener){
        this.onIvClickListener = onIvClickListener
    }
}
