/*
 * Shows the user's contracts in three tabs of a ViewPager, each tab a ContractFragment given its
 * tab id ("1" to "3") and the expired flag read from the launching intent. The flag must be read
 * before initActionBar and initViewPager run, since both use it. In normal mode the right
 * action-bar button opens a second instance of this activity with isTimeout set to true. An
 * incoming "position" extra can preselect a tab.
 */
package com.garleno.garleno.frgMine.contract

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.main.mine.contract.ContractFragment
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_contract.*

//合同
class ContractActivity : AppCompatActivity(), android.view.View.OnClickListener {
    private val mContext: Context = this

    // 数据
    private val listTitle: ArrayList<String> = ArrayList()
    private val listFragment: ArrayList<Fragment> = ArrayList()
    private var isTimeout = false// 是否是过期合同

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_contract)

        // 状态栏染色
        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        isTimeout = intent.getBooleanExtra("isTimeout",false)// 是否是过期合同

        initActionBar()

        initViewPager()


        // Only position 3 is mapped, to tab index 2; any other value, including the default 0,
        // leaves the first tab selected.
        when(intent.getIntExtra("position", 0)){
            // Runs after initViewPager so the tabs already exist; the !! would throw if fewer than
            // three tabs were set up.
            3 -> act_con_tl.getTabAt(2)!!.select()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            ab_ll_right ->{
                //跳转过期合同
                val intent = Intent(mContext, ContractActivity::class.java)
                // The new instance is stacked on top of this one; in expired mode its right button
                // gets no listener, so it cannot open a further level.
                intent.putExtra("isTimeout",true)
                startActivity(intent)
            }
        }
    }

    // 初始化ActionBar
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this@ContractActivity)
        if (isTimeout){//过期合同
            ab_tv_centre.text = "过期合同"
        }
        else{//正常合同
            ab_tv_centre.text = "我的合同"

            // The right button gets a listener only in normal mode, so the ab_ll_right branch of
            // onClick runs only there.
            ab_ll_right.setOnClickListener(this@ContractActivity)
            ab_tv_right.text = "过期合同"

        }
    }

    // 初始化ViewPager
    private fun initViewPager() {
        // 数据
        listTitle.add("年度销售合同")
        listTitle.add("销售激励计划合同")
        listTitle.add("合作伙伴行为准则")
        val mContractFragment1 = ContractFragment()
        val mContractFragment2 = ContractFragment()
        val mContractFragment3 = ContractFragment()
        // The ids "1", "2", "3" follow the same order as listTitle, so tab n shows the n-th title;
        // every fragment gets the same isTimeout.
        mContractFragment1.setState("1",isTimeout)
        mContractFragment2.setState("2",isTimeout)
        mContractFragment3.setState("3",isTimeout)
        listFragment.add(mContractFragment1)
        listFragment.add(mContractFragment2)
        listFragment.add(mContractFragment3)

        // VPAdapter gets the title and fragment lists in matching order, and setupWithViewPager
        // then builds one tab per page.
        act_con_vp.adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        // 绑定
        act_con_tl.setupWithViewPager(act_con_vp)
    }

    // Public so other code can close this screen; it simply calls finish().
    fun toFinish(){
        finish()
    }
}
