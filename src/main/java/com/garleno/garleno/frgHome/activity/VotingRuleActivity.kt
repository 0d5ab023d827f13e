/*
 * Shows a rules web page whose address arrives in the launching intent's "rule_link" extra, under
 * a toolbar whose left button closes the screen. onCreate sets the layout, tints the status bar
 * with the stored main color, wires the toolbar, configures the WebView and then loads the page.
 * onDestroy empties and destroys the WebView before the activity itself is torn down.
 */
package com.garleno.garleno.frgHome.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.SharePreUtils

class VotingRuleActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the activity itself as its context, for the preference lookup.
     */
    private val mContext: Context = this

    //生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置布局
        setContentView(R.layout.act_voting_rule)

        //设置statusbar
        val window = window
        // Color.parseColor throws IllegalArgumentException if the stored main color is not a form
        // it accepts, such as #RRGGBB or #AARRGGBB.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        //初始化actionbar
        initToolBar()

        //初始化webview
        val mSetting = findViewById<WebView>(R.id.wb_rule_link_act).settings
        // Settings are applied before loadUrl below, so the first page already loads with script,
        // wide viewport and zoom controls on.
        mSetting.javaScriptEnabled = true //支持js
        mSetting.useWideViewPort = true
        mSetting.loadWithOverviewMode = true
        mSetting.setDisplayZoomControls(true) //显示原生的缩放控件
        mSetting.builtInZoomControls = true
        mSetting.defaultTextEncodingName = "utf-8"
        mSetting.javaScriptCanOpenWindowsAutomatically = true
        // The address comes only from the "rule_link" extra; the launching screen has to put it
        // there.
        findViewById<WebView>(R.id.wb_rule_link_act).loadUrl(intent.getStringExtra("rule_link"))
    }

    //点击事件
    override fun onClick(v: View?) {
        // Only the toolbar's left button closes the screen; initToolBar registers this activity as
        // its listener.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) finish()
    }

    //内部方法
    private fun initToolBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "规则"
    }

    //销毁
    override fun onDestroy() {
        // Teardown runs before super.onDestroy while the view is still in the layout: blank page,
        // cleared history, hidden, children detached, and destroy last, since a destroyed WebView
        // must not be used again.
        if (findViewById<WebView>(R.id.wb_rule_link_act) != null) {
            findViewById<WebView>(R.id.wb_rule_link_act).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<WebView>(R.id.wb_rule_link_act).clearHistory()
            findViewById<WebView>(R.id.wb_rule_link_act).visibility = View.GONE
            findViewById<WebView>(R.id.wb_rule_link_act).removeAllViews()
            findViewById<WebView>(R.id.wb_rule_link_act).destroy()
        }
        super.onDestroy()
    }
}
