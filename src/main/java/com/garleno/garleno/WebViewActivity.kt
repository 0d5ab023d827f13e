/*
 * Hosts a WebView that loads either a URL or an HTML string, chosen by the "flag" extra, and turns
 * JSON sent through JavaScript alert() into native navigation, sharing, payment and logout
 * actions. A file input on the page stores its upload callback and asks for camera and storage
 * permission. It then opens a gallery/camera chooser, and onActivityResult passes the result to
 * whichever callback is pending. A long press on an image, or the forward button set up by a
 * "source_assemble" message, asks for storage permission, downloads the image on a background task
 * and saves it to Downloads; isShare decides whether the saved file is also forwarded. Back
 * navigation walks the WebView history before leaving and can reopen MainActivity.
 */
package com.garleno.garleno

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgHome.materialZone.MaterialZoneActivity
import com.garleno.garleno.frgHome.posOut.PosOutActivity
import com.garleno.garleno.frgHome.scanCode.ScanCodeActivity
import com.garleno.garleno.frgHome.scheduling.SchedulingActivity
import com.garleno.garleno.frgHome.shelvesDisplay.ShelvesDisplayActivity
import com.garleno.garleno.frgHome.shelvesDisplay.ShelvesDisplaySecondActivity
import com.garleno.garleno.frgMine.MineMenuActivity
import com.garleno.garleno.frgMine.address.AddressActivity
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.frgMine.posm.PosmListActivity
import com.garleno.garleno.frgMine.shopInfo.ShopInfoActivity
import com.garleno.garleno.frgMsg.MsgListActivity
import com.garleno.garleno.model.WebType
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.AppInstallUtils
import com.garleno.garleno.utils.BitmapUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.TextUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.WeChatShareUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_webview.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URISyntaxException
import java.net.URL
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class WebViewActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    /**
     * Set just before each image download and read afterwards by saveImg: true for the
     * "source_assemble" forward button, false for the long-press save, so the latest request
     * decides what happens to the file.
     */
    internal var isShare = false
    /**
     * Camera output target set by takePhoto; chooseBelow and chooseAbove fall back to it when the
     * activity result carries no Intent.
     */
    private var imageUri: Uri? = null
    /**
     * Either LOADING_FLAG_URL (2) or LOADING_FLAG_CONTENT (1); any other value leaves both url and
     * content empty, and initWebView then loads nothing.
     */
    private var flag = LOADING_FLAG_URL
    private var title = ""//标题
    private var url = ""//链接地址
    private var content = ""//H5内容

    /**
     * Multi-file callback stored by onShowFileChooser; chooseAbove answers it and then nulls it so
     * the page can open the chooser again.
     */
    internal var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback stored by the openFileChooser forms; onActivityResult checks this one
     * before the array callback.
     */
    internal var mUploadCallbackBelow: ValueCallback<Uri>? = null
    /**
     * Shared by the chooser that takePhoto starts and the matching branch in onActivityResult.
     */
    private val REQUEST_CODE = 1234

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_webview)
        // The status bar color comes from a color string kept in preferences; Color.parseColor
        // throws if that string is not a valid color.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        flag = intent.getIntExtra("flag", LOADING_FLAG_URL)
        // A missing "title" extra throws here; an empty title is allowed and only hides the title
        // bar below.
        title = intent.getStringExtra("title")!!
        // Only the extra that matches the flag is read, so a URL page does not need "content" and
        // an HTML page does not need "data".
        when (flag) {
            LOADING_FLAG_CONTENT -> content = intent.getStringExtra("content")!!
            LOADING_FLAG_URL -> url = intent.getStringExtra("data")!!
        }
        initActionBar()
        if (title.isEmpty()) {
            act_wb_ll.visibility = View.GONE
        }
        // This sets only the spinner color; onPageFinished turns the pull-to-refresh gesture off
        // after the first load.
        act_wv_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the WebView in step with the activity lifecycle; pauseTimers in onPause affects
        // all WebViews in the process, so resumeTimers here restores JavaScript timers for every
        // one of them.
        act_wv_wv.onResume()
        act_wv_wv.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        act_wv_wv.onPause()
        act_wv_wv.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears history, cache and form data before destroy, so nothing loaded by this instance
        // is kept for the next one.
        act_wv_wv.removeJavascriptInterface("android")
        act_wv_wv.clearHistory()
        act_wv_wv.clearCache(true)
        act_wv_wv.clearFormData()
        act_wv_wv.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser request code is handled; results for any other code are ignored.
        when (requestCode) {
            REQUEST_CODE -> {
                //兼容单个Uri与Uri数组两种回调，否则会出现回调问题
                if (mUploadCallbackBelow != null) {
                    // The single-Uri callback wins if both are set; when neither is pending the
                    // result has nowhere to go, and only an error toast is shown.
                    chooseBelow(resultCode, data)
                } else if (mUploadCallbackAboveL != null) {
                    chooseAbove(resultCode, data)
                } else {
                    Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        // The left button steps back through the WebView history first and leaves only from the
        // first page, reopening MainActivity if the opener asked for that.
        if (v === ab_ll_left) {
            if (act_wv_wv.canGoBack()) {
                act_wv_wv.goBack()
            } else {
                gotoMain()
                finish()
            }
        } else if (v === ab_ll_right) {
            val shareType = intent.getStringExtra("type")!!
            if (shareType.isEmpty())
                postMaterialZoneSend()
            else
                postBannerShare()
        }
    }

    override fun onBackPressed() {
        // Uses the same history-first rule as the left button, but here super.onBackPressed is
        // what finishes the activity.
        if (act_wv_wv.canGoBack()) {
            act_wv_wv.goBack()
        } else {
            gotoMain()
            super.onBackPressed()
        }
    }

    /**
     * Downloads the image at params[0] off the main thread, passes it through
     * BitmapUtils.mergeBitmapBack and saves the result back on the main thread; the loading dialog
     * stays up for the whole run.
     */
    inner class SaveImgTask : AsyncTask<String, Int, Bitmap>() {
        val dialog = ProgressLoadingDialog(mContext)

        override fun onPreExecute() {
            super.onPreExecute()
            dialog.show()
        }

        override fun doInBackground(vararg params: String): Bitmap? {
            var myBitmap: Bitmap? = null
            var connection: HttpURLConnection? = null
            try {
                // Any exception (bad URL, a connect timeout after 6000 ms, a failure in
                // mergeBitmapBack) is caught, and whatever myBitmap held at that point is
                // returned, which is null if decoding had not finished.
                val url = URL(params[0])
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 6000
                connection.doInput = true
                connection.useCaches = false
                // use closes the stream after decoding; decodeStream returns null for data it
                // cannot decode instead of throwing.
                myBitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                myBitmap = BitmapUtils.mergeBitmapBack(myBitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success and on failure; connection is still null only if building the
                // URL or opening the connection failed.
                connection?.disconnect()
            }
            return myBitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            dialog.dismiss()
            // 下载失败时没有图片可保存
            if (result != null) {
                saveImg(mContext, result)
            }
        }
    }

    /**
     * The title always comes from the "title" extra; the share icon and its click handler are
     * added only when "isShare" is true, otherwise the right area does nothing until a
     * "source_assemble" message installs its own listener.
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = title
        if (intent.getBooleanExtra("isShare", false)) {
            ab_ll_right.setOnClickListener(this)
            ab_iv_right.visibility = View.VISIBLE
            ab_iv_right.setImageResource(R.drawable.img_wv_share)
            ab_v.visibility = View.GONE
        }
    }

    private fun initWebView() {
        // The spinner shows until onPageFinished, which then disables the SwipeRefreshLayout so
        // that pulling down never reloads.
        act_wv_srl.isRefreshing = true
        val mWebSettings = act_wv_wv.settings
        // 设置js可用
        mWebSettings.javaScriptEnabled = true
        // 设置自适应屏幕，两者合用
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true
        // 缩放操作
        mWebSettings.setSupportZoom(true)
        mWebSettings.builtInZoomControls = false
        mWebSettings.displayZoomControls = false
        // File access, DOM storage and an application cache in the app's cache directory let pages
        // keep local data between loads.
        mWebSettings.allowFileAccess = true
        // 允许js自动打开窗口
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.loadsImagesAutomatically = true
        // 设置编码格式
        mWebSettings.defaultTextEncodingName = "utf-8"
        mWebSettings.domStorageEnabled = true
        // 8 * 1024 * 1024 = 8388608 bytes, the size limit of the application cache.
        mWebSettings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        val appCacheDir = mContext.cacheDir
        mWebSettings.setAppCachePath(appCacheDir.absolutePath)
        mWebSettings.setAppCacheEnabled(true)
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
        // instead of blocking all mixed content.
        mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        act_wv_wv.webViewClient = object : WebViewClient() {
            // Every navigation is loaded in this same WebView rather than being passed to another
            // app; returning true tells the WebView the URL has been handled.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.showLog("123url", "shouldOverrideUrlLoading:url=$url")
                view.loadUrl(url)
                return true
            }

            // Runs after every page, including later navigations, so the spinner is cleared and
            // the swipe gesture stays off from the first load on.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                act_wv_srl.isRefreshing = false
                act_wv_srl.isEnabled = false
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // 证书校验失败时取消加载
                handler.cancel()
            }
        }

        act_wv_wv.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            // alert() is the channel from the page to the app. The message is parsed as a WebType
            // JSON object, and text that fails to parse, or parses to null, gets the default
            // alert. Every parsed message, whether or not its type matches, cancels the JS result
            // and returns true, so no alert dialog is shown.
            override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult): Boolean {
                LogUtils.showLog("123url", "url=$url,message=$message")
                val webJsAction = try {
                    Gson().fromJson(message, WebType::class.java)
                } catch (e: JsonParseException) {
                    null
                } ?: return super.onJsAlert(view, url, message, result)
                // Types not listed fall through with no action; the entries that open
                // WebViewActivity pass LOADING_FLAG_URL and use the message's url as "data".
                when (webJsAction.type) {
                    "shelf_display" -> {
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", "货架陈列")
                        intent.putExtra("flag", LOADING_FLAG_URL)
                        intent.putExtra("data", webJsAction.url)
                        startActivity(intent)
                    }
                    "login_out" -> {
                        // Logout confirmation: tapping the backdrop only closes the dialog;
                        // tapping the image calls deleteAlias with the stored user's phone and id,
                        // clears the login flag and returns to the login screen.
                        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                        dialog.setContentView(R.layout.dia_un_login)
                        dialog.setCancelable(true)
                        dialog.findViewById<RelativeLayout>(R.id.dia_ul_rl).setOnClickListener { dialog.dismiss() }
                        dialog.findViewById<ImageView>(R.id.dia_ul_iv).setOnClickListener {
                            dialog.dismiss()
                            // Throws if no user is stored in preferences.
                            val user = SharePreUtils.getUser(mContext)!!
                            (application as BaseApplication).deleteAlias(user.phone, user.id)
                            SharePreUtils.setLogin(mContext, false)
                            ActivityClearUtils.clearActivityToLogin(mContext)
                        }
                        dialog.show()
                    }
                    "html" -> {
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", webJsAction.title)
                        intent.putExtra("flag", LOADING_FLAG_URL)
                        intent.putExtra("data", webJsAction.url)
                        startActivity(intent)
                    }
                    "guide_schedule" -> startActivity(Intent(mContext, SchedulingActivity::class.java))
                    "posm-base" -> {
                        val intent = Intent(mContext, PosmListActivity::class.java)
                        // The "type" extra is "1" here and "2" for posm-hj, so PosmListActivity
                        // can tell the two entries apart.
                        intent.putExtra("type", "1")
                        startActivity(intent)
                    }
                    "posm-hj" -> {
                        val intent = Intent(mContext, PosmListActivity::class.java)
                        intent.putExtra("type", "2")
                        startActivity(intent)
                    }
                    "basic_train" -> {
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", "基础培训")
                        intent.putExtra("flag", LOADING_FLAG_URL)
                        intent.putExtra("data", webJsAction.url)
                        startActivity(intent)
                    }
                    "customer_recruit" -> {
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", "新客招募")
                        intent.putExtra("flag", LOADING_FLAG_URL)
                        intent.putExtra("data", webJsAction.url)
                        startActivity(intent)
                    }
                    "pos_out" -> startActivity(Intent(mContext, PosOutActivity::class.java))
                    "my_news" -> startActivity(Intent(mContext, MsgListActivity::class.java))
                    "mybank001" -> aliPay(webJsAction.form)
                    "store-info" -> startActivity(Intent(mContext, ShopInfoActivity::class.java))
                    "source_assemble" -> {
                        // Turns the right action-bar area into a forward button. Its listener
                        // replaces any earlier one, and each tap marks the download for forwarding
                        // and fetches webJsAction.img through the storage-permission path.
                        ab_tv_right.text = "一键转发"
                        ab_ll_right.setOnClickListener {
                            isShare = true
                            val imgUrl = webJsAction.img
                            getPermissionWrite(imgUrl)
                            LogUtils.showLog("imglist", "imgUrl=$imgUrl")
                        }
                    }
                    "share_html" -> {
                        // Only is_forward "1" opens a shareable page. The new activity gets
                        // isShare plus the share fields that onClick and showShareDialogUrl read
                        // later. No "flag" is put, so it defaults to LOADING_FLAG_URL.
                        if (webJsAction.is_forward == "1") {
                            val intent = Intent(mContext, WebViewActivity::class.java)
                            intent.putExtra("title", webJsAction.title)
                            intent.putExtra("data", webJsAction.url)
                            intent.putExtra("isShare", true)
                            intent.putExtra("description", webJsAction.description)
                            intent.putExtra("route", webJsAction.share_link)
                            intent.putExtra("pic", webJsAction.share_pic)
                            // This "type" extra later decides in onClick between a banner share
                            // (non-empty) and a material-zone share (empty).
                            intent.putExtra("type", webJsAction.banner_type)
                            intent.putExtra("id", webJsAction.banner_id)//分享主键id
                            startActivity(intent)
                        }
                    }
                    "source_share" -> startActivity(Intent(mContext, MaterialZoneActivity::class.java))
                    "upload_shelf" -> startActivity(Intent(mContext, ShelvesDisplayActivity::class.java))
                    "two_upload_shelf" -> startActivity(Intent(mContext, ShelvesDisplaySecondActivity::class.java))
                    "onMenuShareTimeline" -> {
                        val weChatShareUtils = WeChatShareUtils()
                        // The last argument is false here and true for onMenuShareAppMessage, the
                        // same pairing showShareDialogUrl uses for its zone and friend buttons.
                        weChatShareUtils.WeChatShare(mContext, webJsAction.title, webJsAction.desc, webJsAction.link, webJsAction.imgUrl, false)
                    }
                    "onMenuShareAppMessage" -> {
                        val weChatShareUtils2 = WeChatShareUtils()
                        weChatShareUtils2.WeChatShare(mContext, webJsAction.title, webJsAction.desc, webJsAction.link, webJsAction.imgUrl, true)
                    }
                    "order" -> {
                        val intent = Intent(mContext, OrderVerifyActivity::class.java)
                        intent.putExtra("orderCheckId", webJsAction.order_token)
                        intent.putExtra("surprise_type", webJsAction.surprise_type)
                        startActivity(intent)
                        // This page closes after opening order verification, so going back from
                        // there does not return here.
                        finish()
                    }
                    "address" -> startActivity(Intent(mContext, AddressActivity::class.java))
                    "to_my" -> startActivity(Intent(mContext, MineMenuActivity::class.java))
                    "two_scan_code", "scan_code" -> {
                        val intent = Intent(mContext, ScanCodeActivity::class.java)
                        // Both scan types open the same screen and differ only in the materials
                        // and brand values the page sends.
                        intent.putExtra("materials", webJsAction.materials)
                        intent.putExtra("brand", webJsAction.brand)
                        startActivity(intent)
                    }
                }
                // The page's alert() call blocks until its JsResult is confirmed or cancelled, so
                // cancelling here lets the script go on.
                result.cancel()
                return true
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String, result: JsResult): Boolean {
                // Shows the app's own dialog in place of the WebView's; the page's confirm() gets
                // true or false depending on which button is tapped, and returning true stops the
                // WebView from showing a dialog of its own.
                AlertDialog(mContext).setTitle("温馨提示")
                        .setMsg(message)
                        .setBlueBtn("确定", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                result.confirm()
                            }
                        })
                        .setWhiteBtn("关闭", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                result.cancel()
                            }
                        }).show()
                return true
            }

            // Every openFileChooser form stores the single-Uri callback and starts the same
            // permission-then-chooser path as onShowFileChooser.
            private fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadCallbackBelow = uploadMsg
                getPermissionCamera()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                openFileChooser(uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                openFileChooser(uploadMsg)
            }

            //file input 标签选择文件时请求相机权限
            override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                // Returning true tells the WebView that valueCallback will be answered;
                // chooseAbove does that after the chooser returns and then clears the field.
                mUploadCallbackAboveL = valueCallback
                getPermissionCamera()
                return true
            }
        }
        // Acts only on image hits, reading the image URL from hitTestResult.extra; returning true
        // uses up the long press for every hit type, so no default context menu appears.
        act_wv_wv.setOnLongClickListener {
            val mWebView = act_wv_wv
            val result = mWebView.hitTestResult
            if (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                //弹出保存图片的对话框
                AlertDialog(mContext).setTitle("提示")
                        .setMsg("保存图片到本地")
                        .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                // Cleared before the download so saveImg only saves the file and
                                // does not forward it.
                                isShare = false
                                val imgUrl = result.extra!!
                                getPermissionWrite(imgUrl)
                                LogUtils.showLog("imgUrl", "imgUrl=$imgUrl")
                            }
                        })
                        .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {}
                        }).show()
            }
            true
        }
        when (flag) {
            // HTML content first goes through TextUtils.convertHtmlImg; with a null base URL the
            // page is treated as about:blank, so relative links have no site to resolve against.
            LOADING_FLAG_CONTENT -> act_wv_wv.loadDataWithBaseURL(null, TextUtils.convertHtmlImg(content), "text/html", "utf-8", "")
            LOADING_FLAG_URL -> act_wv_wv.loadUrl(url)// 加载url
        }
    }

    /**
     * Acts only when the opener set "showMain", and carries "signContract" through to
     * MainActivity; the caller still finishes this activity itself.
     */
    private fun gotoMain() {
        if (intent.getBooleanExtra("showMain", false)) {
            val intent = Intent(mContext, MainActivity::class.java)
            // Qualified with this@WebViewActivity because the local val intent hides the
            // activity's own Intent.
            intent.putExtra("signContract", this@WebViewActivity.intent.getBooleanExtra("signContract", false))
            startActivity(intent)
        }
    }

    /**
     * 把选择的文件或拍摄的照片交给单个Uri回调
     *
     * @param resultCode
     * @param data
     */
    private fun chooseBelow(resultCode: Int, data: Intent?) {
        // On success, a returned Intent with data gives that Uri, a returned Intent without data
        // gives null, and no Intent at all means the camera path, so imageUri is delivered.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos()
            if (data != null) {
                val result = data.data
                if (result != null) {
                    mUploadCallbackBelow!!.onReceiveValue(result)
                } else {
                    mUploadCallbackBelow!!.onReceiveValue(null)
                }
            } else {
                mUploadCallbackBelow!!.onReceiveValue(imageUri)
            }
        } else {
            // A cancelled chooser still gets null, which releases the page's file input so it can
            // be used again.
            mUploadCallbackBelow!!.onReceiveValue(null)
        }
        mUploadCallbackBelow = null
    }

    /**
     * Uses the same branching as chooseBelow but wraps the single Uri in a one-element array for
     * the multi-file callback.
     */
    private fun chooseAbove(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {//RESULT_OK=-1
            updatePhotos()
            if (null != data) {
                val result = data.data
                if (result != null) {
                    val results = arrayOf(result)
                    mUploadCallbackAboveL!!.onReceiveValue(results)
                } else {
                    mUploadCallbackAboveL!!.onReceiveValue(null)
                }
            } else {
                // imageUri is set by takePhoto before the chooser starts, so the camera case has a
                // target here.
                val results = arrayOf(imageUri!!)
                mUploadCallbackAboveL!!.onReceiveValue(results)
            }
        } else {
            // Results that are not OK, including backing out, send null so the page's file input
            // is released.
            mUploadCallbackAboveL!!.onReceiveValue(null)
        }
        mUploadCallbackAboveL = null
    }

    /*
     * 通知媒体库扫描拍照后保存的图片
     */
    private fun updatePhotos() {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent)
    }

    private fun getUriFromFile(context: Context, file: File): Uri {
        val uri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.danene.danene.provider.FileProviderPicture", file)
        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }

    private fun takePhoto() {
        /* 指定照片存储路径 */
        val path = (Environment.getExternalStorageDirectory()
                .toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator)
        val fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg"
        /* android 7.0 及以上通过 FileProvider 获取 Uri */
        imageUri = getUriFromFile(this, File(path + fileName))
        /* 调用摄像头 */
        val intentCarema = Intent("android.media.action.IMAGE_CAPTURE")
        // With EXTRA_OUTPUT set, the camera writes the full image to imageUri, which is why the
        // result handlers fall back to imageUri when no Intent comes back.
        intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        /* 调用图库 */
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The gallery picker is the main chooser target and the camera intent is added through
        // EXTRA_INITIAL_INTENTS, so both appear in one list.
        val intentChooser = Intent.createChooser(intent, "Image Chooser")
        /* 设置 intentChooser 的属性 */
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(intentCarema))
        // The result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intentChooser, REQUEST_CODE)
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to Downloads, named with the current millisecond
     * time, tells the media scanner about it and, when isShare is set, sends it to a fixed
     * external share screen.
     */
    private fun saveImg(context: Context, bitmap: Bitmap) {
        //判断手机是否有SD卡
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${System.currentTimeMillis()}.jpg")
        // The file path is built first, but nothing is written unless external storage reports
        // "mounted".
        val execPath = "mounted" == Environment.getExternalStorageState()
        if (execPath) {
            try {
                // use closes the stream even if compress or flush throws; only IOException is
                // caught below.
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show()
                //发送广播更新相册显示
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$file")))
                // isShare is true only when the image came from the "source_assemble" forward
                // button.
                if (isShare) {
                    val intent = Intent()
                    val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                    intent.component = comp
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(context, "com.garleno.garleno.provider.FileProviderDownload", file) else Uri.fromFile(file))
                    intent.putExtra("Kdescription", "")
                    // NEW_TASK is set because startActivity is called on the passed Context, which
                    // does not have to be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(context, "无SD卡", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * requestEach emits one Permission for each name requested, here exactly one. Granted starts
     * the download. A denial that still allows a rationale shows a toast and closes this page. A
     * denial with no rationale left opens this app's settings page and closes this page.
     */
    internal fun getPermissionWrite(imgUrl: String) {
        RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission ->
            when {
                permission.granted -> {
                    // 用户同意了该权限,进行后续操作
                    SaveImgTask().execute(imgUrl)
                    LogUtils.showLog("123url", "url=$imgUrl")
                }
                permission.shouldShowRequestPermissionRationale -> {
                    // 用户拒绝了该权限
                    Toast.makeText(this@WebViewActivity.mContext, "没有该权限不能检测更新,为您提供最新的服务哦！", Toast.LENGTH_SHORT).show()
                    this@WebViewActivity.finish()
                }
                else -> {
                    Toast.makeText(this@WebViewActivity.mContext, "在该页面中点击“权限”进入，开启“存储空间”权限后再次进入重试", Toast.LENGTH_SHORT).show()
                    val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    //获取包的详细信息
                    val uri = Uri.parse("package:" + this@WebViewActivity.packageName)
                    mIntent.data = uri
                    this@WebViewActivity.startActivity(mIntent)
                    this@WebViewActivity.finish()
                }
            }
        }
    }

    /**
     * request folds both permissions into one Boolean that is true only when both are granted; any
     * denial sends the user to the app settings page and finishes this page, with no chooser
     * opened.
     */
    internal fun getPermissionCamera() {
        RxPermissions(this).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        //用户同意使用摄像头
                        this@WebViewActivity.takePhoto()
                    } else {
                        Toast.makeText(this@WebViewActivity.mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限", Toast.LENGTH_SHORT).show()
                        val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        //获取包的详细信息
                        val uri = Uri.parse("package:" + this@WebViewActivity.packageName)
                        mIntent.data = uri
                        this@WebViewActivity.startActivity(mIntent)
                        this@WebViewActivity.finish()
                    }
                }
    }

    /**
     * Bottom sheet with two share targets that use the page title and the "description", "route"
     * and "pic" extras set by a share_html message; friend passes true and zone passes false as
     * the last WeChatShare argument.
     */
    private fun showShareDialogUrl() {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_share_material_url)
        dialog.findViewById<TextView>(R.id.dia_smu_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<ImageView>(R.id.dia_smu_iv_friend).setOnClickListener {
            WeChatShareUtils().WeChatShare(this@WebViewActivity.mContext, this@WebViewActivity.title, this@WebViewActivity.intent.getStringExtra("description"), this@WebViewActivity.intent.getStringExtra("route"), this@WebViewActivity.intent.getStringExtra("pic"), true)
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.dia_smu_iv_zone).setOnClickListener {
            WeChatShareUtils().WeChatShare(this@WebViewActivity.mContext, this@WebViewActivity.title, this@WebViewActivity.intent.getStringExtra("description"), this@WebViewActivity.intent.getStringExtra("route"), this@WebViewActivity.intent.getStringExtra("pic"), false)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds the signed form for the material share request: timestampParam is in Unix seconds,
     * and signParam is SecretUtils.byMD5Code of the literal prefix, the timestamp and a query
     * string of the other two fields, in that order.
     */
    private fun postMaterialZoneSend() {
        val dialog = ProgressLoadingDialog(mContext).apply { show() }
        // Integer division drops the milliseconds, e.g. 1234567890123 ms / 1000 = 1234567890.
        val timestampParam: String = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        // A missing "id" extra throws here; the same extra is read again below for the signature,
        // so the sent and signed values match.
        map["source_material_id"] = intent.getStringExtra("id")!!
        val role_type = SharePreUtils.getUser(mContext)!!.role
        map["role_type"] = role_type
        map["timestampParam"] = timestampParam
        val sig_id = intent.getStringExtra("id")
        val sig_role_type = SharePreUtils.getUser(mContext)!!.role
        // The signed text must use exactly this field order and form; e.g. id 42, role 3 and
        // timestamp 1234567890 give Dn1234567890source_material_id=42&role_type=3.
        val str2 = "source_material_id=$sig_id&role_type=$sig_role_type"
        val str1 = "Dn$timestampParam$str2"
        val signParam = SecretUtils.byMD5Code(str1)
        map["signParam"] = signParam
        HttpManager.getRetrofitInterface().postMaterialZoneSend(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The dialog is dismissed on both the success and the error path; only a
                    // successful result opens the share dialog, and other results go to
                    // ResultCheckUtils.
                    dialog.dismiss()
                    if (it.isSuccess) {
                        showShareDialogUrl()
                    } else {
                        ResultCheckUtils().checkResult(this@WebViewActivity.mContext, it)
                    }
                }, {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(this@WebViewActivity.mContext, it)
                })
    }

    /**
     * Follows the same signed-request pattern as postMaterialZoneSend for banner shares, with the
     * stored role mapped and a fixed type of 2.
     */
    private fun postBannerShare() {
        val dialog = ProgressLoadingDialog(mContext).apply { show() }
        val timestampParam: String = (System.currentTimeMillis() / 1000).toString()
        val role_type: String
        // A stored role of "0" maps to role_type "1"; any other role maps to "2".
        role_type = if ("0" == SharePreUtils.getUser(mContext)!!.role)
            "1"
        else
            "2"
        val map = HashMap<String, String>()
        map["banner_type"] = intent.getStringExtra("type")!!
        map["role_type"] = role_type
        map["banner_id"] = intent.getStringExtra("id")!!
        map["type"] = "2"
        map["timestampParam"] = timestampParam
        // The fields are signed in the order banner_type, role_type, banner_id, type; e.g. type 3,
        // role "1", id 7 and timestamp 1234567890 give
        // Dn1234567890banner_type=3&role_type=1&banner_id=7&type=2.
        val str2 = "banner_type=${intent.getStringExtra("type")}&role_type=$role_type&banner_id=${intent.getStringExtra("id")}&type=2"
        val str1 = "Dn$timestampParam$str2"
        val signParam = SecretUtils.byMD5Code(str1)
        map["signParam"] = signParam
        HttpManager.getRetrofitInterface().postBannerShare(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dialog.dismiss()
                    if (it.isSuccess) {
                        showShareDialogUrl()
                    } else {
                        ResultCheckUtils().checkResult(this@WebViewActivity.mContext, it)
                    }
                }, {
                    dialog.dismiss()
                    // Network or parsing errors are passed to ThrowableCheckUtils after the
                    // loading dialog is closed.
                    ThrowableCheckUtils().showThrowable(this@WebViewActivity.mContext, it)
                })
    }


    /**
     * 通过intent 跳转支付宝
     *
     * @param url
     */
    internal fun aliPay(url: String) {
        // Stops with a toast when AppInstallUtils.isAliPayInstalled reports false, so the URL is
        // never parsed.
        val isInstalled = AppInstallUtils.isAliPayInstalled(this)
        if (!isInstalled) {
            CustomToast.showShortToast(mContext, "您还没有安装支付宝")
            return
        }
        try {
            // The url is parsed as an intent: URI; clearing component and selector and adding
            // BROWSABLE means the intent resolves only to activities that accept browsable
            // intents, never to a component named in the URI.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            startActivity(intent)
            LogUtils.showLog("ALIPAYWSD", "intent=$intent")
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            LogUtils.showLog("ALIPAYWSD", "e=$e")
            // Only a malformed URI reaches this branch; it logs the error and shows a toast.
            CustomToast.showShortToast(mContext, "网上贷链接有错误，请联系运营商")
        }

    }

    /**
     * Values of the "flag" extra that tell onCreate and initWebView whether to load HTML text or a
     * URL; LOADING_FLAG_URL is also the default when the extra is missing.
     */
    companion object {
        const val LOADING_FLAG_CONTENT = 1
        const val LOADING_FLAG_URL = 2
    }
}
