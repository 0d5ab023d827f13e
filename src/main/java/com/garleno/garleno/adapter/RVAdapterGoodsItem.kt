/*
 * Renders single goods cards and lets a tap on the add icon put the item into the shopping cart
 * through a signed HTTP request. Binding first sets visibility from the item's own fields and then
 * lets the stored user's store_logo override several of them, so the KA block has to stay last.
 * Tapping the card or its image opens GoodsDetailActivity with the goods id. addToCar shows a
 * loading dialog, adjusts the quantity and signs the parameters. It then reports the result as a
 * toast or through the shared checkers.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.model.Goods
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RVAdapterGoodsItem(val mContext: Context, val list: ArrayList<Goods>) : RecyclerView.Adapter<RVAdapterGoodsItem.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv:ImageView = itemView.findViewById(R.id.item_rv_gi_iv)
        val tvName:TextView = itemView.findViewById(R.id.item_rv_gi_tv_name)
        val tvDesc1:TextView = itemView.findViewById(R.id.item_rv_gi_tv_desc1)
        val tvDesc2:TextView = itemView.findViewById(R.id.item_rv_gi_tv_desc2)
        val tvCount:TextView = itemView.findViewById(R.id.item_rv_gi_tv_count)
        val tvPrice:TextView = itemView.findViewById(R.id.item_rv_gi_tv_price)
        val tvPricePld:TextView = itemView.findViewById(R.id.item_rv_gi_tv_price_old)
        val tvTan:TextView = itemView.findViewById(R.id.item_rv_gi_tv_tan)
        val tvCoupon:TextView = itemView.findViewById(R.id.item_rv_gi_tv_coupon)
        val tvLast:TextView = itemView.findViewById(R.id.item_rv_gi_tv_last)
        val ivAdd:ImageView = itemView.findViewById(R.id.item_rv_gi_iv_add)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_goods_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        GlideUtils.loadImgWithGlide(mContext,data.getImg_url()
                ,R.color.whiteF5F5F5,holder.iv)
        holder.tvName.text = data.name

        if (data.getGeneration() == null){
            holder.tvDesc1.visibility = View.GONE
        }else{
            holder.tvDesc1.visibility = View.VISIBLE
            holder.tvDesc1.text = data.getGeneration()
        }

        if (data.getSpec() == null){
            holder.tvDesc2.visibility = View.GONE
        }else{
            holder.tvDesc2.visibility = View.VISIBLE
            holder.tvDesc2.text = data.getSpec()
        }

        holder.tvPrice.text = data.price
        // Assigning flags replaces every existing paint flag, so anti-aliasing is set again
        // together with the strike-through.
        holder.tvPricePld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.tvPricePld.text = data.getOriginal_price()

        holder.tvTan.text = "库存："+data.num


        // The visibility chosen here is overwritten by the quota-discount block and then by the KA
        // block below. Only the text set here can survive.
        if (data.getQuota_discount_num() == null){
            holder.tvLast.visibility = View.GONE
        }else{
            holder.tvLast.visibility = View.VISIBLE
            holder.tvLast.text = "剩余配额："+data.getQuota_discount_num()
        }

        if (data.isCan_use_coupon){
            holder.tvCoupon.visibility = View.VISIBLE
        }else{
            holder.tvCoupon.visibility = View.GONE
        }

        // Quota-discount items swap the stock line for the old price and the quota line.
        if (data.isIs_quota_discount){
            holder.tvTan.visibility = View.GONE
            holder.tvPricePld.visibility = View.VISIBLE
            holder.tvLast.visibility = View.VISIBLE
        }else{
            holder.tvTan.visibility = View.VISIBLE
            holder.tvPricePld.visibility = View.GONE
            holder.tvLast.visibility = View.GONE
        }

        val user = SharePreUtils.getUser(mContext)!!
        // For KA stores the stock line shows "--", while coupon, count and price are hidden and
        // the quota line is always shown.
        if (user.store_logo == "KA"){
            holder.tvTan.text = "--"                //替换KA用户 单品 显示内容
            holder.tvTan.visibility = View.VISIBLE
            holder.tvCoupon.visibility = View.GONE
            holder.tvCount.visibility = View.GONE
            holder.tvPrice.visibility = View.GONE
            holder.tvLast.visibility = View.VISIBLE
            holder.tvLast.text = "剩余配额："+data.getQuota_discount_num()
        }else{
            holder.tvCount.visibility = View.VISIBLE
            holder.tvPrice.visibility = View.VISIBLE
            holder.tvLast.visibility = View.GONE
        }


        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", data.getGoods_id())
            mContext.startActivity(intent)
        }
        holder.iv.setOnClickListener {
            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", data.getGoods_id())
            mContext.startActivity(intent)
        }
        holder.ivAdd.setOnClickListener {
            // The goods id must not be null. The minimum purchase number is sent as text and may
            // be changed inside addToCar.
            addToCar(data.getGoods_id()!!,data.min_purchase_num.toString(),data.isMix)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun addToCar(id:String, num: String, isMix:Boolean){
        val loading = ProgressLoadingDialog(mContext)
        loading.show()

        var realNum = num
        // Only a minimum of exactly "1" is replaced. With "1", a mixed item sends "3" and any
        // other item sends "6", while "2" is sent unchanged.
        if (realNum == "1"){
            realNum = if (isMix){
                "3"
            }else{
                "6"
            }
        }


        // The time is in Unix seconds. The same string goes into both the map and the signature,
        // so both must use timeStr.
        val timeStr = (System.currentTimeMillis()/1000).toString()

        val map = HashMap<String, String>()
        map["goods_id"] = id
        map["num"] = realNum
        map["timestampParam"] = timeStr
        // The hashed text is a fixed prefix, then the timestamp, then goods_id and num in this
        // exact order and format. For id "88", num "6" and timestamp t it is
        // prefix+t+"goods_id=88&num=6". A parameter added to the map is therefore not covered
        // unless it is also added here.
        val secret = "SIGN_SALT_PLACEHOLDER"+timeStr+"goods_id="+id+"&num="+realNum
        map["signParam"] = SecretUtils.byMD5Code(secret)

        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // dialog and the toasts are touched on the UI thread. The dialog is dismissed on both the
        // success path and the error path.
        HttpManager.getRetrofitInterface().postAddToCar(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.dismiss()
                    if (it.isSuccess){
                        CustomToast.showShortToast(mContext, "添加购物车成功")
                    }else{
                        // Responses that are not a success are passed to ResultCheckUtils, and
                        // thrown errors go to ThrowableCheckUtils.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                },{
                    loading.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })

    }

}
