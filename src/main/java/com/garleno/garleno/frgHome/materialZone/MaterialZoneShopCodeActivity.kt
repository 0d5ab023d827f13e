/*
 * Shows a store recruitment code image, whose URL arrives as the "data" intent extra, under the
 * signed-in user's name, and lets the user save it to the public Downloads folder. onCreate loads
 * the image with Glide and routes the back and save buttons to onClick. The save button asks for
 * write-storage permission through RxPermissions. Only a grant reaches mediaDownload, either at
 * once on Wi-Fi or after a confirm dialog on other networks. A refusal closes the screen, and a
 * permanent refusal first opens this app's system settings page.
 */
package com.garleno.garleno.frgHome.materialZone

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MediaDownloadUtils
import com.garleno.garleno.utils.NetworkUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.views.AlertDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.act_material_zone_shop_code.*

import java.io.File

/**
 * 物料专区-门店招募码页面
 */
class MaterialZoneShopCodeActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context = this
    /**
     * Filled once in onCreate and then used only to load the image and for the log line; the saved
     * file does not read it.
     */
    private var imgUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_material_zone_shop_code)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        imgUrl = intent.getStringExtra("data")//图片地址
        initActionBar()
        //设置姓名
        val user = SharePreUtils.getUser(mContext)
        act_mzsc_tv.setText(user.name)
        //设置图片
        GlideUtils.loadImgWithGlideFitCenter(mContext, imgUrl, R.color.transparent, act_mzsc_iv)
        act_mzsc_tv_save.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_mzsc_tv_save -> getPermissionWrite()
        }
    }

    /**
     * 初始化actionbar
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "门店招募码"
    }

    /**
     * 下载
     */
    fun mediaDownload() {
        // The file name is the current epoch time in milliseconds, so a click at 1700000000123 ms
        // saves 1700000000123.jpg and repeated saves get distinct names.
        val pathFile = System.currentTimeMillis().toString() + ".jpg"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(path, pathFile)
        // The helper is given the act_mzs_rl view and the target file, not imgUrl, so what gets
        // written comes from that on-screen layout.
        val mediaDownloadUtils = MediaDownloadUtils(mContext, file, act_mzs_rl)
        mediaDownloadUtils.downloadBitmapView()
    }

    /**
     * 存储权限
     */
    private fun getPermissionWrite() {
        // requestEach emits one Permission per requested permission, and only one is requested
        // here, so accept runs once per save click.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)//请求写入权限
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {//用户已经同意该权限
                        // On Wi-Fi the save starts without asking; on any other connection the
                        // user must confirm first.
                        if (NetworkUtils.isWiFiEnable(mContext)) {//wifi状态
                            mediaDownload()
                        } else {
                            //判断当前为非wifi状态，确认下载吗？
                            AlertDialog(mContext)
                                .setTitle("温馨提示")
                                .setMsg("当前为非WIFI状态，确认下载吗？")
                                .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                                    override fun onClick() {
                                        mediaDownload()
                                    }
                                })
                                .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                                    // Cancel does nothing, so no file is written.
                                    override fun onClick() {

                                    }
                                })
                                .show()
                        }
                        // Runs on every grant, right after the dialog is shown and before the user
                        // has answered it.
                        LogUtils.showLog("123url", "url=$imgUrl")
                    } else if (permission.shouldShowRequestPermissionRationale) {

                        // Denied, but the system still allows asking again; the screen closes and
                        // the next save click asks again.
                        Toast.makeText(
                            mContext,
                            "没有该权限不能检测更新,为您提供最新的服务哦！",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        // Denied with no further prompt allowed, so only the app's settings page
                        // can grant the permission.
                        Toast.makeText(
                            mContext,
                            "在该页面中点击“权限”进入，开启“存储空间”权限后再次进入重试",
                            Toast.LENGTH_SHORT
                        ).show()
                        val mIntent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The "package:" URI points the settings screen at this app's own details
                        // page.
                        mIntent.data = Uri.parse("package:$packageName")
                        // 开启Intent
                        startActivity(mIntent)
                        // Closing here means the user must reopen this screen after granting the
                        // permission, as the toast says.
                        finish()
                    }
                }
            })
    }
}
