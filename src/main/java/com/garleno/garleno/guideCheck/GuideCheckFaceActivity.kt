/*
 * Runs a face-verification login that cannot start until the device has a location fix. On
 * creation it checks that GPS is on and that location permission is granted; only then does it set
 * up the map and location client, whose callbacks fill longitude and latitude. When the button is
 * tapped, it either asks the server for a certify id (type "1") or takes one from the intent, runs
 * ZIMFacade verification with it, and then posts a login with that id and the coordinates. A
 * successful login stores the user and opens WebViewActivity with request code 100; a RESULT_OK
 * from there ends this screen with RESULT_OK. certifyId, longitude, latitude and
 * isClientInitialized are shared between the callbacks.
 */
package com.garleno.garleno.guideCheck

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alipay.face.api.ZIMCallback
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.GPSUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MapUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_guide_check_face.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class GuideCheckFaceActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * Both settings screens opened by getPermissionLocation use this code, so onActivityResult
         * can run the check again when either one returns.
         */
        const val CHECK_LOCATION_FLAG = 10022//定位请求码
    }
    private val mContext: Context = this
    /**
     * Assigned only in initLocationClient, after permission is granted; until then touching it
     * throws UninitializedPropertyAccessException, which is why lifecycle methods test
     * isClientInitialized first.
     */
    private lateinit var locationClient: AMapLocationClient//AMapLocationClient类对象
    private var isClientInitialized = false//是否初始化成功
    /**
     * Set when the map activates the LocationSource and cleared when it deactivates; each fix is
     * passed to it so the map draws the current position.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null//定位监听
    /**
     * 0.0 means no fix has arrived yet; onClick refuses to continue while either coordinate is
     * still 0.0.
     */
    private var longitude: Double = 0.0//经度
    private var latitude: Double = 0.0//纬度
    /**
     * Filled from the intent or from the name-check response, and read later by postFace as the
     * login credential.
     */
    var certifyId = ""
    private lateinit var aMap: AMap
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_check_face)
        // The MapView needs every lifecycle call passed on, so each override below forwards its
        // event to mv.
        mv.onCreate(savedInstanceState)
        initActionBar()
        // Installed once here, before any ZIMFacadeBuilder.create/verify call made from a click or
        // a server response.
        ZIMFacade.install(this)
        act_gcf_tv.setOnClickListener(this)
        // false marks the first attempt, so missing GPS or permission leads to a settings screen
        // instead of closing.
        getPermissionLocation(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mv.onResume()
        // Location resumes only if the client exists; before the permission grant there is nothing
        // to start.
        if (isClientInitialized) locationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mv.onPause()
        if (isClientInitialized) locationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv.onDestroy()
        if (isClientInitialized) {
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.showLog("onActivityResult", "onActivityResult:requestCode=$requestCode-resultCode=$resultCode")
        if (Activity.RESULT_OK == resultCode) {//成功
            // 100 is the request code postFace uses to open WebViewActivity, so success there
            // means the login flow is done.
            if (100 == requestCode) {//登录
                setResult(RESULT_OK)
                finish()
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {//取消
            if (CHECK_LOCATION_FLAG == requestCode) {//定位
                getPermissionLocation(true)//定位
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_gcf_tv -> {
                // Example: right after the permission grant latitude is still 0.0, so the tap only
                // shows a wait toast until the first successful fix overwrites both values.
                if (0.0 == latitude || 0.0 == longitude) {
                    CustomToast.showShortToast(mContext, "定位正在获取中，请稍后再试")
                    return
                }
                // The "type" extra is required (!! throws if absent); "1" gets its certify id from
                // the server, any other value needs a "certify_id" extra.
                val userType = intent.getStringExtra("type")!!
                if ("1" == userType) {
                    postGuideNameCheck()
                } else {
                    certifyId = intent.getStringExtra("certify_id")!!
                    val zimFacade = ZIMFacadeBuilder.create(this)
                    val params = HashMap<String, String>()
                    params["ext_params_key_face_progress_color"] = "#FF0000"
                    zimFacade.verify(certifyId, true, params, object : ZIMCallback {
                        override fun response(response: ZIMResponse): Boolean {
                            // Both branches call postFace; the code only decides whether a pass
                            // toast or a log line appears, and the server's login reply decides
                            // the outcome. Returning true is the callback's result for the verify
                            // call.
                            if (1000 == response.code) {
                                CustomToast.showShortToast(mContext, "认证通过")
                                postFace()
                            } else {
                                LogUtils.showLog("ZIMFacadeBuilder", "zimFacade=${response.code}")
                                postFace()
                            }
                            return true
                        }
                    })
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "人脸识别"
    }

    /**
     * Shown when the login post fails, with the server message; its button starts over through
     * postGuideNameCheck, which requests a new certify id whatever the original type was.
     */
    private fun diaFace(msg: String) {
        val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dia.setContentView(R.layout.dia_face)
        val tvEnter = dia.findViewById<TextView>(R.id.dia_face_text)
        val tvMsg = dia.findViewById<TextView>(R.id.dia_face_msg)
        tvMsg.text = msg
        tvEnter.setOnClickListener {
            dia.dismiss()
            postGuideNameCheck()
        }
        dia.show()
    }
    /**
     * Shown when the name check returns status 302; its button leaves this flow and clears the
     * stack back to the login screen.
     */
    fun diaFace() {
        val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dia.setContentView(R.layout.dia_face)
        val tvEnter = dia.findViewById<TextView>(R.id.dia_face_text)
        val tvTitle = dia.findViewById<TextView>(R.id.dia_face_title)
        val tvMsg = dia.findViewById<TextView>(R.id.dia_face_msg)
        tvTitle.text = "人脸识别登录失败"
        tvMsg.text = "刷脸登录失败次数过多"
        tvEnter.setOnClickListener {
            dia.dismiss()
            ActivityClearUtils.clearActivityToLogin(mContext)
        }
        dia.show()
    }

    /**权限*/
    @SuppressLint("CheckResult")
    private fun getPermissionLocation(b: Boolean) {
        if (!GPSUtils.checkGPSIsOpen(mContext)) {//如果没有打开定位无法继续
            if (b) {
                CustomToast.showShortToast(mContext, "请开启GPS定位")
                finish()
            } else {
                AlertDialog(mContext)
                        .setCanCancel(false)
                        .setTitle("提示")
                        .setMsg("需要开启GPS定位才能使用该功能")
                        .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CHECK_LOCATION_FLAG)
                            }
                        })
                        .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                CustomToast.showShortToast(mContext, "请开启GPS定位")
                                finish()
                            }
                        })
                        .show()
            }
        } else {//打开定位开始请求权限
            // requestEach emits one Permission per requested name, so this subscriber runs once
            // for ACCESS_FINE_LOCATION and takes exactly one of three branches.
            val rxPermissions = RxPermissions(this)
            rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { permission ->
                        when {
                            permission.granted -> {//同意-开始定位
                                // The map's LocationSource is attached before the client starts; a
                                // fix that arrives before activate still stores the coordinates,
                                // and listener?. skips drawing it.
                                initAMap()
                                initLocationClient()
                            }
                            // Denied, but the system would still show the rationale: the screen
                            // closes without a retry.
                            permission.shouldShowRequestPermissionRationale -> {//拒绝
                                CustomToast.showShortToast(mContext, "没有该权限不能定位添加客户拜访哦")
                                finish()
                            }
                            else -> {//拒绝且不再询问-去设置开启
                                CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“位置信息”权限")
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.parse("package:$packageName")
                                // Denied with no further prompts: a recheck finishes, while the
                                // first attempt opens this app's details settings, whose return
                                // comes back through CHECK_LOCATION_FLAG.
                                if (b) finish() else startActivityForResult(intent, CHECK_LOCATION_FLAG)
                            }
                        }
                    }
        }
    }

    /**地图初始化*/
    private fun initAMap() {
        aMap = mv.map
        // Zoom level 17 is set before location is enabled, so the first drawn fix appears at
        // street scale.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))//设置地图缩放级别
        val uiSettings = aMap.uiSettings//创建地图控件属性对象
        uiSettings.isMyLocationButtonEnabled = true//显示定位按钮
        aMap.setLocationSource(object : LocationSource {
            override fun activate(changedListener: LocationSource.OnLocationChangedListener) {
                listener = changedListener
            }
            override fun deactivate() {
                listener = null
            }
        })//设置定位监听
        // Turning on the my-location layer is what makes the map call activate on the
        // LocationSource set above.
        aMap.isMyLocationEnabled = true//开启定位图层，显示我的位置
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())//设置定位图层样式
    }

    private fun initLocationClient() {//定位
        // The flag is set straight after construction so onPause, onResume and onDestroy manage
        // this client from now on.
        locationClient = AMapLocationClient(mContext)
        isClientInitialized = true
        //设置定位回调监听
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // errorCode 0 is the success branch; the StringBuilder below only feeds the
                    // log.
                    if (amapLocation.errorCode == 0) {//可在其中解析amapLocation获取相应内容
                        val sb = StringBuilder()//定位成功回调信息，设置相关消息
                        sb.append("\nAMapLocation:")
                                .append("\n定位来源=").append(amapLocation.locationType)
                                .append("\n经度=").append(amapLocation.longitude)
                                .append("\n纬度=").append(amapLocation.latitude)
                                .append("\n精度=").append(amapLocation.accuracy)
                                .append("\n时间=").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(amapLocation.time)))
                                .append("\n地址=").append(amapLocation.address)
                                .append("\n国家=").append(amapLocation.country)
                                .append("\n省=").append(amapLocation.province)
                                .append("\n市=").append(amapLocation.city)
                                .append("\n区=").append(amapLocation.district)
                                .append("\n街道=").append(amapLocation.road)
                                .append("\n城市编码=").append(amapLocation.cityCode)
                                .append("\n地区编码=").append(amapLocation.adCode)
                        LogUtils.showLog("Map", sb.toString())//定位信息
                        // Each successful fix overwrites both coordinates, so postFace always
                        // sends the most recent one.
                        longitude = amapLocation.longitude//经度
                        latitude = amapLocation.latitude//纬度
                        listener?.onLocationChanged(amapLocation)//显示我的位置
                    } else {
                        LogUtils.showLog("Map", "定位失败:ErrorCode=" + amapLocation.errorCode + "-ErrorInfo=" + amapLocation.errorInfo)
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        // After an error, updates stop until the next onResume restarts them,
                        // since isClientInitialized is already true.
                        locationClient.stopLocation()
                    }
                }
            }
        })
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())//设置定位参数
        locationClient.startLocation()//启动定位
    }

    /**
     * Sends the retailer id, role, name and certificate number from intent extras (all required by
     * !!), receives a certify id, and runs the same verify-then-postFace sequence as the direct
     * path in onClick.
     */
    private fun postGuideNameCheck() {
        val dia = ProgressLoadingDialog(mContext)
        dia.show()
        val jsData = HashMap<String, String>()
        jsData["retailer_id"] = intent.getStringExtra("id")!!
        jsData["role"] = intent.getStringExtra("login_role")!!
        jsData["cert_name"] = intent.getStringExtra("cert_name")!!
        jsData["cert_no"] = intent.getStringExtra("cert_no")!!
        // The request runs on the io scheduler and its result comes back on the main thread,
        // because the handlers dismiss dialogs and show toasts.
        HttpManager.getRetrofitInterface().postGuideNameCheck(jsData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dia.dismiss()
                    if (it.isSuccess()) {
                        // Stored in the field because postFace reads certifyId rather than taking
                        // it as a parameter.
                        certifyId = it.getCertify_id()
                        val zimFacade = ZIMFacadeBuilder.create(this@GuideCheckFaceActivity)
                        val params = HashMap<String, String>()
                        params["ext_params_key_face_progress_color"] = "#FF0000"
                        zimFacade.verify(certifyId, true, params, object : ZIMCallback {
                            override fun response(response: ZIMResponse): Boolean {
                                if (1000 == response.code) {
                                    CustomToast.showShortToast(mContext, "认证通过")
                                    postFace()
                                } else {
                                    LogUtils.showLog("ZIMFacadeBuilder", "zimFacade=${response.code}")
                                    postFace()
                                }
                                return true
                            }
                        })
                    } else {
                        //302刷脸失败次数过多，其他返回错误信息
                        if (302 == it.getStatus()) {
                            diaFace()
                        } else {
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                    }
                }, {
                    // On a network or parse error the loading dialog is closed before the error is
                    // shown, so it never stays on screen.
                    dia.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }

    /**
     * Posts a login carrying the verified certify id and the latest coordinates, then saves the
     * session on success.
     */
    fun postFace() {
        val dia = ProgressLoadingDialog(mContext)
        dia.show()
        val jsData = HashMap<String, String>()
        jsData["login_type"] = "4"//人脸识别登录
        jsData["certify_id"] = certifyId
        jsData["term"] = "android"
        jsData["version"] = BaseApplication.getVersion()
        jsData["login_role"] = "1"
        // Doubles are sent as their toString form, for example 120.123456 becomes "120.123456";
        // 0.0 cannot appear here because onClick blocks taps before the first fix.
        jsData["lng"] = longitude.toString()
        jsData["lat"] = latitude.toString()
        HttpManager.getRetrofitInterface().postLogin(jsData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            dia.dismiss()
            if (it.isSuccess()) {
                //保存用户数据
                SharePreUtils.setUser(mContext, User(it.getData().getId(), it.getData().getAgent_id(), it.getData().getParent_id(), it.getData().getToken(), "", it.getData().getName(), intent.getStringExtra("phone")!!, "", it.getData().getType(), it.getData().getType_name(), it.getData().getChannel(), it.getData().getRkmbs(), "1", it.getData().isModule_goods_cart_hide(), it.getData().isModule_rebate_hide(), it.getData().isIs_branch(), it.getData().getStore_logo()))
                SharePreUtils.setLogin(mContext, true)//保存登录状态
                (application as BaseApplication).addAlias(it.getData().getPhone(), it.getData().getId())//设置别名
                LogUtils.showLog("HttpConnect", "user=" + SharePreUtils.getUser(mContext))
                // The request code 100 sends the WebView result back to onActivityResult, which
                // finishes this screen on RESULT_OK.
                startActivityForResult(Intent(mContext, WebViewActivity::class.java).putExtra("title", "").putExtra("flag", 2).putExtra("data", it.getData().getGuide_url()), 100)
            } else {
                // A rejected login does not finish the screen; the dialog shows the server message
                // and offers a retry through postGuideNameCheck.
                diaFace(it.getMsg())
                LogUtils.showLog("HttpConnect", "message=" + it.getMsg())//返回错误信息
            }
        }, {
            dia.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, it)
        })
    }
}
