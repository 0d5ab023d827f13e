/*
 * Shows the record found by the join search as a confirmation step, and on confirmation passes the
 * registration data on to Register3Activity. onCreate reads two Parcelable extras: headIn, which
 * is only displayed, and registerInfo, which is only forwarded. It fills three text fields from
 * headIn and loads door_photo into the image view, passing R.color.whiteF5F5F5 to GlideUtils. Both
 * the action-bar back area and the hardware back key open the same dialog, and the screen closes
 * only when the dialog's blue button is pressed.
 */
package com.garleno.garleno.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.HeadIn
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.views.AlertDialog

class Register2JoinConfirmActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set when the activity object is built, so it refers to this activity itself; it serves as
     * the context for the status bar colour, Glide and the next Intent.
     */
    private var mContext: Context = this
    private lateinit var registerInfo: RegisterInfo
    private lateinit var headIn: HeadIn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register2_join_confirm)

        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        headIn = intent.getParcelableExtra("headIn")
        registerInfo = intent.getParcelableExtra("registerInfo")
        initActionBar()

        findViewById<TextView>(R.id.act_rjc_tv_post).setOnClickListener(this)

        findViewById<EditText>(R.id.act_rjc_et_name).setText(headIn.name)
        findViewById<EditText>(R.id.act_rjc_et_account).setText(headIn.account)
        findViewById<EditText>(R.id.act_rjc_et_code).setText(headIn.mdm_code)
        GlideUtils.loadImgWithGlide(mContext, headIn.door_photo, R.color.whiteF5F5F5, findViewById<ImageView>(R.id.act_rjc_iv))
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.ab_ll_left)) {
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
        } else if (v == findViewById<View>(R.id.act_rjc_tv_post)) {
            // registerInfo is forwarded as received. The search screen has already copied the
            // found parent_id into it before starting this one, so the confirmed parent travels on
            // to the next step.
            val intent = Intent(mContext, Register3Activity::class.java)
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
            // Returning true consumes the back key, so the default back handling does not close
            // the screen before the user answers the dialog.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).setText("注册")
    }
}
