/*
 * Shows the order-confirmation screen for the order token passed in the launching intent and turns
 * it into a submitted, paid order. getConfirmOrderDetail loads the goods, coupon count, rebates
 * and wallet balance, then starts the default-address load and the location and phone-state
 * permission requests. The coupon, listCoupon, isUseRebate, walletUseMoney and rebateAllMoney
 * fields are shared by the click and text handlers; calculateAllMoney rebuilds the payable total
 * from them on every change. postAddOrder sends a signed order, and the result consumer calls
 * getPayType, which routes to getPayInfo, postPayForPublic, PayForPublicActivity or PayUtil. After
 * an external payment, the BaseApplication flags checked in onResume and onRestart trigger
 * getCheckPayResult, which closes the screen on success.
 */
package com.garleno.garleno.frgMine.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBranchShopOrder
import com.garleno.garleno.adapter.RVAdapterOrderVerify
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgMine.address.AddressActivity
import com.garleno.garleno.frgMine.coupon.CouponOrderActivity
import com.garleno.garleno.model.BranchShop
import com.garleno.garleno.model.ConfirmOrderDetail
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.model.CouponOrder
import com.garleno.garleno.model.CouponOrderOld
import com.garleno.garleno.model.Order
import com.garleno.garleno.model.PayModel
import com.garleno.garleno.model.PayType
import com.garleno.garleno.model.ReceivingAddress
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.ShopInfo
import com.garleno.garleno.utils.GPSUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MapUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pay.PayUtil
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_order_verify_old.*

import java.io.Serializable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * 订单确认
 */
class OrderVerifyActivityOld : AppCompatActivity(), OnClickListener {

    /**
     * The activity is its own context; toasts, dialogs, intents, permission requests and
     * SharePreUtils reads all go through this reference.
     */
    val mContext: Context = this
    /**
     * Holds the payment flags and orderId that onResume and onRestart read; it is assigned in
     * onCreate, before either of those callbacks can run.
     */
    private lateinit var baseApplication: BaseApplication

    /**
     * Stays empty until READ_PHONE_STATE is granted; it is sent as device_id by getPayType and
     * postAddOrder, so a request made before the grant carries an empty value.
     */
    private var deviceId: String = ""
    /**
     * Required intent extra; it goes out as order_token (or the first argument) in the detail,
     * coupon, order and signature requests of this screen.
     */
    private lateinit var orderCheckId: String//订单ID
    /**
     * An empty branch_id means no branch is chosen; the pay button refuses to submit while the
     * branch switch is on and this id is still empty.
     */
    private var branchShop : BranchShop = BranchShop("","")//分店
    /**
     * An empty id means no address yet; submission is blocked until getDefaultAddress or the
     * address screen replaces this object.
     */
    private var receivingAddress : ReceivingAddress = ReceivingAddress("")//默认收货地址
    /**
     * Set only when getConfirmOrderDetail succeeds; calculateAllMoney and the rebate and wallet
     * handlers read total_goods_sum from it, so they must not run before the load completes.
     */
    private lateinit var confirmOrderDetail:ConfirmOrderDetail//订单详情
    /**
     * Default is unselected with discount "0.00", so adding it into a coupon sum contributes
     * nothing; CouponOrderActivity replaces it through onActivityResult.
     */
    private var coupon : Coupon = Coupon("0", "0.00", false)//选择优惠券
    /**
     * A non-empty list counts as "coupons chosen" even when coupon.isSelect is false; every total
     * adds its discounts to coupon.discount_amount.
     */
    private var listCoupon: ArrayList<Coupon> = ArrayList()//选择优惠券列表
    /**
     * Decimal string built in getConfirmOrderDetail as the sum of the three parts below; empty
     * until that load succeeds.
     */
    private var rebateAllMoney = ""//用户可使用返利总额
    /**
     * The three rebate parts are kept separately because postAddOrder sends each under its own key
     * when the rebate checkbox is ticked, and "0" for each otherwise.
     */
    private var rebateSellMoney = ""//销售返利
    private var rebateMarketMoney = ""//市场返利
    private var rebateActivityMoney = ""//营销转型返利
    //是否使用返利(false：不使用，true：使用)
    private var isUseRebate = false
    /**
     * Server-reported balance; the wallet text watcher rejects any typed amount above it.
     */
    private var walletAllMoney = 0f// 钱包总额
    /**
     * Only updated after the wallet input passes both limit checks; 0 when the wallet box is
     * unchecked. It is subtracted in calculateAllMoney and sent as the wallet parameter.
     */
    private var walletUseMoney = 0f// 钱包使用金额

    /**
     * Assigned in initAMap, which only runs after the location permission is granted.
     */
    private lateinit var aMap: AMap
    /**
     * Guards every lifecycle call on the lateinit locationClient, which exists only after
     * initLocationClient has run.
     */
    private var isClientInitialized = false
    /**
     * 0.0 means no fix yet; postAddOrder then sends "0" for both coordinates.
     */
    private var latitude = 0.0 //纬度
    private var longitude = 0.0 //经度
    /**
     * Created in initLocationClient; started and stopped from onResume, onPause and onDestroy once
     * isClientInitialized is true.
     */
    private lateinit var locationClient: AMapLocationClient//定位服务类
    /**
     * The map's own location callback, held between activate and deactivate; each successful fix
     * is forwarded to it so the map marker follows the device.
     */
    private var listener: OnLocationChangedListener? = null

    /**
     * Request codes used to route results in onActivityResult; CHECK_LOCATION_FLAG marks the
     * return from the system location settings screen.
     */
    companion object {
        const val REQUEST_CODE_ADDRESS = 10014
        const val REQUEST_CODE_COUPON = 10015
        const val CHECK_LOCATION_FLAG = 10022
    }

    /**
     * Wires the views first and then calls getConfirmOrderDetail; the address load and the
     * permission requests start only from that request's success path.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_verify_old)
        // The map view needs the saved bundle here; the matching forwards in onResume, onPause,
        // onSaveInstanceState and onDestroy complete its lifecycle.
        mv.onCreate(savedInstanceState)
        this.window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        baseApplication = application as BaseApplication

        // The !! makes the orderCheckId extra a precondition: without it onCreate stops with a
        // NullPointerException.
        orderCheckId = intent.getStringExtra("orderCheckId")!!

        initActionBar()

        act_ov_rl_add.setOnClickListener(this)//添加地址
        act_ov_ll_coupon.setOnClickListener(this)//优惠券
        act_ov_tv_branch.setOnClickListener(this)//门店选择
        act_ov_bt.setOnClickListener(this)//去付款

        // Computes what is left to pay after coupons and wallet, then decides whether the rebate
        // can apply. Example: goods 100, coupons 10, wallet 5 gives 85; a rebate of 90 is refused
        // and unchecked, a rebate of 30 toggles isUseRebate. The checkbox state is then set from
        // isUseRebate rather than left as the click made it.
        act_ov_cb_rebate.setOnClickListener( object : OnClickListener {
            override fun onClick(v: View?) {
                var bigDecimalPrice = BigDecimal(confirmOrderDetail.total_goods_sum)
                // Coupons count as chosen when either the single coupon is selected or the extra
                // list is non-empty; the discounts of both are summed.
                if (coupon.isSelect || listCoupon.size != 0) {
                    var bigDecimalCoupon = BigDecimal(coupon.discount_amount)
                    for(e in  listCoupon) {
                        bigDecimalCoupon = bigDecimalCoupon.add(BigDecimal(e.discount_amount))
                    }
                    bigDecimalPrice = bigDecimalPrice.subtract(bigDecimalCoupon)
                }
                if (walletUseMoney > 0) {
                    // The float goes through toString so BigDecimal gets the short decimal text
                    // (for example "3.5") instead of the float's exact binary expansion.
                    bigDecimalPrice = bigDecimalPrice.subtract(BigDecimal(walletUseMoney.toString()))
                }
                // A zero total rebate only shows a toast and unchecks the box; isUseRebate keeps
                // its value.
                if (rebateAllMoney.toFloat() == 0f) {
                    CustomToast.showShortToast(mContext,"可使用返利0元")
                    act_ov_cb_rebate.isChecked = false
                } else if (rebateAllMoney.toFloat() > bigDecimalPrice.toFloat()){
                    CustomToast.showShortToast(mContext,"订单金额小于可使用金额")
                    act_ov_cb_rebate.isChecked = false
                    isUseRebate = false
                    act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                } else {
                    // Both branches flip isUseRebate, refresh the total and, when no coupon is
                    // chosen, reload coupon availability, because getCouponListOrder sends the
                    // current use_rebate and wallet values.
                    if (isUseRebate) {
                        isUseRebate = !isUseRebate
                        act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                        //判断是否选择了优惠券
                        if (!coupon.isSelect && listCoupon.size == 0) {
                            getCouponListOrder()
                        }
                        act_ov_cb_rebate.isChecked = false
                    } else if (!isUseRebate) {
                        isUseRebate = !isUseRebate
                        act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                        //判断是否选择了优惠券
                        if (!coupon.isSelect && listCoupon.size == 0) {
                            getCouponListOrder()
                        }
                        act_ov_cb_rebate.isChecked = true
                    }
                }
                // The returned total is discarded; the call only rewrites the bottom breakdown
                // labels, which matters in the zero-rebate branch where nothing above recalculated
                // them.
                calculateAllMoney()
            }

        })

        // Ticking only enables the amount field; unticking clears the field and walletUseMoney
        // first, so the setText below re-enters the text watcher with the box already unchecked
        // and the watcher does nothing.
        act_ov_cb_wallet.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (act_ov_cb_wallet.isChecked) {
                    act_ov_et_wallet.isEnabled = true
                } else {
                    act_ov_et_wallet.isEnabled = false
                    walletUseMoney = 0f
                    act_ov_et_wallet.setText("")
                    act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                    //判断是否选择了优惠券
                    if (!coupon.isSelect && listCoupon.size == 0) {
                        getCouponListOrder()
                    }
                }
            }
        })

        // Runs only while the wallet box is ticked. The limit is the amount left after coupons and
        // rebate, excluding the wallet itself. Example: balance 50 and 40 left to pay; typing 45
        // passes the balance check but fails the order check, and the field is cleared.
        act_ov_et_wallet.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (act_ov_cb_wallet.isChecked) {
                    var bigDecimalPrice = BigDecimal(confirmOrderDetail.total_goods_sum)
                    if (coupon.isSelect || listCoupon.size != 0) {
                        var bigDecimalCoupon = BigDecimal(coupon.discount_amount)
                        for(e in  listCoupon) {
                            bigDecimalCoupon = bigDecimalCoupon.add(BigDecimal(e.discount_amount))
                        }
                        bigDecimalPrice = bigDecimalPrice.subtract(bigDecimalCoupon)
                    }
                    if (isUseRebate) {
                        bigDecimalPrice = bigDecimalPrice.subtract(BigDecimal(rebateAllMoney))
                    }

                    // Text that does not parse counts as 0. Clearing the field re-enters this
                    // watcher with empty text, which then sets walletUseMoney to 0.
                    if (act_ov_et_wallet.text.toString().length != 0 && (act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f) > walletAllMoney) {
                        CustomToast.showShortToast(mContext,"输入金额大于可使用金额")
                        act_ov_et_wallet.setText("")
                        return
                    }

                    if (act_ov_et_wallet.text.toString().length != 0 && (act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f) > bigDecimalPrice.toFloat()) {
                        CustomToast.showShortToast(mContext,"输入金额大于订单金额")
                        act_ov_et_wallet.setText("")
                        return
                    }

                    // Reached only after both limits pass; an empty field means no wallet use.
                    walletUseMoney = if (act_ov_et_wallet.text.toString().length != 0) {
                        act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f
                    } else {
                        0f
                    }
                    act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                    //判断是否选择了优惠券
                    if (!coupon.isSelect && listCoupon.size == 0) {
                        getCouponListOrder()
                    }
                }
            }

            // Only afterTextChanged does work; these two callbacks are required by TextWatcher and
            // left empty.
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Turning the switch off forgets the branch and reloads the default address with an empty
        // branch id; turning it on only makes the branch text clickable.
        act_ov_sw_branch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                act_ov_tv_branch.isClickable = true
            } else {
                act_ov_tv_branch.isClickable = false
                act_ov_tv_branch.text = "请选择"
                branchShop = BranchShop("","")
                getDefaultAddress("")
            }
        }

        // Must follow the setOnClickListener call for this view, because setting a click listener
        // makes a view clickable again.
        act_ov_tv_branch.isClickable = false

        // Starts the chain: everything reading confirmOrderDetail, the default address and the
        // permissions depend on this request succeeding.
        getConfirmOrderDetail()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the saved state so the map view can restore itself in onCreate.
        mv.onSaveInstanceState(outState)
    }

    /**
     * RESULT_OK results carry an address or a coupon selection; request code 10 only closes this
     * screen. The return from the location settings screen is handled under RESULT_CANCELED below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                REQUEST_CODE_ADDRESS -> {
                    act_ov_tv_add_hint.visibility = View.GONE
                    // Requires the "data" extra on RESULT_OK. The display text joins the non-empty
                    // province, city, district and town with spaces and ends with the street
                    // address, e.g. "A", "B", "", "C", "D" gives "A B C D".
                    receivingAddress = data!!.getParcelableExtra<ReceivingAddress>("data")
                    act_ov_tv_name.text = receivingAddress.consignee
                    act_ov_tv_phone.text = receivingAddress.phone
                    val stringBuilderAdd = StringBuilder()
                    if (!TextUtils.isEmpty(receivingAddress.province_name)) {
                        stringBuilderAdd.append(receivingAddress.province_name).append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.city_name)) {
                        stringBuilderAdd.append(receivingAddress.city_name).append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.district_name)) {
                        stringBuilderAdd.append(receivingAddress.district_name).append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.town_name)) {
                        stringBuilderAdd.append(receivingAddress.town_name).append(" ")
                    }
                    stringBuilderAdd.append(receivingAddress.address)
                    act_ov_tv_add.text = stringBuilderAdd.toString()
                }
                REQUEST_CODE_COUPON -> {
                    // Both extras are required on RESULT_OK; the returned selection fully replaces
                    // the previous one.
                    coupon = data!!.getSerializableExtra("coupon") as Coupon
                    listCoupon = data.getSerializableExtra("couponList") as ArrayList<Coupon>
                    var bigDecimalCoupon = BigDecimal(coupon.discount_amount)
                    for(e in listCoupon) {
                        bigDecimalCoupon = bigDecimalCoupon.add(BigDecimal(e.discount_amount))
                    }
                    //判断是否选择了优惠券
                    if (!coupon.isSelect && listCoupon.size == 0) {
                        getCouponListOrder()
                    } else {
                        act_ov_tv_coupon.text = "-￥" + bigDecimalCoupon.toDouble()
                    }
                    act_ov_tv_all_money.text = "￥" + calculateAllMoney()
                    LogUtils.showLog("coupon order", coupon.toString())
                }
                10 -> {
                    finish()
                }
            }

        }

        // Passing true re-checks GPS without showing the prompt again; if GPS is still off nothing
        // happens.
        if(resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == CHECK_LOCATION_FLAG) {
                getPermissionLocation(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.showLog("onResume", "OrderVerifyActivity onResume")
        // Each flag triggers one payment check for baseApplication.orderId and is cleared straight
        // away, so a later resume does not query again.
        if (baseApplication.isCloudWeChatPay) {
            getCheckPayResult(baseApplication.orderId)
            baseApplication.isCloudWeChatPay = false
        }
        if (baseApplication.isHZYHPay) {
            getCheckPayResult(baseApplication.orderId)
            baseApplication.isHZYHPay = false
        }
        // The map view must resume with the activity.
        mv.onResume() //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        // The location client exists only after permission was granted, so the flag decides
        // whether it can be restarted.
        if (isClientInitialized) {
            locationClient.startLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        mv.onPause()
        if (isClientInitialized) {
            locationClient.stopLocation()
        }
    }

    /**
     * The other three payment flags are checked on restart rather than on resume; each is cleared
     * after scheduling one check.
     */
    override fun onRestart() {
        super.onRestart()
        LogUtils.showLog("onRestart", "OrderVerifyActivity onRestart")
        if (baseApplication.isCloudAliPay) {
            getCheckPayResult(baseApplication.orderId)
            baseApplication.isCloudAliPay = false
        }
        if (baseApplication.isCMBPay) {
            getCheckPayResult(baseApplication.orderId)
            baseApplication.isCMBPay = false
        }
        if (baseApplication.isCMBPayAli) {
            getCheckPayResult(baseApplication.orderId)
            baseApplication.isCMBPayAli = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Map view and location client are released with the activity; the client is stopped
        // before it is destroyed.
        mv.onDestroy()
        if (isClientInitialized) {
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    /**
     * Dispatches on view identity; the back button is looked up by id each time because it belongs
     * to the shared action bar layout.
     */
    override fun onClick(v: View?) {
        when(v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> {//返回按钮
                this@OrderVerifyActivityOld.finish()
            }
            act_ov_rl_add -> {//添加地址
                val intent = Intent(mContext, AddressActivity::class.java)
                intent.putExtra("flag",1)
                startActivityForResult(intent, REQUEST_CODE_ADDRESS)
            }
            // The coupon screen receives the current selection, the rebate flag and the wallet
            // amount; its answer returns under REQUEST_CODE_COUPON.
            act_ov_ll_coupon -> {
                val intent = Intent(mContext, CouponOrderActivity::class.java)
                intent.putExtra("orderCheckId",orderCheckId)
                intent.putExtra("coupon",coupon as Serializable)
                intent.putExtra("couponList",listCoupon as Serializable)
                intent.putExtra("isUseRebate",isUseRebate)
                intent.putExtra("walletUse",walletUseMoney)
                startActivityForResult(intent, REQUEST_CODE_COUPON)
            }
            // Only reachable while the branch switch is on, because the text view is not clickable
            // otherwise.
            act_ov_tv_branch -> {
                getEffectiveBranchShopList()
            }
            // Checks run in order: address first, then a branch when the branch switch is on; only
            // when both pass is the order submitted.
            act_ov_bt -> {//确认下单
                if (receivingAddress.id.isEmpty()) {
                    CustomToast.showShortToast(mContext,"请选择收货地址")
                } else if (act_ov_sw_branch.isChecked && branchShop.branch_id.isEmpty()) {
                    CustomToast.showShortToast(mContext,"请选择下单分店")
                } else {
                    postAddOrder()
                }

            }
        }
    }

    /**
     * Registers this activity as the back-button handler and sets the title; onClick matches the
     * same view by id.
     */
    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "订单确认"
    }

    /**
     * Each of these three listeners does nothing but dismiss the dialog it was built with.
     */
    private inner class OrderVerifyDialogIconClickListener(private val dialog: Dialog) : OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    private inner class OrderVerifyDialogLayoutClickListener(private val dialog: Dialog) : OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    private inner class OrderVerifyDialogButtonClickListener(private val dialog: Dialog) : OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showOrderVerifyDialog() {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_order_verify)

        val diaTvCoupon = dialog.findViewById<View>(R.id.dia_ov_tv_coupon) as TextView
        val diaTvRebate = dialog.findViewById<View>(R.id.dia_ov_tv_rebate) as TextView
        val diaTvWallet = dialog.findViewById<View>(R.id.dia_ov_tv_wallet) as TextView
        val diaTvAll = dialog.findViewById<View>(R.id.dia_ov_tv_all) as TextView

        if (coupon.isSelect || listCoupon.size != 0) {
            var bigDecimalCoupon = BigDecimal(coupon.discount_amount)
            for(e in listCoupon) {
                bigDecimalCoupon = bigDecimalCoupon.add(BigDecimal(e.discount_amount))
            }
            diaTvCoupon.text = "-￥" + bigDecimalCoupon.toDouble()
        }
        if (act_ov_cb_rebate.isChecked) {
            diaTvRebate.text = "-￥$rebateAllMoney"
        } else {
            diaTvRebate.text = "-￥0.00"
        }
        diaTvWallet.text = "-￥$walletUseMoney"
        diaTvAll.text = "￥" + calculateAllMoney()

        dialog.findViewById<View>(R.id.dia_ov_iv).setOnClickListener(OrderVerifyDialogIconClickListener(dialog))

        dialog.findViewById<View>(R.id.dia_ov_ll).setOnClickListener(OrderVerifyDialogLayoutClickListener(dialog))

        dialog.findViewById<View>(R.id.dia_ov_bt).setOnClickListener(OrderVerifyDialogButtonClickListener(dialog))

        dialog.show()
    }

    private inner class BranchShopDialogCloseListener(private val dialog: Dialog) : OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * The adapter receives the current branch_id so it can mark the chosen shop; getBranchShopAdd
     * is the public method that applies a chosen branch to this screen.
     */
    private fun showBranchShopDialog(list: ArrayList<BranchShop>) {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_branch_shop)

        val rv = dialog.findViewById<RecyclerView>(R.id.dia_bs_rv)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = RVAdapterBranchShopOrder(mContext, list, branchShop.branch_id)

        dialog.findViewById<View>(R.id.dia_bs_iv).setOnClickListener(
            BranchShopDialogCloseListener(dialog)
        )

        dialog.show()
    }

    /**
     * 计算订单总金额
     */
    @SuppressLint("SetTextI18n")
    fun calculateAllMoney(): String {
        var bigDecimalPrice = BigDecimal(confirmOrderDetail.total_goods_sum)
        // The bottom line shows the goods total before any discount.
        act_ov_tv_bottom_all.text = "￥$bigDecimalPrice"

        if (coupon.isSelect || listCoupon.size != 0) {
            var bigDecimalCoupon = BigDecimal(coupon.discount_amount)
            for(e in listCoupon) {
                bigDecimalCoupon = bigDecimalCoupon.add(BigDecimal(e.discount_amount))
            }
            bigDecimalPrice = bigDecimalPrice.subtract(bigDecimalCoupon)
            act_ov_tv_bottom_coupon.text = "-￥$bigDecimalCoupon"

        } else {
            act_ov_tv_bottom_coupon.text = "-￥0.00"
        }

        // The rebate is subtracted as one combined amount; postAddOrder sends its three parts
        // separately.
        if (isUseRebate) {
            bigDecimalPrice = bigDecimalPrice.subtract(BigDecimal(rebateAllMoney))
            act_ov_tv_bottom_rebate.text = "-￥$rebateAllMoney"

        } else {
            act_ov_tv_bottom_rebate.text = "-￥0.00"
        }

        if (walletUseMoney > 0) {
            bigDecimalPrice = bigDecimalPrice.subtract(BigDecimal(walletUseMoney.toString()))
            act_ov_tv_bottom_wallet.text = "-￥$walletUseMoney"
        } else {
            act_ov_tv_bottom_wallet.text = "-￥0.00"
        }

        return bigDecimalPrice.toString()
    }

    /**
     * 申请定位权限
     */
    private fun getPermissionLocation(isBack: Boolean) {
        if (!GPSUtils.checkGPSIsOpen(mContext)) {
            if (!isBack) {
                AlertDialog(mContext)
                    .setCanCancel(false)
                    .setTitle("提示")
                    .setMsg("需要开启GPS定位才能使用该功能")
                    .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivityForResult(intent,CHECK_LOCATION_FLAG)
                        }

                    })
                    .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                        override fun onClick() {
                        }
                    })
                    .show()
            }
        } else {
            // requestEach emits one Permission result per requested permission; a denial leaves
            // the coordinates at 0.
            RxPermissions(this)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            initAMap()//地图初始化化
                            initLocationClient()//定位工具初始化
                        }
                    }

                })
        }
    }

    /**
     * 申请电话状态权限
     */
    private fun getPermissionPhoneState() {
        RxPermissions(this)
            .requestEach(Manifest.permission.READ_PHONE_STATE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        deviceId = VersionCodeUtils.getAndroidId(mContext)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        CustomToast.showShortToast(mContext,"没有该权限不能下单哦")
                        this@OrderVerifyActivityOld.finish()
                    } else {
                        CustomToast.showShortToast(mContext,"在该页面中点击“权限”进入，开启“电话”权限")
                        //引导用户到设置中去进行设置
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                        this@OrderVerifyActivityOld.finish()
                    }
                }
            })
    }

    /**
     * 地图组件初始化化
     */
    private fun initAMap() {
        // The location source is registered before isMyLocationEnabled is set, so the map has a
        // source to activate when it starts showing the location marker.
        aMap = mv.map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))//设置缩放级别
        aMap.uiSettings.isMyLocationButtonEnabled = true //设置默认定位按钮是否显示，非必需设置。
        aMap.setLocationSource(object : LocationSource {
            override fun activate(changedListener: OnLocationChangedListener) {
                listener = changedListener
            }

            override fun deactivate() {
                listener = null
            }

        })
        aMap.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle()) //设置定位蓝点的Style
    }

    /**
     * 定位工具初始化
     */
    private fun initLocationClient() {
        //初始化client
        locationClient = AMapLocationClient(mContext)
        isClientInitialized = true
        //设置定位回调监听
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // errorCode 0 is success: the coordinates used by postAddOrder are updated and
                    // the fix is passed to the map listener. On failure the client is stopped
                    // until the next onResume starts it again.
                    if (amapLocation.errorCode == 0) {
                        //可在其中解析 amapLocation 获取相应内容。
                        val stringBuilder = StringBuilder()
                        stringBuilder.append("\nAMapLocation:")
                            .append("\n定位来源=").append(amapLocation.locationType)
                            .append("\n经度=").append(amapLocation.longitude)//定位经度
                            .append("\n纬度=").append(amapLocation.latitude)//定位纬度
                            .append("\n精度=").append(amapLocation.accuracy)//获取定位精度
                            .append("\n时间=").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(amapLocation.time)))
                            .append("\n地址=").append(amapLocation.address)//地址
                            .append("\n国家=").append(amapLocation.country)
                            .append("\n省=").append(amapLocation.province)
                            .append("\n市=").append(amapLocation.city)
                            .append("\n区=").append(amapLocation.district)
                            .append("\n街道=").append(amapLocation.road)
                            .append("\n城市编码=").append(amapLocation.cityCode)
                            .append("\n地区编码=").append(amapLocation.adCode)
                        LogUtils.showLog("Map", stringBuilder.toString())
                        longitude = amapLocation.longitude
                        latitude = amapLocation.latitude
                        listener?.onLocationChanged(amapLocation)
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                        LogUtils.showLog("Map","定位失败:ErrorCode=" + amapLocation.errorCode + "-ErrorInfo=" + amapLocation.errorInfo)
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        locationClient.stopLocation()
                    }
                }
            }
        })
        //设置定位参数
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())
        // 启动定位
        locationClient.startLocation()
    }

    /**
     * 获取订单详情
     */
    private fun getConfirmOrderDetail() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // Seconds, not milliseconds.
        val timestampParam = (System.currentTimeMillis()/1000).toString()
        val map: HashMap<String, String> = HashMap()
        map["order_token"] = orderCheckId
        map["use_discount"] = "1"
        map["timestampParam"] = timestampParam
        map["signParam"] = SecretUtils.byMD5Code(
            "Dn" + timestampParam
                    + "order_token=" + orderCheckId
                    + "&use_discount=1")

        HttpManager.getRetrofitInterface().getConfirmOrderDetail(map)
            .subscribeOn(Schedulers.io())
            .map { result: Result<ConfirmOrderDetail> -> result }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ConfirmOrderDetail>> {
                override fun accept(confirmOrderDetailResult: Result<ConfirmOrderDetail>) {
                    progressLoadingDialog.dismiss()
                    if (confirmOrderDetailResult.isSuccess) {
                        // From here on, calculateAllMoney and the rebate and wallet handlers can
                        // read the order total.
                        confirmOrderDetail = confirmOrderDetailResult.data

                        act_ov_rv.layoutManager = LinearLayoutManager(mContext)
                        act_ov_rv.adapter = RVAdapterOrderVerify(mContext, confirmOrderDetail.shop_goods_list)

                        if (confirmOrderDetail.coupon.usable_count.isNotEmpty()) {
                            act_ov_tv_coupon.text = "${confirmOrderDetail.coupon.usable_count}张可用"
                        } else {
                            act_ov_tv_coupon.text = "无可用"
                        }

                        if (confirmOrderDetail.isCan_use_coupon) {
                            act_ov_ll_coupon.visibility = View.VISIBLE
                        } else {
                            act_ov_ll_coupon.visibility = View.GONE
                        }

                        rebateSellMoney = confirmOrderDetail.rebate.back_sell//销售返利
                        rebateMarketMoney = confirmOrderDetail.rebate.back_market//市场返利
                        rebateActivityMoney = confirmOrderDetail.rebate.back_activity//营销转型返利
                        // Summed in BigDecimal so the decimal strings add exactly, e.g. "10.00" +
                        // "5.50" + "0" gives "15.50".
                        rebateAllMoney = BigDecimal(rebateSellMoney)
                            .add(BigDecimal(rebateMarketMoney))
                            .add(BigDecimal(rebateActivityMoney)).toString() //可使用返利

                        act_ov_tv_rebate.text = "可使用￥$rebateAllMoney"

                        walletAllMoney = confirmOrderDetailResult.data.wallet
                        act_ov_et_wallet.hint = "钱包余额" + walletAllMoney
                        act_ov_tv_wallet.text = "余额￥$walletAllMoney"

                        act_ov_tv_all_money.text = "￥" + confirmOrderDetail.total_goods_sum
                        act_ov_tv_bottom_all.text = "￥" + confirmOrderDetail.total_goods_sum

                        // The address and the permission requests start only after the detail has
                        // loaded.
                        getDefaultAddress("")

                        //判断是经销商还是KA改变页面
                        val user = SharePreUtils.getUser(mContext)
                        // When the stored user's store_logo equals "KA", the coupon, rebate,
                        // wallet and usage rows are hidden and the total reads "NA".
                        if (user.store_logo == "KA") {
                            act_ov_ll_coupon.visibility = View.GONE
                            act_ov_ll_rebate.visibility = View.GONE
                            act_ov_ll_wallet.visibility = View.GONE
                            act_ov_ll_use.visibility = View.GONE
                            act_ov_tv_all_money.text = "￥" + "NA"
                        }

                        //申请定位权限
                        getPermissionLocation(false)
                        //申请电话状态权限
                        getPermissionPhoneState()
                    } else {
                        ResultCheckUtils().checkResult(mContext, confirmOrderDetailResult)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 获取默认地址
     */
    private fun getDefaultAddress(branchId: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        // The same address formatting as in onActivityResult follows: non-empty region parts
        // joined by spaces, then the street address.
        HttpManager.getRetrofitInterface().getReceivingAddress("","1",branchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ArrayList<ReceivingAddress>>> {
                override fun accept(receivingAddressListResult: Result<ArrayList<ReceivingAddress>>) {
                    progressLoadingDialog.dismiss()
                    if (receivingAddressListResult.isSuccess) {
                        if (receivingAddressListResult.data.isEmpty()) {
                            act_ov_tv_add_hint.visibility = View.VISIBLE
                            return
                        }
                        act_ov_tv_add_hint.visibility = View.GONE
                        receivingAddress = receivingAddressListResult.data[0]

                        act_ov_tv_name.text = receivingAddress.consignee
                        act_ov_tv_phone.text = receivingAddress.phone
                        val stringBuilderTitle = StringBuilder()
                        if (!TextUtils.isEmpty(receivingAddress.province_name)) {
                            stringBuilderTitle.append(receivingAddress.province_name).append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.city_name)) {
                            stringBuilderTitle.append(receivingAddress.city_name).append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.district_name)) {
                            stringBuilderTitle.append(receivingAddress.district_name).append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.town_name)) {
                            stringBuilderTitle.append(receivingAddress.town_name).append(" ")
                        }
                        stringBuilderTitle.append(receivingAddress.address)
                        act_ov_tv_add.text = stringBuilderTitle.toString()

                    } else {
                        ResultCheckUtils().checkResult(mContext, receivingAddressListResult)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    // On a network error the hint is shown, but receivingAddress keeps its
                    // previous value.
                    act_ov_tv_add_hint.visibility = View.VISIBLE
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 获取订单优惠券
     */
    private fun getCouponListOrderOld() {
        val useRebate = if(isUseRebate) "1" else "0"
        HttpManager.getRetrofitInterface().getCouponListOrderOld(orderCheckId, useRebate, walletUseMoney.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<CouponOrderOld>> {
                override fun accept(couponOrderOldResult: Result<CouponOrderOld>) {
                    if (couponOrderOldResult.isSuccess) {
                        act_ov_tv_coupon.text = "${couponOrderOldResult.data.usable.items.price.size + couponOrderOldResult.data.usable.items.no_price.size}张可用"

                        if (couponOrderOldResult.data.usable.items.price.size + couponOrderOldResult.data.usable.items.no_price.size == 0) {
                            coupon.isSelect = false
                            coupon.discount_amount = "0.00"
                            listCoupon.clear()
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, couponOrderOldResult)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 获取订单优惠券
     */
    private fun getCouponListOrder() {
        val useRebate = if(isUseRebate) "1" else "0"
        val map: HashMap<String, String> = HashMap()
        map["order_token"] = orderCheckId
        map["use_rebate"] = useRebate
        map["wallet"] = walletUseMoney.toString()
        HttpManager.getRetrofitInterface().getCouponListOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<CouponOrder>> {
                override fun accept(couponOrderResult: Result<CouponOrder>) {
                    if (couponOrderResult.isSuccess) {
                        act_ov_tv_coupon.text = "${couponOrderResult.data.usable.items.size}张可用"

                        if (couponOrderResult.data.usable.items.size == 0) {
                            coupon.isSelect = false
                            coupon.discount_amount = "0.00"
                            listCoupon.clear()
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, couponOrderResult)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 获取门店列表
     */
    private fun getEffectiveBranchShopList() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        HttpManager.getRetrofitInterface().getEffectiveBranchShopList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ArrayList<BranchShop>>> {
                override fun accept(branchShopListResult: Result<ArrayList<BranchShop>>) {
                    progressLoadingDialog.dismiss()
                    if (branchShopListResult.isSuccess) {
                        showBranchShopDialog(branchShopListResult.data)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 调用下单接口
     */
    private fun postAddOrder() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        val idCoupon : ArrayList<String> = ArrayList()
        //选择了优惠券时收集优惠券ID
        if (coupon.isSelect || listCoupon.size != 0) {
            for (item in listCoupon) {
                if (item.coupon_retailer_id != "0") {
                    idCoupon.add(item.coupon_retailer_id)
                }
            }
            if (coupon.coupon_retailer_id != "0") {
                idCoupon.add(coupon.coupon_retailer_id)
            }
        }

        val timestampParam = (System.currentTimeMillis()/1000).toString()
        val map: HashMap<String, String> = HashMap()
        map["address_id"] = receivingAddress.id
        // The three rebate parts are sent only when the checkbox is ticked, otherwise "0" each.
        map["back_activity"] = if (act_ov_cb_rebate.isChecked) rebateActivityMoney else "0"//营销转型返利
        map["back_amount"] = if (act_ov_cb_rebate.isChecked) rebateSellMoney else "0"//销售返利
        map["back_market"] = if (act_ov_cb_rebate.isChecked) rebateMarketMoney else "0"//市场返利
        map["coupon_retailer_id"] = if (coupon.isSelect || listCoupon.size != 0) {
            Gson().toJson(idCoupon)
        } else {
            "0"
        }
        map["des"] = act_ov_et_remark.text.toString()
        map["device_id"] = deviceId
        // Coordinates left at 0.0 because there was no fix or no permission are sent as "0".
        map["lat"] = if (latitude != 0.0) latitude.toString() else "0"
        map["lng"] = if (longitude != 0.0) longitude.toString() else "0"
        map["order_token"] = orderCheckId
        // Optional intent extras; when absent, both push_order_id and surprise_type default to
        // "0".
        map["push_order_id"] = intent.getStringExtra("push_order_id") ?: "0"
        map["relation_retailer_id"] = if (act_ov_sw_branch.isChecked) branchShop.branch_id else "0"
        // Branch off and head off gives "0", head only gives "1", branch only gives "2", and both
        // on falls back to "0".
        map["relation_type"] = if (!act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
            "0"
        } else if (!act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
            "1"
        } else if (act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
            "2"
        } else {
            "0"
        }
        map["surprise_type"] = intent.getStringExtra("surprise_type") ?: "0"
        map["wallet"] = walletUseMoney.toString()
        map["timestampParam"] = timestampParam
        // The keys are in alphabetical order and must match the map's values exactly; the wallet
        // float prints the same text here as walletUseMoney.toString(), e.g. "0.0", and the
        // Editable remark concatenates as its text.
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timestampParam
                + "address_id=" + receivingAddress.id
                + "&back_activity=" + (if (act_ov_cb_rebate.isChecked) rebateActivityMoney else "0")
                + "&back_amount=" + (if (act_ov_cb_rebate.isChecked) rebateSellMoney else "0")
                + "&back_market=" + (if (act_ov_cb_rebate.isChecked) rebateMarketMoney else "0")
                + "&coupon_retailer_id=" + (if (coupon.isSelect || listCoupon.size != 0) Gson().toJson(idCoupon) else "0")
                + "&des=" + act_ov_et_remark.text
                + "&device_id=" + deviceId
                + "&lat=" + (if (latitude != 0.0) latitude.toString() else "0")
                + "&lng=" + (if (longitude != 0.0) longitude.toString() else "0")
                + "&order_token=" + orderCheckId
                + "&push_order_id=" + (intent.getStringExtra("push_order_id") ?: "0")
                + "&relation_retailer_id=" + (if (act_ov_sw_branch.isChecked) branchShop.branch_id else "0")
                + "&relation_type=" + (if (!act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
            "0"
        } else if (!act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
            "1"
        } else if (act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
            "2"
        } else {
            "0"
        })
                + "&surprise_type=" + (intent.getStringExtra("surprise_type") ?: "0")
                + "&wallet=" + walletUseMoney
        )

        // The loading dialog is handed to the success consumer, while the error path below
        // dismisses it itself.
        HttpManager.getRetrofitInterface().postAddOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PostAddOrderConsumer<Any>(
                    this@OrderVerifyActivityOld,
                    progressLoadingDialog
                ), object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        progressLoadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }
            )
    }

    /**
     * 调用公对公支付接口
     */
    private fun postPayForPublic(orderId: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        val timestampParam = (System.currentTimeMillis()/1000).toString()
        val map: HashMap<String, String> = HashMap()
        map["offline_img"] = ""
        map["order_id"] = orderId// 订单id
        map["pay_type"] = "8"
        map["timestampParam"] = timestampParam
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timestampParam + "offline_img=" + "&order_id=" + orderId + "&pay_type=8")
        HttpManager.getRetrofitInterface().postPayForPublic(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<Result<ShopInfo>> {
                override fun accept(payForPublicResult: Result<ShopInfo>) {
                    progressLoadingDialog.dismiss()
                    if (payForPublicResult.isSuccess) {
                        CustomToast.showShortToast(mContext,"下单成功！")
                        this@OrderVerifyActivityOld.finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, payForPublicResult)
                    }
                }

            }, object : Consumer<Throwable>{
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 门店选择
     */
    fun getBranchShopAdd(branchShop : BranchShop){
        if(branchShop.branch_name.isEmpty()){
            act_ov_tv_branch.text = "请选择"
            this.branchShop = BranchShop("","")
        }else{
            act_ov_tv_branch.text = branchShop.branch_name
            this.branchShop = branchShop
        }
        getDefaultAddress(branchShop.branch_id)
    }

    /**
     * 获取支付方式
     */
    fun getPayType(order : Order){
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        val map: HashMap<String, String> = HashMap()
        map["order_id"] = order.order_id
        map["device_id"] = deviceId
        HttpManager.getRetrofitInterface().getPayType(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<PayType>> {
                override fun accept(payTypeResult: Result<PayType>) {
                    progressLoadingDialog.dismiss()
                    if (payTypeResult.isSuccess) {
                        when (payTypeResult.data.pay_id) {
                            "1", "2", "4", "5", "6", "13", "14", "15", "17" -> getPayInfo(payTypeResult.data.pay_id, order.order_id)
                            "3", "11" -> {
                                val intent = Intent(mContext, PayForPublicActivity::class.java)
                                intent.putExtra("order_id", order.order_id)
                                intent.putExtra("order_code", order.order_code)
                                intent.putExtra("amount", order.pay_amount)
                                startActivity(intent)
                                finish()
                            }
                            "8" -> postPayForPublic(order.order_id)
                            "16" -> PayUtil.getInstance(this@OrderVerifyActivityOld, order.order_id).pay(PayModel("CMB_Z"), payTypeResult.data.pay_auth)
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, payTypeResult)
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 获取支付信息并发起支付
     */
    private fun getPayInfo(payType : String, orderId: String){
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        val timestampParam = (System.currentTimeMillis()/1000).toString()
        val map: HashMap<String, String> = HashMap()
        map["order_id"] = orderId
        map["pay_type"] = payType
        map["timestampParam"] = timestampParam
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timestampParam + "order_id=" + orderId + "&pay_type=" + payType)
        HttpManager.getRetrofitInterface().getPayInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<Result<PayModel>> {
                override fun accept(payInfoResult: Result<PayModel>) {
                    progressLoadingDialog.dismiss()
                    if (payInfoResult.isSuccess) {
                        val payUtil = PayUtil.getInstance(this@OrderVerifyActivityOld, orderId)
                        payUtil.pay(payInfoResult.data, "")
                    } else {
                        ResultCheckUtils().checkResult(mContext, payInfoResult)
                    }
                }
            }, object : Consumer<Throwable>{
                override fun accept(throwable: Throwable) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            })
    }

    /**
     * 查询支付结果
     */
    private fun getCheckPayResult(orderId: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        HttpManager.getRetrofitInterface().getCheckPayResult(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CheckPayResultSubscriber(
                    this@OrderVerifyActivityOld,
                    progressLoadingDialog
                ), object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        progressLoadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }
            )
    }

}

/**
 * 下单结果处理，成功后获取支付方式
 */
private class PostAddOrderSubscriber(
    private val activity: OrderVerifyActivityOld,
    private val progressLoadingDialog: ProgressLoadingDialog
) : Consumer<Result<Order>> {
    /**
     * Dismisses the loading dialog, then moves a successful order on to the payment-type lookup;
     * any other result goes to ResultCheckUtils.
     */
    override fun accept(orderResult: Result<Order>) {
        progressLoadingDialog.dismiss()
        if (orderResult.isSuccess) {
            activity.getPayType(orderResult.data)
        } else {
            ResultCheckUtils().checkResult(activity, orderResult)
        }
    }
}

/**
 * 支付结果处理
 */
private class CheckPayResultSubscriber(
    private val activity: OrderVerifyActivityOld,
    private val progressLoadingDialog: ProgressLoadingDialog
) : Consumer<Result<*>> {
    /**
     * The star projection accepts a result with any payload, since only isSuccess is read; success
     * closes the order screen.
     */
    override fun accept(checkPayResult: Result<*>) {
        progressLoadingDialog.dismiss()
        if (checkPayResult.isSuccess) {
            activity.finish()
        } else {
            ResultCheckUtils().checkResult(activity, checkPayResult)
        }
    }
}
