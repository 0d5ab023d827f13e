/*
 * Shows a fixed confirmation screen, opened after a successful application or when
 * HeadShopActivity finds apply_status "0". Its only interaction is the back arrow, which finishes
 * it.
 */
package com.garleno.garleno.frgMine.myShop

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_shop_result.*

class ShopResultActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shop_result)
        val window = window
        // Tinted from the same stored color as the other shop screens.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "提交成功"
    }
}
