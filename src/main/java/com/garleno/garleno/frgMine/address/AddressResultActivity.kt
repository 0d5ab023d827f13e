/*
 * Confirmation screen shown after an address is saved. Both the back arrow and the button simply
 * finish it; the form that opened it has already finished, so the user returns to the screen
 * before the form.
 */
package com.garleno.garleno.frgMine.address

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_address_result.*

/**
 * 提交收货地址成功界面
 */

class AddressResultActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_address_result)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // The back arrow's listener is attached in initActionBar.
        btn.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == btn) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "提交成功"
    }
}
