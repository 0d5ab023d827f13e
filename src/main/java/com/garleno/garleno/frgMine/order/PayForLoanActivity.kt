/*
 * Shows a payment image fetched from the server, lets the user save it to the public Downloads
 * folder, and opens PayForPublicCertificateActivity to upload proof of payment. getPayLoanImg runs
 * in onCreate and again when act_pfl_iv is tapped while imgUrl is still empty. On success it
 * stores the URL in imgUrl, the one piece of state that gates both the retry and the save path.
 * Saving runs long press, then confirm dialog, then getPermission, then a Wi-Fi check or an extra
 * confirmation, then mediaDownload. A RESULT_OK for request 10014 refreshes the order list, closes
 * the verify screen held by BaseApplication, and finishes this activity.
 */
package com.garleno.garleno.frgMine.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.MediaDownloadUtils
import com.garleno.garleno.utils.NetworkUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pay_for_loan.*

import java.io.File

class PayForLoanActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * This activity itself, used as the Context for dialogs, toasts, preferences, network checks
     * and downloads.
     */
    private var mContext: Context = this
    /**
     * Empty until getPayLoanImg succeeds. While it is empty, a tap on act_pfl_iv fetches the image
     * again and the save confirmation shows a toast instead of downloading.
     */
    var imgUrl: String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_for_loan)
        // Color.parseColor throws IllegalArgumentException if the stored main color is not a
        // parseable color string.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()

        // A long press on the save area asks for confirmation before any permission request or
        // download starts.
        act_pfl_iv_save.setOnLongClickListener {
            AlertDialog(mContext)
                    .setTitle("提示")
                    .setMsg("确认保存图片吗？")
                    .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            if(imgUrl.isEmpty()){
                                CustomToast.showShortToast(mContext, "图片加载失败，点击重试")
                            }else{
                                getPermission()
                            }

                        }

                    })
                    .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {

                        }

                    })
                    .show()


            // Returning false leaves the long press unconsumed.
            false
        }


        act_pfl_iv.setOnClickListener(this)
        act_pfl_tv_up.setOnClickListener(this)
        getPayLoanImg()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the certificate screen opened with request code 10014
        // closes anything; a cancelled result leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 10014) {
            val application = application as BaseApplication
            // Both screens are referenced from BaseApplication and may be null when not open. The
            // isFinishing checks skip a screen that is already closing.
            if (application.myOrderActivity != null) {
                if (!application.myOrderActivity.isFinishing) {
                    application.myOrderActivity.refresh()
                }
            }
            if (application.orderVerifyActivity != null) {
                if (!application.orderVerifyActivity.isFinishing) {
                    application.orderVerifyActivity.finish()
                }
            }
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_pfl_iv ->{
                // Once an image URL is stored, tapping the image does nothing.
                if(imgUrl.isEmpty()){
                    getPayLoanImg()
                }
            }
            act_pfl_tv_up -> {
                val intent = Intent(this, PayForPublicCertificateActivity::class.java)
                // The order id arrives under "order_id" and is forwarded under "orderId" with type
                // "13". PayForPublicActivity opens the same screen with type "3".
                intent.putExtra("orderId", getIntent().getStringExtra("order_id"))
                intent.putExtra("type", "13")
                startActivityForResult(intent, 10014)
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "收银台"
    }

    internal fun mediaDownload(){
        // The file name is the current millisecond count plus ".jpg", so each save writes a new
        // file; for example, 1234567 gives 1234567.jpg.
        val destFileDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),System.currentTimeMillis().toString()+".jpg")
        val mediaDownloadUtils = MediaDownloadUtils(mContext, imgUrl, destFileDir)
        mediaDownloadUtils.downloadFile()
    }
    internal fun getPermission(){
        // requestEach emits one Permission result for the single requested permission. Only a
        // grant continues to the download.
        RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    if (permission.granted){
                        // On Wi-Fi the download starts at once; otherwise the user must confirm it
                        // in a second dialog.
                        if (NetworkUtils.isWiFiEnable(mContext)){
                            mediaDownload()
                        }else{
                            AlertDialog(mContext)
                                    .setTitle("温馨提示")
                                    .setMsg("当前为非WIFI状态，确认下载吗？")
                                    .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                                        override fun onClick() {
                                            mediaDownload()
                                        }

                                    })
                                    .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                                        override fun onClick() {


                                        }

                                    })
                                    .show()

                        }

                    }else{
                        //用户拒绝权限,
                        if(permission.shouldShowRequestPermissionRationale){

                            //点击了"拒绝"，没有选择“不在询问”
                            CustomToast.showShortToast(mContext,"没有该权限不能保存图片哦")
                        }else{
                            //用户拒绝权限，选择了"不在询问"

                            CustomToast.showShortToast(mContext,"在该页面中点击“权限”进入，开启“读取文件”权限")
                            // A denial without a rationale means the system will not ask again, so
                            // the app's own settings page is opened for a manual grant.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:" + mContext.packageName)
                            startActivity(intent)
                        }
                    }
                }
    }
    private fun getPayLoanImg(){
        // The loading dialog is dismissed in both the success and the error callback.
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.getPayLoanImg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // The response data is taken as the image URL and stored before being
                        // loaded into act_pfl_iv.
                        imgUrl=result.data as String
                        GlideUtils.loadImgWithGlide(mContext,result.data,R.color.whiteEEEEEE,act_pfl_iv)
                    } else {
                        // On a failed result imgUrl stays empty, so a later tap on the image
                        // retries the request.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }) { throwable ->
                    dialog.dismiss()
                    // Network or parsing errors also leave imgUrl empty, which keeps the
                    // tap-to-retry path open.
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
    }
}
