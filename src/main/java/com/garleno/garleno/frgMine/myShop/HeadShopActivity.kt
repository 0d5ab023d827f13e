/*
 * Loads the user's head shop record from the server and shows one of two panels: an empty panel
 * with an add button, or a details panel with name, consignee and phone. getHeadShop runs once
 * from onCreate and sets both panels' visibility only when the response arrives. The add button
 * opens HeadShopAddActivity for a result, and a RESULT_OK return closes this screen. If a record
 * exists with apply_status "0", the screen forwards to ShopResultActivity and closes instead of
 * showing details.
 */
package com.garleno.garleno.frgMine.myShop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.HeadShop
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_head_shop.*

class HeadShopActivity : AppCompatActivity(), View.OnClickListener {

    // The activity itself, kept as the Context for dialogs, intents and utilities; it is only read
    // from onCreate onward.
    private val mContext: Context = this

    companion object {
        /**
         * Passed to startActivityForResult and matched in onActivityResult; it only needs to
         * differ from this activity's other request codes.
         */
        const val ADD_HEAD_SHOP_CODE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_head_shop)
        val window = window
        // Color.parseColor throws IllegalArgumentException if the stored string is not a parseable
        // color.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        act_hs_tv_add.setOnClickListener(this)
        act_hs_tv_phone.setOnClickListener(this)
        getHeadShop()
    }

    override fun onClick(v: View?) {
        // One listener serves the back arrow, the add button and the phone text, told apart by
        // view identity.
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_hs_tv_add) {
            val intent = Intent(mContext, HeadShopAddActivity::class.java)
            // The outcome comes back through onActivityResult under ADD_HEAD_SHOP_CODE.
            startActivityForResult(intent, ADD_HEAD_SHOP_CODE)
        } else if (v == act_hs_tv_phone) {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // The number shown in the details panel goes into a tel: URI; ACTION_DIAL only opens
            // the dialer with it filled in, so no call permission is needed.
            val uri = Uri.parse("tel:${act_hs_tv_phone.text}")
            dialIntent.data = uri
            startActivity(dialIntent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A head shop application was submitted; this screen is no longer needed
        if (requestCode == ADD_HEAD_SHOP_CODE) {
            // Other result codes, such as a cancelled return from the back arrow, keep this screen
            // open in its loaded state.
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的总店"
    }

    // Shows a modal progress dialog, runs the request on the io scheduler and handles the result
    // on the main thread so views can be touched; both the success and error consumers dismiss the
    // dialog first.
    private fun getHeadShop() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val httpInterface = HttpManager.getRetrofitInterface()
        val headShopObservable = httpInterface.getHeadShop()
        headShopObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<HeadShop>> {
                    override fun accept(result: Result<HeadShop>) {
                        dialog.dismiss()
                        if (result.isSuccess()) {
                            val headShop = result.data
                            // has_head "0" shows the empty panel; "1" hides it and branches on the
                            // nested apply_status.
                            when (headShop!!.has_head) {
                                "0" -> {
                                    act_hs_ll_no.visibility = View.VISIBLE
                                    act_hs_ll_has.visibility = View.GONE
                                }
                                "1" -> {
                                    act_hs_ll_no.visibility = View.GONE
                                    when (headShop.head!!.apply_status) {
                                        "0" -> {
                                            act_hs_ll_has.visibility = View.GONE
                                            // The same result screen that follows a new
                                            // submission; finishing here removes this screen from
                                            // the back stack.
                                            startActivity(Intent(mContext, ShopResultActivity::class.java))
                                            finish()
                                        }
                                        "1" -> {
                                            // Only apply_status "1" fills and shows the details
                                            // panel, which also makes the phone number dialable.
                                            act_hs_ll_has.visibility = View.VISIBLE
                                            act_hs_tv_name.text = headShop.head!!.head_name
                                            act_hs_tv_people.text = headShop.head!!.head_consignee
                                            act_hs_tv_phone.text = headShop.head!!.head_phone
                                        }
                                    }
                                }
                            }
                        } else {
                            val checkUtils = ResultCheckUtils()
                            // Non-success results are handed to ResultCheckUtils, and both panels
                            // stay as the layout defines them.
                            checkUtils.checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        dialog.dismiss()
                        val throwableCheckUtils = ThrowableCheckUtils()
                        throwableCheckUtils.showThrowable(mContext, t)
                    }
                })
    }
}
