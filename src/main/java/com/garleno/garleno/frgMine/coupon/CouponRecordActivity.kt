/*
 * Hosts two CouponMineFragment pages in a tabbed ViewPager, each set up with a different first
 * argument to setState. The left action-bar button closes the activity. An intent extra isTime set
 * to true opens the second tab.
 */
package com.garleno.garleno.frgMine.coupon

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.utils.SharePreUtils
import kotlinx.android.synthetic.main.act_coupon_record.*

class CouponRecordActivity : AppCompatActivity(), View.OnClickListener {

    // Refers to the activity itself; used to read the stored main colour for the status bar.
    private var mContext: Context = this
    private var listTitle = ArrayList<String>()
    private var listFragment = ArrayList<Fragment>()

    private val fragment1 = CouponMineFragment()
    private val fragment2 = CouponMineFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_coupon_record)
        // 状态栏颜色
        this.window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initViewPager()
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
        ab_tv_centre.text = "优惠券"
    }

    private fun initViewPager() {
        listTitle.add("使用记录")
        listTitle.add("已过期")
        // Titles and fragments are added in matching order, so tab 0 pairs with fragment1 and tab
        // 1 with fragment2.
        fragment1.setState("2", "")
        fragment2.setState("4", "")

        listFragment.add(fragment1)
        listFragment.add(fragment2)

        act_cm_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        act_cm_tl.setupWithViewPager(act_cm_vp)
        // A missing extra defaults to false and leaves the first tab selected; otherwise the pager
        // jumps without animation.
        if (intent.getBooleanExtra("isTime", false)) {
            act_cm_vp.setCurrentItem(1, false)
        }
    }
}
