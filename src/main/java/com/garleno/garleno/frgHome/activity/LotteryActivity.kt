/*
 * Shows a web page whose address comes from the url intent extra, with JavaScript enabled, under
 * an action bar whose back area closes the activity.
 */
package com.garleno.garleno.frgHome.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import kotlinx.android.synthetic.main.act_lottery.*

class LotteryActivity : AppCompatActivity(),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lottery)
        initActionBar()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // The address is read only from the url extra, so whoever starts this activity must supply
        // it.
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun onClick(v: View?) {
        if (v==ab_ll_left){
            finish()
        }
    }

    private fun initActionBar(){
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "抽奖活动"
    }
}
