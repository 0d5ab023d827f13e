/*
 * Shows a contract fetched from the server in a WebView and lets the user accept it, which returns
 * RESULT_OK to the caller. onCreate reads the RegisterInfo extra and sets up the title bar,
 * pull-to-refresh and the accept button, then calls getUrl. getUrl posts the registration fields
 * plus the "type" extra and, on success, loads the returned HTML into the WebView. The refresh
 * spinner is switched on by getUrl and off by the request handlers and by onPageFinished. The
 * WebView pauses and resumes with the activity, and the back key steps through its history before
 * leaving.
 */
package com.garleno.garleno.register

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garleno.garleno.R
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import kotlinx.android.synthetic.main.act_register_contract.*

class RegisterContractActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    // Set in onCreate before getUrl runs, because getUrl reads its fields. Reading it earlier
    // throws UninitializedPropertyAccessException.
    private lateinit var registerInfo: RegisterInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register_contract)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        registerInfo = intent.getParcelableExtra("registerInfo")
        initActionBar()
        initSwipeRefreshLayout()
        bt.setOnClickListener(this)
        getUrl()
    }

    private fun webViewSetting() {
        val webSettings = act_rc_wv.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.displayZoomControls = true
        webSettings.builtInZoomControls = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        // Links tapped inside the contract open in this same WebView. Returning true tells the
        // WebView that the app has handled the URL itself.
        act_rc_wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
                webview.loadUrl(url)
                return true
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Stops the spinner once a page finishes rendering, including pages reached by
                // tapping links.
                act_rc_srl.isRefreshing = false
            }
        }
    }

    override fun onClick(v: View?) {
        // The back arrow finishes without setting a result, so the caller gets RESULT_CANCELED.
        // Only the accept button reports RESULT_OK.
        if (v == ab_ll_left) {
            finish()
        } else if (v == bt) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        act_rc_wv.onResume()
        act_rc_wv.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        act_rc_wv.onPause()
        act_rc_wv.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        act_rc_wv.removeJavascriptInterface("android")
        act_rc_wv.clearHistory()
        act_rc_wv.clearCache(true)
        act_rc_wv.clearFormData()
        act_rc_wv.destroy()
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this@RegisterContractActivity)
        // A "type" of "1" selects the first title. Any other value, or a missing extra, selects
        // the second title. getUrl also sends the same extra to the server.
        if (intent.getStringExtra("type") == "1") {
            ab_tv_centre.text = "销售合同"
        } else {
            ab_tv_centre.text = "合作伙伴行为准则"
        }
    }


    private fun initSwipeRefreshLayout() {
        act_rc_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_rc_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pulling down sends the whole contract request again.
                getUrl()
            }
        })
    }

    private fun getUrl() {
        act_rc_srl.isRefreshing = true
        val map = HashMap<String, String>()
        map["province"] = registerInfo.province
        map["city"] = registerInfo.city
        map["shop_name"] = registerInfo.shopName
        // getUrl needs the caller to pass "type". A missing extra throws NullPointerException
        // here, even though initActionBar accepts null.
        val type = intent.getStringExtra("type")!!
        map["type"] = type
        map["agent_id"] = registerInfo.shopRegisterId
        // The request runs on an IO thread, and its results come back on the main thread so the
        // handlers can touch views.
        HttpManager.getRetrofitInterface().postGetContract(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    act_rc_srl.isRefreshing = false
                    if (result.isSuccess) {
                        // The settings and client are applied before every load, so JavaScript and
                        // in-WebView navigation are active for the new content.
                        webViewSetting()
                        // The base URL is null, so relative links in the returned HTML have no
                        // base to resolve against.
                        act_rc_wv.loadDataWithBaseURL(null, result.data, "text/html", "utf-8", "")
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { e ->
                    act_rc_srl.isRefreshing = false
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first goes back through pages opened inside the WebView. It closes the
        // activity only when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && act_rc_wv.canGoBack()) {
            act_rc_wv.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
