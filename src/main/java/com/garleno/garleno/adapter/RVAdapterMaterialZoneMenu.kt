/*
 * Shows each Brand as a selectable chip whose style follows the Brand's own isSelect flag. A tap
 * flips that flag, rebinds every row and then hands the tapped Brand to the listener registered
 * with setOnItemClickListener.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.Brand

class RVAdapterMaterialZoneMenu(
                                val mContext : Context
                                ,val list : ArrayList<Brand>
                               ) : RecyclerView.Adapter<RVAdapterMaterialZoneMenu.ViewHolder>(){

    /**
     * This is lateinit with no default, so setOnItemClickListener must be called before the first
     * tap; the click handler reads it unguarded, and Kotlin throws
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_material_zone_menu, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tv.text = data.name

        if(data.isSelect){
            //选中状态
            holder.tv.setTextColor(mContext.resources.getColor(R.color.blue2573FB))
            holder.tv.setBackgroundResource(R.drawable.bg_bluedcedff_cor_25_str_blue2573fb_1)
        }else{
            holder.tv.setTextColor(mContext.resources.getColor(R.color.black666666))
            holder.tv.setBackgroundResource(R.drawable.bg_whitef5f5f5_cor_25)
        }

        // data is the same object as list[position], so this flips only that Brand's flag, and
        // other Brands keep theirs, so several can be selected at once. notifyDataSetChanged then
        // rebinds every row so that each colour matches its flag again.
        holder.itemView.setOnClickListener { _ ->
            list[position].isSelect = !data.isSelect
            notifyDataSetChanged()

            onItemClickListener.onItemClick(data)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv : TextView = itemView.findViewById(R.id.item_rv_mzm)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener{
        fun onItemClick(data : Brand)
    }
}
