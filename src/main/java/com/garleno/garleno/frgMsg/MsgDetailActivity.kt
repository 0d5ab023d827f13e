/*
 * Shows the detail of one message. onCreate reads the "msgId" extra, sets up the toolbar and the
 * WebView, and starts two separate network calls: one fetches the message and one marks it as
 * read. The fetch fills in the sender, the time and the WebView content, and stores the attachment
 * address in url, which the download path later reads. Tapping the download icon first checks for
 * a saved file, then checks the status of any download this screen enqueued, then asks for storage
 * permission before enqueuing a DownloadManager request.
 */
package com.garleno.garleno.frgMsg

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.model.Message
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.CallOtherOpenFile
import com.garleno.garleno.utils.FileUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.TextUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class MsgDetailActivity:AppCompatActivity(),View.OnClickListener{
    /**
     * The activity serves as the context for dialogs, toasts, preferences and intents.
     */
    private val mContext:Context=this
    /**
     * Holds the attachment address. It keeps its initial value until getMsgDetail receives a
     * non-blank fj_url.
     */
    private var url=""
    /**
     * Holds the id returned by DownloadManager.enqueue. A value of -1 means nothing has been
     * enqueued by this activity yet, so downloadFileCheck skips the status query.
     */
    private var loadingId:Long=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_msg_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // If the extra is missing, startup stops with a NullPointerException instead of requesting
        // with a null id.
        val msgId = intent.getStringExtra("msgId")?: throw java.lang.NullPointerException()
        initActionBar()
        initWebView()
        findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, 0)//防止自动滚动到webview处
        findViewById<ImageView>(R.id.download).setOnClickListener(this)
        // The two requests run concurrently, and their completion order is not fixed.
        getMsgDetail(msgId)
        getReadMsg(msgId)
    }

    //点击事件
    override fun onClick(v: View?) {
        // Each branch matches only the view instance that was registered as a listener in onCreate
        // or initActionBar.
        when (v){
            findViewById<LinearLayout>(R.id.ab_ll_left)->{ finish() }
            findViewById<ImageView>(R.id.download)->{ downloadFileCheck() }
        }
    }

    //初始化ToolBar
    private fun initActionBar(){
        val llBack=findViewById<LinearLayout>(R.id.ab_ll_left)
        llBack.setOnClickListener(this)

        val text=findViewById<TextView>(R.id.ab_tv_centre)
        text.text ="消息详情"
    }

    //    初始化 Webview
    private fun initWebView(){
        val webSettings = findViewById<WebView>(R.id.wv).settings
        webSettings.javaScriptEnabled = true //设置WebView支持JS
        webSettings.useWideViewPort = true // 设置此属性，可任意比例缩放。
        webSettings.loadWithOverviewMode = true  // 缩放至屏幕的大小

        webSettings.setSupportZoom(true)//是否支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = false//是否使用内置的缩放机制
        webSettings.displayZoomControls = false // 是否显示原生的缩放按钮
        webSettings.allowFileAccess = true // 设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true  //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8" // 设置编码格式
        webSettings.domStorageEnabled = true //开启DOM缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8)
        val appCachePath = mContext.cacheDir.absolutePath
        webSettings.setAppCachePath(appCachePath)
        webSettings.setAppCacheEnabled(true)
        // Every link navigation inside the page opens WebViewActivity with flag 2 and the target
        // in "data". Returning true keeps this WebView on the message content.
        findViewById<WebView>(R.id.wv).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.showLog("123url","shouldOverrideUrlLoading:url="+url)
                val intent = Intent(mContext,
                        WebViewActivity::class.java)
                intent.putExtra("title","消息详情跳转")
                intent.putExtra("flag",2)
                intent.putExtra("data",url)
                startActivity(intent)
                return true
            }
        }
    }

    //获取消息详情
    private fun getMsgDetail(msgId: String?){
        // The dialog is dismissed in both the success consumer and the error consumer, so it
        // covers the whole request.
        val loadingDialog =ProgressLoadingDialog(mContext)
        loadingDialog.show()

        HttpManager.getRetrofitInterface()
                .getMsgDetail(msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Message>> { result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess){
                        val intent = Intent()
                        intent.putExtra("id", msgId)
                        // Reports the message id back to the launching screen with RESULT_OK, but
                        // only when the fetch succeeds.
                        setResult(Activity.RESULT_OK, intent)

                        // 显示发件人 发件时间
                        findViewById<TextView>(R.id.from).text = result.data.sender
                        // Cuts the last three characters from send_time, for example "12:30:45"
                        // becomes "12:30".
                        findViewById<TextView>(R.id.act_md_tv_time).text = result.data.send_time.subSequence(0,result.data.send_time.length-3)

                        // 加载网址显示
                        if(TextUtils.getSrcFromHtml(result.data.content) == "") {
                            // A null base URL loads the markup without an origin. The final
                            // argument is the history URL.
                            findViewById<WebView>(R.id.wv).loadDataWithBaseURL(null, TextUtils.convertHtmlImg(result.data.content), "text/html", "utf-8", "");
                        } else{
                            findViewById<WebView>(R.id.wv).loadUrl(TextUtils.getSrcFromHtml(result.data.content))
                        }

                        // 显示附件 否则隐藏【附件dw】和【分割线】
                        if(android.text.TextUtils.isEmpty(result.data.fj_url.trim())){
                            findViewById<View>(R.id.bottonLine).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.fuJian).visibility = View.GONE
                        }else{
                            url=result.data.fj_url
                        }
                    }else{
                        // Failed results are passed to ResultCheckUtils for display.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { e ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,e)
                })
    }

    //设为已读
    private fun getReadMsg(msgId: String?){
        // Nobody waits on this call's result. Only a failure or an error is shown to the user.
        HttpManager.getRetrofitInterface()
                .getReadMsg(msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>>{ result ->
                    if (!result.isSuccess){
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { e ->
                    ThrowableCheckUtils().showThrowable(mContext,e)
                })
    }
    /**
     * The file name is the text after the last "/" in url, so ".../files/a.pdf" saves as "a.pdf"
     * under FileUtils.getPath(). If that file already exists, a dialog offers to open it or to
     * delete it and download again.
     */
    private fun downloadFileCheck() {
        val fileDir = FileUtils.getPath()
        val lastIndex = url.lastIndexOf("/")
        val fileName = url.substring(lastIndex + 1)
        val saveFile = File(fileDir, fileName)
        if (saveFile.exists()) {
            val alertDialog = AlertDialog(this)
            alertDialog.setTitle("温馨提示")
                    .setMsg("附件已文件，是否查看文件")
                    .setBlueBtn("查看文件", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            CallOtherOpenFile().openFile(mContext, saveFile)
                        }
                    })
                    .setWhiteBtn("重新下载", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            saveFile.delete()
                            getPermission(saveFile)
                        }
                    })
                    .show()
        } else {
            // No download has been enqueued from this screen, so the code goes straight to the
            // permission request.
            if (loadingId < 0) {
                getPermission(saveFile)
            } else {
                // Looks up only the download enqueued last. Pending or running shows a toast and
                // starts nothing new. Any other status, or a missing row, starts a fresh download.
                val query = DownloadManager.Query().setFilterById(loadingId)
                val manager =
                        getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val cursor = manager.query(query)
                if (cursor != null && cursor.moveToFirst()) {
                    when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_PENDING -> {
                            CustomToast.showShortToast(mContext, "等待下载")
                        }
                        DownloadManager.STATUS_RUNNING -> {
                            CustomToast.showShortToast(mContext, "正在下载中")
                        }
                        else -> {
                            getPermission(saveFile)
                        }
                    }
                } else {
                    getPermission(saveFile)
                }
                // The cursor is closed after every branch has read it.
                cursor?.close()
            }
        }
    }

    private fun getPermission(saveFile: File) { // 申请获取权限
        val rxPermission = RxPermissions(this)
        // requestEach emits one Permission per requested permission. Only one is requested here,
        // so each call starts at most one download.
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Permission> { permission ->
                    if (permission.granted) { // 用户已经同意该权限
                        downloadFile(saveFile)
                    } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        CustomToast.showShortToast(mContext, "没有该权限不能检测更新,为您提供最新的服务哦！")
                    } else { //'用户拒绝了该权限，并且选中『不再询问』提示 ,需要去设置里面操作
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“存储空间”权限后再次进入重试")
                        // Opens this app's system details page, because the system will no longer
                        // show the permission dialog.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + packageName)
                        startActivity(intent)
                    }
                })
    }

    private fun downloadFile(saveFile: File) {
        // Reads url when the request is built, so it uses whatever address getMsgDetail stored
        // last.
        val request = DownloadManager.Request(Uri.parse(url))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) // 完成后显示通知栏
        request.setTitle("示例文件下载")
        request.setDescription("消息附件下载")
        // The destination is the same File that downloadFileCheck tests. After completion, the
        // next tap finds it and offers to open it.
        request.setDestinationUri(Uri.fromFile(saveFile))
        val downloadManager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Keeping the id lets downloadFileCheck report a pending or running download instead of
        // enqueuing a duplicate. Each new enqueue overwrites the id.
        loadingId = downloadManager.enqueue(request)
    }
}
