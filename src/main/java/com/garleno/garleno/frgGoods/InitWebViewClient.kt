package com.garleno.garleno.frgGoods

import android.webkit.WebViewClient

/**
 * Class: [InitWebViewClient]
 * Description: 商品详情WebView的client，页面内的链接仍在该WebView中打开
 *
 */
internal class InitWebViewClient : WebViewClient()
