/*
 * Shows one time-limited activity's details, fetched by the id passed in the "data" extra, and
 * leads on to a signing screen. onCreate checks the id, wires the back and sign buttons, then
 * calls getActivityDetail. That method loads the record off the main thread, flattens its rule
 * list into text, and fills the views on the main thread. The loaded record is kept in data, and
 * the sign button only reacts once that field is set. A RESULT_OK from the signing screen under
 * ACTIVITY_TO_SIGN makes this screen report RESULT_OK and close.
 */
package com.garleno.garleno.frgMine.joinActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterLimitActivityGoods
import com.garleno.garleno.model.TimeLimitActivity
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.StringFormatUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.android.synthetic.main.act_activity_detail.*

class ActivityDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    // Activity id read from the launching intent; it is used for the detail request and sent again
    // to the signing screen.
    private var id = ""
    // Assigned only by a successful detail response; onClick checks isInitialized before reading
    // it, so taps before loading finishes do nothing.
    private lateinit var data: TimeLimitActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity_detail)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The !! throws if the extra is missing, so only an empty string reaches the check below.
        id = intent.getStringExtra("data")!!
        if (TextUtils.isEmpty(id)) {
            CustomToast.showShortToast(mContext, "参数不能为空")
            // The return stops the rest of onCreate, so no request is sent with an empty id.
            finish()
            return
        }
        initActionBar()
        act_act_detail_bt.setOnClickListener(this)
        getActivityDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_TO_SIGN) {
            // Passes success up to whatever started this screen for result, then closes it.
            setResult(Activity.RESULT_OK, Intent(mContext, TimeLimitActivity::class.java))
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_act_detail_bt && ::data.isInitialized) {
            val intent = Intent(mContext, ActivityContractActivity::class.java)
            intent.putExtra("main", data)
            intent.putExtra("data", id)
            intent.putExtra("content", StringFormatUtil.complementedHtml("活动签约", data.content))
            // Besides the record and its id, the signing screen gets the record's content passed
            // through complementedHtml with a title.
            startActivityForResult(intent, ACTIVITY_TO_SIGN)
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "活动详情"
    }

    private fun getActivityDetail() {
        val progressBar = ProgressLoadingDialog(mContext)
        progressBar.show()
        HttpManager.getRetrofitInterface()
                .getTimeLimitActivityDetail(id)
                .subscribeOn(Schedulers.io())
                .map { body ->
                    // The rule arrives as a JSON array of lines; join them into one text block
                    if (body.isSuccess) {
                        // Runs on the io thread, before observeOn. The rule string is parsed as a
                        // JSON array and its elements are joined with newlines and no trailing
                        // one, e.g. ["a","b"] becomes "a\nb". An element that is not a string
                        // fails the cast, and the error reaches the second subscribe handler.
                        val rule_list = JsonUtils.gson.fromJson(body.data.rule, ArrayList::class.java)
                        val sb = StringBuilder()
                        for (i in 0 until rule_list.size) {
                            if (i < rule_list.size - 1) {
                                sb.append(rule_list[i] as String).append("\n")
                            } else {
                                sb.append(rule_list[i] as String)
                            }
                        }
                        // Overwrites rule in place so the success handler can show it directly.
                        body.data.rule = sb.toString()
                    }
                    // Failed bodies pass through unchanged.
                    body
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // The dialog is dismissed in both handlers, so it does not stay up
                            // after either outcome.
                            progressBar.dismiss()
                            if (it.isSuccess) {
                                data = it.data
                                val activity = it.data
                                // Type "1" hides the count row; the count text is still filled in
                                // below.
                                if ("1" == activity.active_type) {
                                    act_act_detail_ll_countLayout.visibility = View.GONE
                                }
                                act_act_detail_tv_title.text = activity.active_title
                                act_act_detail_tv_time.text = activity.active_date
                                act_act_detail_tv_type.text = activity.active_type
                                act_act_detail_tv_condition.text = activity.rule
                                act_act_detail_tv_count.text = activity.cx_num.toString() + "罐"
                                act_act_detail_tv_explain.text = activity.active_tip
                                // The layout manager and adapter are set again on each successful
                                // load.
                                act_act_detail_tv_rv.layoutManager = LinearLayoutManager(mContext)
                                act_act_detail_tv_rv.adapter = RVAdapterLimitActivityGoods(mContext, activity.goods_list)
                            } else {
                                // On a non-success body data stays unset, so the sign button stays
                                // inactive.
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                        },
                        {
                            progressBar.dismiss()
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }
                )
    }

    companion object {
        /**
         * Request code matched in onActivityResult.
         */
        const val ACTIVITY_TO_SIGN = 23333
    }
}
