/*
 * Shows the second-round shelf display screen: it loads a sample image, any earlier uploaded photo
 * and an upload flag from the server, lets the user take a photo, uploads it, and then submits the
 * photo path together with the current coordinates. On create it fetches the shelf info and starts
 * the GPS and location-permission check. The map and the AMap location client are built only after
 * permission is granted, and each successful fix fills longitude and latitude. A captured photo
 * comes back through onActivityResult, is uploaded, and its returned paths are kept in absImg and
 * img. Submission needs a non-empty img and a non-zero position, and it closes the screen on
 * success.
 */
package com.garleno.garleno.frgHome.shelvesDisplay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.utils.GPSUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MapUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.AlertDialog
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 二次货架陈列上传实现
 */
class ShelvesDisplaySecondActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the activity itself, so every toast, dialog, preference and Glide helper below
     * receives this activity as its Context.
     */
    private var mContext: Context = this
    // 声明AMapLocationClient类对象
    private lateinit var locationClient: AMapLocationClient
    /**
     * Guards every use of locationClient. The lateinit client is only assigned in
     * initLocationClient after location permission is granted, so onResume, onPause and onDestroy
     * would throw UninitializedPropertyAccessException without this flag.
     */
    private var isClientInitializedBoolean = false

    //初始化AMap 地图控制器
    private lateinit var aMap: AMap
    //定位监听器
    private var listener: LocationSource.OnLocationChangedListener? = null
    //声明经纬度参数
    private var longitude = 0.0
    /**
     * Both stay 0.0 until the first successful fix. postShelfUpload treats 0.0 for both as "no
     * position yet", and each later fix overwrites them.
     */
    private var latitude = 0.0

    //绝对路径图片图片 和 相对路径图片
    private var absImg = ""
    /**
     * absImg is the address used for display and preview, and img is the value sent on submit.
     * Both start empty, and an empty img makes onClick refuse to submit.
     */
    private var img = ""

    /**
     * The layout must be set before any findViewById. getShelfInfo is asynchronous, so its result
     * can arrive before or after the GPS and permission flow, and that flow may finish the
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shelves_display_second)

        val window = this.window
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored main color must be in a form such as #RRGGBB.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        // The submit button gets its listener here even though getShelfInfo later decides whether
        // it is visible at all.
        findViewById<TextView>(R.id.act_sd_tv_post).setOnClickListener(this)

        getShelfInfo()
        getPermissionLocation(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        findViewById<MapView>(R.id.mv).onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        findViewById<MapView>(R.id.mv).onResume()
        //设置定位重新获取定位
        if(isClientInitializedBoolean) locationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        // 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        findViewById<MapView>(R.id.mv).onPause()
        //设置定位都暂停定位
        if(isClientInitializedBoolean)  locationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        findViewById<MapView>(R.id.mv).onDestroy()
        //设置定位都销毁定位
        if(isClientInitializedBoolean){
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    /**
     * activity回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only two cases are handled: a successful camera result, and a return from the GPS
        // settings screen with result code 0 (RESULT_CANCELED), which that screen normally
        // reports. The second case re-runs the check with isBack true, so if GPS is still off the
        // activity finishes instead of showing the dialog again.
        super.onActivityResult(requestCode, resultCode, data)
        // 结果码-1:表示拍照成功
        when (resultCode) {
            Activity.RESULT_OK ->  when(requestCode){
                // 图像处理结果回调
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    // Only the first item is read, which matches maxSelectNum(1). compressPath is
                    // set because compress(true) was requested; pictures under 100 KB are left
                    // uncompressed by that option.
                    postUploadImg(File(list[0].compressPath))
                    //压缩图片路径
                    LogUtils.showLog("HttpConnect-cut", "path=${list[0].compressPath}")
                }
            }

            // 结果码0：表示从GPS设置页面返回
            0-> if (requestCode == CHECK_LOCATION_FLAG) getPermissionLocation(true)

        }
    }

    override fun onClick(v: View) {
        // The when compares the clicked view by equality against views looked up again by id, so
        // each branch matches only that exact view. Submitting is blocked with a toast while img
        // is still empty.
        when (v) {
            // ab_ll_left 返回
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()

            // 上传
            findViewById<TextView>(R.id.act_sd_tv_post) ->
                if (img.isEmpty()) CustomToast.showShortToast(mContext, "符合条件的还没有上传照片哦")
                else postShelfUpload()
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        // ab_ll_left 返回
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        val tv = findViewById<TextView>(R.id.ab_tv_centre)
        tv.text = "二次货架陈列上传"
    }

    /**
     * 检测存储权限＋相机权限，并打开相机
     */
    fun getPermissionCamera() {
        // With request(), RxPermissions emits a single Boolean that is true only when both storage
        // and camera are granted. Otherwise the user is sent to this app's system settings page,
        // and the camera opens only on a later tap.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { b ->
                if (b) {
                    // The result comes back in onActivityResult under
                    // PictureConfig.CHOOSE_REQUEST, which starts the upload.
                    PictureSelector.create(this@ShelvesDisplaySecondActivity)
                        .openCamera(PictureMimeType.ofImage())         //全部.PictureMimeType.ofAll(), 图片.ofImage(), 视频.ofVideo(), 音频.ofAudio()
                        .maxSelectNum(1)				 //最大图片选择数量 int
                        .imageSpanCount(3)				 //每行显示个数 int
                        .isCamera(true)
                        .compress(true)
                        .minimumCompressSize(100)		 //小于100kb的图片不压缩
                        .loadImageEngine(GlideEngine.createGlideEngine()) //自定义加载图片引擎
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                }
            }
    }

    /**
     * 获取LOCATION权限，请求添加
     */
    private fun getPermissionLocation(isBack: Boolean) {
        // isBack is false for the first call from onCreate and true after returning from the GPS
        // settings screen. That lets the second failure finish the activity without showing the
        // dialog again.
        if (!GPSUtils.checkGPSIsOpen(mContext)) {
            if (isBack) {
                CustomToast.showShortToast(mContext, "请开启GPS定位")
                finish()
            } else {
                // The dialog cannot be cancelled, so the user must either open the location
                // settings (the result is checked in onActivityResult under CHECK_LOCATION_FLAG)
                // or leave the screen.
                AlertDialog(mContext).setCanCancel(false).setTitle("提示").setMsg("需要开启GPS定位才能使用该功能")
                    .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CHECK_LOCATION_FLAG)
                        }
                    }).setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            CustomToast.showShortToast(mContext, "请开启GPS定位")
                            finish()
                        }
                    }).show()
            }
        } else {
            // requestEach emits one Permission object. If it is granted, the map and location
            // client are set up. If it was denied but a rationale can still be shown, the activity
            // closes. If it was denied with "don't ask again", the app settings page opens and the
            // activity stays without a map or location.
            RxPermissions(this)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { permission ->
                        when {
                            permission.granted -> {
                                // The map is set up first so its LocationSource can receive the
                                // listener that the client callback forwards fixes to.
                                initAMap()
                                initLocationClient()
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                CustomToast.showShortToast(mContext, "没有该权限不能定位添加客户拜访哦")
                                finish()
                            }
                            else -> {
                                CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“位置信息”权限")
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.parse("package:" + packageName)
                                startActivity(intent)
                            }
                        }
                    }
        }
    }

    /**
     * 初始化AMap
     */
    private fun initAMap() {
        val mapView = findViewById<MapView>(R.id.mv)
        // aMap is lateinit and assigned only here, so it exists only once location permission was
        // granted.
        aMap = mapView.map

        // Zoom level 17 is applied before any fix arrives, so the camera keeps this zoom when the
        // blue dot appears.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))

        //显示定位按钮
        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = true
        // The LocationSource links the map and the location client: the map hands over its
        // listener in activate and withdraws it in deactivate. While listener is null, fixes still
        // update the coordinates but are not drawn.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
                listener = onLocationChangedListener
            }

            override fun deactivate() {
                listener = null
            }
        })

        // 设置定位显示
        aMap.setMyLocationEnabled(true)
        // The style object comes from MapUtils and decides how the current-position marker is
        // drawn once fixes are forwarded to the listener.
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())
    }

    /**
     * 初始化定位
     */
    private fun initLocationClient() {
        // The flag is set right after the client is created, so the lifecycle methods can use the
        // client from then on.
        locationClient = AMapLocationClient(mContext)
        isClientInitializedBoolean = true

        //设置定位监听
        locationClient.setLocationListener{
            aMapLocation ->
            if (aMapLocation != null) {
                // The code treats errorCode 0 as a valid fix. Any other code counts as a failure,
                // and the long log block runs only for a valid fix.
                if (aMapLocation.errorCode == 0) {
                    LogUtils.showLog("Map", "\n" +
                            "AMapLocation:\n" +
                            "定位来源=" + aMapLocation.locationType + "\n" +
                            "经度=" + aMapLocation.longitude + "\n" +
                            "纬度=" + aMapLocation.latitude + "\n" +
                            "精度=" + aMapLocation.accuracy + "\n" +
                            "时间=" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(aMapLocation.time)) + "\n" +
                            "地址=" + aMapLocation.address + "\n" +
                            "国家=" + aMapLocation.country + "\n" +
                            "省=" + aMapLocation.province + "\n" +
                            "市=" + aMapLocation.city + "\n" +
                            "区=" + aMapLocation.district + "\n" +
                            "街道=" + aMapLocation.road + "\n" +
                            "城市编码=" + aMapLocation.cityCode + "\n" +
                            "地区编码=" + aMapLocation.adCode)

                    // These values are read later by postShelfUpload. Forwarding the fix to
                    // listener moves the map's position marker.
                    longitude = aMapLocation.longitude
                    latitude = aMapLocation.latitude
                    listener?.onLocationChanged(aMapLocation)

                } else { //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.showLog("Map", "定位失败:ErrorCode=" + aMapLocation.errorCode + "-ErrorInfo=" + aMapLocation.errorInfo )
                    Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                    // Stopping after an error avoids a toast on every interval. onResume starts
                    // location again, so the next return to this screen retries.
                    locationClient.stopLocation()
                }
            }
        }

        //设置定位参数
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())
        // 启动定位
        locationClient.startLocation()
    }

    /**
     * 图片上传
     */
    private fun postUploadImg(file: File) {
        // Uploads one photo as a multipart part named "image" with media type image/jpeg. On
        // success the returned abs_url and url replace absImg and img, which replaces any earlier
        // or server-provided photo.
        val progressDialog = ProgressLoadingDialog(mContext)
        progressDialog.show()

        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)

        // The request runs on the IO scheduler and its callbacks on the main thread, so the view
        // updates inside them are allowed. Both callbacks dismiss the progress dialog first.
        HttpManager.getRetrofitInterface().postUploadImg(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progressDialog.dismiss()
                if (it.isSuccess) {
                    absImg = it.data!!.abs_url
                    img = it.data.url

                    findViewById<ImageView>(R.id.act_sd_iv_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.act_sd_tv_sta).text = "已上传"

                    GlideUtils.loadImgWithGlide(mContext, absImg, R.color.whiteF5F5F5, findViewById<ImageView>(R.id.act_sd_iv_r))

                    // Clears PictureSelector's image cache, including the compressed file, only
                    // after the server has accepted it.
                    PictureFileUtils.deleteCacheDirFile(mContext, PictureMimeType.ofImage())
                } else ResultCheckUtils().checkResult(mContext, it)

            },{
                progressDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

    /**
     * 获取陈列数据
     */
    private fun getShelfInfo() {
        // Loads the data for the screen with the user's role and scenario "2". All view setup,
        // including the image click listeners, happens only in the success branch, so before a
        // response arrives tapping the images does nothing.
        val progressDialog = ProgressLoadingDialog(mContext)
        progressDialog.show()

        val params = HashMap<String, String>()
        params["role_type"] = SharePreUtils.getUser(mContext).role
        //场景值1初次陈列2二次陈列
        params["scenario"] = "2"

        HttpManager.getRetrofitInterface().getShelfInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    if (it.isSuccess) {
                        val data = it.data!!

                        // The server's flag decides whether the submit button is shown at all.
                        if (data.isCan_upload) findViewById<TextView>(R.id.act_sd_tv_post).visibility = View.VISIBLE
                        else findViewById<TextView>(R.id.act_sd_tv_post).visibility = View.GONE

                        // The status text is replaced only when reason is non-empty; otherwise the
                        // layout's default text stays.
                        if (data.reason.isNotEmpty()) findViewById<TextView>(R.id.act_sd_tv_sta).text = data.reason

                        GlideUtils.loadImgWithGlide(mContext, data.shelf_sample, R.color.whiteF5F5F5,
                                findViewById<ImageView>(R.id.act_sd_iv_l))
                        GlideUtils.loadImgWithGlide(mContext, data.upload_image, R.color.whiteF5F5F5,
                                findViewById<ImageView>(R.id.act_sd_iv_r))
                        // Both fields get the same server value. This lets a photo uploaded
                        // earlier count as present for submission and for the retake dialog.
                        absImg = data.upload_image
                        img = data.upload_image

                        if (data.upload_image.isNotEmpty()) findViewById<ImageView>(R.id.act_sd_iv_hint).visibility = View.GONE

                        findViewById<TextView>(R.id.act_sd_tv_desc).text = data.remark

                        // The sample image opens a single-image preview at position 0.
                        findViewById<ImageView>(R.id.act_sd_iv_l).setOnClickListener {
                            val tempList = ArrayList<String>()
                            tempList.add(data.shelf_sample)

                            startActivity(Intent(mContext, PicPreviewActivity::class.java)
                                    .putStringArrayListExtra("list_url", tempList)
                                    .putExtra("current_position", 0))
                        }

                        // If uploading is allowed, a tap opens the camera when absImg is empty, or
                        // asks to retake or view the photo when one exists. If uploading is not
                        // allowed, it previews data.upload_image. That value comes from this
                        // response, unlike absImg, which reads the current field value on each
                        // tap.
                        findViewById<ImageView>(R.id.act_sd_iv_r).setOnClickListener {
                            //是否可上传
                            if (data.isCan_upload){
                                if (absImg.isEmpty()) getPermissionCamera()
                                else AlertDialog(mContext).setTitle("提示").setMsg("照片已经拍摄完成， 您需要哪种操作？")
                                        .setBlueBtn("重新拍摄", object : AlertDialog.OnDialogClickListener {
                                            override fun onClick() {
                                                getPermissionCamera()
                                            }
                                        }).setWhiteBtn("查看详情", object : AlertDialog.OnDialogClickListener {
                                            override fun onClick() {
                                                val tempList = ArrayList<String>()
                                                tempList.add(absImg)

                                                startActivity(Intent(mContext, PicPreviewActivity::class.java)
                                                        .putStringArrayListExtra("list_url", tempList)
                                                        .putExtra("current_position", 0))
                                            }
                                        }).show()
                            }else {
                                val tempList = ArrayList<String>()
                                tempList.add(data.upload_image)

                                startActivity(Intent(mContext, PicPreviewActivity::class.java)
                                        .putStringArrayListExtra("list_url", tempList)
                                        .putExtra("current_position", 0))
                            }
                        }
                    } else ResultCheckUtils().checkResult(mContext, it)

                },{
                    progressDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    /**
     * 数据记提交
     */
    private fun postShelfUpload() {
        // Both being exactly 0.0 means no fix has been stored yet; a real fix at exactly 0,0 would
        // also be rejected.
        if (latitude == 0.0 && longitude == 0.0) {
            CustomToast.showShortToast(mContext, "获取定位中，请稍后再试")
            return
        }
        val progressDialog = ProgressLoadingDialog(mContext)
        progressDialog.show()

        // The timestamp is in whole seconds, for example 12345678901 ms becomes "12345678".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // For example, img "a.jpg", latitude 30.5, longitude 120.1 and role "r" give
        // "images=a.jpg&lat=30.5&lng=120.1&role_type=r&scenario=2", because Double.toString prints
        // 30.5 and 120.1 as written.
        val paramStr = "images=$img&lat=$latitude&lng=$longitude&role_type=${SharePreUtils.getUser(mContext).role}&scenario=2"

        val params = HashMap<String, String>()
        params["image"] = img
        params["lat"] = latitude.toString()
        params["lng"] = longitude.toString()
        params["role_type"] = SharePreUtils.getUser(mContext).role
        //场景值1初次陈列2二次陈列
        params["scenario"] = "2"
        params["timestampParam"] = timeStamp
        // The signature input is the literal prefix followed directly by the timestamp and
        // paramStr, with no separators, passed to SecretUtils.byMD5Code. Any change to field
        // order, key names or number formatting in paramStr changes the signature.
        params["signParam"] = SecretUtils.byMD5Code("Dn$timeStamp$paramStr")

        HttpManager.getRetrofitInterface().postShelfUpload(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    // On success the server's message is shown and the screen closes; failures
                    // leave it open, so the user can retry.
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, it.msg)
                        finish()
                    } else ResultCheckUtils().checkResult(mContext, it)
                },{
                    progressDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    companion object {
        /**
         * Request code for the GPS settings screen. onActivityResult checks it only when the
         * result code is 0, so it must not clash with other request codes handled there.
         */
        const val CHECK_LOCATION_FLAG = 10022
    }
}
