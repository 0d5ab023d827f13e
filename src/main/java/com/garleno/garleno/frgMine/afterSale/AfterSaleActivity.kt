/*
 * Shows the user's after-sale records as three swipeable tabs for all, returns and exchanges, each
 * backed by its own AfterSaleFragment given state 0, 1 or 2. onCreate sets the layout and status
 * bar colour and wires the back button. It then fills the title and fragment lists in matching
 * order and hands both to a pager adapter that the tab layout follows.
 */
package com.garleno.garleno.frgMine.afterSale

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

import kotlinx.android.synthetic.main.act_after_sale.*

/**
 * 我的售后
 */
class AfterSaleActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private var listTitle: ArrayList<String> = ArrayList()
    private var listFragment: ArrayList<Fragment> = ArrayList()
    private val fragment1 = AfterSaleFragment()
    private val fragment2 = AfterSaleFragment()
    private val fragment3 = AfterSaleFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_after_sale)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()


        listTitle.add("全部")
        listTitle.add("退货")
        listTitle.add("换货")

        // Each fragment gets the index of its tab as its state: 0 is "全部" (all), 1 is "退货"
        // (returns), 2 is "换货" (exchanges).
        fragment1.setState(0)
        fragment2.setState(1)
        fragment3.setState(2)

        // Fragments are added in the same order as the titles, so the title at each index labels
        // the fragment with the same state.
        listFragment.add(fragment1)
        listFragment.add(fragment2)
        listFragment.add(fragment3)
        act_as_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        // This runs after the adapter is set, so the tab layout builds its tabs from the adapter's
        // pages and page titles.
        act_as_tl.setupWithViewPager(act_as_vp)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)

        ab_tv_centre.text = "我的售后"
    }
}
