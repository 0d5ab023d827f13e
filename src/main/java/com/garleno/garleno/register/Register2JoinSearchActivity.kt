/*
 * Lets the user look up an existing record by name, account or code and, when the server returns
 * one, opens the confirmation screen with it. A click on the post button checks that at least one
 * field is filled. getHeadInList then sends all three values to the server through Retrofit and
 * RxJava while a progress dialog is shown. On success the returned data is copied into a new
 * HeadIn, its parent_id is also written into registerInfo, and both are passed to
 * Register2JoinConfirmActivity. The subscription is kept in disposables, which onDestroy clears.
 */
package com.garleno.garleno.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.HeadIn
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class Register2JoinSearchActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private lateinit var registerInfo: RegisterInfo
    /**
     * Holds the running request so onDestroy can dispose it; without that, the result callback
     * could still start an activity or touch the dialog after this screen is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register2_join_search)

        val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext!!))
        registerInfo = intent.getParcelableExtra("registerInfo")
        initActionBar()

        findViewById<TextView>(R.id.act_rjs_tv_post).setOnClickListener(this)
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
        } else if (v == findViewById<View>(R.id.act_rjs_tv_post)) {
            val name = findViewById<EditText>(R.id.act_rjs_et_name).text.toString()
            val account = findViewById<EditText>(R.id.act_rjs_et_account).text.toString()
            val code = findViewById<EditText>(R.id.act_rjs_et_code).text.toString()

            // The search proceeds when any one field has text, and only the case where all three
            // are empty is refused. For example, an empty name, account "a1" and an empty code is
            // accepted and sent.
            if (name.isEmpty() && account.isEmpty() && code.isEmpty()) {
                CustomToast.showShortToast(mContext!!, "请至少填写一项")
            } else {
                getHeadInList()
            }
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
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).setText("注册")
    }

    private fun getHeadInList() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // All three keys are always put, even when empty, so for that example the map is name to
        // an empty string, account to "a1" and mdm_code to an empty string.
        val queryMap = HashMap<String, String>()
        queryMap.put("name", findViewById<EditText>(R.id.act_rjs_et_name).text.toString())
        queryMap.put("account", findViewById<EditText>(R.id.act_rjs_et_account).text.toString())
        queryMap.put("mdm_code", findViewById<EditText>(R.id.act_rjs_et_code).text.toString())

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which the dialog dismissal and startActivity below require.
        disposables.add(HttpManager.getRetrofitInterface().getHeadInList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<HeadIn>> { result ->
                    progressLoadingDialog.dismiss()
                    // Only the five fields listed here are copied into a fresh HeadIn, so those
                    // are all the confirm screen can show or pass along.
                    if (result.isSuccess) {
                        val headIn = HeadIn()
                        headIn.name = result.data.name
                        headIn.account = result.data.account
                        headIn.mdm_code = result.data.mdm_code
                        headIn.parent_id = result.data.parent_id
                        headIn.door_photo = result.data.door_photo
                        // registerInfo is this activity's own object, so parent_id stays set on it
                        // if the user comes back here and searches again; a later success
                        // overwrites it.
                        registerInfo.parent_id = result.data.parent_id

                        val intent = Intent(mContext, Register2JoinConfirmActivity::class.java)
                        intent.putExtra("headIn", headIn)
                        intent.putExtra("registerInfo", registerInfo)
                        startActivity(intent)
                    } else {
                        // Non-success results go to ResultCheckUtils. No navigation happens, so
                        // the user stays on the search form.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { throwable ->
                    progressLoadingDialog.dismiss()
                    // Request or parsing failures arrive here. The progress dialog is dismissed
                    // first in both callbacks, so it closes however the request ends.
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }))
    }
}
