/*
 * Collects a feedback report made of typed text, a feedback type from a list loaded from the
 * server, and up to three images. listUrl backs the image grid, and an entry with an empty url is
 * the "add picture" slot. Tapping that slot asks for camera and storage permission, opens the
 * picture selector, and uploads the chosen image at once, so only the url the server returns is
 * kept. On submit the slot is dropped, the stored urls are joined, and a request signed with a
 * timestamp in seconds is posted. Each request shows a progress dialog that its success and error
 * handlers both dismiss.
 */
package com.garleno.garleno.frgMine.feedback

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
import androidx.recyclerview.widget.GridLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterFeedBackType
import com.garleno.garleno.adapter.RVAdapterImgUpdate
import com.garleno.garleno.model.FeedBack
import com.garleno.garleno.model.FeedType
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

import java.io.File

import kotlinx.android.synthetic.main.act_feedback.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Handles clicks on the back button and the submit text view itself, while image taps arrive
 * through the adapter callbacks registered in onCreate.
 */
class FeedbackActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this// 上下文
    /**
     * Starts empty. It is set to the first type once getFeedbackType succeeds, and setFeedbackType
     * can also change it.
     */
    private var feedbackType: String = ""// 反馈类型字符串
    /**
     * The adapter is given this same list, so each change here is followed by
     * notifyDataSetChanged. The upload handler appends a new empty slot only while the list holds
     * fewer than three entries.
     */
    private var listUrl = arrayListOf<ImgUpdate>()// 图片列表
    private lateinit var adapter: RVAdapterImgUpdate

    /**
     * The empty slot is added before the adapter is built, so the grid first shows a single add
     * cell.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_feedback)

        //设置状态栏颜色
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // 初始化ActionBar
        initActionBar()

        //添加默认没图数据
        listUrl.add(ImgUpdate("", ""))
        // 创建适配器
        adapter = RVAdapterImgUpdate(mContext, listUrl)
        // 添加图片点击回调
        adapter.setOnIvClickListener(object : RVAdapterImgUpdate.OnIvClickListener {
            override fun onIvClick() {
                // Image taps go through the permission check first, and the picker is opened only
                // when permission is granted.
                getPermission()
            }
        })
        // 针对计算图片删除时有空白图的处理
        adapter.setOnIvCloseClickListener(object : RVAdapterImgUpdate.OnIvCloseClickListener {
            // Example: with three images and no slot, removing one leaves two entries, none of
            // them empty, so a slot is appended and three cells show again. If the removed entry
            // was the slot itself, the images shift but a new slot is appended as well.
            override fun onIvCloseClick(position: Int) {
                //删除
                listUrl.removeAt(position)

                //判断是否有空的
                var bHave = false
                // The scan looks for any empty-url entry that is still present, meaning the add
                // slot survived the removal.
                for (i in listUrl) {
                    if (i.url.isEmpty()) {
                        bHave = true
                    }
                }
                if (!bHave) {
                    listUrl.add(ImgUpdate("", ""))
                }

                adapter.notifyDataSetChanged()
            }
        })

        //反馈类型和反馈图片列表布局
        act_fb_rv_type.layoutManager = GridLayoutManager(mContext, 3)
        // Both grids use three columns.
        act_fb_rv_img.layoutManager = GridLayoutManager(mContext, 3)
        act_fb_rv_img.adapter = adapter

        // 提交事件
        act_fb_tv.setOnClickListener(this)

        // 加载反馈问题类型列表
        getFeedbackType()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            // Submission needs non-empty text only. The type keeps its default, and images are
            // optional.
            act_fb_tv -> {
                val content = act_fb_et.text.toString()

                if (content.isEmpty()) {
                    CustomToast.showShortToast(mContext, "请填写意见说明")
                } else {
                    // 提交反馈数据
                    postFeedbackMsg()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 188 is the request code passed to forResult in getPermission, so only that picker's
            // result triggers an upload.
            188 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker allows one image and compresses it, so the compressed path of the
                    // first entry is uploaded.
                    val selects = PictureSelector.obtainMultipleResult(data)
                    postUploadImg(File(selects[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=" + selects[0].compressPath)
                }
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        ab_tv_centre.text = "提交反馈"
        ab_ll_left.setOnClickListener(this)
    }

    /**
     * 获取读写存储和相机权限
     */
    private fun getPermission() {
        val rxPermissions = RxPermissions(this)
        // RxPermissions emits true here only when both requested permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            PictureSelector.create(this@FeedbackActivity)//打开Picture图片选择框
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .imageSpanCount(3)
                                    .isCamera(true)
                                    .compress(true)
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(188)
                        } else {
                            // 权限请求结果为没有权限
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")

                            // On denial the system details screen for this app is opened, so the
                            // user can turn the permissions on by hand.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }
                    }
                })
    }

    /**
     * 获取反馈问题类型列表
     */
    private fun getFeedbackType() {
        val pd = ProgressLoadingDialog(mContext)
        pd.show()
        val httpinterface = HttpManager.getRetrofitInterface()
        // The request runs on an IO thread, and its handlers run on the main thread, where the
        // views are touched.
        httpinterface.getFeedbackType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<FeedType>>> {
                    override fun accept(t: Result<ArrayList<FeedType>>) {
                        pd.dismiss()
                        // On success the first type becomes the default before the user picks any
                        // other.
                        if (t.isSuccess) {
                            // 反馈类型列表
                            act_fb_rv_type.adapter = RVAdapterFeedBackType(mContext, t.data)
                            // 默认反馈第一项
                            feedbackType = t.data[0].type
                        } else {
                            // 结果检查
                            ResultCheckUtils().checkResult(mContext, t)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        pd.dismiss()
                        // 错误异常检查
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }

    /**
     * 上传图片
     */
    private fun postUploadImg(file: File) {
        val pd = ProgressLoadingDialog(mContext)
        pd.show()

        // The file is sent as a multipart form part named image, with a generic binary media type
        // and the file's own name.
        val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, fileBody)

        val httpinterface = HttpManager.getRetrofitInterface()
        httpinterface.postUploadImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ImgUpdate>> {
                    override fun accept(t: Result<ImgUpdate>) {
                        pd.dismiss()
                        if (t.isSuccess) {
                            // 上传成功
                            CustomToast.showShortToast(mContext, "上传成功")

                            // 图片列表ImgUpdate
                            for (i in listUrl.indices) {
                                // Every empty-url entry receives the returned url and abs_url.
                                // Normally that is only the single add slot, which turns into an
                                // image cell.
                                if (listUrl[i].url.isEmpty()) {
                                    listUrl[i].url = t.data.url
                                    listUrl[i].abs_url = t.data.abs_url
                                }
                            }

                            // Example: after the first upload the list holds one image, and 1 < 3,
                            // so a new slot is added. After the third upload the size is 3, no
                            // slot is added, and picking ends.
                            if (listUrl.size < 3) {
                                //添加默认没图数据
                                listUrl.add(ImgUpdate("", ""))
                            }

                            adapter.notifyDataSetChanged()
                            // The picture selector's cached files are deleted only after a
                            // successful upload.
                            PictureFileUtils.deleteCacheDirFile(mContext, 1)
                        } else {
                            // 结果检查
                            ResultCheckUtils().checkResult(mContext, t)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        pd.dismiss()
                        // 错误异常检查
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }

    /**
     * 添加反馈内容
     */
    private fun postFeedbackMsg() {
        // 删除默认无图的项目路径
        var index = -1
        // index ends at the last empty-url entry. Only that entry is removed, which leaves just
        // the uploaded images for the join below.
        for (i in listUrl.indices) {
            if (listUrl[i].url.isEmpty()) {
                index = i
            }
        }
        if (index != -1) {
            listUrl.removeAt(index)
        }

        // 多个图片路径获取
        var urls = ""
        // The urls are joined with "@": urls a and b give "a@b", a single url stands alone, and no
        // images give an empty string.
        for (i in listUrl.indices) {
            if (i == 0) {
                urls = listUrl[i].url
            } else {
                urls += "@" + listUrl[i].url
            }
        }

        // 加载动画
        val pd = ProgressLoadingDialog(mContext)
        pd.show()

        // The timestamp is in whole seconds. The same value is sent as timestampParam and folded
        // into the signature.
        val time = (System.currentTimeMillis() / 1000).toString()

        //请求数据（必需包括签名和时间戳)
        val params = HashMap<String, String>()
        params["content"] = act_fb_et.text.toString()
        params["image"] = urls
        params["type"] = feedbackType
        params["timestampParam"] = time
        // The digest input is the fixed prefix, then the timestamp, then content, image and type
        // as key=value pairs joined by &. These are the same values placed in params above, so the
        // signature covers exactly the fields sent.
        params["signParam"] = SecretUtils.byMD5Code("Dn" + time + "content=" + act_fb_et.text + "&image=" + urls + "&type=" + feedbackType)

        val httpinterface = HttpManager.getRetrofitInterface()
        httpinterface.postFeedbackMsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<FeedBack>> {
                    override fun accept(t: Result<FeedBack>) {
                        pd.dismiss()
                        if (t.isSuccess) {
                            CustomToast.showShortToast(mContext, t.msg)
                            // The screen closes only after the server reports success. Until then
                            // listUrl stays without its add slot.
                            finish()
                        } else {
                            // The server refused the feedback, so the slot removed before sending
                            // is put back and the user can still add images before retrying.
                            restoreAddSlot()
                            // 结果检查
                            ResultCheckUtils().checkResult(mContext, t)
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Network or parsing failures also restore the slot, because postFeedbackMsg
                    // removed it before the call.
                    override fun accept(t: Throwable) {
                        pd.dismiss()
                        // 错误异常检查
                        restoreAddSlot()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }

    /**
     * Puts back the add slot that postFeedbackMsg removed. With two images the list becomes two
     * images plus a slot again. With three images there was no slot, so none is added. The none
     * check stops a second slot from appearing.
     */
    private fun restoreAddSlot() {
        if (listUrl.size < 3 && listUrl.none { it.url.isEmpty() }) {
            listUrl.add(ImgUpdate("", ""))
        }
        adapter.notifyDataSetChanged()
    }

    // 反馈问题类型
    fun setFeedbackType(feedbackType: String) {
        // Replaces the type sent with the next submission, including the default taken from the
        // first loaded type.
        this.feedbackType = feedbackType
    }
}
