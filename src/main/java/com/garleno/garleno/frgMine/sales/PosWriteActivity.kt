/*
 * Lets the user enter a sales count for each goods item and attach display photos for a shop, then
 * returns the entries to the calling screen. onCreate reads the shop id, the goods list and any
 * earlier "@"-joined image names from the launching intent and builds two lists. Tapping the add
 * slot in the image grid runs the permission request, then the picture picker, then
 * onActivityResult, then the upload, which adds the image to both image lists and rebuilds the
 * grid. Submit checks the entries, packs them into the result intent and finishes.
 */
package com.garleno.garleno.frgMine.sales

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterWritePOSGoods
import com.garleno.garleno.adapter.RVAdapterWritePOSImg
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.POSCount
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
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
import kotlinx.android.synthetic.main.act_pos_write.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PosWriteActivity : AppCompatActivity(), View.OnClickListener {
    val mContext: Context = this
    private var shopId = ""
    private val imgMaxSize = 10
    /**
     * Display sources for the image grid, either prefixed names from the intent or local file
     * paths, kept in the same order as listImgUrl because both lists are always appended together.
     */
    val listImg = ArrayList<String>()
    /**
     * Server-side image names that are joined with "@" on submit.
     */
    val listImgUrl = ArrayList<String>()
    /**
     * Replaced in onCreate by the list passed in the intent, and handed back unchanged in the
     * "goods" extra on submit.
     */
    private var listGoods = ArrayList<POSCount.GoodsDataBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pos_write)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The caller must supply "shopId", or the non-null assertion throws here.
        shopId = intent.getStringExtra("shopId")!!
        listGoods = intent.getSerializableExtra("data") as ArrayList<POSCount.GoodsDataBean>

        val imgs = intent.getStringExtra("imgs")
        if (!TextUtils.isEmpty(imgs)) {
            var list = imgs.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (e in list) {
                listImg.add("https://pos.example/" + e)
                listImgUrl.add(e)
            }
        }

        initActionBar()
        act_pw_submit.setOnClickListener(this)

        act_pw_rv.layoutManager = LinearLayoutManager(mContext)
        act_pw_rv.adapter = RVAdapterWritePOSGoods(mContext, listGoods)
        initImgRv()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Matches forResult(188) in getPermission. Only the first item is read because the
                // picker allows a single selection, and compressPath is used because compression
                // is enabled there.
                188 -> {
                    val listMedia = PictureSelector.obtainMultipleResult(data)
                    postUploadImg(File(listMedia[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=" + listMedia[0].compressPath)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            act_pw_submit -> {
                // The map stays null unless at least one item has count >= 0. For counts 3, -1 and
                // 5, count becomes 8 and the map gets two entries.
                var map: HashMap<String, Int>? = null
                var count = 0
                for (i in listGoods.indices) {
                    if (listGoods[i].count >= 0) {
                        if (map == null) map = HashMap()
                        count += listGoods[i].count
                        map[listGoods[i].id] = listGoods[i].count
                    }
                }
                // A null map means no goods item passed the filter, so nothing is returned.
                if (map == null) {
                    CustomToast.showShortToast(mContext, "请填写商品销售量")
                    return
                }
                // At least one uploaded image is required before submitting.
                if (listImgUrl.isEmpty()) {
                    CustomToast.showShortToast(mContext, "请上传陈列")
                    return
                }

                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("shopId", shopId)

                // 图片地址以 "@" 拼接
                var imgs = ""
                // For example, names a, b and c become "a@b@c", the same format onCreate splits,
                // so the result can later be passed back in as "imgs".
                for (i in 0 until listImgUrl.size) {
                    if (TextUtils.isEmpty(imgs)) {
                        imgs = listImgUrl[i]
                    } else {
                        imgs += "@${listImgUrl[i]}"
                    }
                }
                bundle.putString("imgs", imgs)
                bundle.putInt("count", count)
                // The map of goods id to count is sent as JSON, next to the summed count and the
                // full goods list in "goods".
                bundle.putString("data", JsonUtils.toJson(map))

                intent.putExtra("goods", listGoods)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "填写POS量"
    }

    /**
     * Called again after each successful upload, so the grid is rebuilt with a new adapter over
     * the current listImg.
     */
    private fun initImgRv() {
        val adapter = RVAdapterWritePOSImg(mContext, listImg)
        act_pw_rv_img.layoutManager = GridLayoutManager(mContext, 3)
        act_pw_rv_img.adapter = adapter
        adapter.setOnIvClickListener(object : RVAdapterWritePOSImg.OnIvClickListener {
            override fun onIvClick(position: Int) {
                // Only a tap on the position one past the last image starts picking. Taps on
                // existing images are ignored.
                if (position == listImg.size) {
                    act_pw_rv_img.requestFocus()
                    getPermission()
                }
            }
        })
    }

    /**
     * Asks for storage and camera together. If both are granted, the single-image picker opens; if
     * not, a hint is shown and this app's system settings page is opened so the user can grant
     * them.
     */
    internal fun getPermission() {
        var rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
            override fun accept(aBoolean: Boolean) {
                if (aBoolean) {
                    PictureSelector.create(this@PosWriteActivity)
                            .openGallery(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .imageSpanCount(3)// 每行显示个数 int
                            .isCamera(true)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .forResult(188)
                } else {
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    var localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    localIntent.data = Uri.parse("package:" + packageName)
                    startActivity(localIntent)
                }
            }
        })

    }

    /**
     * Sends the file as a multipart part named "image" on an IO thread and handles the reply on
     * the main thread. The loading dialog is dismissed on both the success and the error path.
     */
    private fun postUploadImg(file: File) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, body)
        HttpManager.getRetrofitInterface().postUploadImg(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ImgUpdate>> {
                    override fun accept(imgUpdateResults: Result<ImgUpdate>) {
                        progressLoadingDialog.dismiss()

                        if (imgUpdateResults.isSuccess) {
                            // The local path is shown in the grid, while the returned server url
                            // is what gets submitted.
                            listImg.add(file.absolutePath)
                            listImgUrl.add(imgUpdateResults.data.url)

                            initImgRv()

                            // Clears the picker's cached files once the upload has succeeded. The
                            // grid keeps the absolute path of the file that was uploaded.
                            PictureFileUtils.deleteCacheDirFile(mContext, 1)
                        } else {
                            // A response that is not a success goes to ResultCheckUtils, and
                            // nothing is added to either list.
                            ResultCheckUtils().checkResult(mContext, imgUpdateResults)
                        }
                    }
                }, Consumer {
                    progressLoadingDialog.dismiss()

                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
