/*
 * Shows returnable goods as rows the user can tick, and mirrors each tick into the hosting
 * ReturnsApplyListActivity's list_goodsreturn, so mContext has to be that activity. Selection
 * lives in listSelect, one flag per item, all false at construction. Because listSelect is sized
 * from list only once, list must keep its size afterwards or lookups by position go out of range.
 * A tap flips the flag, adds or removes the goods in the activity's list, and then redraws every
 * row.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.returns.ReturnsApplyListActivity
import com.garleno.garleno.model.GoodsReturn
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterReturnsApplyGoods(
    val mContext: Context,
    val list: ArrayList<GoodsReturn>
) :
    RecyclerView.Adapter<RVAdapterReturnsApplyGoods.ViewHolder>() {
    /**
     * Parallel to list by index: listSelect[i] tells whether list[i] is currently chosen.
     */
    private val listSelect = ArrayList<Boolean>()


    init {
        //填充boolean数组
        for (i in list.indices) {
            listSelect.add(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_returns_apply_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goodsReturn = list[position]
        val select = listSelect[position]
        holder.tvName.text = goodsReturn.goods_name
        // The level gets a suffix, so level 3 shows as "3段".
        holder.tvLevel.text = "${goodsReturn.level}段"
        holder.tvAmount.text = "¥ ${goodsReturn.amount}"
        GlideUtils.loadImgWithGlide(mContext, goodsReturn.cover, R.color.white40FFFFFF, holder.ivMain)
        // The checkbox image is picked from the stored flag on each bind, so a recycled view shows
        // the state of its new position.
        if (select) {
            holder.ivSelect.setImageDrawable(mContext.resources.getDrawable(R.drawable.img_cb_register_c))
        } else {
            holder.ivSelect.setImageDrawable(mContext.resources.getDrawable(R.drawable.img_register_cb_n))
        }
        holder.itemView.setOnClickListener {
            // Flips the flag for the position captured at bind time; adding on true and removing
            // on false keeps list_goodsreturn in step with the flags.
            listSelect[position] = !listSelect[position]
            if (listSelect[position]) {
                (mContext as ReturnsApplyListActivity).list_goodsreturn.add(goodsReturn)
            } else {
                (mContext as ReturnsApplyListActivity).list_goodsreturn.remove(goodsReturn)
            }
            // Rebinds all rows so the checkbox image follows the changed flag.
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.item_rv_rpla_tv_name)
        var tvLevel: TextView = itemView.findViewById(R.id.item_rv_rpla_tv_level)
        var tvAmount: TextView = itemView.findViewById(R.id.item_rv_rpla_tv_amount)
        var ivMain: ImageView = itemView.findViewById(R.id.item_rv_rpla_iv_main)
        var ivSelect: ImageView = itemView.findViewById(R.id.item_rv_rpla_iv_select)


    }
}
