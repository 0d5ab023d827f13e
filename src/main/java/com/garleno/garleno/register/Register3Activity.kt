/*
 * Collects company billing details for the registration and passes registerInfo on to
 * Register4Activity. The next button checks six text fields in a fixed order and stops at the
 * first empty one, showing a toast that names it. When all six are filled, it serialises them with
 * Gson into registerInfo.ticketInfo before moving on. The skip button moves on without touching
 * ticketInfo, so registerInfo goes forward exactly as it arrived. As in the earlier steps, both
 * back paths ask for confirmation before finishing.
 */
package com.garleno.garleno.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.model.TicketBack
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.google.gson.Gson

class Register3Activity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    /**
     * Received from the previous step and forwarded with, at most, ticketInfo changed.
     */
    private lateinit var registerInfo: RegisterInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register3)

        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext!!))
        registerInfo = intent.getParcelableExtra("registerInfo")
        initActionBar()

        findViewById<Button>(R.id.bt_next).setOnClickListener(this)
        findViewById<Button>(R.id.bt_skip).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.ab_ll_left)) {
            // mContext is this activity, so this dialog is built the same way as the one in
            // onKeyUp.
            AlertDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null)
                    .show()
        } else if (v == findViewById<View>(R.id.bt_next)) {
            // TextUtils.isEmpty only tests for zero length, so a field holding just spaces passes.
            // The order of these checks decides which toast appears: with both name and phone
            // empty, only the company name prompt is shown.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入公司名称")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入税号")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_add).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入单位地址")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入联系电话")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_bank).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入开户银行")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_b_code).text.toString())) {
                CustomToast.showShortToast(mContext!!, "请输入银行账号")
            } else {
                val gson = Gson()
                // TicketBack takes the six values by position, in the same order as the checks
                // above. ticketInfo stores the resulting JSON text, not the object.
                registerInfo.ticketInfo = gson.toJson(
                        TicketBack(
                                findViewById<EditText>(R.id.et_name).text.toString(),
                                findViewById<EditText>(R.id.et_code).text.toString(),
                                findViewById<EditText>(R.id.et_add).text.toString(),
                                findViewById<EditText>(R.id.et_phone).text.toString(),
                                findViewById<EditText>(R.id.et_bank).text.toString(),
                                findViewById<EditText>(R.id.et_b_code).text.toString()))
                val intent = Intent(mContext, Register4Activity::class.java)
                intent.putExtra("registerInfo", registerInfo)
                startActivity(intent)
            }
        } else if (v == findViewById<View>(R.id.bt_skip)) {
            // Skipping leaves ticketInfo at whatever value it arrived with.
            val intent = Intent(mContext, Register4Activity::class.java)
            intent.putExtra("registerInfo", registerInfo)
            startActivity(intent)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog(this)
                    .setTitle("温馨提示")
                    .setMsg("返回将丢失所输入的信息")
                    .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            finish()
                        }
                    })
                    .setWhiteBtn("取消", null)
                    .show()
            // Consuming the key stops the default back behaviour from finishing the activity
            // before the dialog is answered.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "注册"
    }
}
