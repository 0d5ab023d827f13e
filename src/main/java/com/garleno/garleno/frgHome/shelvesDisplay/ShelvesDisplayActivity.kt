/*
 * Runs a shelf-display upload screen: it loads a sample shelf photo and any photo already
 * uploaded, lets the user take a new photo with the camera, uploads it, and then submits the
 * photo's URL together with the current GPS position and a signed timestamp. At creation it starts
 * two flows side by side: getShelfInfo fills the images and the submit button, and
 * getPermissionLocation checks GPS and the location permission before building the map and
 * location client. Both flows write shared state: img and absImg hold the current photo, and
 * latitude and longitude hold the latest fix. Submitting needs a non-empty img and a fix other
 * than 0.0, 0.0, so an upload or prior photo and a successful location callback must both happen
 * first.
 */
package com.garleno.garleno.frgHome.shelvesDisplay

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.garleno.garleno.R
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.ShelfInfo
import com.garleno.garleno.PicPreviewActivity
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
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.act_shelves_display.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ShelvesDisplayActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Initialised to the activity itself and used as the Context for every toast, dialog, intent
     * and preference read.
     */
    private var mContext: Context = this

    /**
     * Assigned only in initAMap, which runs only after the location permission is granted.
     */
    private lateinit var aMap: AMap
    /**
     * Set by the map through LocationSource.activate and cleared by deactivate; location fixes are
     * pushed into it to draw the location layer.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null
    private lateinit var locationClient: AMapLocationClient

    /**
     * Guards every lifecycle use of locationClient, because reading the lateinit field before
     * initLocationClient runs would throw UninitializedPropertyAccessException, for example when
     * onResume runs while permission is still pending.
     */
    private var isClientInitialized: Boolean = false

    /**
     * Holds all network subscriptions so onDestroy can cancel them, and their callbacks then never
     * touch views of a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * The pair 0.0, 0.0 means no fix has arrived yet; postShelfUpload refuses to submit while both
     * are still zero.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0

    /**
     * img is the URL sent on submit and absImg is the URL used for display and preview; both are
     * empty until a photo exists, and an empty img blocks submitting.
     */
    private var img: String = ""
    private var absImg: String = ""

    companion object {
        /**
         * Request code for the system location-settings screen, which is matched again in
         * onActivityResult.
         */
        const val CHECK_LOCATION_FLAG = 10022
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shelves_display)
        // The map view needs every activity lifecycle call forwarded to it, starting with the
        // saved state here.
        mv.onCreate(savedInstanceState)

        // Color.parseColor throws IllegalArgumentException if the stored color string is not a
        // valid color.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        act_sd_tv_post.setOnClickListener(this)

        getShelfInfo()

        // false means this is the first check, so a dialog is shown instead of closing the screen
        // right away.
        getPermissionLocation(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mv.onResume() //重新绘制加载地图
        // Restarts updates that onPause or a failed fix stopped; skipped until initLocationClient
        // has run.
        if (isClientInitialized) locationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mv.onPause()//暂停地图的绘制
        if (isClientInitialized) locationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv.onDestroy()//销毁地图
        // Cancels pending requests before the views they update go away.
        disposables.dispose()
        if (isClientInitialized) {
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the location-settings screen arrives here as RESULT_CANCELED; GPS is
        // checked again with isBack true, so the screen closes if GPS is still off.
        if (resultCode == RESULT_CANCELED) {
            when (requestCode) {
                CHECK_LOCATION_FLAG -> {
                    getPermissionLocation(true)
                }
            }
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // 取压缩后的路径
                    val f = File(selectList[0].compressPath)
                    postUploadImg(f)
                    LogUtils.showLog("HttpConnect-cut", "path=" + selectList[0].compressPath)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is matched by equality against the action bar's left button, which
            // initActionBar registered.
            findViewById<LinearLayout>(R.id.ab_ll_left) -> {
                finish()
            }

            act_sd_tv_post -> {
                // img is empty until getShelfInfo returns a stored photo or postUploadImg
                // succeeds.
                if (img.isEmpty()) CustomToast.showShortToast(mContext, "符合条件的还没有上传照片哦")
                else {
                    postShelfUpload()
                }
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        val centreTV = findViewById<TextView>(R.id.ab_tv_centre)
        centreTV.text = "货架陈列上传"
    }

    /**
     * RxPermissions.request emits a single boolean that is true only when both storage and camera
     * are granted.
     */
    fun getPermissionCamera() {
        RxPermissions(this)
            .request(
                WRITE_EXTERNAL_STORAGE,
                CAMERA)
            .subscribe { granted ->
                if (granted) {
                    // 进入相机
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .compress(true)
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // On denial the user is sent to this app's system details page to grant the
                    // permissions by hand.
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    val mIntent = Intent(
                        ACTION_APPLICATION_DETAILS_SETTINGS
                    )
                    val mUri: Uri = Uri.parse("package:$packageName")
                    mIntent.data = mUri
                    startActivity(mIntent)
                }
            }
    }

    /**
     * isBack is true when re-checking after the settings screen; then a GPS that is still off
     * closes the screen, with no second dialog.
     */
    private fun getPermissionLocation(isBack: Boolean) {
        if (!GPSUtils.checkGPSIsOpen(mContext)) {

            if (isBack) {
                CustomToast.showShortToast(mContext, "请开启GPS定位")
                finish()
            } else {
                // The dialog cannot be dismissed, so the user must either open the settings or
                // leave.
                AlertDialog(mContext)
                    .setCanCancel(false)
                    .setTitle("提示")
                    .setMsg("需要开启GPS定位才能使用该功能")
                    .setBlueBtn("确认") {
                        val gpsOptionsIntent = Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                        // Started for a result so that onActivityResult can re-check GPS when the
                        // user comes back.
                        startActivityForResult(gpsOptionsIntent, CHECK_LOCATION_FLAG)
                    }
                    .setWhiteBtn("取消") {
                        CustomToast.showShortToast(mContext, "请开启GPS定位")
                        finish()
                    }
                    .show()
            }
        } else {
            // requestEach emits one Permission per name; granted builds the map and client, a
            // rationale flag means a plain denial and closes the screen, and the last branch
            // covers a denial the system will not ask about again, so it opens app settings.
            RxPermissions(this)
                .requestEach(ACCESS_FINE_LOCATION)
                .subscribe { permission ->
                    if (permission.granted) {
                        initAMap()
                        initLocationClient()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        CustomToast.showShortToast(mContext, "没有该权限不能定位添加客户拜访哦")
                        finish()
                    } else {
                        CustomToast.showShortToast(
                            mContext,
                            "在该页面中点击“权限”进入，开启“位置信息”权限"
                        )
                        val mIntent = Intent(
                            ACTION_APPLICATION_DETAILS_SETTINGS
                        )
                        val mUri: Uri = Uri.parse("package:$packageName")
                        mIntent.data = mUri
                        startActivity(mIntent)
                    }
                }
        }
    }

    private fun initAMap() {
        aMap = mv.map
        // Zoom level 17 gives a street-level view around the user.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))

        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = true

        // 设置定位监听
        aMap.setLocationSource(object : LocationSource {
            override fun activate(changedListener: LocationSource.OnLocationChangedListener) {
                listener = changedListener
            }

            override fun deactivate() {
                listener = null
            }
        })
        // Turning this on makes the map call activate on the LocationSource set above.
        aMap.isMyLocationEnabled = true // 可触发定位并显示定位层

        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())
    }

    private fun initLocationClient() {
        locationClient = AMapLocationClient(mContext)
        // Set right after construction so the lifecycle methods may use the client from here on.
        isClientInitialized = true
        //设置定位回调监听

        locationClient.setLocationListener { location ->
            if (null != location) {
                // Only LOCATION_SUCCESS updates the stored coordinates; any other error code
                // leaves the last good fix in place.
                when (location.errorCode) {
                    AMapLocation.LOCATION_SUCCESS -> {
                        LogUtils.showLog(
                            "Map", "\nAMapLocation:" +
                                    "\n定位来源=" + location.locationType +//获取当前定位结果来源
                                    "\n经度=" + location.longitude +//获取经度
                                    "\n纬度=" + location.latitude +//获取纬度
                                    "\n精度=" + location.accuracy +//获取精度信息
                                    "\n时间=" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(
                                    Date(location.time)
                                ) +//获取定位时间
                                    "\n地址=" + location.address +//地址
                                    "\n国家=" + location.country +//国家信息
                                    "\n省=" + location.province +//省信息
                                    "\n市=" + location.city +//城市信息
                                    "\n区=" + location.district +//城区信息
                                    "\n街道=" + location.road +//街道信息
                                    "\n城市编码=" + location.cityCode +//城市编码
                                    "\n地区编码=" + location.adCode//地区编码
                        )
                        // These values feed postShelfUpload's zero check, its request map and its
                        // signature string.
                        longitude = location.longitude
                        latitude = location.latitude
                        // Null-safe because deactivate may already have cleared the map's
                        // listener.
                        listener?.onLocationChanged(location)
                    }
                    else -> {
                        LogUtils.showLog(
                            "Map",
                            "定位失败:ErrorCode=" + location.errorCode + "-ErrorInfo=" + location.errorInfo
                        )
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        // A failure stops updates, and they resume only when onResume runs again.
                        locationClient.stopLocation()
                    }
                }
            }
        }
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())
        locationClient.startLocation() //启动定位
    }

    private fun postUploadImg(file: File) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        // The file goes up as a multipart part named image, with the file's own name and a JPEG
        // media type.
        val mediaType = MediaType.parse("image/jpeg")
        val requestBody: RequestBody = RequestBody.create(mediaType, file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("image", file.name, requestBody)
        disposables.add(HttpManager.getRetrofitInterface().postUploadImg(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Result<ImgUpdate> ->
                dialog.dismiss()

                if (result.isSuccess) {
                    // abs_url goes to absImg for display and url goes to img for submitting, which
                    // matches how the two fields are used elsewhere.
                    absImg = result.data.abs_url
                    img = result.data.url

                    act_sd_iv_hint.visibility = View.GONE
                    act_sd_tv_sta.text = "已上传"
                    GlideUtils.loadImgWithGlide(mContext, absImg, R.color.whiteF5F5F5, act_sd_iv_r)

                    // Clears the picture selector's image cache once the server has the photo.
                    PictureFileUtils.deleteCacheDirFile(mContext, PictureMimeType.ofImage())
                } else ResultCheckUtils().checkResult(mContext, result)

            }, { e: Throwable? ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, e)
            }))
    }

    private fun getShelfInfo() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val map: MutableMap<String, String> = HashMap()
        // The user's role from preferences is sent so the server returns the shelf info for that
        // role.
        map["role_type"] =
            SharePreUtils.getUser(mContext).role

        disposables.add(HttpManager.getRetrofitInterface().getShelfInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Result<ShelfInfo> ->
                dialog.dismiss()
                if (result.isSuccess) {
                    val data = result.data

                    // The submit button is shown only when the server allows an upload.
                    if (data.isCan_upload) act_sd_tv_post.visibility = View.VISIBLE
                    else act_sd_tv_post.visibility = View.GONE

                    val sta = data.reason
                    // The status text keeps its layout default when the reason is empty.
                    if (sta.isNotEmpty()) act_sd_tv_sta.text = data.reason

                    GlideUtils.loadImgWithGlide(
                        mContext,
                        data.shelf_sample,
                        R.color.whiteF5F5F5,
                        act_sd_iv_l
                    )
                    GlideUtils.loadImgWithGlide(
                        mContext,
                        data.upload_image,
                        R.color.whiteF5F5F5,
                        act_sd_iv_r
                    )

                    // A stored photo fills both fields with the same value, so img is non-empty
                    // and the user can submit without taking a new photo.
                    absImg = data.upload_image
                    img = data.upload_image
                    // The hint overlay is hidden once there is a stored image to show.
                    if (data.upload_image.isNotEmpty()) act_sd_iv_hint.visibility = View.GONE

                    // Previews the sample image in PicPreviewActivity as a one-item list opened at
                    // position 0.
                    act_sd_iv_l.setOnClickListener {
                        val list: ArrayList<String> = arrayListOf()
                        list.add(data.shelf_sample)
                        val mIntent = Intent(mContext, PicPreviewActivity::class.java)
                        mIntent.putStringArrayListExtra("list_url", list)
                        mIntent.putExtra("current_position", 0)
                        startActivity(mIntent)
                    }

                    // The right image's click depends on the state: with uploads allowed and no
                    // photo it opens the camera, with a photo it offers retake or preview, and
                    // with uploads not allowed it only previews the stored image.
                    act_sd_iv_r.setOnClickListener {
                        if (data.isCan_upload) {
                            if (absImg.isEmpty()) getPermissionCamera()
                            else {
                                AlertDialog(mContext)
                                    .setTitle("提示")
                                    .setMsg("照片已经拍摄完成， 您需要哪种操作？")
                                    .setBlueBtn("重新拍摄") {
                                        getPermissionCamera()
                                    }
                                    .setWhiteBtn("查看详情") {
                                        val arrayList: ArrayList<String> = arrayListOf()
                                        arrayList.add(absImg)
                                        val mIntent = Intent(mContext, PicPreviewActivity::class.java)
                                        mIntent.putStringArrayListExtra("list_url", arrayList)
                                        mIntent.putExtra("current_position", 0)
                                        startActivity(mIntent)
                                    }
                                    .show()
                            }
                        } else {
                            val list: ArrayList<String> = arrayListOf()
                            list.add(data.upload_image)
                            val mIntent = Intent(mContext, PicPreviewActivity::class.java)
                            mIntent.putStringArrayListExtra("list_url", list)
                            mIntent.putExtra("current_position", 0)
                            startActivity(mIntent)
                        }
                    }
                } else ResultCheckUtils().checkResult(mContext, result)

            }, { e: Throwable? ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, e)
            }))
    }

    private fun postShelfUpload() {
        // Blocks submitting until the first successful fix has replaced the zero default.
        if (latitude == 0.0 && longitude == 0.0) {
            CustomToast.showShortToast(mContext, "获取定位中，请稍后再试")
            return
        }
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        // The timestamp is in whole seconds, for example 1234567 ms becomes 1234.
        val currentTime = System.currentTimeMillis() / 1000
        val currentTimeStr = currentTime.toString()

        val map: MutableMap<String, String> = HashMap()
        map["image"] = img
        map["lat"] = latitude.toString()
        map["lng"] = longitude.toString()
        map["role_type"] = SharePreUtils.getUser(mContext).role
        map["timestampParam"] = currentTimeStr

        // Built by joining the literal prefix, the timestamp and the fields in order; for example
        // a timestamp of 1000, img a.jpg, lat 30.5, lng 120.1 and role 2 give
        // Dn1000images=a.jpg&lat=30.5&lng=120.1&role_type=2. Lat and lng use Double's default text
        // here and in the map, so both show the same digits.
        val md5 = "Dn" + currentTimeStr +
                "images=" + img +
                "&lat=" + latitude +
                "&lng=" + longitude +
                "&role_type=" + SharePreUtils.getUser(mContext).role
        val sign = SecretUtils.byMD5Code(md5)
        // The MD5 of that string goes into the map as signParam, next to timestampParam.
        map["signParam"] = sign

        disposables.add(HttpManager.getRetrofitInterface().postShelfUpload(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Result<Any> ->
                dialog.dismiss()
                // On success the server's message is shown and the screen closes; any other result
                // is handed to ResultCheckUtils.
                if (result.isSuccess) {
                    CustomToast.showShortToast(mContext, result.msg)
                    finish()
                } else ResultCheckUtils().checkResult(mContext, result)

            }, { e: Throwable? ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, e)
            }))
    }

}
