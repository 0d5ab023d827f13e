/*
 * Shows work modules as rows, each with a title and a nested four-column grid of that module's
 * menu icons, which RVAdapterWorkItem handles. Each bind builds a fresh grid layout manager and
 * child adapter for the row's module. It also applies a font loaded from the app's assets to the
 * title.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.model.WorkSpace

import java.util.ArrayList

class RVAdapterWork(val mContext: Context, val list: ArrayList<WorkSpace>) :
    RecyclerView.Adapter<RVAdapterWork.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_work, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val workSpace = list[position]
        holder.tv.text = workSpace.module_name
        // Four columns: a module with 6 menus fills one grid row of 4 and a second row of 2.
        holder.rv.layoutManager = GridLayoutManager(mContext, 4)
        holder.rv.adapter = RVAdapterWorkItem(mContext, workSpace.module_menus)
        setTextStyle(holder.tv)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.item_rv_work_tv)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_work_rv)
    }

    private fun setTextStyle(tv: TextView) {
        // The typeface is created from the asset on every bind rather than kept between binds.
        val fontStyle = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
        tv.typeface = fontStyle
    }
}
