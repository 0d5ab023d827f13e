/*
 * Hosts a two-tab screen in which each tab is a QuotaGoodsFragment listing quota goods for a
 * different status. onCreate fills listTitle and listFragment in matching order and gives each
 * fragment its status code. It then hands both lists to VPAdapter and links the tab layout to the
 * pager. Tapping the action-bar back area finishes the activity.
 */
package com.garleno.garleno.frgMine.quotaGoods

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_quota_goods.*

import java.util.ArrayList

/**
 * 我的配额商品
 * 标签：可使用，已过期
 */
class QuotaGoodsActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private var listTitle: ArrayList<String> = ArrayList()
    private var listFragment: ArrayList<Fragment> = ArrayList()
    private val fragment1 = QuotaGoodsFragment()
    private val fragment2 = QuotaGoodsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_quota_goods)

        /* 设置状态栏颜色 */
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        listTitle.add("可使用")
        listTitle.add("已过期")

        // The status must be set before the fragment resumes, because each list request sends it
        // as the status parameter; 1 and 2 pair with the titles at the same index.
        fragment1.setState(1) //可使用
        fragment2.setState(2) //已过期

        listFragment.add(fragment1)
        listFragment.add(fragment2)

        /* 配置ViewPager与标签 */
        act_as_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        act_as_tl.setupWithViewPager(act_as_vp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的配额商品"
    }
}
