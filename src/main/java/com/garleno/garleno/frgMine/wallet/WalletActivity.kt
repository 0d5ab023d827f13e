/*
 * Shows the wallet screen. On creation it colors the status bar, sets up the title bar and loads
 * the wallet from the server, with a loading dialog shown until a response or error arrives. A
 * successful load fills the balance text and the recycler list and shows or hides
 * act_wallet_include. If the terms have not been agreed, it then opens a dialog that the user
 * cannot cancel. Confirming that dialog posts the agreement through postWalletDisclaimer, and
 * declining closes the screen. Requests run on the io scheduler and their callbacks run on the
 * main thread, so all view updates happen there.
 */
package com.garleno.garleno.frgMine.wallet

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterWallet
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.Wallet
import com.garleno.garleno.model.WalletBack
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_wallet.*

class WalletActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext = this
    // This is the backing list passed to the adapter. Each load clears and refills this same
    // instance instead of replacing it.
    private var list = ArrayList<Wallet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_wallet)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // This must come after setContentView, because the callbacks in getWallet touch views from
        // the layout.
        getWallet()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish() //返回
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "钱包管理"
    }

    private fun getWallet() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().wallet
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<WalletBack>> {
                    override fun accept(walletBackResult: Result<WalletBack>) {
                        loadingDialog.dismiss()
                        if (walletBackResult.isSuccess) {
                            // act_wallet_include is shown when there is nothing to list. For
                            // example, 0 items makes it VISIBLE and 3 items makes it GONE. The
                            // failure and error paths below also make it VISIBLE.
                            if (walletBackResult.data.items.size == 0)
                                act_wallet_include.visibility = View.VISIBLE
                            else
                                act_wallet_include.visibility = View.GONE
                            act_wallet_tv_.text = walletBackResult.data.balance
                            list.clear()
                            list.addAll(walletBackResult.data.items)
                            // Every successful load sets the layout manager and a new adapter.
                            act_wallet_rv.layoutManager = LinearLayoutManager(mContext)
                            act_wallet_rv.adapter = RVAdapterWallet(mContext, list)
                            if (walletBackResult.data.is_sign == "0") { //是否同意服务协议，1是，0否
                                AlertDialog(mContext)
                                        .setTitle("提示")
                                        .setMsg(Html.fromHtml(walletBackResult.data.content).toString())
                                        .setCanCancel(false)
                                        .setBlueBtn("确定", object : AlertDialog.OnDialogClickListener {
                                            override fun onClick() {
                                                // Agreeing only posts the flag. The list and balance
                                                // already shown stay as they are.
                                                postWalletDisclaimer()
                                            }
                                        })
                                        .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                                            override fun onClick() {
                                                // Declining the terms leaves the wallet screen.
                                                finish()
                                            }
                                        }).show()
                            }
                        } else {
                            // On an unsuccessful result, the include view is shown and the shared
                            // checker reports the result.
                            act_wallet_include.visibility = View.VISIBLE
                            ResultCheckUtils().checkResult(mContext, walletBackResult)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // The loading dialog is dismissed on the error path as well.
                        act_wallet_include.visibility = View.VISIBLE
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                })
    }

    // Sends is_sign=1 together with a timestamp and a signature. A successful result needs no UI
    // change, an unsuccessful one goes to the result checker, and errors go to the throwable
    // helper.
    internal fun postWalletDisclaimer() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // This is whole seconds since the epoch. For example, 1234567890123 ms becomes
        // "1234567890".
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["is_sign"] = "1"
        map["timestampParam"] = timestampParam
        // The signature is the MD5 of a fixed prefix, the timestamp and "is_sign=1". The signed
        // timestamp must be the same string sent as timestampParam. Changing the is_sign value
        // means changing both the map entry and the signed text.
        val signParam = SecretUtils.byMD5Code("Dn" + timestampParam + "is_sign=1")
        map["signParam"] = signParam

        HttpManager.getRetrofitInterface().postWalletDisclaimer(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess) {
                        return@subscribe
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }) { throwable ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
    }
}
