/*
 * Collects a return request for one order: the goods passed in by the previous screen, plus up to
 * three proof images uploaded one at a time. listUrl backs the image grid and keeps an empty
 * placeholder entry while there is room. Tapping that placeholder asks for permissions and opens a
 * single-image picker with request code 188. onActivityResult then uploads the compressed file and
 * writes the returned url into the empty slot. Submitting joins the urls with "@", serialises the
 * goods to JSON, signs the parameters with MD5 and posts them; success opens
 * ReturnsApplySusActivity, which finishes this screen through the reference stored on
 * BaseApplication.
 */
package com.garleno.garleno.frgMine.returns

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterImgUpdate
import com.garleno.garleno.adapter.RVAdapterReturnsApplyMsgGoods
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.model.GoodsReturn
import com.garleno.garleno.model.GoodsUpload
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The screen where the user fills in a return request and submits it, with proof images required.
 */
class ReturnsApplyMsgActivity : AppCompatActivity(), View.OnClickListener{

    private var mContext: Context = this
    private lateinit var adapter: RVAdapterImgUpdate
    private var orderCode: String = ""//订单编码
    private val listGoodsReturn: ArrayList<GoodsReturn> = arrayListOf()//订单信息
    /**
     * One GoodsUpload per goods entry, keyed by oms_goods_id with two empty strings, built once in
     * onCreate and serialised as is into the goods parameter.
     */
    var listUpload = arrayListOf<GoodsUpload>()//需要提交的商品上传数据
    /**
     * Shared with RVAdapterImgUpdate, so changes need notifyDataSetChanged; an entry with an empty
     * url is a placeholder tile, not an uploaded image.
     */
    private var listUrl: ArrayList<ImgUpdate> = arrayListOf()//图片地址


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_apply_msg)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))//修改状态栏颜色
        (application as BaseApplication).apply_msg_activity = this
        // The caller must pass order_code and a serialisable ArrayList under "list"; without them
        // these assignments or the cast throw.
        orderCode = intent.getStringExtra("order_code")
        listGoodsReturn.addAll(intent.getSerializableExtra("list") as ArrayList<GoodsReturn>)
        for (data in listGoodsReturn)
            listUpload.add(GoodsUpload(data.oms_goods_id, "", ""))//初始化需要提交的数据
        initActionBar()

        // Starts with one empty entry so the grid shows an add tile before anything is uploaded.
        listUrl.add(ImgUpdate("", ""))//初始化凭证
        adapter = RVAdapterImgUpdate(mContext, listUrl)
        adapter.setOnIvClickListener {
            getPermission()//动态获取权限
        }
        // Removes the tapped image, then appends a placeholder only if no empty entry remains;
        // e.g. three uploaded images, close one, two remain with no empty slot, so one is added
        // and three tiles show again.
        adapter.setOnIvCloseClickListener { position ->
            var flag = -1//标识的意思是数据中没有空内容可以新增
            listUrl.removeAt(position)
            for (data in listUrl)
                if (data.url.isEmpty())
                    flag = 0
            if (flag == -1)
                listUrl.add(ImgUpdate("", ""))//新增一个空内容的对象
            adapter.notifyDataSetChanged()
        }

        //初始化订单商品
        findViewById<RecyclerView>(R.id.act_rpma_rv_list).apply {
            layoutManager = LinearLayoutManager(mContext)
            isNestedScrollingEnabled = false
            // Inside apply this is the RecyclerView's own adapter property, not the activity
            // field.
            adapter = RVAdapterReturnsApplyMsgGoods(mContext, listGoodsReturn)
        }

        //初始化凭证图片
        findViewById<RecyclerView>(R.id.act_rpma_rv_iv).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            isNestedScrollingEnabled = false
            // Qualified with this@ because a bare adapter here would resolve to the RecyclerView
            // property.
            adapter = this@ReturnsApplyMsgActivity.adapter
        }

        findViewById<TextView>(R.id.act_rpma_tv).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()
            findViewById<TextView>(R.id.act_rpma_tv) -> {
                // A lone empty entry means nothing has been uploaded yet, so submitting is
                // blocked.
                if (listUrl.size == 1 && listUrl[0].url.isEmpty()) {
                    CustomToast.showShortToast(mContext, "请上传凭证")
                    return
                }
                postOrderReturn()
            }
        }
    }


    @SuppressLint("SdCardPath")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                // Matches forResult(188) in getPermission; only the first result is read since
                // maxSelectNum is 1, and compressPath is used because compress(true) is set.
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    postUploadImg(File(selectList[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=${selectList[0].compressPath}")
                }
            }
    }


    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "填写退货信息"
    }


    @SuppressLint("CheckResult")
    private fun getPermission() {
        // The combined request emits true only when both permissions are granted; otherwise the
        // user is sent to this app's details page in Settings.
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { granted ->
                if (granted) {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .compress(true)
                        .minimumCompressSize(100)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188)
                } else {
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            }
    }


    /**
     * 商品退换 提交申请
     */
    private fun postOrderReturn() {

        // The loop keeps the last empty index; that entry is removed so it stays out of the joined
        // string, then put back at the same index so the grid is unchanged. Example: ["a","b",""]
        // gives position 2, images "a@b", then "" is restored at 2.
        var position = -1
        for (i in 0 until listUrl.size)
            if (listUrl[i].url.isEmpty())
                position = i
        if (position != -1)
            listUrl.removeAt(position)
        var images = ""
        for (i in 0 until listUrl.size) {
            images = if (i == 0) {
                listUrl[i].url
            } else {
                "$images@${listUrl[i].url}"//商品上传图片
            }
        }
        if (position != -1)
            listUrl.add(position, ImgUpdate("", ""))

        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        //判断规则：MD5(Dn+timestampParam+参数1的名称=参数1的值&参数2的名称=参数2的值&...&参数n的名称=参数n的值)
        val timeParam = (System.currentTimeMillis() / 1000).toString()
        val map: HashMap<String, String> = HashMap()
        val mGoods = Gson().toJson(listUpload)
        map["goods"] = mGoods//商品数据组
        map["images"] = images//申请凭证
        map["order_code"] = orderCode//订单编号
        map["timestampParam"] = timeParam//时间戳
        map["signParam"] = SecretUtils.byMD5Code("Dn$timeParam" +
            "goods=${Gson().toJson(listUpload)}" +
            "&images=$images" +
            "&order_code=$orderCode")//签名
        HttpManager.getRetrofitInterface().postOrderReturn(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The dialog is dismissed on both the success and error paths before any result
                // handling.
                loadingDialog.dismiss()
                if (it.isSuccess()) {
                    // This activity is not finished here; the success screen finishes it along
                    // with the rest of the flow.
                    startActivity(Intent(mContext, ReturnsApplySusActivity::class.java))
                } else {
                    ResultCheckUtils().checkResult(mContext, it)
                }
            },
                {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }


    /**
     * 上传图片
     */
    private fun postUploadImg(file: File) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The file is sent as a multipart part named "image" with a generic binary content type.
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        HttpManager.getRetrofitInterface().postUploadImg(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingDialog.dismiss()
                if (it.isSuccess()) {
                    CustomToast.showShortToast(mContext, "上传成功")
                    // Every empty entry receives the new url, normally just the single
                    // placeholder. A new placeholder is appended only below three entries, capping
                    // the grid at three images: ["a",""] becomes ["a","b",""], while ["a","b",""]
                    // becomes ["a","b","c"] with no placeholder.
                    for (i in 0 until listUrl!!.size)
                        if (listUrl?.get(i)!!.url.isEmpty()) {
                            listUrl?.get(i)!!.url = it.data.url
                            listUrl?.get(i)!!.abs_url = it.data.abs_url
                        }
                    if (listUrl!!.size < 3)
                        listUrl?.add(ImgUpdate("", ""))//新增一个空对象
                    adapter.notifyDataSetChanged()
                    // The picker's cached image files are cleared only after a successful upload.
                    PictureFileUtils.deleteCacheDirFile(mContext, PictureMimeType.ofImage())//删除缓存文件
                } else {
                    ResultCheckUtils().checkResult(mContext, it)
                }
            },
                {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

}
