/*
 * Confirms an order before payment: it loads the order detail for the token in the intent, shows
 * goods and deductions, lets the user pick an address, branch, coupons, rebate and wallet amounts,
 * and submits a signed order. The shared state is coupon, listCoupon, payTypeRebate,
 * rebateUseMoney and walletUseMoney. calculateAllMoney, getCouponListOrder and postAddOrder all
 * read it, and the two text watchers, the coupon result and the server recalculation all update
 * it. getConfirmOrderDetail must succeed first, because every total reads confirmOrderDetail; only
 * then are the default address, location and phone permissions requested. After submission,
 * getPayType routes the order to a payment path by pay id, and the lifecycle callbacks check the
 * payment result when the user comes back.
 */
package com.garleno.garleno.frgMine.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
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
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_order_verify.*
import java.io.Serializable
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/*
订单确认*/
class OrderVerifyActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * The activity itself, used as the Context for dialogs, toasts, adapters, the location client
     * and the permission checks.
     */
    val mContext: Context = this

    /**
     * Both coordinates stay 0.0 until the location client reports a successful fix. postAddOrder
     * sends "0" for a coordinate that is still 0.0, so an order placed without location permission
     * carries "0" for lat and lng.
     */
    var longitude = 0.0
    var latitude = 0.0

    /**
     * Filled only after READ_PHONE_STATE is granted in getPermissionPhoneState. Until then it is
     * empty, and postAddOrder and getPayType send it as device_id either way.
     */
    private var deviceId = ""
    /**
     * Read from the "orderCheckId" intent extra in onCreate, where the !! throws if the extra is
     * missing. It is sent as order_token by the detail, pay-type, coupon and order requests and
     * passed on to the coupon screen.
     */
    private var orderToken = ""

    /**
     * Assigned only when getConfirmOrderDetail succeeds. calculateAllMoney and both text watchers
     * read total_goods_sum from it, so none of them may run before that response has arrived.
     */
    lateinit var confirmOrderDetail: ConfirmOrderDetail
    /**
     * An empty branch_id means no branch is chosen. onClick blocks submission while the branch
     * switch is on and this id is empty, and postAddOrder sends this id, or "0" when the switch is
     * off.
     */
    private var branchShop = BranchShop("", "")
    /**
     * Starts with an empty id, which makes onClick refuse to submit until getDefaultAddress or the
     * address screen supplies a real address.
     */
    var receivingAddress = ReceivingAddress("")
    /**
     * Set from the detail response's pay_type. It is sent as pay_type by getCouponListOrder and
     * postAddOrder and passed to the coupon screen.
     */
    var payType = ""
    /**
     * coupon and listCoupon together form the chosen coupons. Every total and request counts them
     * only when coupon.isSelect is true or listCoupon is non-empty. Both are replaced as a pair by
     * the coupon screen's result.
     */
    var coupon = Coupon("0", "0.00", false)
    var listCoupon = arrayListOf<Coupon>()

    //用于每次输入框改变的时候计算 是否超出了可用多少钱
    private var payTypeRebate = 0f //支付方式的返利
    /**
     * Upper bound for the wallet input: the wallet watcher rejects any entry larger than this
     * balance, which is set from the detail response.
     */
    private var walletAllMoney = 0f //钱包金额
    /**
     * These hold the accepted wallet and rebate amounts as Floats. They enter BigDecimal sums
     * through toString, so 15.5f is counted as exactly 15.5, and they are sent to the server with
     * the same toString text.
     */
    var walletUseMoney = 0f //使用的钱包金额
    var rebateUseMoney = 0f //使用的返利金额


    //正常返利
    private var rebateAllMoney = ""
    /**
     * rebateSellMoney, rebateMarketMoney and rebateActivityMoney come from the detail response's
     * rebate block. postAddOrder forwards them unchanged as back_amount, back_market and
     * back_activity, both in the map and in the signature string.
     */
    private var rebateSellMoney = ""
    private var rebateMarketMoney = ""
    private var rebateActivityMoney = ""
    /**
     * The rebate watcher compares input against this value, and getCouponListOrder replaces it
     * after each server recalculation. The allowed rebate can therefore change once coupons, the
     * wallet amount or the rebate itself change.
     */
    private var rebateMaxUseMoney = "" //最大使用数额


    /**
     * Set in initAMap, which runs only after location permission is granted and GPS is on.
     */
    private lateinit var aMap: AMap

    private lateinit var locationClient: AMapLocationClient
    /**
     * Set by the map through LocationSource.activate and cleared by deactivate. Location fixes are
     * forwarded to the map only while it is non-null.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null

    /**
     * Guards every lifecycle use of the lateinit locationClient, which exists only after location
     * permission is granted. Without this flag, onResume, onPause and onDestroy would throw
     * UninitializedPropertyAccessException when permission is refused or GPS is off.
     */
    private var isClientInitialized = false

    /**
     * Holds the payment flags and orderId that onResume and onRestart read to decide whether to
     * check a payment result.
     */
    private lateinit var application: BaseApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_verify)
        // The map view needs its lifecycle forwarded: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy in the matching callbacks below.
        mv.onCreate(savedInstanceState)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        application = getApplication() as BaseApplication

        orderToken = intent.getStringExtra("orderCheckId")!!

        initActionBar()

        act_ov_rl_add.setOnClickListener(this) //地址界面
        act_ov_ll_pay_type.setOnClickListener(this) //支付方式
        act_ov_ll_coupon.setOnClickListener(this) //优惠券
        act_ov_tv_branch.setOnClickListener(this) //选择下单的门店
        act_ov_bt.setOnClickListener(this) //提交订单

        // Checking the box only enables the input. Unchecking zeroes walletUseMoney directly
        // before clearing the text, because the wallet watcher ignores edits while the box is
        // unchecked and would not reset the amount itself.
        act_ov_cb_wallet.setOnClickListener {
            if (act_ov_cb_wallet.isChecked) {
                act_ov_et_wallet.isEnabled = true
            } else {
                act_ov_et_wallet.isEnabled = false
                walletUseMoney = 0.0f
                act_ov_et_wallet.setText("")
                //设置总金额
                act_ov_tv_all_money.text = "¥${calculateAllMoney()}"
                // The empty branch is intentional: a server recalculation is requested here only
                // when no coupon is chosen. With coupons chosen, only the local total is
                // refreshed.
                if (coupon.isSelect || listCoupon.size != 0) {
                } else {
                    getCouponListOrder()
                }
            }
        }

        act_ov_et_rebate.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Room left for rebate: goods total minus the pay-type discount, chosen coupons
                // and current wallet use. For example, 100.00 - 5.0 - 10.00 - 15.5 = 69.50, so
                // typing 70 is rejected by the second check below.
                var b = BigDecimal(confirmOrderDetail.total_goods_sum).subtract(BigDecimal(payTypeRebate.toString()))
                if (coupon.isSelect || listCoupon.size != 0) {
                    var couponPrice = BigDecimal(coupon.discount_amount)
                    for (items in listCoupon) {
                        couponPrice = couponPrice.add(BigDecimal(items.discount_amount))
                    }
                    b = b.subtract(couponPrice)
                }
                b = b.subtract(BigDecimal(walletUseMoney.toString()))

                // Entries above the allowed rebate get a dialog and a cleared field. setText("")
                // re-enters this watcher with empty text, which passes both checks, sets
                // rebateUseMoney to 0 and recomputes the total before this outer call returns.
                // Text that does not parse counts as 0 through toFloatOrNull.
                if (act_ov_et_rebate.text.toString().isNotEmpty() && (act_ov_et_rebate.text.toString().toFloatOrNull() ?: 0f) > BigDecimal(rebateMaxUseMoney).toFloat()) {
                    val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                    dialog.setContentView(R.layout.dia_order_verify_rebate)
                    dialog.setCancelable(true)
                    dialog.findViewById<LinearLayout>(R.id.dia_obr_ll).setOnClickListener { dialog.dismiss() }
                    dialog.show()

                    act_ov_et_rebate.setText("")
                    return
                }
                // Checked only after the maximum-rebate check, against the headroom b computed
                // above, so an amount within the allowed rebate can still be refused if the order
                // has less left to pay.
                if (act_ov_et_rebate.text.toString().isNotEmpty() && (act_ov_et_rebate.text.toString().toFloatOrNull() ?: 0f) > b.toFloat()) {
                    CustomToast.showShortToast(mContext, "输入金额大于订单金额")
                    act_ov_et_rebate.setText("")
                    return
                }
                if (act_ov_et_rebate.text.toString().isEmpty()) {
                    rebateUseMoney = 0f
                } else {
                    rebateUseMoney = act_ov_et_rebate.text.toString().toFloatOrNull() ?: 0f
                }
                //设置总金额
                act_ov_tv_all_money.text = "¥${calculateAllMoney()}"
                if (coupon.isSelect || listCoupon.size != 0) {
                } else {
                    getCouponListOrder()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        act_ov_et_wallet.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Edits while the box is unchecked, including the clearing done by the checkbox
                // listener, leave walletUseMoney untouched.
                if (act_ov_cb_wallet.isChecked) {
                    // Same headroom as the rebate watcher, except it subtracts the current rebate
                    // use instead of the wallet use, so the two amounts together can never pass
                    // the remaining order amount.
                    var b = BigDecimal(confirmOrderDetail.total_goods_sum).subtract(BigDecimal(payTypeRebate.toString()))
                    if (coupon.isSelect || listCoupon.size != 0) {
                        var couponPrice = BigDecimal(coupon.discount_amount)
                        for (items in listCoupon) {
                            couponPrice = couponPrice.add(BigDecimal(items.discount_amount))
                        }
                        b = b.subtract(couponPrice)
                    }
                    b = b.subtract(BigDecimal(rebateUseMoney.toString()))

                    // The wallet balance is checked first and the order headroom second. Each
                    // rejection clears the field, and the re-entrant empty-text call resets
                    // walletUseMoney to 0 and refreshes the total.
                    if (act_ov_et_wallet.text.toString().isNotEmpty() && (act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f) > walletAllMoney) {
                        CustomToast.showShortToast(mContext, "输入金额大于可使用金额")
                        act_ov_et_wallet.setText("")
                        return
                    }
                    if (act_ov_et_wallet.text.toString().isNotEmpty() && (act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f) > b.toFloat()) {
                        CustomToast.showShortToast(mContext, "输入金额大于订单金额")
                        act_ov_et_wallet.setText("")
                        return
                    }
                    if (act_ov_et_wallet.text.toString().isEmpty()) {
                        walletUseMoney = 0f
                    } else {
                        walletUseMoney = act_ov_et_wallet.text.toString().toFloatOrNull() ?: 0f
                    }
                    //设置总金额
                    act_ov_tv_all_money.text = "¥${calculateAllMoney()}"
                    if (coupon.isSelect || listCoupon.size != 0) {
                    } else {
                        getCouponListOrder()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Turning the switch off resets branchShop and reloads the default address with no branch
        // id. Turning it on only makes the branch picker clickable; the address is reloaded only
        // once getBranchShopAdd receives a branch.
        act_ov_sw_branch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                act_ov_tv_branch.isClickable = true
            } else {
                act_ov_tv_branch.isClickable = false
                act_ov_tv_branch.text = "请选择"
                branchShop = BranchShop("", "")

                getDefaultAddress("") //获取门店下的收货地址
            }
        }

        // The picker stays unclickable until the branch switch is turned on.
        act_ov_tv_branch.isClickable = false

        //订单明细
        getConfirmOrderDetail()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mv.onSaveInstanceState(outState)
    }

    /**
     * Only RESULT_OK results from the address and coupon screens change state, and request code 10
     * closes this screen. A canceled result for CHECK_LOCATION_FLAG, as returned from the location
     * settings screen, retries location with one = true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_ADDRESS -> //收货地址返回
                {
                    act_ov_tv_add_hint.visibility = View.GONE
                    // The returned address replaces receivingAddress. Its text joins the non-empty
                    // province, city, district and town names, each followed by a space, then the
                    // street. For example, province "A", an empty city and district "C" give "A C
                    // " plus the street. getDefaultAddress builds the text the same way.
                    receivingAddress = data!!.getParcelableExtra<Parcelable>("data") as ReceivingAddress
                        act_ov_tv_name.text = receivingAddress.consignee
                        act_ov_tv_phone.text = receivingAddress.phone
                        val add = StringBuilder()
                        if (!TextUtils.isEmpty(receivingAddress.province_name)) {
                            add.append(receivingAddress.province_name)
                            add.append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.city_name)) {
                            add.append(receivingAddress.city_name)
                            add.append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.district_name)) {
                            add.append(receivingAddress.district_name)
                            add.append(" ")
                        }
                        if (!TextUtils.isEmpty(receivingAddress.town_name)) {
                            add.append(receivingAddress.town_name)
                            add.append(" ")
                        }
                        add.append(receivingAddress.address)
                        act_ov_tv_add.text = add.toString()
                }
                REQUEST_CODE_COUPON -> {
                    coupon = data!!.getSerializableExtra("coupon") as Coupon
                    listCoupon = data.getSerializableExtra("couponList") as ArrayList<Coupon>

                    // The total is recomputed with the new coupons. If it is negative, the whole
                    // selection is dropped. For example, 30.00 still to pay with coupons worth
                    // 40.00 gives -10.00, so the coupon is deselected and zeroed and the list is
                    // cleared. getCouponListOrder then runs in either case.
                    val b = BigDecimal(calculateAllMoney())
                    if (b.toFloat() < 0) {
                        coupon.isSelect = false
                        coupon.discount_amount = "0.00"
                        listCoupon.clear()
                        CustomToast.showShortToast(mContext, "优惠券总金额大于订单金额")
                    }
                    getCouponListOrder()
                    //设置总金额
                    act_ov_tv_all_money.text = "¥${calculateAllMoney()}"
                    LogUtils.showLog("couponOrder", coupon.toString())
                    LogUtils.showLog("couponOrder", listCoupon.toString())
                }
                10 ->//返回
                {
                    finish()
                }
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            when (requestCode) {
                // With one = true, getPermissionLocation shows no GPS dialog. Coming back from
                // settings with GPS still off therefore does not reopen the dialog in a loop.
                CHECK_LOCATION_FLAG -> getPermissionLocation(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.showLog("onResume", "OrderVerifyActivity onResume")
        // Each payment flag set on application triggers exactly one status check for
        // application.orderId and is then reset, so later resumes do not repeat the check. These
        // three flags are handled on every resume.
        if (application.isCloudWeChatPay) { //云微信支付
            getCheckPayResult(application.orderId)
            application.isCloudWeChatPay = false
        }
        if (application.isHZYHPay) { //杭州银行支付
            getCheckPayResult(application.orderId)
            application.isHZYHPay = false
        }
        if (application.isCMBPayWechat) { //招商银行微信支付成功
            getCheckPayResult(application.orderId)
            application.isCMBPayWechat = false
        }
        mv.onResume()

        // Location restarts only if the client was created. This also restarts updates after a
        // failed fix had stopped them.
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

    override fun onRestart() {
        super.onRestart()
        LogUtils.showLog("onRestart", "OrderVerifyActivity onRestart")
        // onRestart runs only when the activity comes back from the stopped state, and it handles
        // a separate set of three flags. onResume follows it, so both sets are examined on such a
        // return.
        if (application.isCloudAliPay) { //云支付宝
            getCheckPayResult(application.orderId)
            application.isCloudAliPay = false
        }
        if (application.isCMBPay) { //招商银行支付成功
            getCheckPayResult(application.orderId)
            application.isCMBPay = false
        }
        if (application.isCMBPayAli) { //招商银行支付宝支付成功
            getCheckPayResult(application.orderId)
            application.isCMBPayAli = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mv.onDestroy()

        // The client is stopped before it is destroyed, and only if permission had let it be
        // created.
        if (isClientInitialized) {
            locationClient.stopLocation()
            locationClient.onDestroy()
        }
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the synthetic view references; each branch handles
        // exactly one clickable view.
        if (v === ab_ll_left) {
            finish()
        } else if (v === act_ov_rl_add) { //收货地址
            val intent = Intent(mContext, AddressActivity::class.java)
            intent.putExtra("flag", 1)
            // The chosen address comes back through onActivityResult under REQUEST_CODE_ADDRESS.
            startActivityForResult(intent, REQUEST_CODE_ADDRESS)
        } else if (v === act_ov_ll_pay_type) { //支付方式列表
            getPayTypeSelect()
        } else if (v === act_ov_ll_coupon) { //优惠券
            val intent = Intent(mContext, CouponOrderActivity::class.java)
            intent.putExtra("orderCheckId", orderToken)
            intent.putExtra("coupon", coupon as Serializable)
            // The current coupon selection, rebate and wallet amounts and pay type are passed
            // along. The returned "coupon" and "couponList" extras are read under
            // REQUEST_CODE_COUPON.
            intent.putExtra("couponList", listCoupon as Serializable)
            intent.putExtra("rebateUse", rebateUseMoney)
            intent.putExtra("walletUse", walletUseMoney)
            intent.putExtra("payType", payType)
            startActivityForResult(intent, REQUEST_CODE_COUPON)
        } else if (v === act_ov_tv_branch) { //选择下单的门店
            getEffectiveBranchShopList()
        } else if (v === act_ov_bt) { //结算
            // Submission checks run in order: the address first, then a branch when the branch
            // switch is on. Only when both pass is the order posted.
            if (receivingAddress.id.isEmpty()) {
                CustomToast.showShortToast(mContext, "请选择收货地址")
            } else if (act_ov_sw_branch.isChecked && branchShop.branch_id.isEmpty()) {
                CustomToast.showShortToast(mContext, "请选择下单分店")
            } else {
                postAddOrder() //提交订单
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this) //返回
        ab_tv_centre.text = "订单确认"
    }

    //下单门店
    private fun showBranchShopDialog(branchShopList: ArrayList<BranchShop>) {
        // The list comes from getEffectiveBranchShopList, and the adapter also receives the
        // current branch_id. The close icon dismisses the dialog.
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_branch_shop)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dia_bs_rv)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = RVAdapterBranchShopOrder(mContext, branchShopList, branchShop.branch_id)

        dialog.findViewById<View>(R.id.dia_bs_iv).setOnClickListener { dialog.dismiss() }

        dialog.show()
    }


    //计算订单总金额
    internal fun calculateAllMoney(): String {
        //商品总金额
        var b = BigDecimal(confirmOrderDetail.total_goods_sum)
        // calculateAllMoney starts from the goods total and subtracts, in order, the pay-type
        // discount, chosen coupons, rebate and wallet, writing each deduction to its bottom label.
        // Nothing clamps the result, so it can be negative. For example, 100.00 - 5.0 - 10.00 -
        // 20.0 - 15.5 returns "49.50".
        act_ov_tv_bottom_all.text = "¥$b"
        //支付方式返利
        b = b.subtract(BigDecimal(payTypeRebate.toString()))

        //优惠券金额
        if (!coupon.isSelect && listCoupon.size == 0) {
            act_ov_tv_bottom_coupon.text = "-¥0.00"
        } else {
            var couponTotal = BigDecimal(coupon.discount_amount)
            for (items in listCoupon) {
                couponTotal = couponTotal.add(BigDecimal(items.discount_amount))
            }
            b = b.subtract(couponTotal)
            act_ov_tv_bottom_coupon.text = "-¥$couponTotal"
        }

        //使用返利
        if (rebateUseMoney > 0) {
            b = b.subtract(BigDecimal(rebateUseMoney.toString()))
            act_ov_tv_bottom_rebate.text = "-¥$rebateUseMoney"
        } else {
            act_ov_tv_bottom_rebate.text = "-¥0.00"
        }

        //钱包抵扣
        if (walletUseMoney > 0) {
            b = b.subtract(BigDecimal(walletUseMoney.toString()))
            act_ov_tv_bottom_wallet.text = "-¥$walletUseMoney"
        } else {
            act_ov_tv_bottom_wallet.text = "-¥0.00"
        }
        return b.toString()
    }


    /**
     * 权限获取
     */

    //位置权限
    private fun getPermissionLocation(one: Boolean) {
        // When GPS is off and one is false, a dialog can open the system location settings with
        // CHECK_LOCATION_FLAG. When GPS is on, fine-location permission is requested instead.
        if (!GPSUtils.checkGPSIsOpen(mContext)) {
            if (one) {
            } else {
                AlertDialog(mContext).setCanCancel(false).setTitle("提示").setMsg("需要开启GPS定位才能使用该功能").setBlueBtn("确认", object : AlertDialog.OnDialogClickListener { //设置那个按钮
                    override fun onClick() {
                        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CHECK_LOCATION_FLAG)
                    }
                }).setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener {
                    override fun onClick() {
                    }
                }).show()
            }
        } else {
            val rxPermissions = RxPermissions(this)
            // On grant, initAMap runs before initLocationClient, so the map's LocationSource is
            // registered before fixes start arriving. A denial leaves both uninitialized and
            // isClientInitialized false.
            rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
                if (permission.granted) {
                    initAMap()
                    initLocationClient()
                } else if (permission.shouldShowRequestPermissionRationale) {
                } else {
                }
            }
        }
    }

    //手机识别码
    private fun getPermissionPhoneState() {
        val rxPermissions = RxPermissions(this)
        // Phone permission decides whether this screen stays open. A grant fills deviceId. A
        // denial with rationale finishes the screen. Any other denial opens this app's settings
        // page and also finishes.
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe { permission ->
            if (permission.granted) {
                deviceId = VersionCodeUtils.getAndroidId(mContext)
            } else if (permission.shouldShowRequestPermissionRationale) {
                CustomToast.showShortToast(mContext, "没有该权限不能下单哦")
                finish()
            } else {
                CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“电话”权限")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + packageName)
                startActivity(intent)
                finish()
            }
        }
    }

    //高德地图
    private fun initAMap() {
        // The camera zooms to level 17 and the location button is enabled. The dot style comes
        // from MapUtils after my-location is turned on.
        aMap = mv.map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))

        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = true

        // Bridges the map to the location client: the map hands over its listener here, and
        // onLocationChanged pushes each successful fix into it.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
                listener = onLocationChangedListener
            }

            override fun deactivate() {
                listener = null
            }
        })

        aMap.isMyLocationEnabled = true
        aMap.setMyLocationStyle(MapUtils.getMyLocationStyle())
    }

    private fun initLocationClient() { //声明AMapLocationClient类对象
        locationClient = AMapLocationClient(mContext)
        // Set immediately after construction so that the lifecycle callbacks may use the client
        // from now on.
        isClientInitialized = true

        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (null != aMapLocation) {
                    // An errorCode of 0 marks a successful fix, which updates the stored
                    // coordinates sent with the order. Any other code logs the error, shows a
                    // toast and stops updates until the next onResume.
                    if (aMapLocation.errorCode == 0) { //定位成功回调信息，设置相关消息
                        LogUtils.showLog("Map", "\nAMapLocation:" + "\n定位来源=" + aMapLocation.locationType + "\n经度=" + aMapLocation.longitude + "\n纬度=" + aMapLocation.latitude + "\n精度=" + aMapLocation.accuracy + "\n时间=" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(aMapLocation.time)) + "\n地址=" + aMapLocation.address + "\n国家=" + aMapLocation.country + "\n省=" + aMapLocation.province + "\n市=" + aMapLocation.city + "\n区=" + aMapLocation.district + "\n街道=" + aMapLocation.road + "\n城市编码=" + aMapLocation.cityCode + "\n地区编码=" + aMapLocation.adCode)

                        longitude = aMapLocation.longitude
                        latitude = aMapLocation.latitude
                        listener?.onLocationChanged(aMapLocation)
                    } else { //显示错误信息ErrCode是错误码，errInfo是错误信息
                        LogUtils.showLog("Map", "定位失败:" + "ErrorCode=" + aMapLocation.errorCode + "-ErrorInfo=" + aMapLocation.errorInfo)
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show()
                        //停止定位
                        locationClient.stopLocation()
                    }
                }
            }
        })

        // Options from MapUtils are applied before startLocation.
        locationClient.setLocationOption(MapUtils.getAMapLocationClientOption())

        locationClient.startLocation()
    }

    /**
     * 网络请求
     */

    //支付方式列表
    private fun getPayTypeSelect() {
        // The loading dialog and this activity are handed to
        // OrderVerifyActivityPayTypeSelectConsumer along with the response. On a network error the
        // dialog is canceled here.
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        val map = HashMap<String, String>()
        map["scene_type"] = "3"
        map["order_token"] = orderToken

        HttpManager.getRetrofitInterface().getPayTypeSelect(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OrderVerifyActivityPayTypeSelectConsumer(this, targetLoading), Consumer<Throwable> { throwable ->
            targetLoading.cancel()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //订单详情
    private fun getConfirmOrderDetail() {
        // Loads the order detail that every later step depends on. The request is signed, and
        // nothing else on this screen is initialized until it succeeds.
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["order_token"] = orderToken
        map["use_discount"] = "1"
        map["timestampParam"] = timestamp

        //签名需要参数
        val stringBuilder = StringBuilder()
        stringBuilder.append("order_token=")
        stringBuilder.append(orderToken)
        stringBuilder.append("&use_discount=1")

        // The signed text is "Dn", then the timestamp in seconds, then the query. For token abc
        // and timestamp T it is "Dn" + T + "order_token=abc&use_discount=1", hashed by
        // SecretUtils.byMD5Code. The same values are sent in the map.
        val sign = SecretUtils.byMD5Code("Dn$timestamp$stringBuilder")
        map["signParam"] = sign

        HttpManager.getRetrofitInterface().getConfirmOrderDetail(map).subscribeOn(Schedulers.io()).map(ConfirmOrderDetailMapper).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { resultData ->
            targetLoading.dismiss()
            if (resultData.isSuccess) {
                // All state is filled in before calculateAllMoney is called below, since that
                // method reads confirmOrderDetail and payTypeRebate.
                confirmOrderDetail = resultData.data

                //当前支付方式
                payType = confirmOrderDetail.pay_type
                //选择支付方式
                act_ov_tv_pay_type.text = confirmOrderDetail.pay_name
                // The server sends the pay-type discount as a string; it is kept as a Float and
                // shown verbatim in the bottom label.
                payTypeRebate = confirmOrderDetail.discount_amount.toFloat()
                act_ov_tv_bottom_order.text = "-¥${confirmOrderDetail.discount_amount}"


                act_ov_rv.layoutManager = LinearLayoutManager(mContext)
                act_ov_rv.adapter = RVAdapterOrderVerify(mContext, confirmOrderDetail.shop_goods_list)

                //优惠券
                if (confirmOrderDetail.coupon.usable_count.isEmpty()) {
                    act_ov_tv_coupon.text = "无可用"
                } else {
                    act_ov_tv_coupon.text = confirmOrderDetail.coupon.usable_count + "张可用"
                }

                if (confirmOrderDetail.isCan_use_coupon) {
                    act_ov_ll_coupon.visibility = View.VISIBLE
                } else {
                    act_ov_ll_coupon.visibility = View.GONE
                }


                //正常返利
                rebateSellMoney = confirmOrderDetail.rebate.back_sell
                rebateMarketMoney = confirmOrderDetail.rebate.back_market
                rebateActivityMoney = confirmOrderDetail.rebate.back_activity
                // max_rebate_scale feeds only the rebate input's hint, while max_use_rebate
                // becomes the limit enforced by the rebate watcher.
                rebateAllMoney = confirmOrderDetail.rebate.max_rebate_scale
                rebateMaxUseMoney = confirmOrderDetail.rebate.max_use_rebate

                act_ov_et_rebate.hint = "返利余额¥$rebateAllMoney"
                act_ov_tv_rebate.text = "可使用¥$rebateMaxUseMoney"


                //钱包
                walletAllMoney = resultData.data.wallet
                // The wallet balance is shown with two decimals, so 12.5 appears as "12.50".
                act_ov_et_wallet.hint = "钱包余额¥${DecimalFormat("#0.00").format(walletAllMoney)}"
                act_ov_tv_wallet.text = "余额¥${DecimalFormat("#0.00").format(walletAllMoney)}"

                act_ov_tv_all_money.text = "¥${confirmOrderDetail.total_goods_sum}"
                act_ov_tv_bottom_all.text = "¥${confirmOrderDetail.total_goods_sum}"

                //设置总金额
                act_ov_tv_all_money.text = "¥${calculateAllMoney()}"

                //获取门店下的收货地址
                getDefaultAddress("")

                val user = SharePreUtils.getUser(mContext)
                // For "KA" accounts, the coupon, rebate, wallet and usage rows are hidden and the
                // total label shows "¥NA" instead of an amount.
                if (user.store_logo == "KA") { //KA账号
                    act_ov_ll_coupon.visibility = View.GONE
                    act_ov_ll_rebate.visibility = View.GONE
                    act_ov_ll_wallet.visibility = View.GONE
                    act_ov_ll_use.visibility = View.GONE
                    act_ov_tv_all_money.text = "¥NA"
                }

                //权限获取
                getPermissionLocation(false)
                // Both permissions are requested only after the detail loads. A refused phone
                // permission closes the screen.
                getPermissionPhoneState()
            } else {
                // A non-success result is handed to ResultCheckUtils, and none of the detail state
                // is set.
                ResultCheckUtils().checkResult(mContext, resultData)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //获取地址
    private fun getDefaultAddress(branchId: String) {
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        // The first address in the list becomes receivingAddress. An empty list only shows the
        // hint and leaves receivingAddress as it was, including an address picked earlier.
        HttpManager.getRetrofitInterface().getReceivingAddress("", "1", branchId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<ArrayList<ReceivingAddress>>> { result ->
            targetLoading.dismiss()
            if (result.isSuccess) {
                if (result.data.isEmpty()) {
                    act_ov_tv_add_hint.visibility = View.VISIBLE
                    return@Consumer
                }
                act_ov_tv_add_hint.visibility = View.GONE
                receivingAddress = result.data[0]
                    act_ov_tv_name.text = receivingAddress.consignee
                    act_ov_tv_phone.text = receivingAddress.phone
                    val add = StringBuilder()
                    if (!TextUtils.isEmpty(receivingAddress.province_name)) {
                        add.append(receivingAddress.province_name)
                        add.append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.city_name)) {
                        add.append(receivingAddress.city_name)
                        add.append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.district_name)) {
                        add.append(receivingAddress.district_name)
                        add.append(" ")
                    }
                    if (!TextUtils.isEmpty(receivingAddress.town_name)) {
                        add.append(receivingAddress.town_name)
                        add.append(" ")
                    }
                    add.append(receivingAddress.address)
                    act_ov_tv_add.text = add.toString()
            } else {
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()

            // On a network error the hint is shown, but receivingAddress keeps its previous value.
            act_ov_tv_add_hint.visibility = View.VISIBLE
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //计算使用优惠券以后的金额
    private fun getCouponListOrder() {
        // IDs from listCoupon come first, then the selected coupon's ID, sent as a JSON array such
        // as ["7","9"]. The rebate and wallet amounts are sent as Float text such as "12.5". No
        // loading dialog is shown for this request.
        val listCouponId = arrayListOf<String>()
        for (items in listCoupon) {
            listCouponId.add(items.coupon_retailer_id)
        }
        if (coupon.isSelect) {
            listCouponId.add(coupon.coupon_retailer_id)
        }

        val map = HashMap<String, String>()
        map["order_token"] = orderToken
        map["coupon_retailer_ids"] = Gson().toJson(listCouponId)
        map["use_rebate"] = rebateUseMoney.toString()
        map["wallet"] = walletUseMoney.toString()
        map["pay_type"] = payType

        HttpManager.getRetrofitInterface().getCouponListOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<CouponOrder>> { result ->
            if (result.isSuccess) {
                // The server's recalculated pay-type discount replaces the local one before the
                // total is recomputed at the end.
                payTypeRebate = result.data.discount_amount.toFloat()
                act_ov_tv_bottom_order.text = "-¥${result.data.discount_amount}"


                // With no coupon chosen, the label shows how many coupons are usable. If none are,
                // the coupon is also reset to unselected and zero.
                if (!coupon.isSelect && listCoupon.size == 0) {
                    if (result.data.usable.items.size == 0) {
                        coupon.isSelect = false
                        coupon.discount_amount = "0.00"
                        listCoupon.clear()
                    }
                    act_ov_tv_coupon.text = result.data.usable.items.size.toString() + "张可用"
                } else {
                    var couponTotal = BigDecimal(coupon.discount_amount)
                    for (items in listCoupon) {
                        couponTotal = couponTotal.add(BigDecimal(items.discount_amount))
                    }

                    act_ov_tv_coupon.text = "-¥${couponTotal.toDouble()}"
                }

                //返利
                rebateAllMoney = result.data.rebate.rebate
                // The rebate limits are refreshed from the recalculation, so later rebate input is
                // checked against the new maximum.
                rebateMaxUseMoney = result.data.rebate.max_use_rebate
                act_ov_tv_rebate.text = "可使用¥$rebateMaxUseMoney"

                act_ov_tv_all_money.text = "¥${calculateAllMoney()}"
            } else {
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer<Throwable> { throwable ->
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //可用分店列表
    private fun getEffectiveBranchShopList() {
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        // A result without success only dismisses the loading dialog; the branch dialog opens only
        // with a successful list.
        HttpManager.getRetrofitInterface().getEffectiveBranchShopList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<ArrayList<BranchShop>>> { result ->
            targetLoading.dismiss()
            if (result.isSuccess) {
                showBranchShopDialog(result.data)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //add order ，生成订单
    private fun postAddOrder() {
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        // IDs equal to "0" are skipped, as the existing comments note that "0" marks the "no
        // coupon" entry.
        val couponId = arrayListOf<String>()
        if (coupon.isSelect || listCoupon.size != 0) {
            for (items in listCoupon) {
                if (items.coupon_retailer_id != "0") {//为“不使用优惠券”是提示信息
                    couponId.add(items.coupon_retailer_id)
                }
            }
            if (coupon.coupon_retailer_id != "0") { //为“不使用优惠券”是提示信息
                couponId.add(coupon.coupon_retailer_id)
            }
        }

        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        map["address_id"] = receivingAddress.id
        map["use_rebate"] = rebateUseMoney.toString()
        map["back_activity"] = rebateActivityMoney //自动活动返利金额

        map["back_amount"] = rebateSellMoney //自动销售返利金额

        map["back_market"] = rebateMarketMoney //自动市场费用返利金额

        // With no coupon chosen, the literal "0" is sent. Otherwise the JSON array is sent, which
        // is "[]" if every chosen ID was "0".
        if (!coupon.isSelect && listCoupon.size == 0) {
            map["coupon_retailer_id"] = "0"
        } else {
            map["coupon_retailer_id"] = Gson().toJson(couponId)
        }

        map["des"] = act_ov_et_remark.text.toString()
        map["device_id"] = deviceId
        // A coordinate still at 0.0 is sent as "0" rather than "0.0". The signature below applies
        // the same rule.
        map["lat"] = if (latitude != 0.0) latitude.toString() else "0"
        map["lng"] = if (longitude != 0.0) longitude.toString() else "0"
        map["order_token"] = orderToken

        // push_order_id and surprise_type come from optional intent extras, defaulting to "0".
        val pushOrderId = intent.getStringExtra("push_order_id") ?: "0"
        map["push_order_id"] = pushOrderId

        if (act_ov_sw_branch.isChecked) { //是
            map["relation_retailer_id"] = branchShop.branch_id
        } else { //否
            map["relation_retailer_id"] = "0"
        }
        // relation_type is "2" for the branch switch alone, "1" for the head switch alone, and "0"
        // when both or neither are on.
        var relationType = ""
        if (act_ov_sw_branch.isChecked || act_ov_sw_head.isChecked) {
            if (act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
                relationType = "2"
            } else if (act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
                relationType = "0" //两个同时选中为0
            } else if (!act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
                relationType = "1"
            } else {
            }
        } else {
            relationType = "0" //都没选中为0
        }
        map["relation_type"] = relationType

        val surpriseType = intent.getStringExtra("surprise_type") ?: "0"
        map["surprise_type"] = surpriseType

        map["wallet"] = walletUseMoney.toString()
        map["pay_type"] = payType
        map["timestampParam"] = timestamp


        //签名需要参数
        val stringBuilder = StringBuilder()
        // The signed text repeats the map's values in this fixed order. The remark is appended as
        // raw editor text, and the rebate and wallet amounts as Floats, which gives the same text
        // as their toString in the map.
        stringBuilder.append("address_id=")
        stringBuilder.append(receivingAddress.id)
        stringBuilder.append("use_rebate=")
        stringBuilder.append(rebateUseMoney)
        stringBuilder.append("&back_activity=")
        stringBuilder.append(rebateActivityMoney)
        stringBuilder.append("&back_amount=")
        stringBuilder.append(rebateSellMoney)
        stringBuilder.append("&back_market=")
        stringBuilder.append(rebateMarketMoney)


        if (!coupon.isSelect && listCoupon.size == 0) {
            stringBuilder.append("&coupon_retailer_id=")
            stringBuilder.append("0")
        } else {
            stringBuilder.append("&coupon_retailer_id=")
            stringBuilder.append(Gson().toJson(couponId))
        }

        stringBuilder.append("&des=")
        stringBuilder.append(act_ov_et_remark.text)
        stringBuilder.append("&device_id=")
        stringBuilder.append(deviceId)
        stringBuilder.append("&lat=")
        stringBuilder.append(if (latitude != 0.0) latitude.toString() else "0")
        stringBuilder.append("&lng=")
        stringBuilder.append(if (longitude != 0.0) longitude.toString() else "0")
        stringBuilder.append("&order_token=")
        stringBuilder.append(orderToken)
        stringBuilder.append("&push_order_id=")
        stringBuilder.append(pushOrderId)


        if (act_ov_sw_branch.isChecked) { //是
            stringBuilder.append("&relation_retailer_id=")
            stringBuilder.append(branchShop.branch_id)
        } else { //否
            stringBuilder.append("&relation_retailer_id=")
            stringBuilder.append("0")
        }
        if (act_ov_sw_branch.isChecked || act_ov_sw_head.isChecked) {
            if (act_ov_sw_branch.isChecked && !act_ov_sw_head.isChecked) {
                stringBuilder.append("&relation_type=")
                stringBuilder.append("2")
            } else if (act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
                stringBuilder.append("&relation_type=")
                stringBuilder.append("0")
            } else if (!act_ov_sw_branch.isChecked && act_ov_sw_head.isChecked) {
                stringBuilder.append("&relation_type=")
                stringBuilder.append("1")
            } else {
            }
        } else {
            stringBuilder.append("&relation_type=")
            stringBuilder.append("0")
        }


        stringBuilder.append("&surprise_type=")
        stringBuilder.append(surpriseType)
        stringBuilder.append("&wallet=")
        stringBuilder.append(walletUseMoney)
        stringBuilder.append("&pay_type=")
        stringBuilder.append(payType)

        // The signature prefix follows the same pattern as in the other signed requests: "Dn" plus
        // the timestamp plus the built query.
        val sign = SecretUtils.byMD5Code("Dn$timestamp$stringBuilder")
        map["signParam"] = sign


        // A successful response and the loading dialog go to
        // OrderVerifyActivityPostAddOrderConsumer with this activity. A network error only
        // dismisses the dialog and shows the throwable.
        HttpManager.getRetrofitInterface().postAddOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OrderVerifyActivityPostAddOrderConsumer(this, targetLoading), Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //当前支付方式的支付类型
    internal fun getPayType(orderBean: Order) {
        // Being internal, getPayType can be called from other classes in the module. It asks the
        // server for the order's pay method and dispatches on pay_id.
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        val map = HashMap<String, String>()
        map["order_id"] = orderBean.order_id
        map["device_id"] = deviceId

        HttpManager.getRetrofitInterface().getPayType(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<PayType>> { result ->
            targetLoading.dismiss()
            if (result.isSuccess) {
                // IDs in the first group fetch payment info first. IDs not listed in any branch do
                // nothing beyond dismissing the loading dialog.
                when (result.data.pay_id) {
                    "1", "2", "4", "5", "6", "13", "14", "15", "17" -> getPayInfo(result.data.pay_id, orderBean.order_id)
                    "3", "11" -> {
                        // Opens PayForPublicActivity with the order's ID, code and amount, then
                        // closes this screen.
                        val intent = Intent(mContext, PayForPublicActivity::class.java)
                        intent.putExtra("order_id", orderBean.order_id)
                        intent.putExtra("order_code", orderBean.order_code)
                        intent.putExtra("amount", orderBean.pay_amount)
                        startActivity(intent)
                        finish()
                    }
                    "8" -> postPayForPublic(orderBean.order_id)
                    "16" -> { //招商银行支付
                        // This path skips getPayInfo and passes the server's pay_auth straight to
                        // PayUtil, with PayModel("CMB_Z").
                        PayUtil.getInstance(this@OrderVerifyActivity, orderBean.order_id).pay(PayModel("CMB_Z"), result.data.pay_auth)
                    }
                }
            } else {
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //获取支付信息
    private fun getPayInfo(payType: String, orderId: String) {
        // Signed like the other requests, over "order_id=<id>&pay_type=<type>".
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = payType
        map["timestampParam"] = timestamp

        //签名需要参数
        val stringBuilder = StringBuilder()
        stringBuilder.append("order_id=")
        stringBuilder.append(orderId)
        stringBuilder.append("&pay_type=")
        stringBuilder.append(payType)

        val sign = SecretUtils.byMD5Code("Dn$timestamp$stringBuilder")
        map["signParam"] = sign


        HttpManager.getRetrofitInterface().getPayInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<PayModel>> { result ->
            targetLoading.dismiss()
            if (result.isSuccess) {
                // The returned PayModel goes to PayUtil together with this activity and the order
                // ID, with an empty second argument to pay.
                PayUtil.getInstance(this@OrderVerifyActivity, orderId).pay(result.data, "")
            } else {
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //判断是否支付成功
    private fun getCheckPayResult(orderId: String) {
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        // The response and loading dialog go to OrderVerifyActivityCheckPayResultConsumer. This
        // runs only when one of the application flags triggered it.
        HttpManager.getRetrofitInterface().getCheckPayResult(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OrderVerifyActivityCheckPayResultConsumer(this, targetLoading), Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }

    //对公支付
    private fun postPayForPublic(orderid: String) {
        val targetLoading = ProgressLoadingDialog(mContext)
        targetLoading.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        // offline_img is sent empty, both in the map and in the signed text, and pay_type is fixed
        // to "8" in both places.
        map["offline_img"] = ""
        map["order_id"] = orderid
        map["pay_type"] = "8" //对公为8
        map["timestampParam"] = timestamp

        //签名需要参数
        val stringBuilder = StringBuilder()
        stringBuilder.append("offline_img=")
        stringBuilder.append("")
        stringBuilder.append("&order_id=")
        stringBuilder.append(orderid)
        stringBuilder.append("&pay_type=")
        stringBuilder.append("8")

        val sign = SecretUtils.byMD5Code("Dn$timestamp$stringBuilder")
        map["signParam"] = sign


        HttpManager.getRetrofitInterface().postPayForPublic(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<ShopInfo>> { result ->
            targetLoading.dismiss()
            if (result.isSuccess) {
                // On success the screen shows a toast and closes without any further payment step.
                CustomToast.showShortToast(mContext, "下单成功！")
                finish()
            } else {
                ResultCheckUtils().checkResult(mContext, result)
            }
        }, Consumer<Throwable> { throwable ->
            targetLoading.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, throwable)
        })
    }


    //点击事件
    //下单门店
    fun getBranchShopAdd(branchShop: BranchShop) {
        val branchName = branchShop.branch_name
        // An empty branch name resets the selection to no branch. The address reload below still
        // uses the branch_id of the argument, not of this.branchShop.
        if (branchName.isEmpty()) {
            act_ov_tv_branch.text = "请选择"
            this.branchShop = BranchShop("", "")
        } else {
            act_ov_tv_branch.text = branchShop.branch_name
            this.branchShop = branchShop
        }

        getDefaultAddress(branchShop.branch_id) //获取门店下的收货地址
    }

    companion object {
        /**
         * The request codes differ, so onActivityResult can route each result. Request code 10 is
         * also handled there and closes this screen.
         */
        const val REQUEST_CODE_ADDRESS = 10014
        const val REQUEST_CODE_COUPON = 10015

        const val CHECK_LOCATION_FLAG = 10022 //设置
    }
}
