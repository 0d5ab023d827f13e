/*
 * Binds each BusinessNews group to a header row that shows the group's time, the first news entry
 * as a banner image and title, and a nested list of the other entries. onBindViewHolder splits
 * news_list: entry 0 feeds the banner and its click handler, and the remaining entries go to an
 * RVAdapterBusinessNewsItem that is created on each bind with the group's group_id. A banner click
 * opens BusinessScoreActivity or WebViewActivity, depending on is_activity. postBusinessNewsRead
 * then reports the group as read through a signed request, and its result is only logged or shown
 * as an error.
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
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgBusiness.BusinessScoreActivity
import com.garleno.garleno.model.BusinessNews
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RVAdapterBusinessNewsHead(val mContext: Context, val list: ArrayList<BusinessNews>) : RecyclerView.Adapter<RVAdapterBusinessNewsHead.ViewHolder>() {

    /**
     * Looks up all four views once, when the holder is created, so rebinding a recycled row reuses
     * them.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_bnh_tv_time)
        val ivBg: ImageView = itemView.findViewById(R.id.item_rv_bnh_iv_bg)
        val tvFirst: TextView = itemView.findViewById(R.id.item_rv_bnh_tv_first)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_bnh_rv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context,R.layout.item_rv_business_news_head,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = list[position]

        holder.tvTime.text = data.time

        // An empty news_list binds the time and clears the image, title, click handler and nested
        // list.
        if(data.news_list.size > 0) {
            GlideUtils.loadImgWithGlide(mContext, data.news_list[0].banner, R.color.whiteF5F5F5, holder.ivBg)
            holder.tvFirst.text = data.news_list[0].name
            holder.ivBg.setOnClickListener {
                // Only "1" and "0" start a screen; any other value opens nothing, but the read
                // report below is still sent.
                when(data.news_list[0].is_activity){
                    "1" -> {
                        val intent = Intent(mContext,BusinessScoreActivity::class.java)
                        intent.putExtra("id",data.news_list[0].id)
                        mContext.startActivity(intent)
                    }
                    "0" -> {
                        val intent = Intent(mContext,WebViewActivity::class.java)
                        intent.putExtra("title", data.news_list[0].name)
                        intent.putExtra("flag",2)
                        intent.putExtra("data", data.news_list[0].href_url)
                        mContext.startActivity(intent)
                    }
                }
                // Reports the group's group_id, not the entry's id, so a banner click and a click
                // in the nested list send the same content_id.
                postBusinessNewsRead(data.group_id)
            }

            //去除第一个之后的数据
            val list: ArrayList<BusinessNews.BusinessMsgItem> = ArrayList()
            // Copies news_list and drops index 0: three entries leave entries 1 and 2 for the
            // nested list, and one entry leaves it empty.
            if(data.news_list.size >= 2){
                list.addAll(data.news_list)
                list.removeAt(0)
            }
            else
                list.clear()

            // A new layout manager and adapter are set on every bind, so a recycled row never
            // keeps the previous group's entries.
            holder.rv.layoutManager = LinearLayoutManager(mContext)
            holder.rv.adapter = RVAdapterBusinessNewsItem(mContext,list,data.group_id)
        } else {
            GlideUtils.loadImgWithGlide(mContext, null, R.color.whiteF5F5F5, holder.ivBg)
            holder.tvFirst.text = ""
            holder.ivBg.setOnClickListener(null)
            holder.rv.adapter = null
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun postBusinessNewsRead(id: String){
        // Seconds since the epoch as text, e.g. 12345678 ms gives "12345"; the same string goes
        // into both the map and signStr.
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map: HashMap<String, String> = HashMap()
        map["content_id"] = id
        map["type"] = "news"
        map["timestampParam"] = timestamp

        // Joins a fixed prefix, the timestamp and the parameters in a fixed order; the values here
        // must equal the ones put in the map, or signParam will not correspond to the parameters
        // sent.
        val signStr = "Dn" + timestamp + "content_id=" + id + "&type=news"

        val sign: String = SecretUtils.byMD5Code(signStr)
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().postBusinessNewsRead(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A reply with isSuccess false is dropped silently; only errors emitted by the
                // call reach the error handler.
                if(it.isSuccess)
                    LogUtils.showLog("HttpConnect", "message=" + it.msg)
            },{
                ThrowableCheckUtils().showThrowable(mContext,it)
            })
    }
}
