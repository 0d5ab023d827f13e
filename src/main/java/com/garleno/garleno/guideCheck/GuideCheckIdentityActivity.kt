/*
 * Shows an identity-check intro screen whose one action passes the extras it was launched with on
 * to GuideCheckNameActivity. onCreate inflates the layout, wires the back area through
 * initActionBar and registers the activity itself as the click listener. Because of that, onClick
 * tells the views apart by comparing the clicked view with findViewById results.
 */
package com.garleno.garleno.guideCheck

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R

/**
 *  认证身份
 */
class GuideCheckIdentityActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this@GuideCheckIdentityActivity


    //// ------------ LifeCircle ------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_check_identity)

        initActionBar()

        findViewById<TextView>(R.id.act_gci_text).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The left action-bar area registered in initActionBar just ends this activity.
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()
            findViewById<TextView>(R.id.act_gci_text) -> {
                val mIntent = Intent(mContext, GuideCheckNameActivity::class.java)
                // All five extras are copied unchanged, so a missing one is forwarded as null.
                // GuideCheckNameActivity later reads id and login_role from these extras.
                mIntent.putExtra("phone", intent.getStringExtra("phone"))
                mIntent.putExtra("cert_name", intent.getStringExtra("cert_name"))
                mIntent.putExtra("cert_no", intent.getStringExtra("cert_no"))
                mIntent.putExtra("login_role", intent.getStringExtra("login_role"))
                mIntent.putExtra("id", intent.getStringExtra("id"))
                startActivity(mIntent)
            }
        }
    }


    //// ------------ Init ------------
    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)

        findViewById<TextView>(R.id.ab_tv_centre).text = "认证身份"
    }

}
