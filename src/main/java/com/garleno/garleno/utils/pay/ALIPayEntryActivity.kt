/*
 * Shows a payment result screen with a title bar and two buttons. The order button opens
 * MainActivity with a flag of 4 and an action of "order", then closes this screen. The back arrow
 * and the result screen's back button only finish it.
 */
package com.garleno.garleno.utils.pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import kotlinx.android.synthetic.main.act_pay_result.*

class ALIPayEntryActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_result)
        initActionBar()
        orderBtn.setOnClickListener(this@ALIPayEntryActivity)
        pay_result_bt_back!!.setOnClickListener(this@ALIPayEntryActivity)
    }

    override fun onClick(v: View) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == orderBtn) {
            val intent = Intent(this@ALIPayEntryActivity, MainActivity::class.java)
            intent.putExtra("flag", 4)
            intent.putExtra("action", "order")
            startActivity(intent)
            // Finishing here keeps this result screen off the back stack behind MainActivity.
            finish()
        } else if (v == pay_result_bt_back) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this@ALIPayEntryActivity)
        ab_tv_centre.text = "支付结果"
    }
}
