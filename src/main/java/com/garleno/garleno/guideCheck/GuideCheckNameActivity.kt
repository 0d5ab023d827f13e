/*
 * Collects a name and an ID number, requires agreement to a face-recognition agreement shown in a
 * dialog, then posts both and opens GuideCheckFaceActivity. onCreate builds the dialog with
 * initDialog and shows it at once, with its accept button disabled until a four-second timer
 * finishes. isConRead is the shared agreement flag: the checkbox image toggles it, the dialog's
 * accept button sets it, and submission is refused while it is false. postGuideNameCheck sends the
 * request off the main thread and, on success, forwards the launch identifiers plus the returned
 * certify_id.
 */
package com.garleno.garleno.guideCheck

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 *  实名认证
 */
class GuideCheckNameActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this@GuideCheckNameActivity

    /**
     * Starts false, so submission stays blocked until the dialog's accept button or the checkbox
     * image sets it.
     */
    private var isConRead = false

    /**
     * These are assigned in initDialog, which onCreate calls before the timer starts. The timer
     * callbacks write to tvConCount and tvConAccept, so that order is required.
     */
    private lateinit var conDialog: Dialog
    private lateinit var tvConCount: TextView
    private lateinit var tvConAccept: TextView

    // 协议弹窗倒计时，结束后才可点击同意
    private var timer = object : CountDownTimer(4 * 1000, 1 * 1000) {
        // Clears the countdown text and enables the accept button with its active background.
        override fun onFinish() {
            tvConCount.text = ""
            tvConAccept.setBackgroundColor(resources.getColor(R.color.blue44B3FF))
            tvConAccept.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining time, so 3999 ms left shows "3s".
            tvConCount.text = "${millisUntilFinished / 1000}s"
        }

    }

    //// ------------ LifeCircle ------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_check_name)

        initActionBar()
        initDialog()

        findViewById<ImageView>(R.id.act_gcn_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.act_gcn_tv_con).setOnClickListener(this)
        findViewById<TextView>(R.id.act_gcn_tv).setOnClickListener(this)

        // The dialog opens on entry and is not cancelable, so back presses and outside taps do not
        // close it. Its accept button stays unclickable until the timer's onFinish.
        conDialog.show()
        tvConAccept.setBackgroundColor(resources.getColor(R.color.whiteF5F5F5))
        tvConAccept.isClickable = false
        timer.start()
    }

    override fun onDestroy() {
        // Cancelling first stops tick callbacks into the dialog's views. Dismissing avoids leaving
        // the dialog attached to the destroyed activity's window.
        timer.cancel()
        conDialog.dismiss()
        super.onDestroy()
    }


    //// ------------ onClick ------------

    override fun onClick(v: View?) {
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()

            findViewById<ImageView>(R.id.act_gcn_iv) -> {
                // The image is chosen from the old value before the flip. For example, true shows
                // the _f image and then becomes false.
                if (isConRead) {
                    findViewById<ImageView>(R.id.act_gcn_iv).setImageResource(R.drawable.img_guide_check_name_f)
                } else {
                    findViewById<ImageView>(R.id.act_gcn_iv).setImageResource(R.drawable.img_guide_check_name_t)
                }
                isConRead = !isConRead
            }

            findViewById<TextView>(R.id.act_gcn_tv_con) -> {
                // Reopening does not restart the timer, so the accept button keeps its current
                // clickable state.
                conDialog.show()
            }

            findViewById<TextView>(R.id.act_gcn_tv) -> {
                // Only emptiness is tested, in order: name, then ID number, then agreement. Only
                // the first failing check shows a toast.
                if (findViewById<EditText>(R.id.act_gcn_et_name).text.toString().isEmpty()) {
                    CustomToast.showShortToast(mContext, "请输入姓名")
                } else if (findViewById<EditText>(R.id.act_gcn_et_code).text.toString().isEmpty()) {
                    CustomToast.showShortToast(mContext, "请输入身份证号")
                } else if (!isConRead) {
                    CustomToast.showShortToast(mContext, "请同意《人脸识别使用协议》")
                } else {
                    postGuideNameCheck()
                }
            }
        }
    }


    //// ------------ Init ------------
    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)

        findViewById<TextView>(R.id.ab_tv_centre).text = "实名认证"
    }

    private fun initDialog() {
        conDialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
        conDialog.setContentView(R.layout.dia_guide_check_name)
        conDialog.setCancelable(false)

        tvConCount = conDialog.findViewById(R.id.dia_gcn_tv_count)
        tvConAccept = conDialog.findViewById(R.id.dia_gcn_tv_accept)
        tvConAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Accepting also switches the checkbox image to its checked form, so the image
                // matches isConRead.
                isConRead = true
                findViewById<ImageView>(R.id.act_gcn_iv).setImageResource(R.drawable.img_guide_check_name_t)
                conDialog.dismiss()
            }
        })
    }


    //// -----------Network--------------
    private fun postGuideNameCheck() {
        // This progress dialog is dismissed in both the success and the error consumer.
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val data = HashMap<String, String>()
        // The request body combines the launch extras id and login_role with the two field values.
        data["retailer_id"] = intent.getStringExtra("id")!!
        data["role"] = intent.getStringExtra("login_role")!!
        data["cert_name"] = findViewById<EditText>(R.id.act_gcn_et_name).text.toString()
        data["cert_no"] = findViewById<EditText>(R.id.act_gcn_et_code).text.toString()
        // The request runs on the io scheduler, and results arrive on the main thread, so both
        // consumers can touch views.
        HttpManager.getRetrofitInterface().postGuideNameCheck(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                dialog.dismiss()
                if (it.isSuccess) {
                    val mIntent = Intent(mContext, GuideCheckFaceActivity::class.java)
                    mIntent.putExtra("phone", intent.getStringExtra("phone"))
                    // certify_id comes from the response. The name and ID number are re-read from
                    // the fields, and type is always "2".
                    mIntent.putExtra("certify_id", it.certify_id)
                    mIntent.putExtra("id", intent.getStringExtra("id"))
                    mIntent.putExtra("login_role", intent.getStringExtra("login_role"))
                    mIntent.putExtra("cert_name", findViewById<EditText>(R.id.act_gcn_et_name).text.toString())
                    mIntent.putExtra("cert_no", findViewById<EditText>(R.id.act_gcn_et_code).text.toString())
                    mIntent.putExtra("type", "2")
                    startActivity(mIntent)
                } else {
                    // Non-success responses go to ResultCheckUtils, and the user stays on this
                    // screen.
                    ResultCheckUtils().checkResult(mContext, it)
                }
            }, Consumer {
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }
}
