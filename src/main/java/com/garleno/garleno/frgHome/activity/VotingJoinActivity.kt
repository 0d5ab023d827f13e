/*
 * Lets the user pick or shoot two photos, uploads each one as soon as it is chosen, and then
 * submits the two returned URLs in a signed request. A tap on either image view records which slot
 * is being filled in isFirst and asks for camera and storage permission. Once permission is
 * granted, the picture selector opens with request code 188, and onActivityResult hands the single
 * compressed file to postUploadImg. A successful upload stores the server URL in imgUrl1 or
 * imgUrl2 and shows the local file in that slot. The submit button calls postUploadMainGoodsShelf
 * only once both URLs are non-empty.
 */
package com.garleno.garleno.frgHome.activity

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
import com.garleno.garleno.R
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.Result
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
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.act_voting_join.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

// 参与活动
class VotingJoinActivity: AppCompatActivity(),View.OnClickListener{
    private var mContext: Context = this
    /**
     * Server URLs of the two uploaded photos; each stays empty until an upload for its slot
     * succeeds, which is what the submit check relies on.
     */
    private var imgUrl1 = ""
    private var imgUrl2 = ""
    /**
     * True while the first image slot is being filled; the upload success callback reads it to
     * decide which URL and image view to update.
     */
    private var isFirst = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_voting_join)
        // The status bar takes the stored main colour; Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it can parse.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initData()
        initActionBar()
    }

    private fun initData() {
       act_gss_iv_frist_image.setOnClickListener(this)
        act_gss_iv_two_image.setOnClickListener(this)
        btn_sure_updata.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            act_gss_iv_frist_image -> {
                //拍照 照片设置
                getPermission()
                // Setting the flag after getPermission still works, because it is read only after
                // the picker has returned and the upload has finished.
                isFirst = true
            }
            act_gss_iv_two_image -> {
                getPermission()
                isFirst = false
            }
            btn_sure_updata -> {
                // An empty URL means that slot has no successful upload yet, so the request is not
                // sent.
                if (imgUrl1.isEmpty() || imgUrl2.isEmpty())
                    CustomToast.showShortToast(mContext, "两张照片都需要上传")
                else {
                    postUploadMainGoodsShelf()
                }
            }

        }

    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "参与活动"
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 matches the request code passed to forResult in getPermission; only the first entry
        // is used, since the picker allows a single selection.
        if (resultCode == Activity.RESULT_OK && requestCode == 188){
            val selectedList = PictureSelector.obtainMultipleResult(data)
            postUploadImg(File(selectedList[0].compressPath))
            LogUtils.showLog("HttpConnect-cut", "path=" + selectedList[0].compressPath)
        }

    }

    private fun getPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(isGranted: Boolean) {
                    // The picker opens only when both permissions are granted; it offers the
                    // gallery plus a camera entry and compresses the chosen image.
                    if (isGranted) {
                        PictureSelector.create(this@VotingJoinActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageSpanCount(3)
                            .isCamera(true)
                            .compress(true)
                            .minimumCompressSize(100)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(188)
                    } else {
                        // On refusal the user is told which permissions to enable and is sent to
                        // this app's system details page, where they can be switched on.
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                        val intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse(
                            "package:" + packageName
                        )
                        startActivity(intent)
                    }
                }
            })
    }

    //上传图片到服务器
    private fun postUploadImg(file: File) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // The file goes up as one multipart part named image with a generic binary type, and the
        // reply carries the stored URL in result.data.url.
        val fileRQ = RequestBody.create(MediaType.parse("application/octet-stream"),file)
        val part = MultipartBody.Part.createFormData("image",file.name,fileRQ)
        HttpManager.getRetrofitInterface()
            .postUploadImg(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ImgUpdate>> {
                override fun accept(result: Result<ImgUpdate>) {
                    // The loading dialog is dismissed first on both the result path and the error
                    // path, so it is closed whichever way the request ends.
                    dialog.dismiss()
                    if (result.isSuccess) {
                        CustomToast.showShortToast(mContext, "上传成功")
                        if(isFirst) {
                            imgUrl1 = result.data.url
                            // The preview shows the local file rather than the returned URL, with
                            // white_f5 as the placeholder.
                            GlideUtils.loadImgWithGlide(
                                mContext,
                                file,
                                R.color.white_f5,
                                act_gss_iv_frist_image
                            )
                        }else {
                            imgUrl2 = result.data.url
                            GlideUtils.loadImgWithGlide(
                                mContext,
                                file,
                                R.color.white_f5,
                                act_gss_iv_two_image
                            )
                        }
                        // Picker cache files are cleared only after a successful upload, once the
                        // local file has been handed to Glide.
                        PictureFileUtils.deleteCacheDirFile(mContext, 1)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)

                }
            })
    }

    private fun postUploadMainGoodsShelf() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // The timestamp is in whole seconds, and the same string is sent as timestampParam and
        // built into the signature, so both must agree.
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        params["door_header"] = imgUrl1
        params["shelf"] = imgUrl2
        params["timestampParam"] = timestamp
        // The signature input is the fixed prefix, then the timestamp, then both URLs in query
        // form. For timestamp 100 and URLs a and b it is Dn100door_header=a&shelf=b, which is
        // passed through SecretUtils.byMD5Code and sent as signParam.
        val signParam =
            "Dn" + timestamp + "door_header=" + imgUrl1 + "&shelf=" + imgUrl2
        params["signParam"] = SecretUtils.byMD5Code(signParam)
        HttpManager.getRetrofitInterface()
            .postUploadMainGoodsShelf(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String>> {
                override fun accept(result: Result<String>) {
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // On success the voting screen is opened for a result, result code 2 is
                        // set for whoever started this screen, the confirmation screen is shown,
                        // and this activity finishes.
                        startActivityForResult(
                            Intent(
                                this@VotingJoinActivity.mContext,
                                VotingActivity::class.java
                            ), 0)
                        setResult(2)
                        startActivity(
                            Intent(
                                this@VotingJoinActivity.mContext,
                                VotingJoinOkActivity::class.java
                            )
                        )
                        finish()

                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t)
                }
            })
    }
}
