/*
 * Runs the second step of a store registration. It shows a form prefilled from the RegisterInfo
 * passed in the intent, and lets the user pick the store area and the receiving area from two
 * address popups. It also uploads a business licence, a food licence and a door photo, records the
 * device location and Android id, and offers a service provider chosen from a server list. Each
 * network call runs on the io scheduler, reports back on the main thread, shows a
 * ProgressLoadingDialog until it answers, and writes its results into the shared registerInfo.
 * imgType is set by the tapped image view before the picker opens and is read again when the
 * picker result and the upload response arrive, so it must not change in between. Once nextBtn
 * passes validation, the form is copied into registerInfo and sent to postCheckShop; on success
 * the same object is handed to a next screen chosen by registerInfo.type.
 */
package com.garleno.garleno.register

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.garleno.garleno.CompanySelectActivity
import com.garleno.garleno.R
import com.garleno.garleno.model.Address
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.ImgUpdateLicence
import com.garleno.garleno.model.RegisterInfo
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.ShopRetailerData
import com.garleno.garleno.utils.GPSUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MapUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.popup.AddressPopupWindow
import com.garleno.garleno_yzg.adapter.RVAdapterShopRegisterData
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_register2.*
import kotlinx.android.synthetic.main.dia_food_code_send.*
import kotlinx.android.synthetic.main.dia_shop_register_fw.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 开通管理-申请开通过
 */
class Register2Activity : AppCompatActivity(), View.OnClickListener {
    /**
     * The activity itself; every toast, dialog, permission request and picker call below uses it
     * as its context.
     */
    private var mContext: Context = this
    /**
     * Store area parts chosen in pwAdd1. Their ids are written into registerInfo on submit, and
     * the province, city and district ids are the query that getRetailerData sends.
     */
    private var shopProvince = Address("", "")
    private var shopCity = Address("", "")
    private var shopDistrict = Address("", "")
    private var shopTown = Address("", "")
    /**
     * Receiving area parts chosen in pwAdd2; they are copied into registerInfo only when
     * cb_shop_add is unchecked at submit time.
     */
    private var rdProvince = Address("", "")
    private var rdCity = Address("", "")
    private var rdDistrict = Address("", "")
    private var rdTown = Address("", "")
    /**
     * Set in onClick just before getPermissionImg. It decides which picker opens, which upload
     * method onActivityResult calls, and which registerInfo fields the licence upload callback
     * fills.
     */
    private var imgType = 0 //0=营业执照，1=门头照，2=食品经营许可证；
    /**
     * Agent id of the provider picked in showDialog, mirrored into registerInfo.shopRegisterId at
     * the same moment.
     */
    private var shopRegisterId = ""
    /**
     * Filled only when READ_PHONE_STATE is granted, and copied into registerInfo.device_id on each
     * submit.
     */
    private var deviceId = ""
    /**
     * Read from the intent in onCreate and then filled field by field by uploads, checks and the
     * submit step, before it is passed as an extra to the next screen.
     */
    private lateinit var registerInfo: RegisterInfo
    private lateinit var pwAdd1: AddressPopupWindow
    private lateinit var pwAdd2: AddressPopupWindow
    /**
     * Becomes true when the user confirms the mismatch dialog and is never reset, so every later
     * submit in this activity skips the comparison with the licence values.
     */
    private var isCheck: Boolean = false

    //初始化相关
    private lateinit var aMap: AMap
    /**
     * The map's location callback, held between LocationSource.activate and deactivate. While it
     * is null, fixes are still stored in longitude and latitude but the map's position layer is
     * not updated.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null
    /**
     * Guards every lifecycle use of the lateinit locationClient, which is created only after GPS
     * is on and fine location permission is granted.
     */
    private var isClientInitialized: Boolean = false // 标记客户端是否初始化
    private lateinit var locationClient: AMapLocationClient //声明AMapLocationClient类对象
    /**
     * Coordinates of the last successful fix. They stay 0.0 until one arrives, and the submit step
     * treats 0.0 as no value.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * Food-code dialog built by showFoodCodeSendDialog. getCheckFoodCode dismisses it, so that
     * call is only valid after this dialog was built, which holds because only its button calls
     * it.
     */
    private lateinit var dialog: Dialog

    /**
     * Builds the form, forwards the MapView lifecycle, wires click listeners and starts the
     * phone-state and location permission flows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register2)
        // The MapView needs each activity lifecycle call forwarded. This call and the ones in
        // onSaveInstanceState, onResume, onPause and onDestroy keep it in step with the activity.
        mv.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The prefilled store name, contact and phone below come from this object, and it is the
        // one sent on to the next screen.
        registerInfo = intent.getParcelableExtra<RegisterInfo>("registerInfo")
        initActionBar()
        et_shop_name.setText(registerInfo.name)
        et_shop_consignee.setText(registerInfo.consignee)
        et_shop_phone.setText(registerInfo.phone)
        initPopupAdd()
        // Checked means the receiving address equals the store address, so the separate receiving
        // block ll_add is hidden and its fields are not validated.
        cb_shop_add.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) ll_add.visibility = View.GONE
                else ll_add.visibility = View.VISIBLE
            }
        })
        tv_shop_add.setOnClickListener(this)
        tv_rd_add.setOnClickListener(this)
        iv_license.setOnClickListener(this)
        iv_license_food.setOnClickListener(this)
        iv_license_shop.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
        tv_shop_fw.setOnClickListener(this)

        // Phone-state is asked first, and refusing it closes the screen. Location is asked with
        // isBack false, so a GPS-off prompt may appear.
        getPermissionPhoneState()
        getPermissionLocation(false)
        // Set after the listener is attached, so a change to checked runs through it and hides
        // ll_add. By default the receiving details are taken from the store details.
        cb_shop_add.isChecked = true

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mv.onResume()
        // Restarts fixes only when the client exists; before location permission is granted this
        // is skipped.
        if (isClientInitialized) locationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mv.onPause()
        // Stops location updates while the screen is not in front; onResume starts them again.
        if (isClientInitialized) locationClient.stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv.onDestroy()
        // Stops and releases the location client only if initLocationClient created it.
        if (isClientInitialized) {
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    /**
     * Single click handler for the action bar, the address fields, the three image views, the
     * provider field and nextBtn. The image views only set imgType before asking for camera and
     * storage permissions: licence 0, food licence 2, door photo 1.
     */
    override fun onClick(v: View?) {
        if (v == ab_ll_left)
            // Leaving asks for confirmation. The blue button finishes the activity and drops the
            // typed data; the white button only closes the dialog.
            AlertDialog(this)
                .setTitle("温馨提示")
                .setMsg("返回将丢失所输入的信息")
                .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                    override fun onClick() {
                        finish()
                    }
                })
                .setWhiteBtn("取消", null)
                .show()
        else if (v == tv_shop_add) {
            // Opens the store-area popup under the field; its choice listener in initPopupAdd
            // fills the shop area fields.
            pwAdd1.show(tv_shop_add)
        } else if (v == tv_rd_add) {
            pwAdd2.show(tv_rd_add)
        } else if (v == iv_license) {
            imgType = 0
            getPermissionImg()
        } else if (v == iv_license_food) {
            imgType = 2
            getPermissionImg()
        } else if (v == iv_license_shop) {
            imgType = 1
            getPermissionImg()
        } else if (v == tv_shop_fw) {
            // Fetches providers for the current store area and, on success, opens the chooser
            // dialog.
            getRetailerData(true)
        } else if (v == nextBtn) {
            // Checks run in order and stop at the first empty field with a single toast. Receiving
            // fields are checked only when cb_shop_add is unchecked. The three licence checks need
            // a successful imgType 0 upload and door_photo needs a successful imgType 1 upload; no
            // food licence field is required here.
            if (et_shop_name.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入门店名称")
            else if (et_shop_consignee.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入门店联系人")
            else if (et_shop_phone.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入门店联系电话")
            else if (tv_shop_add.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输选择门店所属地区")
            else if (et_shop_add.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入门店详细地址")
            else if (et_rd_consignee.text.toString().isEmpty() && !cb_shop_add.isChecked)
                CustomToast.showShortToast(mContext, "请输入收货人")
            else if (et_rd_phone.text.toString().isEmpty() && !cb_shop_add.isChecked)
                CustomToast.showShortToast(mContext, "请输入收货地址联系电话")
            else if (tv_rd_add.text.toString().isEmpty() && !cb_shop_add.isChecked)
                CustomToast.showShortToast(mContext, "请输选择收货地址所属地区")
            else if (et_rd_add.text.toString().isEmpty() && !cb_shop_add.isChecked)
                CustomToast.showShortToast(mContext, "请输入收货地址详细地址")
            else if (et_com_name.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入商户名称")
            else if (et_license_no.text.toString().isEmpty())
                CustomToast.showShortToast(mContext, "请输入营业执照编码")
            else if (registerInfo.scanning_shop_name.isEmpty())
                CustomToast.showShortToast(mContext, "请上传营业执照照片")
            else if (registerInfo.scanning_business_code.isEmpty())
                CustomToast.showShortToast(mContext, "请上传营业执照照片")
            else if (registerInfo.businessPic.isEmpty())
                CustomToast.showShortToast(mContext, "请上传营业执照照片")
            else if (registerInfo.door_photo.isEmpty())
                CustomToast.showShortToast(mContext, "请上传门头照照片")
            else {
                // Copies the form into registerInfo. The area fields take the ids of the chosen
                // Address values, not the names shown in tv_shop_add.
                registerInfo.name = et_shop_name.text.toString()
                registerInfo.consignee = et_shop_consignee.text.toString()
                registerInfo.phone = et_shop_phone.text.toString()
                registerInfo.province = shopProvince.id
                registerInfo.city = shopCity.id
                registerInfo.district = shopDistrict.id
                registerInfo.town = shopTown.id
                registerInfo.address = et_shop_add.text.toString()
                // When the box is checked, every receiving field gets the store value just set.
                // For example, a phone of 123 becomes both phone and rdPhone.
                if (cb_shop_add.isChecked) {
                    registerInfo.rdConsignee = registerInfo.consignee
                    registerInfo.rdPhone = registerInfo.phone
                    registerInfo.rdProvince = registerInfo.province
                    registerInfo.rdCity = registerInfo.city
                    registerInfo.rdDistrict = registerInfo.district
                    registerInfo.rdTown = registerInfo.town
                    registerInfo.rdAddress = registerInfo.address
                } else {
                    registerInfo.rdConsignee = et_rd_consignee.text.toString()
                    registerInfo.rdPhone = et_rd_phone.text.toString()
                    registerInfo.rdProvince = rdProvince.id
                    registerInfo.rdCity = rdCity.id
                    registerInfo.rdDistrict = rdDistrict.id
                    registerInfo.rdTown = rdTown.id
                    registerInfo.rdAddress = et_rd_add.text.toString()
                }
                registerInfo.shopName = et_com_name.text.toString()
                registerInfo.businessCode = et_license_no.text.toString()
                // Without a fix the coordinates stay 0.0, so whatever lat and lng registerInfo
                // already carried are left as they were.
                if (latitude != 0.0) {
                    registerInfo.lat = latitude.toString()
                }
                if (longitude != 0.0) {
                    registerInfo.lng = longitude.toString()
                }
                registerInfo.device_id = deviceId

                // Goes straight on if the user already confirmed a mismatch, or if both the typed
                // shop name and the licence number exactly equal the values from the licence
                // upload. Otherwise the dialog only sets isCheck, and the user must tap nextBtn
                // again to submit.
                if (isCheck || (registerInfo.shopName == registerInfo.scanning_shop_name && registerInfo.businessCode == registerInfo.scanning_business_code)) {
                    postCheckShop()
                } else {
                    AlertDialog(mContext)
                        .setTitle("提示")
                        .setMsg("您填写的数据与营业执照识别有差别，请确认")
                        .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                isCheck = true
                            }
                        }).show()
                }
            }
        }
    }

    /**
     * Returning true consumes the back key, so the activity closes only through the confirmation
     * dialog, the same one the action bar back button shows.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog(this)
                .setTitle("温馨提示")
                .setMsg("返回将丢失所输入的信息")
                .setBlueBtn("返回", object : AlertDialog.OnDialogClickListener {
                    override fun onClick() {
                        finish()
                    }
                })
                .setWhiteBtn("取消", null)
                .show()
            true
        } else super.onKeyUp(keyCode, event)
    }

    /**
     * Handles picker results and the return from the location settings screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Code 188 matches forResult in getPermissionImg. Only the first selected item is
            // used, since maxSelectNum is 1, and compressPath is available because compress(true)
            // is set. Types 0 and 2 go to the licence upload and type 1 to the door photo upload.
            if (requestCode == 188) {
                val select = PictureSelector.obtainMultipleResult(data)
                when (imgType) {
                    0 -> postUploadImgLicence(File(select[0].compressPath))
                    1 -> postUploadImg(File(select[0].compressPath))
                    2 -> postUploadImgLicence(File(select[0].compressPath))
                }
                LogUtils.showLog("HttpConnect-cut", "path=" + select[0].compressPath)
            }
        }
        // After returning from location settings, the check runs again with isBack true. If GPS is
        // still off, no second prompt appears and location stays unset; if it is now on, fine
        // location permission is requested.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == CHECK_LOCATION_FLAG) {
                // 检查权限
                getPermissionLocation(true)
            }
        }
    }

    /**
     * The left action bar area goes through onClick, which shows the leave confirmation.
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "注册" //根据需要修改
    }

    /**
     * Builds two independent popups: pwAdd1 for the store area and pwAdd2 for the receiving area.
     * Each one writes only its own four Address fields and its own text view.
     */
    private fun initPopupAdd() {
        pwAdd1 = AddressPopupWindow(this)
        pwAdd1.setAddressChooseCloseListener { }
        pwAdd1.setAddressChooseListener(object : AddressPopupWindow.AddressChooseListener {
            override fun chooseAddress(
                    province: Address,
                    city: Address,
                    district: Address,
                    town: Address
            ) {
                shopProvince = province
                shopCity = city
                shopDistrict = district
                shopTown = town
                // The town is left out when it repeats the district name. For example, province P,
                // city C, district D and town D show as "P C D"; a town T different from D shows
                // as "P C D T".
                if (district.name == town.name)
                    tv_shop_add.text = province.name + " " + city.name + " " + district.name
                else
                    tv_shop_add.text =
                            province.name + " " + city.name + " " + district.name + " " + town.name
                // Each store-area change queries providers again without opening the chooser, so
                // tv_shop_hn reflects whether the new area has providers.
                getRetailerData(false)
                LogUtils.showLog(
                        "pwAdd1",
                        "shopProvince=" + shopProvince.toString() + "-shopCity=" + shopCity.toString() + "-shopDistrict=" + shopDistrict.toString() + "-shopTown=" + shopTown.toString()
                )
            }
        })
        pwAdd2 = AddressPopupWindow(this)
        pwAdd2.setAddressChooseCloseListener { }
        pwAdd2.setAddressChooseListener(object : AddressPopupWindow.AddressChooseListener {
            override fun chooseAddress(
                    province: Address,
                    city: Address,
                    district: Address,
                    town: Address
            ) {
                rdProvince = province
                rdCity = city
                rdDistrict = district
                rdTown = town
                // Same display rule as the store area; choosing a receiving area triggers no
                // provider query.
                if (district.name == town.name)
                    tv_rd_add.text = province.name + " " + city.name + " " + district.name
                else
                    tv_rd_add.text =
                            province.name + " " + city.name + " " + district.name + " " + town.name
                LogUtils.showLog(
                        "pwAdd2",
                        "rdProvince=" + rdProvince.toString() + "-rdCity=" + rdCity.toString() + "-rdDistrict=" + rdDistrict.toString() + "-rdTown=" + rdTown.toString()
                )
            }
        })
    }

    /**
     * requestEach emits one Permission per name requested, so this consumer runs once for
     * READ_PHONE_STATE.
     */
    private fun getPermissionPhoneState(){
        RxPermissions(this)
                .requestEach("android.permission.READ_PHONE_STATE")
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission?) {
                        // Granted stores the Android id. Denied while a rationale can still be
                        // shown gives a toast and closes the screen. Denied otherwise opens this
                        // app's settings page and also closes the screen.
                        if (permission!!.granted) {
                            deviceId = VersionCodeUtils.getAndroidId(mContext)
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            CustomToast.showShortToast(mContext, "没有该权限不能下单哦")
                            finish()
                        } else {
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“电话”权限")
                            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            intent.setData(Uri.parse("package:" + packageName)) // 根据包名打开对应的设置界面
                            startActivity(intent)
                            finish()
                        }
                    }
                })
    }

    /**
     * isBack is true only when called after returning from the location settings screen. It
     * suppresses the GPS prompt so the user is not asked again in a loop.
     */
    private fun getPermissionLocation(isBack: Boolean) {
        if (!GPSUtils.checkGPSIsOpen(mContext)) {
            if (!isBack) {
                // The prompt cannot be dismissed by tapping outside it. Confirm opens location
                // settings under CHECK_LOCATION_FLAG; cancel leaves the map and location client
                // uninitialised.
                AlertDialog(mContext)
                    .setCanCancel(false)
                    .setTitle("提示")
                    .setMsg("需要开启GPS定位才能使用该功能")
                    .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            val intent =
                                    Intent("android.settings.LOCATION_SOURCE_SETTINGS")//跳转到设置界面
                            startActivityForResult(intent, CHECK_LOCATION_FLAG)
                        }
                    })
                    .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                        }
                    })
                    .show()
            }
        } else {
            RxPermissions(this)
                    .requestEach("android.permission.ACCESS_FINE_LOCATION")
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(permission: Permission?) {
                            // The map and the client are set up only on a grant. A refusal does
                            // nothing more, so aMap and locationClient stay uninitialised and
                            // isClientInitialized stays false.
                            if (permission!!.granted) {
                                initAMap()
                                initLocationClient()
                            }
                        }
                    })
        }
    }

    /**
     * Sets zoom level 17, the my-location button, a location source fed by locationClient, and the
     * style from MapUtils.
     */
    private fun initAMap() {
        aMap = mv.map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f)) //zoomTo：地图缩放级别
        val settings = aMap.uiSettings
        settings.isMyLocationButtonEnabled = true //显示定位按钮
        // The source is registered before the location layer is enabled. Enabling the layer calls
        // activate, which hands over the listener that the fix callback in initLocationClient
        // feeds.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(changedListener: LocationSource.OnLocationChangedListener) {
                listener = changedListener
            }

            override fun deactivate() {
                listener = null
            }
        })
        aMap.isMyLocationEnabled = true // 显示定位层并且触发定位(设为true表示开启定位图层并触发定位)
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())
    }

    /**
     * 服务商选择弹框
     */
    private fun showDialog(date: ArrayList<ShopRetailerData>) {
        var title = ""
        val mDialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        mDialog.setContentView(R.layout.dia_shop_register_fw) //自定义布局
        mDialog.setCancelable(false) //设置点击外部不可取消
        mDialog.dia_srd_tv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog.dismiss()
            }
        })
        val recyclerView = mDialog.dia_srd_rv
        val tvTitle = mDialog.dia_srd_tv_title
        val adapter = RVAdapterShopRegisterData(mContext, date)
        adapter.setOnItemClickListener(object :
                RVAdapterShopRegisterData.OnItemClickListener {
            override fun onItemClick(data: ShopRetailerData) {
                shopRegisterId = data.agent_id
                title = data.agent_name
                tv_shop_fw.text = data.agent_name
                registerInfo.shopRegisterId = shopRegisterId
                mDialog.dismiss()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        tvTitle.text = title
        mDialog.show()
    }

    /**
     * Creates the client and sets isClientInitialized before attaching the listener and starting,
     * so lifecycle callbacks can stop or destroy it from this point on.
     */
    private fun initLocationClient() {
        locationClient = AMapLocationClient(mContext) //初始化定位客户端
        isClientInitialized = true
        //设置定位回调监听
        locationClient.setLocationListener(object :
                AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location != null) {
                    // An error code of 0 is treated as a valid fix: its coordinates are kept for
                    // the submit step and forwarded to the map so the position layer moves.
                    if (location.errorCode == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtils.showLog(
                                "Map",
                                "\nAMapLocation:" + "\n定位来源=" + location.locationType + "\n经度=" + location.longitude + "\n纬度=" + location.latitude
                                        + "\n精度=" + location.accuracy + "\n时间=" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                        Date(location.time)
                                ) + "\n地址=" + location.address + "\n国家=" + location.country + "\n省=" + location.province + "\n市=" + location.city
                                        + "\n区=" + location.district + "\n街道=" + location.road + "\n城市编码=" + location.cityCode + "\n地区编码=" + location.adCode
                        )
                        longitude = location.longitude
                        latitude = location.latitude
                        listener?.onLocationChanged(location)
                    } else {
                        LogUtils.showLog(
                                "Map",
                                "定位失败:ErrorCode=" + location.errorCode + "-ErrorInfo=" + location.errorInfo
                        )
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        // A failed fix stops updates. Because isClientInitialized stays true, the
                        // next onResume starts them again.
                        locationClient.stopLocation()
                    }
                }
            }
        })
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption()) //设置定位参数
        locationClient.startLocation() // 启动定位
    }

    /**
     * Manual food-licence code entry, opened after an upload answered with status 900. Empty input
     * is rejected locally; otherwise getCheckFoodCode checks the code, and the dialog stays open
     * until that succeeds or the user cancels.
     */
    private fun showFoodCodeSendDialog() {
        dialog = Dialog(mContext, R.style.Dialog)
        dialog.setContentView(R.layout.dia_food_code_send) //自定义布局
        val etByCode = dialog.dia_fcs_et
        dialog.dia_fcs_bt_act.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(etByCode.text.toString())) {
                    Toast.makeText(mContext, "未填写内容", Toast.LENGTH_SHORT).show()
                } else {
                    getCheckFoodCode(etByCode.text.toString())
                }
            }
        })
        dialog.dia_fcs_bt_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * request emits a single Boolean that is true only if storage and camera are both granted.
     * Types 0 and 2 open the gallery with a camera tile, and type 1 opens the camera directly.
     * Each picker takes one compressed image and returns under code 188.
     */
    private fun getPermissionImg() {
        RxPermissions(this)
                .request(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"
                )
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean?) {
                        if (aBoolean!!) {
                            when (imgType) {
                                0 -> {
                                    PictureSelector.create(this@Register2Activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .maxSelectNum(1)
                                            .imageSpanCount(3)
                                            .isCamera(true)
                                            .compress(true)
                                            .minimumCompressSize(100) // 压缩图片大小
                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                            .forResult(188)
                                }
                                1 -> {
                                    PictureSelector.create(this@Register2Activity)
                                        .openCamera(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .imageSpanCount(3)
                                        .isCamera(true)
                                        .compress(true)
                                        .minimumCompressSize(100) // 压缩图片大小
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .forResult(188)
                                }
                                2 -> {
                                    PictureSelector.create(this@Register2Activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .maxSelectNum(1)
                                            .imageSpanCount(3)
                                            .isCamera(true)
                                            .compress(true)
                                            .minimumCompressSize(100) // 压缩图片大小
                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                            .forResult(188)
                                }
                            }
                        } else {
                            // Any refusal sends the user to this app's settings page. Unlike the
                            // phone-state flow, the activity stays open.
                            CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            intent.data = Uri.parse("package:" + packageName) // 根据包名打开对应的设置界面
                            startActivity(intent)
                        }
                    }
                })
    }

    /**
     * 上传图片
     */
    private fun postUploadImgLicence(path: File) {
        val dialogWaiting = ProgressLoadingDialog(mContext)
        dialogWaiting.show()

        val urlParams = RequestBody.create(MediaType.parse("application/octet-stream"), path)
        val imgPart = MultipartBody.Part.createFormData("image", path.name, urlParams)
        val httpService = HttpManager.getRetrofitInterface()
        httpService.postUploadImgLicence(imgPart, registerInfo.type,if(imgType==0)1 else 2)
                .subscribeOn(Schedulers.io()) //指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) //指定观察者需要执行的线程
                .subscribe(object : Consumer<Result<ImgUpdateLicence>> {
                    override fun accept(t: Result<ImgUpdateLicence>?) {
                        dialogWaiting.dismiss()
                        if (t!!.isSuccess) {
                            CustomToast.showShortToast(mContext, "上传成功")
                            // For the business licence, keeps the company name, business code and
                            // url from the response. The nextBtn validation needs these, and the
                            // mismatch comparison uses the name and code.
                            if (imgType == 0){
                                GlideUtils.loadImgWithGlide(
                                    mContext,
                                    path,
                                    R.color.whiteF5F5F5,
                                    iv_license
                                )
                                registerInfo.scanning_shop_name =  t.data.company_name
                                registerInfo.scanning_business_code = t.data.business_code
                                registerInfo.businessPic = t.data.url
                            }else if (imgType == 2) {
                                GlideUtils.loadImgWithGlide(
                                    mContext,
                                    path,
                                    R.color.whiteF5F5F5,
                                    iv_license_food
                                )
                                registerInfo.food_license_code = t.data.food_license_code
                                registerInfo.food_license_photo = t.data.url
                                registerInfo.business_code_by_food = t.data.business_code
                            }
                            // The picker cache is cleared only after a successful upload; failed
                            // uploads leave the files in place.
                            PictureFileUtils.deleteCacheDirFile(mContext, 1) //一键删除缓存
                        } else if (t.status == 900) {
                            CustomToast.showShortToast(mContext, t.msg)
                            GlideUtils.loadImgWithGlide(
                                    mContext,
                                    path,
                                    R.color.whiteF5F5F5,
                                    iv_license_food
                            )
                            registerInfo.food_license_photo = t.data.url
                            showFoodCodeSendDialog()
                        } else
                            ResultCheckUtils().checkResult(mContext, t as Result<out Any>)
                    }
                }, object : Consumer<Throwable> {
                    // Network or parse errors close the waiting dialog before the error is shown,
                    // so the screen does not stay blocked.
                    override fun accept(t: Throwable?) {
                        dialogWaiting.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t!!)
                    }
                })
    }

    /**
     * 核对食品经营许可证
     */
    private fun getCheckFoodCode(foodCode: String) {
        val dialogWaiting = ProgressLoadingDialog(mContext)
        dialogWaiting.show()

        val httpService = HttpManager.getRetrofitInterface()
        httpService.getCheckFoodCode(foodCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(t: Result<Any>?) {
                        dialogWaiting.dismiss()
                        if (t!!.isSuccess) {
                            CustomToast.showShortToast(mContext, "校验成功")
                            registerInfo.food_license_code_enter = foodCode
                            dialog.dismiss()
                        } else
                            ResultCheckUtils().checkResult(mContext, t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        dialogWaiting.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t!!)
                    }
                })
    }

    /**
     * 上传图片
     */
    private fun postUploadImg(path: File) {
        val dialogWaiting = ProgressLoadingDialog(mContext)
        dialogWaiting.show()

        val urlParams = RequestBody.create(MediaType.parse("application/octet-stream"), path)
        val imgPart = MultipartBody.Part.createFormData("image", path.name, urlParams)
        val httpService = HttpManager.getRetrofitInterface()
        httpService.postUploadImg(imgPart)
                .subscribeOn(Schedulers.io()) //指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) //指定观察者需要执行的线程
                .subscribe(object : Consumer<Result<ImgUpdate>> {
                    override fun accept(t: Result<ImgUpdate>?) {
                        dialogWaiting.dismiss()
                        if (t!!.isSuccess) {
                            CustomToast.showShortToast(mContext, "上传成功")
                            GlideUtils.loadImgWithGlide(
                                    mContext,
                                    path,
                                    R.color.whiteF5F5F5,
                                    iv_license_shop
                            )
                            registerInfo.door_photo = t.data.url
                            PictureFileUtils.deleteCacheDirFile(mContext, 1) //一键删除缓存
                        } else
                            ResultCheckUtils().checkResult(mContext, t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        dialogWaiting.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t!!)
                    }
                })
    }

    /**
     * 申请开通-核对-门店经销商
     */
    private fun postCheckShop() {
        val dialogWaiting = ProgressLoadingDialog(mContext)
        dialogWaiting.show()

        var map = HashMap<String, String>()
        map.put("name", registerInfo.name)
        map.put("shop_consignee", registerInfo.consignee)
        map.put("shop_phone", registerInfo.phone)
        map.put("shop_province", registerInfo.province)
        map.put("shop_city", registerInfo.city)
        map.put("shop_district", registerInfo.district)
        map.put("shop_town", registerInfo.town)
        map.put("shop_address", registerInfo.address)
        map.put("business_code", registerInfo.businessCode)//营业执照
        map.put("shop_name", registerInfo.shopName);//商户名称
        LogUtils.showLog("registerInfo", "registerInfo=" + registerInfo)
        val httpService = HttpManager.getRetrofitInterface()
        httpService.postCheckShop(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(t: Result<Any>?) {
                        dialogWaiting.dismiss()
                        if (t!!.isSuccess) {
                            CustomToast.showShortToast(mContext, "校验成功")
                            // Types "4", "6" and "8" go to CompanySelectActivity, "7" to
                            // Register2JoinSearchActivity and any other value to
                            // Register3Activity. This activity is not finished, so back returns to
                            // the filled form.
                            when (registerInfo.type) {
                                "4", "6", "8" -> {
                                    val intent = Intent(mContext, CompanySelectActivity::class.java)
                                    intent.putExtra("registerInfo", registerInfo)
                                    startActivity(intent)
                                }
                                "7" -> {
                                    val intent = Intent(mContext, Register2JoinSearchActivity::class.java)
                                    intent.putExtra("registerInfo", registerInfo)
                                    startActivity(intent)
                                }
                                else -> {
                                    val intent = Intent(mContext, Register3Activity::class.java)
                                    intent.putExtra("registerInfo", registerInfo)
                                    startActivity(intent)
                                }
                            }
                        } else
                            ResultCheckUtils().checkResult(mContext, t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        dialogWaiting.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t!!)
                    }
                })
    }

    /**
     * 申请开通-门店经销商-服务商选择列表
     */
    private fun getRetailerData(showRetailerDialog: Boolean) {
        val dialogWaiting = ProgressLoadingDialog(mContext)
        dialogWaiting.show()

        var map = HashMap<String, String>()
        map.put("province", shopProvince.id)
        map.put("city", shopCity.id)
        map.put("district", shopDistrict.id)

        val httpService = HttpManager.getRetrofitInterface()
        httpService.getRetailerData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<ShopRetailerData>>> {
                    override fun accept(t: Result<ArrayList<ShopRetailerData>>?) {
                        dialogWaiting.dismiss()
                        if (t!!.isSuccess) {
                            tv_shop_hn.visibility = View.VISIBLE
                            if (showRetailerDialog) showDialog(t.data)
                        } else {
                            tv_shop_hn.visibility = View.GONE
                            registerInfo.shopRegisterId = ""
                            ResultCheckUtils().checkResult(mContext, t as Result<out Any>)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        dialogWaiting.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t!!)
                    }
                })
    }

    companion object {
        /**
         * Request code for the location settings screen, matched in onActivityResult to re-run the
         * location check.
         */
        const val CHECK_LOCATION_FLAG = 10022
    }
}
