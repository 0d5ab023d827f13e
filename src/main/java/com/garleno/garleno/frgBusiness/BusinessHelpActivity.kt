/*
 * Runs a chat-style help screen with up to three shortcut entries at the top and a message list
 * below, both loaded from the server when the screen is created. Everything works on one shared
 * `list` that `adapter` displays: `getBusinessHelpList` rebuilds it from the server, and tapping
 * text in a row appends to it locally. Sending a message signs the text with a timestamp, posts
 * it, and then reloads the whole list. Every request is added to `disposables`, so `onDestroy` can
 * cancel whatever is still pending.
 */
package com.garleno.garleno.frgBusiness

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterBusinessHelp
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.model.BusinessHelp
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_business_help.*

class BusinessHelpActivity : AppCompatActivity(), View.OnClickListener {
    // Equals the Activity itself, and is declared before `adapter` so it is already set when the
    // adapter initializer below runs at construction time.
    val mContext: Context = this

    // One mutable list shared with `adapter`, so callers change it in place and then call
    // `notifyDataSetChanged` instead of handing the adapter a new list.
    private val list = ArrayList<BusinessHelp>()
    // Gets the same `list` reference as the field above and is built before `onCreate`, so it
    // exists before `initRecyclerView` attaches it.
    private var adapter = RVAdapterBusinessHelp(mContext, list)
    // Holds every in-flight request so `onDestroy` can cancel them all together.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_help)

        // The stored main color must be a string that `Color.parseColor` accepts, or this call
        // throws `IllegalArgumentException`.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        // Must run before `getBusinessHelpList`, which sets `isRefreshing` on the same layout and
        // relies on the refresh colors and listener being in place.
        initSwipeRefreshLayout()

        // Attaches the adapter before any response can call `notifyDataSetChanged` on it.
        initRecyclerView()

        act_bh_tv_send.setOnClickListener(this)

        // The shortcut request and the list request below are independent and may finish in either
        // order.
        getBusinessHelp()

        getBusinessHelpList()


    }

    // `clear` disposes every pending request, so no callback touches this Activity's views after
    // it is destroyed. Any open send dialog is dismissed through its `doOnDispose`.
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }


    // One listener serves both the action-bar back area and the send button, and it tells them
    // apart by view identity.
    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_bh_tv_send) {
            val content = act_bh_et.text.toString()
            // Only an empty string is rejected, so text made only of spaces is still posted.
            if (content.isNotEmpty()) {
                postBusinessHelp(act_bh_et.text.toString())
            } else {
                CustomToast.showShortToast(mContext, "请输入内容")
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "智能助手"
    }

    private fun initSwipeRefreshLayout() {
        act_bh_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // Pull-to-refresh reloads only the message list; the shortcut entries stay as first
        // loaded.
        act_bh_srl.setOnRefreshListener { getBusinessHelpList() }
    }

    private fun initRecyclerView() {
        act_bh_rv.layoutManager = LinearLayoutManager(mContext)

        // Tapped row text is added only on the device as a type "2" entry and is not sent to the
        // server. The next `getBusinessHelpList` clears the list, so that entry disappears when
        // the list reloads.
        adapter.setOnTvClickListener(object : RVAdapterBusinessHelp.OnTvClickListener {
            override fun onTvClick(content: String) {
                list.add(BusinessHelp("2", content))
                adapter.notifyDataSetChanged()
                // Scrolls to the newest entry, which is the one just appended.
                act_bh_rv.scrollToPosition(adapter.itemCount - 1)
            }
        })

        act_bh_rv.adapter = adapter
    }

    /**
     * 功能入口类型：0、3 打开网页，1 限时活动，2 我的优惠券
     */
    private fun getBusinessHelp() {
        // Fills the shortcut slots 1 to 3 from the response in order, setting each slot's icon,
        // title and click target. Each click handler captures this `result`, so a click reads the
        // item's `type`, `title` and `href_url` from this response.
        disposables.add(HttpManager.getRetrofitInterface().businessHelp
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result.isSuccess) {
                        // With more than three items only the first three are used. With zero
                        // items no branch runs, and the slots keep whatever the layout gives them.
                        if (result.data.size >= 3) {
                            GlideUtils.loadImgWithGlide(mContext, result.data[0].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv1)
                            GlideUtils.loadImgWithGlide(mContext, result.data[1].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv2)
                            GlideUtils.loadImgWithGlide(mContext, result.data[2].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv3)

                            act_bh_tv1.text = result.data[0].title
                            act_bh_tv2.text = result.data[1].title
                            act_bh_tv3.text = result.data[2].title

                            act_bh_ll1.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // For "0" and "3" the item opens in `WebViewActivity` with
                                    // `flag` 2 and `href_url` as `data`. "3" uses a fixed title
                                    // and "0" uses the item's own title. Any other type makes the
                                    // click do nothing.
                                    when (result.data[0].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[0].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[0].title)
                                            }
                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[0].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })
                            // Same dispatch as slot 1, applied to the second item.
                            act_bh_ll2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (result.data[1].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[1].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[1].title)
                                            }

                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[1].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })
                            // Same dispatch as slot 1, applied to the third item.
                            act_bh_ll3.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (result.data[2].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[2].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[2].title)
                                            }
                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[2].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })

                        } else if (result.data.size == 2) {
                            GlideUtils.loadImgWithGlide(mContext, result.data[0].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv1)
                            GlideUtils.loadImgWithGlide(mContext, result.data[1].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv2)

                            act_bh_tv1.text = result.data[0].title
                            act_bh_tv2.text = result.data[1].title

                            act_bh_ll1.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (result.data[0].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[0].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[0].title)
                                            }
                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[0].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })
                            act_bh_ll2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (result.data[1].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[1].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[1].title)
                                            }
                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[1].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })
                        } else if (result.data.size == 1) {
                            GlideUtils.loadImgWithGlide(mContext, result.data[0].icon_url
                                    , R.color.whiteF5F5F5, act_bh_iv1)

                            act_bh_tv1.text = result.data[0].title

                            act_bh_ll1.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (result.data[0].type) {
                                        "0", "3" -> {
                                            val intent = Intent(mContext, WebViewActivity::class.java)
                                            when (result.data[0].type) {
                                                "3" -> intent.putExtra("title", "易会员")
                                                "0" -> intent.putExtra("title", result.data[0].title)
                                            }
                                            intent.putExtra("flag", 2)
                                            intent.putExtra("data", result.data[0].href_url)
                                            startActivity(intent)
                                        }
                                        "1" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                                        "2" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                                    }
                                }
                            })
                        }
                    } else {
                        // A failed result is handed to `ResultCheckUtils`, and the shortcut slots
                        // are left untouched.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { throwable ->
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }))
    }

    // Rebuilds the whole conversation from the server. It is called on create, on pull-to-refresh
    // and after each successful send.
    private fun getBusinessHelpList() {
        // The spinner is switched on here and switched off again in both the success callback and
        // the error callback.
        act_bh_srl.isRefreshing = true
        // The request is sent with an empty parameter map.
        val hashMap = HashMap<String, String>()
        disposables.add(HttpManager.getRetrofitInterface().getBusinessHelpList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    act_bh_srl.isRefreshing = false
                    if (result.isSuccess) {
                        // Clearing first means each reload replaces the list, including any
                        // entries added locally by row taps. The list is rebuilt in a fixed order:
                        // the greeting, then the fixed problems as one entry, then the chat
                        // history. For example, a response with 2 fixed problems and 5 chats gives
                        // 1 + 1 + 5 = 7 entries.
                        list.clear()

                        //客服消息开头
                        val customerHello = result.data.customer_hello
                        // The greeting is always the first entry, tagged "2" like a message added
                        // from a row tap.
                        list.add(BusinessHelp("2", customerHello))

                        //常见问题列表
                        if (result.data.fixed_problems.size > 0) {
                            val fixedProblems = result.data.fixed_problems
                            // All fixed problems go into a single type "3" entry, and the entry is
                            // left out entirely when that list is empty.
                            list.add(BusinessHelp("3", fixedProblems))
                        }


                        //平时所有消息列表
                        list.addAll(result.data.chats)
                        // Chat entries from the server are added as they are, after the greeting
                        // and fixed-problems entries.
                        adapter.notifyDataSetChanged()
                        // Scrolls to the most recent entry after each reload.
                        act_bh_rv.scrollToPosition(adapter.itemCount - 1)
                    } else {
                        // On a failed result the list has already been left as it was, because
                        // `clear` runs only on success.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { throwable ->
                    act_bh_srl.isRefreshing = false
                    // The spinner has already been stopped above, so a failed request does not
                    // leave the refresh indicator spinning.
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }))
    }


    // Posts the typed text with a timestamp and a signature. A loading dialog blocks the screen
    // until the request succeeds, fails or is disposed.
    private fun postBusinessHelp(content: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // Timestamp in whole seconds, for example 1234567 ms becomes "1234". The same string goes
        // into both the signed text and `timestampParam`, so the two always match.
        val timestampString = (System.currentTimeMillis() / 1000).toString()
        val stringBuffer = StringBuffer()
        // The text to sign is the fixed prefix, then the seconds string, then `content=` followed
        // by the raw content, joined with no separators.
        stringBuffer.append("Dn")
                .append(timestampString)
                .append("content=")
                .append(content)

        // The signature is the result of `SecretUtils.byMD5Code` over the exact text built above,
        // so changing the order or format of those pieces changes `signParam`.
        val signParam = SecretUtils.byMD5Code(stringBuffer.toString())

        val map = HashMap<String, String>()
        map.put("content", content)
        map.put("timestampParam", timestampString)
        // The three fields sent are the content, the seconds string and the signature.
        map.put("signParam", signParam)

        disposables.add(HttpManager.getRetrofitInterface().postBusinessHelp(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose { progressLoadingDialog.dismiss() }
                .subscribe(Consumer {result ->
                    progressLoadingDialog.dismiss()
                    if (result.isSuccess) {
                        // On success the list is reloaded from the server to show the posted
                        // message, rather than adding it locally. The input is cleared only here,
                        // so after a failure the typed text stays for another try.
                        getBusinessHelpList()
                        act_bh_et.setText("")
                    } else {
                        // A rejected post leaves the input text and the current list unchanged.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { throwable ->
                    progressLoadingDialog.dismiss()
                    // A network or parsing error is reported through `ThrowableCheckUtils` after
                    // the dialog is dismissed.
                    ThrowableCheckUtils().showThrowable(mContext,throwable)
                }))
    }
}
