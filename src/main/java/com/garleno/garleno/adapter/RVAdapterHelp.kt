/*
 * Lists help entries by title and opens a tapped entry's content in WebViewActivity. Entries
 * without content show a short toast instead of navigating.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.model.HelpExplain
import com.garleno.garleno.utils.StringFormatUtil

import java.util.ArrayList

//帮助中心

class RVAdapterHelp(private val mContext: Context, private val list: ArrayList<HelpExplain>) : RecyclerView.Adapter<RVAdapterHelp.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_rv_help_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_rv_help, null)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val help = list[position]
        // The click listener is replaced on every bind, so a recycled holder captures the current
        // row's entry and not an older one.
        holder.title.text = help.title

        //点击事件
        holder.itemView.setOnClickListener {
            // TextUtils.isEmpty is true for both null and "", so neither case starts the activity.
            if (TextUtils.isEmpty(help.content)) {
                Toast.makeText(mContext, "没有内容", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", help.title)
                // This screen sends title, flag 1 and a content extra. RVAdapterHomeLevel sends
                // flag 2 with a data extra instead.
                intent.putExtra("flag", 1)
                // The content is not passed raw but first combined with the title by
                // StringFormatUtil.complementedHtml.
                intent.putExtra("content", StringFormatUtil.complementedHtml(help.title, help.content))
                mContext.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
