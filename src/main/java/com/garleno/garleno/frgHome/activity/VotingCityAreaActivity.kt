/*
 * Shows a competition area's ranking page. The title and a shop name come from intent extras, and
 * a WebView with JavaScript enabled loads the address passed in "url2".
 */
package com.garleno.garleno.frgHome.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_voting_city_area.*

/**
 * 赛区排名：标题为赛区名称，显示门店名称，网页加载 getActiveRank 返回的 "url2"
 */
class VotingCityAreaActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_voting_city_area)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // getStringExtra returns null when "areaNameDetail" is absent, and the TextView then shows
        // nothing.
        act_vca_tv_name.text = intent.getStringExtra("areaNameDetail")
        val webSettings = act_vca_wv.settings
        // JavaScript is enabled before loadUrl so that scripts on the page run from the first
        // load.
        webSettings.javaScriptEnabled = true
        act_vca_wv.loadUrl(intent.getStringExtra("url2"))
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        // areaName is absent when the tier is not 1..3; the title then stays empty.
        ab_tv_centre.text = intent.getStringExtra("areaName")
    }
}
