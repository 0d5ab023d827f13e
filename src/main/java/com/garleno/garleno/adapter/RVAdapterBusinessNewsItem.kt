/*
 * Lists the news entries of one group after the first, and each row shows a thumbnail and a name.
 * A row click opens BusinessScoreActivity or WebViewActivity based on the entry's is_activity. It
 * then calls postBusinessNewsRead with the groupId passed in by the owning adapter, not the
 * entry's own id. The read report builds the same signed parameter map as the header adapter, then
 * on the main thread it logs a successful reply or hands an error to ThrowableCheckUtils.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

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

/**
 * groupId comes from the header row that creates this adapter and is shared by every row in it.
 */
class RVAdapterBusinessNewsItem(val mContext: Context, val list: ArrayList<BusinessNews.BusinessMsgItem>, private val groupId: String) : RecyclerView.Adapter<RVAdapterBusinessNewsItem.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tv: TextView = itemView.findViewById(R.id.item_rv_bni_tv)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_bni_iv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context,R.layout.item_rv_business_news_item,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = list[position]
        GlideUtils.loadImgWithGlide(mContext, data.thumb, R.color.whiteF5F5F5, holder.iv)
        holder.tv.text = data.name
        holder.itemView.setOnClickListener {
            // Values other than "1" and "0" open nothing, but the read report still runs.
            when(data.is_activity){
                "1" -> {
                    val intent = Intent(mContext,BusinessScoreActivity::class.java)
                    intent.putExtra("id",data.id)
                    mContext.startActivity(intent)
                }
                "0" -> {
                    val intent = Intent(mContext,WebViewActivity::class.java)
                    intent.putExtra("title", data.name)
                    intent.putExtra("flag",2)
                    intent.putExtra("data", data.href_url)
                    mContext.startActivity(intent)
                }
            }

            // Uses groupId, so every row in this list reports the same content_id.
            postBusinessNewsRead(groupId)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun postBusinessNewsRead(id: String){
        // Whole seconds, computed once so that the map and signStr carry the same string.
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map: HashMap<String, String> = HashMap()
        map["content_id"] = id
        map["type"] = "news"
        map["timestampParam"] = timestamp

        // After the prefix and timestamp, the parameters appear in the order content_id, then
        // type; the map values must agree with these.
        val signStr = "Dn" + timestamp + "content_id=" + id + "&type=news"

        val sign: String = SecretUtils.byMD5Code(signStr)
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().postBusinessNewsRead(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.isSuccess)
                    LogUtils.showLog("HttpConnect", "message=" + it.msg)
            },{
                ThrowableCheckUtils().showThrowable(mContext,it)
            })
    }
}
