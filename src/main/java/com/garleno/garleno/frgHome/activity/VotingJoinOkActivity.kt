/*
 * Shows the result page that VotingJoinActivity opens after a successful submission. Both the
 * action bar's back area and act_vjo_bt close it, and the centre title is set to the upload result
 * text.
 */
package com.garleno.garleno.frgHome.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import kotlinx.android.synthetic.main.act_voting_join_ok.*

class VotingJoinOkActivity : AppCompatActivity(),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_voting_join_ok)
        initToolBar()
        act_vjo_bt.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The two views share one handler because both simply close the page.
        if (v == ab_ll_left || v == act_vjo_bt) {
            finish()
        }
    }

    private fun initToolBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text="上传结果"
    }
}
