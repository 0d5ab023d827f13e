/*
 * Confirmation screen shown after a return request is accepted. The back button and the
 * act_rpsa_tv button do the same thing: they close this screen and the three return-flow
 * activities held on BaseApplication, unwinding the whole flow at once. apply_msg_activity is
 * assigned in ReturnsApplyMsgActivity.onCreate.
 */
package com.garleno.garleno.frgMine.returns

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.utils.SharePreUtils

/**
 * 申请退货>成功回显界面
 */
class ReturnsApplySusActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_apply_sus)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))//修改状态栏颜色
        initActionBar()
        findViewById<TextView>(R.id.act_rpsa_tv).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            // Finishes itself first, then the earlier screens through the application's
            // references; each must already be assigned or the access fails.
            findViewById<LinearLayout>(R.id.ab_ll_left) -> {
                finish()
                (application as BaseApplication).apply_msg_activity.finish()
                (application as BaseApplication).apply_list_activity.finish()
                (application as BaseApplication).apply_activity.finish()
            }
            // Same unwinding as the back button, so both exits leave the return flow entirely.
            findViewById<TextView>(R.id.act_rpsa_tv) -> {
                finish()
                (application as BaseApplication).apply_msg_activity.finish()
                (application as BaseApplication).apply_list_activity.finish()
                (application as BaseApplication).apply_activity.finish()
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "提交成功"
    }


}
