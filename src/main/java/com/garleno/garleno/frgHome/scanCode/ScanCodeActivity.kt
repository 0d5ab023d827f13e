package com.garleno.garleno.frgHome.scanCode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.garleno.garleno.QrActivity
import com.garleno.garleno.R
import com.garleno.garleno.utils.GPSUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MapUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.google.zxing.integration.android.IntentIntegrator
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.act_scan_code.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Activity that keeps a map centred on the device's location and lets the user scan a QR code once
 * a location fix exists. It then forwards the scanned text, the materials and brand extras, and
 * the latest coordinates to ScanCodeResultActivity.
 */
class ScanCodeActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code sent with the system location-settings intent. onActivityResult matches it
         * to re-check GPS when the user comes back from that screen.
         */
        const val CHECK_LOCATION_FLAG = 10022
    }

    /**
     * Assigned while the object is being built, so it refers to this activity; it serves as the
     * Context for toasts, dialogs and the location client.
     */
    private var mContext: Context = this
    /**
     * Assigned only in initLocationClient, which runs only after location permission is granted.
     * isClientInitialized guards every lifecycle use, because reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var locationClient: AMapLocationClient
    private lateinit var aMap: AMap
    /**
     * Both stay 0.0 until the first successful fix. getPermissionCamera reads 0.0 in either
     * coordinate as "no fix yet" and refuses to scan.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * Copied from the launching intent in onCreate and passed through unchanged to the result
     * screen.
     */
    private var materials = ""
    private var brand = ""
    /**
     * Handed over by the map when it activates this activity's LocationSource and cleared on
     * deactivate. Each good fix is pushed into it so the map can draw the user's position.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null
    private var isClientInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_code)
        // MapView needs every lifecycle callback forwarded: onCreate here, plus
        // onSaveInstanceState, onResume, onPause and onDestroy below.
        mv.onCreate(savedInstanceState)
        // parseColor throws IllegalArgumentException if the stored colour string is not in a
        // format it accepts.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // Both extras are required. If either is missing, a NullPointerException is thrown here
        // and the activity crashes on start.
        materials = intent.getStringExtra("materials") ?: throw  NullPointerException()
        brand = intent.getStringExtra("brand") ?: throw  NullPointerException()
        initActionBar()
        // false marks the first check: if GPS is off, a dialog is shown instead of closing the
        // screen at once.
        getPermissionLocation(false)
        act_sc_iv.setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mv.onResume()
        // Location updates follow the visible lifecycle: they start on resume and stop on pause,
        // once the client exists.
        if (isClientInitialized)
            locationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mv.onPause()
        if (isClientInitialized)
            locationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv.onDestroy()
        if (isClientInitialized) {
            // The client is stopped before onDestroy releases it.
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_sc_iv) {
            getPermissionCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.showLog("onActivityResult", "onActivityResult:requestCode=$requestCode-resultCode=$resultCode")
        // 0 is Activity.RESULT_CANCELED. The location-settings screen returns it, so coming back
        // with CHECK_LOCATION_FLAG re-checks GPS with isBack true. If GPS is still off, the screen
        // closes. A cancelled scan also returns 0 but carries a different request code, so it is
        // ignored.
        if (resultCode == 0) {
            if (requestCode == CHECK_LOCATION_FLAG) {
                getPermissionLocation(true)
            }

        } else if (resultCode == -1) {
            // parseActivityResult returns null when the request code is not the integrator's. A
            // null result or null contents means nothing was scanned, and nothing is started.
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null && result.contents != null) {
                LogUtils.showLog("onActivityResult", "result.contents: ${result.contents}")
                val intent = Intent(mContext, ScanCodeResultActivity::class.java)
                intent.putExtra("qr_code", result.contents)
                intent.putExtra("materials", materials)
                intent.putExtra("brand", brand)
                // The coordinates travel as strings, for example 31.23 becomes "31.23".
                intent.putExtra("lat", latitude.toString())
                intent.putExtra("lng", longitude.toString())
                startActivity(intent)
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "一物一码"
    }

    private fun getPermissionCamera() {
        // request emits a single Boolean, and it is true only when both storage and camera are
        // granted.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean) {
                        if (b) {
                            // Scanning is only allowed once a location fix is available
                            if (latitude != 0.0 && longitude != 0.0) {
                                // QrActivity serves as the capture screen. The scanned result
                                // comes back through onActivityResult with RESULT_OK.
                                val integrator = IntentIntegrator(this@ScanCodeActivity)
                                integrator.setBeepEnabled(true).captureActivity = QrActivity::class.java
                                integrator.initiateScan()
                            } else {
                                CustomToast.showShortToast(mContext, "获取定位中，请稍后再试")
                            }
                        } else {
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                            // Opens this app's details page in system settings so the user can
                            // grant the permissions by hand.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }
                    }
                })
    }

    /**
     * isBack is true only when called after returning from the location-settings screen. In that
     * case, GPS still being off closes the activity without showing the dialog again.
     */
    private fun getPermissionLocation(isBack: Boolean) {
        if (!GPSUtils.checkGPSIsOpen(mContext)) {
            if (isBack) {
                CustomToast.showShortToast(mContext, "请开启GPS定位")
                finish()
            } else {
                AlertDialog(mContext)
                        .setCanCancel(false)
                        .setTitle("提示")
                        .setMsg("需要开启GPS定位才能使用该功能")
                        .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                // Started for a result so that onActivityResult sees
                                // CHECK_LOCATION_FLAG and runs the GPS check again.
                                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        CHECK_LOCATION_FLAG)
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
        } else {
            // requestEach emits one Permission for each requested permission, so exactly one here.
            RxPermissions(this)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission) {
                            if (permission.granted) {
                                // The map is set up before the client so that the location source
                                // is registered when fixes start to arrive.
                                initAMap()
                                initLocationClient()
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                CustomToast.showShortToast(mContext, "没有该权限不能定位添加客户拜访哦")
                                finish()
                            } else {
                                CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“位置信息”权限")
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.parse("package:$packageName")
                                startActivity(intent)
                            }
                        }
                    })
        }
    }

    private fun initAMap() {
        aMap = mv.map
        // Zoom level 17 gives a street-level view.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17F))
        aMap.uiSettings.isMyLocationButtonEnabled = true
        // The map does no locating of its own. It only shows the fixes that initLocationClient
        // pushes through the listener stored here.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
                listener = onLocationChangedListener
            }

            override fun deactivate() {
                listener = null
            }
        })
        // Turning on my-location makes the map call activate on the source above, which stores
        // listener.
        aMap.isMyLocationEnabled = true
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())
    }

    private fun initLocationClient() {
        locationClient = AMapLocationClient(mContext)
        // Set right after construction so that onResume, onPause and onDestroy may use the client
        // from now on.
        isClientInitialized = true
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location != null) {
                    // An errorCode of 0 means the fix succeeded, so only then are the coordinates
                    // stored and shown.
                    if (location.errorCode == 0) {
                        LogUtils.showLog("Map", "\nAMapLocation:" +
                                "\n定位来源=${location.locationType}" +
                                "\n经度=${location.longitude}" +
                                "\n纬度=${location.latitude}" +
                                "\n精度=${location.accuracy}" +
                                "\n时间=${SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .format(Date(location.time))}" +
                                "\n地址=${location.address}" +
                                "\n国家=${location.country}" +
                                "\n省=${location.province}" +
                                "\n市=${location.city}" +
                                "\n区=${location.district}" +
                                "\n街道=${location.road}" +
                                "\n城市编码=${location.cityCode}" +
                                "\n地区编码=${location.adCode}")
                        longitude = location.longitude
                        latitude = location.latitude
                        // Safe call: if the map has deactivated the source, the fix is still
                        // stored for scanning but not drawn.
                        listener?.onLocationChanged(location)
                    } else {
                        LogUtils.showLog("Map", "定位失败:" +
                                "ErrorCode=${location.errorCode}" +
                                "-ErrorInfo=${location.errorInfo}")
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        // Updates stop after a failed fix. Because isClientInitialized is already
                        // true, the next onResume starts them again.
                        locationClient.stopLocation()
                    }
                }
            }
        })
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())
        // Fixes arrive on the listener above, configured by the options from MapUtils.
        locationClient.startLocation()
    }

}
