/*
 * Shows a row of member-level columns. The column whose column_level equals the given level shows
 * its large selected image, and every other column shows its small normal image. isGone decides
 * whether the hidden image collapses or keeps its space. Tapping any column opens WebViewActivity
 * with that column's member_link.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.model.HomeImg
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

//首页会员等级
class RVAdapterHomeLevel(val mContext: Context, val list: ArrayList<HomeImg.MemberColumn>, val level: Int,private val isGone: Boolean) : RecyclerView.Adapter<RVAdapterHomeLevel.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivBig: ImageView = itemView.findViewById(R.id.item_rv_hl_iv_big)
        val ivSmall: ImageView = itemView.findViewById(R.id.item_rv_hl_iv_small)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_rv_home_level, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The check below compares strings, so level 3 matches column_level "3" but not "03" or "
        // 3".
        val memberColumn = list[position]

        //大图 和 小图
        if (memberColumn.column_level == level.toString()) {
            // Both images get an explicit visibility in each branch because holders are recycled.
            // Otherwise a reused view could show both images or neither.
            holder.ivBig.visibility = View.VISIBLE
            //isGone 时隐藏小图，否则占住位置
           holder.ivSmall.visibility = if (isGone) View.GONE else View.INVISIBLE
            GlideUtils.loadImgWithGlide(mContext, memberColumn.selected_map, R.drawable.img_ph_goods, holder.ivBig)

        } else {
            //显示小图，大图隐藏或占住位置
            holder.ivBig.visibility =  if (isGone) View.GONE else View.INVISIBLE
            holder.ivSmall.visibility = View.VISIBLE
            // Unselected columns use normal_graph, while the matching column uses selected_map.
            GlideUtils.loadImgWithGlide(mContext, memberColumn.normal_graph, R.drawable.img_ph_goods, holder.ivSmall)
        }

        //点击事件
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("title", "会员等级")
            // Every column sends the same fixed title and flag 2, and only the data extra
            // (member_link) differs between columns.
            intent.putExtra("flag", 2)
            intent.putExtra("data", memberColumn.member_link)
            mContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
