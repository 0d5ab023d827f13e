/*
 * Binds BusinessNews modules into message-center cards. Each card has a header with the module
 * icon, name, time and an is_read hint, and a banner built from the first news_list entry. The
 * remaining entries go to a vertical nested RVAdapterBusinessNewsItem. Tapping the banner opens a
 * web page or BusinessScoreActivity, depending on that entry's is_activity, and then reports the
 * group as read through postBusinessNewsRead. Tapping the header opens a head or sales screen,
 * chosen by the module's own is_activity. The read report is signed with an MD5 over the timestamp
 * and parameters, sent on the io scheduler and handled on the main thread.
 */
package com.garleno.garleno.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgBusiness.BusinessNewsHeadActivity
import com.garleno.garleno.frgBusiness.BusinessNewsSalesActivity
import com.garleno.garleno.frgBusiness.BusinessScoreActivity
import com.garleno.garleno.model.BusinessNews
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 * 客户后台 消息中心
 */
class RVAdapterBusinessNews (
    val mContext: Context,
    val list: ArrayList<BusinessNews>)
    : RecyclerView.Adapter<RVAdapterBusinessNews.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llTop: LinearLayout = itemView.findViewById(R.id.item_rv_bn_ll_top)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_bn_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_bn_tv_title)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_bn_tv_time)
        val ivBg: ImageView = itemView.findViewById(R.id.item_rv_bn_iv_bg)
        val tvFirst: TextView = itemView.findViewById(R.id.item_rv_bn_tv_first)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_bn_rv)
        val v: View = itemView.findViewById(R.id.item_rv_bn_v_hint)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_business_news, null))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        GlideUtils.loadImgWithGlide(mContext, data.module_icon_url, R.color.whiteF5F5F5, holder.iv)
        holder.tvTitle.text = data.module_name
        holder.tvTime.text = data.time
        when(data.is_read){
            0-> holder.v.visibility = View.VISIBLE
            1-> holder.v.visibility = View.GONE
        }
        // An empty news_list takes the else branch. That branch clears the banner image, the
        // title, the click listener and the nested adapter, so a recycled card shows nothing left
        // from an earlier module.
        if (data.news_list.size > 0) {
            GlideUtils.loadImgWithGlide(mContext, data.news_list[0].banner, R.color.whiteF5F5F5, holder.ivBg)
            holder.tvFirst.text = data.news_list[0].name
            holder.ivBg.setOnClickListener {
                // For "0", opens WebViewActivity on href_url with flag 2; for "1", opens
                // BusinessScoreActivity with the entry id. Any other value starts nothing, but the
                // read report below is still sent.
                when(data.news_list[0].is_activity){
                    "0"-> {
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", data.news_list[0].name)
                        intent.putExtra("flag", 2)
                        intent.putExtra("data", data.news_list[0].href_url)
                        mContext.startActivity(intent)
                    }
                    "1"-> {
                        val intent = Intent(mContext, BusinessScoreActivity::class.java)
                        intent.putExtra("id", data.news_list[0].id)
                        mContext.startActivity(intent)
                    }
                }
                // The report is keyed by the module's group_id, not the tapped entry's id.
                postBusinessNewsRead(data.group_id)
            }
            // This local list shadows the adapter's list field. Example: with a news_list of 3
            // entries, all 3 are copied and index 0 is removed, so the nested list shows entries 1
            // and 2. With a single entry the nested list is empty.
            val list = ArrayList<BusinessNews.BusinessMsgItem>()
            if (data.news_list.size >= 2) {
                list.addAll(data.news_list)
                list.removeAt(0)
            } else list.clear()
            // The default LinearLayoutManager orientation is vertical, so the remaining entries
            // stack below the banner.
            holder.rv.layoutManager = LinearLayoutManager(mContext)
            holder.rv.adapter = RVAdapterBusinessNewsItem(mContext, list, data.group_id)
        } else {
            GlideUtils.loadImgWithGlide(mContext, null, R.color.whiteF5F5F5, holder.ivBg)
            holder.tvFirst.text = ""
            holder.ivBg.setOnClickListener(null)
            holder.rv.adapter = null
        }
        // This branch reads the module's is_activity and passes module_id, separately from the
        // banner entry's fields.
        holder.llTop.setOnClickListener { 
            when(data.is_activity){
                "0"-> {
                    val intent = Intent(mContext, BusinessNewsHeadActivity::class.java)
                    intent.putExtra("id", data.module_id)
                    mContext.startActivity(intent)
                }
                "1"-> {
                    val intent = Intent(mContext, BusinessNewsSalesActivity::class.java)
                    intent.putExtra("id", data.module_id)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    /**
     * 消息列表已读
     */
    @SuppressLint("CheckResult")
    private fun postBusinessNewsRead(id: String){
        // The timestamp is in whole seconds, as integer division drops the milliseconds: 12345678
        // ms gives "12345".
        val timestampParam =
            (System.currentTimeMillis()/1000).toString()
        val map = HashMap<String, String>()
        map["content_id"] = id
        map["type"] = "news"
        map["timestampParam"] = timestampParam
        // The signature is the MD5 of the fixed prefix, then the timestamp, then
        // "content_id=<id>&type=news", so it must agree with the map values. Example: an id of "7"
        // and a timestamp of "12345" sign "Dn12345content_id=7&type=news".
        val signParam = SecretUtils.byMD5Code("Dn"+timestampParam+"content_id="+id+"&type=news")
        map["signParam"] = signParam
        // The returned Disposable is not kept, which is why the CheckResult lint is suppressed.
        // Failures go to ThrowableCheckUtils with mContext.
        HttpManager.getRetrofitInterface()
            .postBusinessNewsRead(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.isSuccess){
                        // A success result only logs its msg, and a non-success result is ignored.
                        LogUtils.showLog("HttpConnect", "message=" + result.msg)
                    }
                },
                { e -> ThrowableCheckUtils().showThrowable(mContext, e)})
    }
}
