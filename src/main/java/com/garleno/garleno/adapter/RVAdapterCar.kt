/*
 * Shows a shopping-cart list of CarGoods as rows with a selection mark, image, name, count and
 * either a price or a remaining quota. Quantity changes from a row (minus, plus, typed entry in a
 * dialog, or delete) are not applied here. They are passed to onNumChangeListener as a goods id
 * and a new count, and that listener's owner updates the data. Toggling selection flips the item's
 * flag in place, redraws all rows and then calls onIvClickListener. Both listeners are lateinit,
 * so they must be assigned before any row is tapped.
 */
package com.garleno.garleno.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.model.CarGoods
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils

import java.util.ArrayList

class RVAdapterCar(val mContext: Context, val list: ArrayList<CarGoods>) : RecyclerView.Adapter<RVAdapterCar.ViewHolder>() {
    /**
     * Receives the requested new count for a goods id. The delete button sends a count of 0.
     */
    lateinit var onNumChangeListener: OnNumChangeListener
    /**
     * Called after a row's selection flag has been flipped and the list redrawn, so the owner can
     * react to the new selection.
     */
    lateinit var onIvClickListener: OnIvClickListener
    interface OnNumChangeListener {
        fun numChange(id:String, num:Int)
    }
    interface OnIvClickListener {
        fun onIvClick()
    }
    /**
     * Looks up each row's views once, so binding only has to set values and listeners.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val ivSel:ImageView = itemView.findViewById(R.id.item_rv_car_iv_check)
        val iv:ImageView = itemView.findViewById(R.id.item_rv_car_iv)
        val tvName:TextView = itemView.findViewById(R.id.item_rv_car_tv_name)
        val tvPrice:TextView = itemView.findViewById(R.id.item_rv_car_tv_price)
        val tvQuota:TextView = itemView.findViewById(R.id.item_rv_car_tv_quota)
        val tvRed:TextView = itemView.findViewById(R.id.item_rv_car_tv_red)
        val tvCount:TextView = itemView.findViewById(R.id.item_rv_car_tv_count)
        val tvAdd:TextView = itemView.findViewById(R.id.item_rv_car_tv_add)
        val tvDelete:TextView = itemView.findViewById(R.id.item_rv_car_tv_delete)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with a null parent, so the RecyclerView supplies no layout params
        // for the layout's root.
        val v = View.inflate(parent.context, R.layout.item_rv_car, null)
        val vh = ViewHolder(v)
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // The check mark's selected state follows the item's isChecked flag.
        holder.ivSel.isSelected = data.isChecked
        GlideUtils.loadImgWithGlide(mContext, data.cover, R.drawable.img_ph_goods, holder.iv)
        holder.tvName.text = data.name
        holder.tvPrice.text = "¥"+data.jy_price
        holder.tvCount.text = data.num.toString()
        // The stored user is read on every bind to decide whether the row shows the price or the
        // quota.
        val user = SharePreUtils.getUser(mContext)
        // KA stores see their remaining quota instead of the price
        if(user.store_logo == "KA"){
            holder.tvPrice.visibility = View.GONE
            holder.tvQuota.visibility = View.VISIBLE
            holder.tvQuota.text = "剩余配额："+data.quota_num
        } else {
            holder.tvPrice.visibility = View.VISIBLE
            holder.tvQuota.visibility = View.GONE
        }
        holder.ivSel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag is changed on the list element itself, then notifyDataSetChanged
                // redraws every row before the listener is told.
                list[position].isChecked = !list[position].isChecked
                notifyDataSetChanged()
                onIvClickListener.onIvClick()
            }
        })
        holder.iv.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mContext, GoodsDetailActivity::class.java).apply {
                    putExtra("goodsId", data.goods_id)
                }
                mContext.startActivity(intent)
            }
        })
        // Tapping the count opens a dialog to enter the quantity directly
        holder.tvCount.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val dia = Dialog(mContext, R.style.Dialog)
                dia.setContentView(R.layout.dia_count)
                val et = dia.findViewById<EditText>(R.id.et)
                dia.findViewById<View>(R.id.btn).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        val content = et.text.toString()
                        // Empty input only shows a toast and keeps the dialog open. Otherwise the
                        // typed text becomes the new count and the dialog closes.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(mContext, "未填写内容", Toast.LENGTH_SHORT).show()
                        } else {
                            onNumChangeListener.numChange(data.goods_id, content.toInt())
                            dia.dismiss()
                        }
                    }
                })
                dia.findViewById<View>(R.id.btn2).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        dia.dismiss()
                    }
                })
                dia.show()
            }
        })
        holder.tvRed.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Steps down by one min_purchase_num only while the count is above it. With num 6
                // and min 3 it requests 3; at num 3 it shows a toast instead.
                if (data.num > data.min_purchase_num) {
                    onNumChangeListener.numChange(data.goods_id, data.num - data.min_purchase_num)
                } else {
                    Toast.makeText(mContext, "已达最小下单数量", Toast.LENGTH_SHORT).show()
                }
            }
        })
        holder.tvAdd.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Steps up by one min_purchase_num. With num 3 and min 3 it requests 6.
                onNumChangeListener.numChange(data.goods_id, data.num + data.min_purchase_num)
            }
        })
        holder.tvDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Requests a count of 0 for this goods id. Removing the row is left to the
                // listener.
                onNumChangeListener.numChange(data.goods_id, 0)
            }
        })
    }

    override fun getItemCount(): Int {
       return list.size
    }


}
