/*
 * Loads and shows the detail of a joined time-limited activity, identified by the "active_id"
 * extra. The request runs on the io scheduler. A map step there turns the rule field from a JSON
 * array into newline-joined text before the main thread receives the result, so a successful
 * result reaches the UI with the rule as plain text. A loading dialog opened before the request is
 * dismissed on both the success and the error path.
 */
package com.garleno.garleno.frgMine.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterLimitActivityGoods
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.act_activity_joined_detail.*

/**
 * 已参加活动详情：按 "active_id" 加载活动详情
 */
class ActivityJoinedDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity_joined_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        getActivityDetail()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "活动详情"
    }

    private fun getActivityDetail() {
        // The dialog is created per request and is dismissed only inside the two subscribe
        // callbacks.
        val progressBar = ProgressLoadingDialog(mContext)
        progressBar.show()
        HttpManager.getRetrofitInterface()
                .getTimeLimitActivityDetail(intent.getStringExtra("active_id"))
                .subscribeOn(Schedulers.io())
                .map { body ->
                    // The rule arrives as a JSON array of lines; join them into one text block
                    if (body.isSuccess) {
                        // Gson parses into a raw ArrayList, so its elements keep Gson's default
                        // types and joinToString prints each with toString. ["a","b"] becomes
                        // "a\nb", while [1,2] becomes "1.0\n2.0" because numbers arrive as Double.
                        // Any exception here, such as malformed JSON, goes to the error callback,
                        // which dismisses the dialog and shows the throwable.
                        val rule_list = JsonUtils.gson.fromJson(body.data.rule, ArrayList::class.java)
                        body.data.rule = rule_list.joinToString("\n")
                    }
                    body
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            progressBar.dismiss()
                            if (it.isSuccess) {
                                val activity = it.data
                                // Only active_type "1" hides the count row. Any other value leaves
                                // the row as the layout defines it.
                                if ("1" == activity.active_type) {
                                    act_ajd_ll_count.visibility = View.GONE
                                }
                                act_ajd_tv_title.text = activity.active_title
                                act_ajd_tv_time.text = activity.active_date
                                act_ajd_tv_type.text = activity.active_type
                                act_ajd_tv_condition.text = activity.rule
                                // Example: cx_num 5 shows "5罐".
                                act_ajd_tv_count.text = activity.cx_num.toString() + "罐"
                                act_ajd_tv_explain.text = activity.active_tip
                                // The layout manager and adapter are set on each successful load,
                                // with goods_list from this response.
                                act_ajd_rv.layoutManager = LinearLayoutManager(mContext)
                                act_ajd_rv.adapter = RVAdapterLimitActivityGoods(mContext, activity.goods_list)
                            } else {
                                // On failure the fields keep their layout text and only
                                // ResultCheckUtils is called.
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                        },
                        {
                            progressBar.dismiss()
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }
                )
    }
}
