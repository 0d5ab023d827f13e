/*
 * Runs a password-change screen: it validates the old, new and repeated new password fields, then
 * sends the old and new values to the server. On success it shows a toast, stores a logged-out
 * flag and clears the activity stack back to login. Request subscriptions are collected in a
 * CompositeDisposable that onDestroy disposes, so pending callbacks do not reach the destroyed
 * views.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_modify_psd.*

class ModifyPsdActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    // Disposing this once cancels every request added to it that is still running.
    private val mDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_modify_psd)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            submit -> {
                // The checks run in order: old password non-empty, new password non-empty, then
                // the repeat equal to the new password. An empty repeat is caught by the equality
                // check; for example, new "abc" with an empty repeat gives the mismatch toast.
                when {
                    TextUtils.isEmpty(oldPsd.text.toString()) -> {
                        CustomToast.showShortToast(mContext, "请输入旧密码")
                    }
                    TextUtils.isEmpty(newPsd.text.toString()) -> {
                        CustomToast.showShortToast(mContext, "请输入新密码")
                    }
                    newPsd.text.toString() != newPsd2.text.toString() -> {
                        CustomToast.showShortToast(mContext, "两次输入密码不一致")
                    }
                    else -> {
                        // The raw field text is passed without trimming, so leading or trailing
                        // spaces become part of the passwords sent.
                        getModifyPsd(oldPsd.text.toString(), newPsd.text.toString())
                    }
                }
            }
        }
    }

    private fun initActionBar() {
        // The back button shares this activity's onClick, where it matches the first branch and
        // finishes.
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "修改密码"
    }

    //    修改密码
    private fun getModifyPsd(oldPsdStr: String, newPsdStr: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        mDisposables.add(HttpManager.getRetrofitInterface().getModifyPsd(oldPsdStr, newPsdStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, "修改成功")
                        // The login flag is stored as false before the stack is cleared, so this
                        // write has happened by the time the login screen is reached.
                        SharePreUtils.setLogin(mContext, false)
                        ActivityClearUtils.clearActivityToLogin(mContext)
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                },
                        {
                            loadingDialog.dismiss()
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }))
    }

    override fun onDestroy() {
        // Disposal comes before super.onDestroy. Any disposable added after this point is disposed
        // immediately by the CompositeDisposable.
        mDisposables.dispose()
        super.onDestroy()
    }
}
