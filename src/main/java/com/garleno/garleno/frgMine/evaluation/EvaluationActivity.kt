/*
 * Collects a three-part rating, free text and up to three photos for an order, then submits them
 * as a signed form. Three integer fields hold the ratings; taps in onClick set each one to 2, 1 or
 * 0 and swap the icons and label colors of that row. Photos go from the adapter's tap callback
 * through getPermission, the picture picker and onActivityResult into postUploadImg, which writes
 * the returned URLs into listUrl. In listUrl, an entry with an empty url marks the open slot.
 * postEvaluation drops that entry, joins the URLs with "@", signs the fields with an MD5 over a
 * fixed text, and puts the entry back at its old index if the request fails.
 */
package com.garleno.garleno.frgMine.evaluation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Acts as the click listener for the action bar button, the nine rating options and the submit
 * text; onClick tells them apart by comparing the clicked view with findViewById results.
 */
class EvaluationActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used as the Context in the permission, upload and submit callbacks.
     */
    private val mContext = this

    /**
     * Ratings sent as "satisfy", "timely" and "service"; each starts at 2, so a row the user never
     * touches is submitted with the same value as its good option.
     */
    private var satisfy = 2
    private var timely = 2
    private var service = 2
    /**
     * Created in onCreate before any callback can reach it, since the upload, close and submit
     * paths all call notifyDataSetChanged on it.
     */
    private lateinit var adapter: RVAdapterImgUpdate
    /**
     * Uploaded images in order, plus at most one entry with an empty url as the open slot;
     * postUploadImg fills that entry, postEvaluation removes it before joining URLs, and the close
     * and upload paths add one back.
     */
    private var listUrl = ArrayList<ImgUpdate>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_evaluation)
        //设置状态栏颜色
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The list starts with only the empty entry, so the first upload fills index 0.
        listUrl.add(ImgUpdate("", ""))
        initActionBar()
        // Each rating row has good, normal and bad options (suffixes g, n, b), and all nine share
        // this activity as listener.
        findViewById<LinearLayout>(R.id.act_eva_ll_order_g).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_order_n).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_order_b).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_time_g).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_time_n).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_time_b).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_service_g).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_service_n).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_eva_ll_service_b).setOnClickListener(this)
        // The submit text; tapping it calls postEvaluation.
        findViewById<TextView>(R.id.act_eva_tv).setOnClickListener(this)
        adapter = RVAdapterImgUpdate(mContext, listUrl)
        // A tap on an image slot starts the permission check and, if it is granted, the picker.
        adapter.setOnIvClickListener(object : RVAdapterImgUpdate.OnIvClickListener {
            override fun onIvClick() {
                getPermission()
            }
        })
        adapter.setOnIvCloseClickListener(object : RVAdapterImgUpdate.OnIvCloseClickListener {
            // position is an index into listUrl; removing it shifts later entries left.
            override fun onIvCloseClick(position: Int) {
                //operation for "close" button
                listUrl.removeAt(position)
                //没有空的占位项时 补一个
                var isHave = -1
                // Checks whether an empty entry remains. Example: closing position 1 in [A, B, C]
                // gives [A, C], which has no empty entry, so one is appended to give [A, C, ""];
                // closing A in [A, ""] leaves [""], which already has one, so nothing is added.
                for (i in listUrl) {
                    if (i.url.isEmpty()) {
                        isHave = 0
                    }
                }
                if (isHave == -1) {
                    listUrl.add(ImgUpdate("", ""))
                }
                // Full refresh, because both a removal and an optional append may have happened.
                adapter.notifyDataSetChanged()
            }
        })
        // Three columns, matching the cap of three entries that the upload and close paths keep.
        findViewById<RecyclerView>(R.id.act_sb_eva_rv)
                .layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.act_sb_eva_rv).adapter = adapter
    }

    /**
     * Each rating branch sets one field to 2, 1 or 0. It then shows that option's active icon and
     * black333333 text, and resets the other two options of the same row to their default icon and
     * whiteD4D4D4 text; the other rows stay as they are.
     */
    override fun onClick(v: View) {
        // Registered in initActionBar; it closes the page without calling setResult, so the caller
        // gets the default canceled result.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            //点击AB左边按钮
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_order_g)) {//1
            satisfy = 2
            findViewById<ImageView>(R.id.act_eva_iv_order_g)
                    .setImageResource(R.drawable.img_eva_good_active)
            findViewById<TextView>(R.id.act_eva_tv_order_g)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_order_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_order_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_order_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_order_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_order_n)) {//1
            // The normal option stores 1.
            satisfy = 1
            findViewById<ImageView>(R.id.act_eva_iv_order_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_order_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_order_n)
                    .setImageResource(R.drawable.img_eva_normal_active)
            findViewById<TextView>(R.id.act_eva_tv_order_n)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_order_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_order_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_order_b)) {//1
            // The bad option stores 0.
            satisfy = 0
            findViewById<ImageView>(R.id.act_eva_iv_order_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_order_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_order_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_order_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_order_b)
                    .setImageResource(R.drawable.img_eva_bad_active)
            findViewById<TextView>(R.id.act_eva_tv_order_b)
                    .setTextColor(resources.getColor(R.color.black333333))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_time_g)) {//2
            // Same pattern for the timely row.
            timely = 2
            findViewById<ImageView>(R.id.act_eva_iv_time_g)
                    .setImageResource(R.drawable.img_eva_good_active)
            findViewById<TextView>(R.id.act_eva_tv_time_g)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_time_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_time_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_time_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_time_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_time_n)) {//2
            timely = 1
            findViewById<ImageView>(R.id.act_eva_iv_time_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_time_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_time_n)
                    .setImageResource(R.drawable.img_eva_normal_active)
            findViewById<TextView>(R.id.act_eva_tv_time_n)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_time_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_time_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_time_b)) {//2
            timely = 0
            findViewById<ImageView>(R.id.act_eva_iv_time_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_time_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_time_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_time_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_time_b)
                    .setImageResource(R.drawable.img_eva_bad_active)
            findViewById<TextView>(R.id.act_eva_tv_time_b)
                    .setTextColor(resources.getColor(R.color.black333333))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_service_g)) {//3
            // Same pattern for the service row.
            service = 2
            findViewById<ImageView>(R.id.act_eva_iv_service_g)
                    .setImageResource(R.drawable.img_eva_good_active)
            findViewById<TextView>(R.id.act_eva_tv_service_g)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_service_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_service_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_service_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_service_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_service_n)) {//3
            service = 1
            findViewById<ImageView>(R.id.act_eva_iv_service_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_service_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_service_n)
                    .setImageResource(R.drawable.img_eva_normal_active)
            findViewById<TextView>(R.id.act_eva_tv_service_n)
                    .setTextColor(resources.getColor(R.color.black333333))
            findViewById<ImageView>(R.id.act_eva_iv_service_b)
                    .setImageResource(R.drawable.img_eva_bad_default)
            findViewById<TextView>(R.id.act_eva_tv_service_b)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
        } else if (v == findViewById<LinearLayout>(R.id.act_eva_ll_service_b)) {//3
            service = 0
            findViewById<ImageView>(R.id.act_eva_iv_service_g)
                    .setImageResource(R.drawable.img_eva_good_default)
            findViewById<TextView>(R.id.act_eva_tv_service_g)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_service_n)
                    .setImageResource(R.drawable.img_eva_normal_default)
            findViewById<TextView>(R.id.act_eva_tv_service_n)
                    .setTextColor(resources.getColor(R.color.whiteD4D4D4))
            findViewById<ImageView>(R.id.act_eva_iv_service_b)
                    .setImageResource(R.drawable.img_eva_bad_active)
            findViewById<TextView>(R.id.act_eva_tv_service_b)
                    .setTextColor(resources.getColor(R.color.black333333))
        } else if (v == findViewById<TextView>(R.id.act_eva_tv)) {
            postEvaluation()
        }
    }

    /**
     * Handles only the picker's result. 188 is the request code passed to forResult in
     * getPermission, and a canceled picker leaves resultCode not OK, so nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
            //相册选择成功返回的数据
                188 -> {
                    // maxSelectNum(1) limits the picker to one item, so only index 0 is read, and
                    // its compressed path is used because compress(true) was set.
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    postUploadImg(File(selectList[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=${selectList[0].compressPath}")
                }
            }
        }
    }

    /**
     * Registers the left action bar button with this listener and sets the title text.
     */
    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "评价"
    }

    //权限
    private fun getPermission() {
        // Asks for storage and camera together; the stream emits one Boolean, which is true only
        // if both are granted.
        val rxPermission = RxPermissions(this)
        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {
                            // Opens a single-image picker with a camera option and compression;
                            // the result comes back to onActivityResult under request code 188.
                            PictureSelector.create(this@EvaluationActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .imageSpanCount(3)
                                    .isCamera(true)
                                    .compress(true)
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(188)
                        } else {
                            // On denial, shows a hint and opens this app's system settings page so
                            // the user can grant the permissions there; the picker is not opened.
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }
                    }
                })
    }

    //上传图片
    private fun postUploadImg(mFile: File) {
        // Both the success and the error consumers dismiss the dialog, so it stays up for the
        // whole upload.
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        //创建RequestBody
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), mFile)
        //创建MultipartBody.Part
        val part = MultipartBody.Part.createFormData("image", mFile.name, requestBody)
        //上传图片到服务器
        HttpManager.getRetrofitInterface().postUploadImg(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ImgUpdate>> {
                    // Runs on the main thread because of observeOn, so listUrl and the adapter are
                    // changed on the thread that draws the list.
                    override fun accept(result: Result<ImgUpdate>) {
                        progressLoadingDialog.dismiss()
                        if (result.isSuccess) {
                            // Every entry with an empty url gets the returned url and abs_url; the
                            // shown paths keep at most one such entry, the open slot.
                            for (i in listUrl.indices) {
                                if (listUrl[i].url.isEmpty()) {
                                    listUrl[i].url = result.data!!.url
                                    listUrl[i].abs_url = result.data!!.abs_url
                                }
                            }
                            //需要判断 当前有几张图片 小于3 添加一张
                            if (listUrl.size < 3) {
                                // Reopens a slot only while the list has fewer than three entries.
                                // Example: filling [A, ""] with B gives [A, B], size 2, so "" is
                                // appended; filling [A, B, ""] with C gives [A, B, C], size 3, and
                                // no slot is added.
                                listUrl.add(ImgUpdate("", ""))
                            }
                            adapter.notifyDataSetChanged()
                            //清空缓存
                            PictureFileUtils.deleteCacheDirFile(mContext, 1)
                        } else {
                            // A non-success response goes to ResultCheckUtils and the list is left
                            // unchanged, so the slot stays empty for another try.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        progressLoadingDialog.dismiss()
                        // e!! assumes the error stream supplies a non-null Throwable.
                        ThrowableCheckUtils().showThrowable(mContext, e!!)
                    }
                })
    }

    /**
     * Removes the empty slot before joining, so the slot adds no "@" segment to images, then sends
     * the form. On failure it passes the removed index to restoreEmptySlot so the user can still
     * add photos and resubmit.
     */
    private fun postEvaluation() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        //去掉空的占位项
        var isHave = -1
        // Records the index of the empty entry; with at most one such entry this is the open slot,
        // and it stays -1 when three images fill the list.
        for (i in listUrl.indices) {
            if (listUrl[i].url.isEmpty()) {
                isHave = i
            }
        }
        if (isHave != -1) {
            listUrl.removeAt(isHave)
            adapter.notifyDataSetChanged()
        }
        var images = ""
        // Joins the URLs with "@" between them and none at either end. Example: [A, B, ""] drops
        // the last entry and gives "A@B"; if the empty entry were kept, [A, ""] would give "A@";
        // no images gives "".
        for (j in listUrl.indices) {
            if (j == 0) {
                images = listUrl[j].url
            } else {
                images += "@${listUrl[j].url}"
            }
        }

        // Whole seconds since the epoch; this one string goes into both the map and the signed
        // text, so the two always match.
        val tsParam = "${System.currentTimeMillis() / 1000}"
        //对表单提交的数据进行MD5签名

        val map = HashMap<String, String>()
        //添加评价内容
        map["evaluation"] = findViewById<EditText>(R.id.act_eva_et).text.toString()
        //添加评价图片  以"@"连接
        map["images"] = images
        //添加订单id
        map["order_code"] = intent.getStringExtra("data")!!
        //添加满意度   0:不满意,1:一般,2:满意,默认是2
        map["satisfy"] = "$satisfy"
        //添加服务态度   0:不满意,1:一般,2:满意,默认是2
        map["service"] = "$service"
        //添加送货速度   0:不满意,1:一般,2:满意,默认是2
        map["timely"] = "$timely"
        //添加时间戳
        map["timestampParam"] = tsParam
        // The signed text is the prefix "Dn", the timestamp, then the six fields as key=value
        // pairs joined by "&" in alphabetical key order, with the same raw values as in the map.
        // Example: timestamp 100, text "ok", images "A", order "X" and satisfy, service, timely 2,
        // 1, 2 give "Dn100evaluation=ok&images=A&order_code=X&satisfy=2&service=1&timely=2". The
        // "data" extra must be present, because the map line above throws on null.
        val check = "Dn" + tsParam + "evaluation=" + findViewById<EditText>(R.id.act_eva_et).text +
                "&images=" + images + "&order_code=" + intent.getStringExtra("data") +
                "&satisfy=" + satisfy + "&service=" + service + "&timely=" + timely
        //添加签名
        map["signParam"] = SecretUtils.byMD5Code(check)
        //请求数据
        HttpManager.getRetrofitInterface().postEvaluation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    // On success, shows the server message and returns RESULT_OK to the caller
                    // before closing.
                    override fun accept(result: Result<Any>) {
                        progressLoadingDialog.dismiss()
                        if (result.isSuccess) {
                            CustomToast.showShortToast(mContext, result.msg)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // Puts the empty slot back before reporting the error, so the list
                            // again matches what the user had before tapping submit.
                            restoreEmptySlot(isHave)
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        progressLoadingDialog.dismiss()
                        // Same restore when the stream reports an error.
                        restoreEmptySlot(isHave)
                        ThrowableCheckUtils().showThrowable(mContext, e!!)
                    }
                })
    }

    //补回空的占位项
    private fun restoreEmptySlot(index: Int) {
        // -1 means no slot was removed because three images filled the list, so nothing is
        // inserted.
        if (index != -1) {
            // Inserts at the old index instead of appending, which keeps the slot where it was
            // before submit.
            listUrl.add(index, ImgUpdate("", ""))
            adapter.notifyDataSetChanged()
        }
    }

}
