/*
 * Loads a list of items for the type passed in the launching intent, lets the user photograph each
 * item, uploads each photo, and then submits the collected image paths as a signed request. The
 * adapter and this activity share one list instance. Each server or upload change edits that list
 * in place and then calls notifyDataSetChanged. Tapping a row's image stores its index in
 * selectPosition, and the upload callback and the preview both read that index later. Control runs
 * from the camera through onActivityResult to postUploadImg, and the submit button sends only the
 * rows that getBackList accepts.
 */
package com.garleno.garleno.frgMine.posm

import android.Manifest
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterPosm
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.PosmData
import com.garleno.garleno.model.PosmImgBack
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PosmListActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Index of the row whose image was tapped last. It is set in onIvClick before the camera
     * opens, so the upload result and the preview both go to that row.
     */
    private var selectPosition = 0
    private var mContext: Context = this
    /**
     * This same instance is handed to RVAdapterPosm, so it is cleared and refilled in place
     * instead of being reassigned. That keeps the adapter reading current data.
     */
    private var list = ArrayList<PosmData.Posm>()
    private var adapter = RVAdapterPosm(mContext, list)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_posm_list)
        // The stored main color must be a string that Color.parseColor accepts, such as "#RRGGBB".
        window?.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        findViewById<TextView>(R.id.act_pl_tv).setOnClickListener(this)
        // The first load starts here, and pull-to-refresh reuses the same call.
        getPosmList()
    }

    //摄像头回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture returns another result code and is ignored, so the row keeps its old
        // image.
        if (resultCode == RESULT_OK) {// 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {// onResult Callback
                val selectList = PictureSelector.obtainMultipleResult(data)
                // The camera is opened with maxSelectNum(1), so only the first result is read. Its
                // compressPath is used because compression is enabled in getPermissionCamera.
                postUploadImg(File(selectList[0].compressPath))//只有一条
                LogUtils.showLog("HttpConnect-cut", "path=" + selectList[0].compressPath)
            }
        }
    }

    override fun onClick(v: View) {
        // Clicks are routed by comparing the clicked view with the action-bar and submit views,
        // which are looked up again on each click.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.ab_ll_right)) {
            // Shows the upload instructions. The confirm button's listener does nothing further.
            AlertDialog(mContext)
                .setTitle("提示")
                .setMsg("请按照示例图上传指定图片，审核成功即可获得优惠券，详情联系当地销售人员")
                .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                    override fun onClick() {
                        // no extra action
                    }
                })
                .show()
        } else if (v == findViewById<TextView>(R.id.act_pl_tv)) {
            //基础优惠券申请
            if (getBackList().size != 0) {
                // Submitting needs at least one row accepted by getBackList. Otherwise nothing is
                // sent, and a toast says no eligible photo has been uploaded yet.
                postPosm()
            } else {
                CustomToast.showShortToast(mContext, "符合条件的还没有上传照片哦")
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        // The type extra picks the title: "1" and "2" set the two coupon titles. Any other value,
        // including a missing extra, leaves the layout's default title. getPosmList sends the same
        // extra as its filter.
        when (intent.getStringExtra("type")) {
            "1" -> {
                findViewById<TextView>(R.id.ab_tv_centre).text = "基础优惠券申请"
            }
            "2" -> {
                findViewById<TextView>(R.id.ab_tv_centre).text = "货架优惠券申请"
            }
        }
        findViewById<LinearLayout>(R.id.ab_ll_right).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_right).text = "上传说明"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_smlsc_srl).setColorSchemeColors(resources.getColor(R.color.blue0E80FD))
        findViewById<SwipeRefreshLayout>(R.id.act_smlsc_srl).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh replaces every row with the server's items. Any image and img values
                // that postUploadImg set locally are dropped unless the server returns them.
                getPosmList()
            }
        })
    }


    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_smlsc_rv).layoutManager = LinearLayoutManager(mContext)
        adapter.setOnIvClickListener(object :
            RVAdapterPosm.OnIvClickListener {
            override fun onIvClick(position: Int) {
                selectPosition = position
                //1.判断当前是否有图片 没有图片直接进行拍照
                if (list[position].image.isEmpty()) {
                    getPermissionCamera()
                } else {
                    if (list[position].image.isNotEmpty()) {
                        showAlertDialog()
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.act_smlsc_rv).adapter = adapter
    }

    /**
     * 获取需要提交的列表
     * 通过 type_id 和 img
     * status 为 1 或 4 且 img 非空的才进行提交
     */
    private fun getBackList(): ArrayList<PosmImgBack> {
        // Example: three rows, (status "1", img "a"), (status "2", img "b") and (status "4", img
        // empty), give one entry, built from the first row.
        val list = ArrayList<PosmImgBack>()
        for (posm in this.list) {
            // Only img is checked here, not image, because img is the value the upload stores for
            // submission.
            if ((posm.status == "1" || posm.status == "4") && null != posm.img && posm.img.isNotEmpty()) {
                list.add(PosmImgBack(posm.type_id, posm.img))
            }
        }
        return list
    }

    private fun setELVisible() {
        // Called after loads, submits and failures so the empty view follows the local list. After
        // a failed load, any earlier rows stay visible.
        if (list.size == 0) {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.el).visibility = View.GONE
        }
    }

    private fun showAlertDialog() {
        AlertDialog(mContext)
            .setMsg("照片已经拍摄完成， 您需要哪种操作？")
            .setBlueBtn("重新拍摄", object : AlertDialog.OnDialogClickListener {
                override fun onClick() {
                    getPermissionCamera()
                }
            })
            .setWhiteBtn("查看详情", object : AlertDialog.OnDialogClickListener {
                override fun onClick() {
                    // Every row's image is added, empty ones included, so the indices match the
                    // list and current_position opens the tapped photo.
                    val list = ArrayList<String>()
                    for (posm in this@PosmListActivity.list) {
                        list.add(posm.image)
                    }
                    startActivity(
                        Intent(
                            this@PosmListActivity.mContext,
                            PicPreviewActivity::class.java
                        )
                            .putStringArrayListExtra("list_url", list)
                            .putExtra("current_position", selectPosition)
                    )
                }
            }).show()
    }

    private fun getPermissionCamera() {
        // Storage and camera permissions are requested together, and RxPermissions emits true only
        // when all of them are granted.
        val rxPermission = RxPermissions(this)
        rxPermission.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean?) {
                    if (granted!!) {   //同意权限成功打开相机
                        // The captured photo comes back through onActivityResult under
                        // CHOOSE_REQUEST.
                        PictureSelector.create(this@PosmListActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageSpanCount(3)
                            .isCamera(true)
                            .compress(true)
                            .minimumCompressSize(100)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST)    //结果回调onActivityResult code
                    } else {
                        CustomToast.showShortToast(
                            mContext,
                            "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限"
                        )
                        // Opens this app's system settings page so the user can grant the
                        // permissions by hand.
                        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                            Uri.parse("package:$packageName")
                        ))
                    }
                }
            })
    }

    private fun postUploadImg(file: File) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // The photo is sent as a multipart part named "image", with its own file name and a JPEG
        // media type.
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val body = MultipartBody.Part.createFormData("image", file.getName(), requestFile)
        HttpManager.getRetrofitInterface()
            .postUploadImg(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Result<ImgUpdate>> { result ->
                dialog.dismiss()
                if (result.isSuccess) {
                    // abs_url goes into image for display and preview. url goes into img, which is
                    // the value getBackList later submits.
                    list[selectPosition].image = result.data.abs_url
                    list[selectPosition].img = result.data.url
                    adapter.notifyDataSetChanged()
                    //删除压缩文件（图片类型）
                    PictureFileUtils.deleteCacheDirFile(mContext, 1)
                } else {
                    // The loading dialog is dismissed first, and error reporting is handed to
                    // ResultCheckUtils.
                    ResultCheckUtils().checkResult(mContext, result!!)
                }
            }, Consumer<Throwable> { throwable ->
                dialog.dismiss()
                // On a network or parse error, the dialog is closed and the throwable is passed to
                // ThrowableCheckUtils for display.
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }

    private fun getPosmList() {
        // The refresh spinner is shown for the first load too, and it is cleared on both the
        // success and error paths.
        findViewById<SwipeRefreshLayout>(R.id.act_smlsc_srl).isRefreshing = true
        HttpManager.getRetrofitInterface()
            .getPosmList(intent.getStringExtra("type"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Result<PosmData>> { result ->
                findViewById<SwipeRefreshLayout>(R.id.act_smlsc_srl).isRefreshing = false
                if (result.isSuccess) {
                    // Cleared and refilled in place so the adapter, which holds the same instance,
                    // sees the new rows.
                    list.clear()
                    list.addAll(result.data.items)
                    adapter.notifyDataSetChanged()
                    // The submit button is only ever made visible here. A later response with
                    // isSubmit false does not hide it again.
                    if (result.data.isSubmit) {
                        findViewById<TextView>(R.id.act_pl_tv).visibility = View.VISIBLE
                    }
                } else {
                    ResultCheckUtils().checkResult(mContext, result!!)
                }
                setELVisible()
            }, Consumer<Throwable> { throwable ->
                findViewById<SwipeRefreshLayout>(R.id.act_smlsc_srl).isRefreshing = false
                setELVisible()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }

    private fun postPosm() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // Seconds since the epoch, as a string. For example, 1234567 ms gives "1234".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        //images列表转换为json
        val gson = Gson()
        val jsonStr = gson.toJson(getBackList())
        val map = HashMap<String?, String?>()
        map["images"] = jsonStr
        map["timestampParam"] = timestamp
        // The signature is an MD5 of a fixed prefix, the timestamp, "images=" and the JSON of
        // getBackList. Both JSON strings are built from the same list on the main thread, so the
        // signature covers exactly what is sent in "images".
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "images=" + gson.toJson(getBackList()))
        map["signParam"] = sign

        HttpManager.getRetrofitInterface().postPosm(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                dialog.dismiss()
                if (result!!.isSuccess) {
                    CustomToast.showShortToast(mContext, result.msg)
                    // After a successful submit, the server's message is shown and the screen
                    // closes.
                    finish()
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
                // Runs after a rejected submit, and also after a successful one where finish has
                // already been called.
                setELVisible()
            }, { throwable ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }
}
