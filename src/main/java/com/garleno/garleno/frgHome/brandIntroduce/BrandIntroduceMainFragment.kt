/*
 * Shows one web page in a WebView inside a SwipeRefreshLayout, which only serves as a loading
 * spinner. The URL is set through setUrl before the fragment is shown, written to the saved state
 * and read back in onCreateView. Each onResume runs initView, which sets up the WebView again and
 * reloads the URL; the spinner then spins until onPageFinished stops it and turns pull-to-refresh
 * off. onPause and onResume pause and resume the WebView, and onDestroyView clears and destroys
 * it.
 */
package com.garleno.garleno.frgHome.brandIntroduce

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R

class BrandIntroduceMainFragment : Fragment() {
    private lateinit var mContext: Context
    private var isPageInit = false
    private var url: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment that is not attached has no context, so this throws NullPointerException
        // instead of going on without one.
        mContext = context ?: throw NullPointerException()
        // The saved URL wins only when the saved state has one; otherwise the value from setUrl
        // stays.
        savedInstanceState?.getString("url")?.let { url = it }

        //返回
        return inflater.inflate(R.layout.frg_brand_introduce_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    private fun initView() {
        //初始化swiperefreshlayout
        requireView().findViewById<SwipeRefreshLayout>(R.id.act_bim_srl).setColorSchemeColors(
                resources.getColor(R.color.blue1663BE))
        //初始化webView
        initWebView()
    }

    private fun initWebView() {
        //设置refreshing
        requireView().findViewById<SwipeRefreshLayout>(R.id.act_bim_srl).isRefreshing = true

        //进行webview今初始化
        val select = requireView().findViewById<WebView>(R.id.act_bim_wv).settings
        select.javaScriptEnabled = true //支持js
        select.useWideViewPort = true
        select.loadWithOverviewMode = true
        select.setSupportZoom(true)//支持缩放
        select.builtInZoomControls = false
        select.setDisplayZoomControls(false) //隐藏原生的缩放控件
        select.allowFileAccess = true // 设置可以访问文件
        select.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        select.loadsImagesAutomatically = true // 支持自动加载图片
        select.defaultTextEncodingName = "utf-8" //设置编码格式
        select.domStorageEnabled = true

        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and is stored in the app's
        // cache directory.
        select.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        select.setAppCachePath(mContext.cacheDir.absolutePath)
        select.setAppCacheEnabled(true)

        //进行webViewClient初始化
        requireView().findViewById<WebView>(R.id.act_bim_wv).webViewClient = object : WebViewClient() {
            // Every link the page follows is loaded in this same WebView; returning true marks the
            // navigation as handled here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // onPageFinished can run for each page loaded, and each run leaves the spinner off
                // and swiping disabled.
                requireView().findViewById<SwipeRefreshLayout>(R.id.act_bim_srl).isRefreshing = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.act_bim_srl).isEnabled = false //禁止刷新
            }
        }

        //载入webview
        requireView().findViewById<WebView>(R.id.act_bim_wv).loadUrl(url)
    }

    /**
     * Because initView runs on every resume, coming back to this fragment reloads the URL from the
     * start.
     */
    override fun onResume() {
        super.onResume()
        initView()
        requireView().findViewById<WebView>(R.id.act_bim_wv).onResume()
        requireView().findViewById<WebView>(R.id.act_bim_wv).resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.act_bim_wv).onPause()
        // pauseTimers applies to all WebViews in the process, which is why onResume pairs it with
        // resumeTimers.
        requireView().findViewById<WebView>(R.id.act_bim_wv).pauseTimers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The teardown runs after super.onDestroyView while requireView still returns the view,
        // and destroy comes last.
        requireView().findViewById<WebView>(R.id.act_bim_wv).removeJavascriptInterface("android") //移除js
        requireView().findViewById<WebView>(R.id.act_bim_wv).clearHistory() //清除历史记录
        requireView().findViewById<WebView>(R.id.act_bim_wv).clearCache(true)//清除查询界面缓存，并且清除历史记录
        requireView().findViewById<WebView>(R.id.act_bim_wv).clearFormData() //清除自动完成缓存
        requireView().findViewById<WebView>(R.id.act_bim_wv).destroy()
        isPageInit = false
    }

    /**
     * The URL has to be set before the first onResume, because that is when it is loaded.
     */
    fun setUrl(url: String) {
        this.url = url
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the URL lets a recreated fragment load the same page after onCreateView reads it
        // back.
        outState.putString("url", url)
    }
}
