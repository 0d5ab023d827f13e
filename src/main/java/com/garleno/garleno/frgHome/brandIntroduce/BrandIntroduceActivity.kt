/*
 * Hosts a two-tab brand screen: a ViewPager with a web page fragment and a video list fragment,
 * linked to a TabLayout. initViewPager hands the intent's "data" extra to the web fragment as its
 * URL and the "id" extra to the video fragment before the adapter is attached. The back key goes
 * first to the shared media player manager, so video playback can consume it before the activity
 * closes.
 */
package com.garleno.garleno.frgHome.brandIntroduce

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.utils.SharePreUtils
import com.google.android.material.tabs.TabLayout

import org.salient.artplayer.MediaPlayerManager

class BrandIntroduceActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    /**
     * Titles and fragments are matched by index, so the title at position 0 labels the fragment at
     * position 0.
     */
    private val listTitle = arrayListOf<String>()
    private val listFragment = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置布局
        setContentView(R.layout.act_brand_introduce)
        //设置statusbar
        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        //初始化actionbar
        initActionBar()
        //初始化viewpager
        initViewPager()
    }

    override fun onBackPressed() {
        // If the player manager's backPress returns true, the press is consumed and the activity
        // stays open.
        if (MediaPlayerManager.instance().backPress()) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // The toolbar's left button is the only view this listener reacts to.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) finish()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "品牌介绍"
    }

    private fun initViewPager() {
        listTitle.add("产品介绍")
        listTitle.add("品牌快报")
        val brandIntroduceMainFragment = BrandIntroduceMainFragment()
        val brandIntroduceVideoFragment = BrandIntroduceVideoFragment()
        // The !! operator throws NullPointerException when "data" or "id" is missing, so the
        // launching screen must supply both extras.
        brandIntroduceMainFragment.setUrl(intent.getStringExtra("data")!!)
        brandIntroduceVideoFragment.setId(intent.getStringExtra("id")!!)
        listFragment.add(brandIntroduceMainFragment)
        listFragment.add(brandIntroduceVideoFragment)
        // The pager receives both lists only after both are filled, so the tabs and pages come out
        // in step.
        findViewById<ViewPager>(R.id.act_bi_vp).adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected
        // tab and the page in sync.
        findViewById<TabLayout>(R.id.act_bi_tl).setupWithViewPager(findViewById(R.id.act_bi_vp))
    }
}
