/*
 * Gathers a shop's business-licence details before the user may go on. The user picks or shoots
 * one image, which is uploaded, and the server's reply fills in the shop name, the licence code
 * and the stored image URL. Confirming posts those three values with a timestamp and an MD5
 * signature, and the screen closes on success. The img field links the two requests. Back and the
 * action bar's left button only show a toast, so neither can leave the screen.
 */
package com.garleno.garleno

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import kotlinx.android.synthetic.main.act_shop_name_add.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @Describe:补全店铺信息
 */
class ShopNameAddActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used for toasts, dialogs, preferences and image loading.
     */
    private var mContext: Context = this@ShopNameAddActivity
    /**
     * URL from a successful licence upload, sent as business_pic. It stays empty until an upload
     * succeeds, and while it is empty confirming is refused.
     */
    private var img: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shop_name_add)
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        act_sna_iv.setOnClickListener(this)
        bt_ok.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the synthetic view references. ab_ll_left
        // receives this listener in initActionBar.
        when (v) {
            ab_ll_left -> {
                CustomToast.showShortToast(mContext, "请补全信息才可继续使用")
            }
            act_sna_iv -> {
                getPermission()
            }
            bt_ok -> {
                // The checks run in a fixed order (name, then code, then image), so only the first
                // missing item is reported. In this code, all three values are set together, and
                // only by a successful upload.
                if(act_sna_tv_name.text.isEmpty()){
                    CustomToast.showShortToast(mContext, "请上传营业执照识别商户名称")
                    return
                }
                if(act_sna_tv_code.text.isEmpty()){
                    CustomToast.showShortToast(mContext, "请上传营业执照识别营业执照编码")
                    return
                }
                if(img.isEmpty()){
                    CustomToast.showShortToast(mContext, "请上传营业执照")
                    return
                }
                postSetShopData()
            }
        }
    }

    /**
     * super is not called, so back never finishes the activity. The screen closes only through the
     * finish() calls in the two network callbacks.
     */
    override fun onBackPressed() {
        CustomToast.showShortToast(mContext, "请补全信息才可继续使用")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val result = PictureSelector.obtainMultipleResult(data)
                    // maxSelectNum(1) makes the first entry the only one. compressPath is used
                    // because compression was requested.
                    uploadImgLicenceUp(File(result[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=" + result[0].compressPath)
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "经营主体信息补全"
    }

    private fun getPermission() {
        val rxPermission = RxPermissions(this)
        // RxPermissions emits a single Boolean, which is true only when both storage and camera
        // are granted. On denial, the app's system settings page opens with a toast asking the
        // user to enable both permissions.
        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // Opens an image-only, single-selection picker with a camera entry and
                        // compression for files above the size threshold of 100. The choice
                        // returns through onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(this@ShopNameAddActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .imageSpanCount(3)
                                .isCamera(true)
                                .compress(true)
                                .minimumCompressSize(100)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                    }
                }
    }

    /**
     * Sends the file as a multipart part named "image" with a generic binary type, plus the extra
     * argument 1. The network work runs on the IO scheduler and the callbacks run on the main
     * thread. The loading dialog is dismissed on both the success and error paths.
     */
    private fun uploadImgLicenceUp(file: File) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, fileBody)
        HttpManager.getRetrofitInterface().postUploadImgLicenceUp(body, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess()) {
                        CustomToast.showShortToast(mContext, "上传成功")
                        // The image view shows the local file rather than the returned URL. The
                        // picker's image cache directory is then cleared.
                        GlideUtils.loadImgWithGlide(mContext, file, R.color.white_f5, act_sna_iv)
                        act_sna_tv_name.text = it.data.company_name
                        act_sna_tv_code.text = it.data.business_code
                        img = it.data.url
                        PictureFileUtils.deleteCacheDirFile(mContext, PictureMimeType.ofImage())
                    } else if (it.status == 800) {
                        CustomToast.showShortToast(mContext, it.msg)
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    private fun postSetShopData() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Whole seconds as a string, for example 12345678 ms becomes "12345".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["business_code"] = act_sna_tv_code.text.toString()
        map["business_pic"] = img
        map["shop_name"] = act_sna_tv_name.text.toString()
        map["timestampParam"] = timestamp
        // Hashes the fixed prefix and the timestamp, followed by the three fields as unencoded
        // key=value pairs in alphabetical key order joined by "&". For example, timestamp "12345",
        // code "A1", img "u" and name "S" give
        // "Dn12345business_code=A1&business_pic=u&shop_name=S".
        val signParam: String = SecretUtils.byMD5Code("Dn$timestamp" +
                "business_code=${act_sna_tv_code.text}&business_pic=$img&shop_name=${act_sna_tv_name.text}")
        map["signParam"] = signParam
        HttpManager.getRetrofitInterface().postSetShopData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    // A successful post is the only path that finishes the screen after the
                    // details are completed.
                    if (it.isSuccess()) {
                        CustomToast.showShortToast(mContext, "上传成功")
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

}
