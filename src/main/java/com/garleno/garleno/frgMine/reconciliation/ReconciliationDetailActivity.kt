/*
 * Shows the details of one reconciliation entry. onCreate tints the status bar with the stored
 * main colour and sets up the back button and title. It then copies seven string extras from the
 * launching intent ("code", "total", "rate", "day", "dis", "sta", "desc") into matching text
 * views, with no formatting or checks.
 */
package com.garleno.garleno.frgMine.reconciliation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_reconciliation_detail.*

class ReconciliationDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_reconciliation_detail)
        window.statusBarColor= Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        act_rd_tv_code.text=intent.getStringExtra("code")
        act_rd_tv_total.text=intent.getStringExtra("total")
        act_rd_tv_rate.text=intent.getStringExtra("rate")
        act_rd_tv_day.text=intent.getStringExtra("day")
        act_rd_tv_dis.text=intent.getStringExtra("dis")
        act_rd_tv_sta.text=intent.getStringExtra("sta")
        act_rd_tv_desc.text=intent.getStringExtra("desc")
    }
    override fun onClick(v: View) {
        when(v){
            // The back button is the only view registered with this listener, so any other view
            // reaching here does nothing.
            ab_ll_left->finish()
        }
    }

    //界面初始化
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "对账信息详情"
    }
}
