/*
 * Lets the user write a follow-up evaluation for an order, attach up to three uploaded images and
 * submit it to the server. listUrl backs the image grid and always carries one blank ImgUpdate as
 * the "add" tile while fewer than three images are attached. Tapping that tile asks for camera and
 * storage permission and opens the picture selector. The result comes back in onActivityResult,
 * which uploads the compressed file and writes the returned URLs into the blank slot. On submit
 * the blank tile is removed, the URLs are joined, the request is signed and posted, and on failure
 * the blank tile is put back.
 */
package com.garleno.garleno.frgMine.evaluation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterImgUpdate
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.Result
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
import kotlinx.android.synthetic.main.act_evaluation_add.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class EvaluationAddActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    private lateinit var adapter: RVAdapterImgUpdate
    /**
     * Holds uploaded images plus a blank entry (empty url) that the adapter is given as the add
     * tile; adapter and uploads both mutate this same list.
     */
    private var listUrl = ArrayList<ImgUpdate>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_evaluation_add)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // Seeds the grid with only the blank add tile before any upload.
        listUrl.add(ImgUpdate("", ""))
        initActionBar()
        act_ea_tv.setOnClickListener(this)

        adapter = RVAdapterImgUpdate(mContext, listUrl)
        adapter.setOnIvClickListener(object : RVAdapterImgUpdate.OnIvClickListener {
            override fun onIvClick() {
                getPermission()
            }
        })
        // Removing an image can leave no blank entry, e.g. [a,b,c] minus c gives [a,b], so a blank
        // is appended to bring back the add tile: [a,b,blank].
        adapter.setOnIvCloseClickListener(object : RVAdapterImgUpdate.OnIvCloseClickListener {
            override fun onIvCloseClick(position: Int) {
                listUrl.removeAt(position)
                var hasNull: Int = -1
                for (item in listUrl) {
                    if (item.url.isEmpty()) hasNull = 0
                }
                if (hasNull == -1) listUrl.add(ImgUpdate("", ""))
                adapter.notifyDataSetChanged()
            }
        })
        act_sb_eva_rv.layoutManager = GridLayoutManager(mContext, 3)
        act_sb_eva_rv.adapter = adapter
    }

    override fun onClick(v: View?) {
        // ab_ll_left is the action bar back control wired in initActionBar, so both buttons share
        // this listener.
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_ea_tv) {
            if (act_ea_et.text.toString().isEmpty()) {
                CustomToast.showShortToast(mContext, "请输入追评内容")
            } else {
                postEvaluationAdd()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 matches the forResult code used in getPermission; only the first selected
                // item is read because maxSelectNum is 1.
                188 -> {//相册选择返回
                    //图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Uses the compressed path, since compression is switched on in the selector.
                    postUploadImg(File(selectList[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=${selectList[0].compressPath}")
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "评价"
    }

    private fun getPermission() {
        val rxPermissions = RxPermissions(this)
        // The grid opens only when both permissions are granted; otherwise the user is sent to
        // this app's system settings page.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {//允许相机、存储权限
                            PictureSelector.create(this@EvaluationAddActivity)
                                    .openGallery(PictureMimeType.ofImage())//全部·PictureMimeType.ofAll()、图片·ofImage()、视频·ofVideo()、音频·ofAudio()
                                    .maxSelectNum(1)// 最大图片选择数量 int
                                    .imageSpanCount(3)// 每行显示个数 int
                                    .isCamera(true)// 是否显示拍照按钮 true or false
                                    .compress(true)// 是否压缩 true or false 是否开启压缩
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项 Glide
                                    .forResult(188)// 结果回调onActivityResult
                        } else {
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                            val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            localIntent.data = Uri.parse("package:" + packageName)
                            startActivity(localIntent)
                        }
                    }
                })
    }

    /**
     * Sends the file as a multipart part named "image" and shows a loading dialog until either the
     * result or the error callback dismisses it.
     */
    private fun postUploadImg(file: File) {
        val asyncDialog = ProgressLoadingDialog(mContext)
        asyncDialog.show()
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, body)
        HttpManager.getRetrofitInterface()
                .postUploadImg(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ImgUpdate>> {
                    override fun accept(result: Result<ImgUpdate>?) {
                        asyncDialog.dismiss()
                        if (result!!.isSuccess) {
                            // Every entry with an empty url receives the returned URLs; normally
                            // that is just the trailing add tile.
                            for (i in 0 until listUrl.size) {
                                if (listUrl[i].url.isEmpty()) {
                                    listUrl[i].url = result.data.url
                                    listUrl[i].abs_url = result.data.abs_url
                                }
                            }
                            // Re-adds the add tile only while under three entries: [blank] becomes
                            // [a,blank], then [a,b,blank], and the third upload gives [a,b,c] with
                            // no tile, which caps the grid at three images.
                            if (listUrl.size < 3) listUrl.add(ImgUpdate("", ""))
                            adapter.notifyDataSetChanged()
                            // Clears the picture selector's cached files once the upload has
                            // succeeded.
                            PictureFileUtils.deleteCacheDirFile(mContext, 1)
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        asyncDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }

    /**
     * The blank add tile must not be sent, so its position is remembered in index for restoring on
     * failure.
     */
    private fun postEvaluationAdd() {
        val progressDialog = ProgressLoadingDialog(mContext)
        progressDialog.show()
        var index = -1
        for (i in 0 until listUrl.size) {
            if (listUrl[i].url.isEmpty()) index = i
        }
        if (index != -1) {
            listUrl.removeAt(index)
        }
        // Joins image URLs with "@": [a,b,blank] becomes "a@b", and no images give an empty
        // string.
        var imgsConnect = ""
        for (i in 0 until listUrl.size) {
            if (i == 0) imgsConnect = listUrl[i].url
            else imgsConnect += "@" + listUrl[i].url
        }

        // Timestamp is in whole seconds and is both sent and folded into the signature.
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["evaluation"] = act_ea_et.text.toString()
        map["images"] = imgsConnect
        // The order code comes from the launching Intent's "data" extra.
        map["order_code"] = intent.getStringExtra("data")
        map["timestampParam"] = timeStamp
        // The MD5 input is a fixed "Dn" prefix, then the timestamp, then the three parameters as
        // key=value pairs joined by "&" in the order evaluation, images, order_code, using the
        // same text and joined URLs that go into the map.
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timeStamp +
                "evaluation=" + act_ea_et.text + "&images=" + imgsConnect + "&order_code=" + intent.getStringExtra("data"))

        HttpManager.getRetrofitInterface()
                .postEvaluationAdd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>?) {
                        progressDialog.dismiss()
                        if (result!!.isSuccess) {
                            CustomToast.showShortToast(mContext, "评价成功！")
                            // RESULT_OK lets the calling screen know that an evaluation was
                            // posted.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // Puts the blank add tile back at its old position so the user can
                            // keep editing and try again.
                            if (index != -1) listUrl.add(index, ImgUpdate("", ""))
                            adapter.notifyDataSetChanged()
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        progressDialog.dismiss()
                        // Network or parsing failures restore the add tile the same way as a
                        // server-side failure.
                        if (index != -1) listUrl.add(index, ImgUpdate("", ""))
                        adapter.notifyDataSetChanged()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }
}
