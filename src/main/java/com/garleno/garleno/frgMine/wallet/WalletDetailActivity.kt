/*
 * Shows one wallet record received in the intent extra "data", copying its names, order code,
 * amount and time into text views. The record's flag decides the layout: "1" hides act_wd_ll and
 * act_wd_v and titles the type as incoming, while "2" shows them and titles it as outgoing.
 */
package com.garleno.garleno.frgMine.wallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import com.garleno.garleno.model.Wallet
import com.garleno.garleno.utils.SharePreUtils
import kotlinx.android.synthetic.main.act_wallet_detail.*

class WalletDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext = this
    private lateinit var wallet: Wallet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_wallet_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The !! throws if the activity is started without a Wallet under "data", so every caller
        // must supply one.
        wallet = intent.getParcelableExtra<Wallet>("data")!!
        initActionBar()

        act_wd_tv_type.text = wallet.flag_name
        act_wd_tv_type_.text = wallet.type_name
        act_wd_tv_id.text = wallet.order_code
        act_wd_tv_amount.text = wallet.amount
        act_wd_tv_time.text = wallet.time
        // A flag other than "1" or "2" matches neither branch. The visibility of those views and
        // the type title then stay as the layout defines them.
        when (wallet.flag) {
            "1" -> {
                act_wd_ll.visibility = View.GONE
                act_wd_v.visibility = View.GONE
                act_wd_tv_type_title.text = "进账类型"
            }
            "2" -> {
                act_wd_ll.visibility = View.VISIBLE
                act_wd_v.visibility = View.VISIBLE
                act_wd_tv_type_title.text = "出账类型"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish() //返回
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "详情"
    }

}
