/*
 * Shows one order's details, loaded by the order code from the launching intent, and offers the
 * actions that fit the order's status. onCreate wires the click listeners and calls
 * getOrderDetail; on success that stores the response in data and calls orderStatus, which sets
 * the labels and visibility of the two bottom buttons. onClick then routes each button by the same
 * data.status string. The cancel, receipt, logistics, re-order and payment requests each show a
 * loading dialog and report failures through ResultCheckUtils or ThrowableCheckUtils; most also
 * sign a seconds timestamp with MD5. Payment runs as a chain: permission request, then getPayType,
 * then, depending on pay_id, getPayInfo, a transfer screen, postPayForPublic or a direct PayUtil
 * call.
 */
package com.garleno.garleno.frgMine.order

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterOrderVerify
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgMine.evaluation.EvaluationActivity
import com.garleno.garleno.frgMine.evaluation.EvaluationDetailActivity
import com.garleno.garleno.model.OrderDetail
import com.garleno.garleno.model.PayModel
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.StartActivityUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pay.PayUtil
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 订单详情页
 */
class OrderDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * This activity, used as the context for dialogs, toasts, preferences and intents.
     */
    private val mContext: Context = this
    /**
     * Set only in the success branch of getOrderDetail. onClick's status branches, toLogistic,
     * postLogisticsInfo and the payment chain all read it, so they need that request to have
     * succeeded first; reading it earlier throws because it is lateinit.
     */
    private lateinit var data: OrderDetail
    /**
     * Order code from the "data" extra. It is sent by the detail, cancel, receipt and re-order
     * requests and passed to both evaluation screens.
     */
    private var orderCode: String = ""
    /**
     * Stays empty until READ_PHONE_STATE is granted, then is sent as device_id by getPayType.
     */
    private var deviceId = ""
    /**
     * Only the detail request's subscription is added here; it is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_order_detail)
        // Color.parseColor throws on a stored colour string it cannot parse, so a bad preference
        // value stops the screen here.
        this.window.statusBarColor =
            Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The !! makes a missing "data" extra fail here, before any request is sent.
        orderCode = this.intent.getStringExtra("data")!!
        initActionBar()
        // Read once for the KA check below. orderStatus and getOrderDetail read the user again for
        // their own checks.
        val user = SharePreUtils.getUser(mContext)
        findViewById<Button>(R.id.act_od_bt_cus).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.act_od_ll_logistics).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_od_ll_pay_type).setOnClickListener(this)
        findViewById<Button>(R.id.act_od_bt_whiteBtn).setOnClickListener(this)
        findViewById<Button>(R.id.act_od_bt_blueBtn).setOnClickListener(this)
        //用户标识是KA则隐藏这几行
        if (user.store_logo == "KA") {
            findViewById<RelativeLayout>(R.id.act_od_rl_gt1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.act_od_rl_gt2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.act_od_rl_gt3).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.act_od_rl_gt4).visibility = View.GONE
        }
        // Called last, so every listener is already set when the response arrives. A button tapped
        // before the response reads the uninitialised data.
        getOrderDetail()
    }


    /**
     * Reacts only to request code 111, which onClick uses to start EvaluationActivity. With
     * RESULT_OK it passes RESULT_OK back to this screen's caller but does not finish the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                111 -> {
                    //评价成功后回传结果
                    setResult(RESULT_OK)
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy drops the pending detail request, so its handler cannot
        // touch views after destruction.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Each branch compares v with the view looked up by id, so matching is by identity with the
     * layout's views. The two bottom buttons act on data.status, mirroring the labels set in
     * orderStatus. White: "1" cancels, "3" shows logistics, "4" evaluates. Blue: "1" pays, "2"
     * cancels, "3" confirms receipt, "4" shows logistics. Status "5", or any unlisted status, does
     * nothing.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()
            findViewById<Button>(R.id.act_od_bt_cus) -> {
                StartActivityUtil.callServicePhone(this)
            }
            findViewById<RelativeLayout>(R.id.act_od_ll_logistics) -> {
                toLogistic()
            }
            findViewById<LinearLayout>(R.id.act_od_ll_pay_type) -> {
                showAlertDialog()
            }
            findViewById<Button>(R.id.act_od_bt_whiteBtn) -> {
                // No "5" branch exists here; the failed-order button is also made unclickable in
                // orderStatus.
                when (data.status) {
                    "1" -> {
                        //取消订单
                        postCancelOrder()
                    }
                    "3" -> {
                        //查看物流
                        toLogistic()
                    }
                    "4" -> {
                        //查看评价或评价
                        if (!intent.getBooleanExtra("eva", false)) {
                            // The "eva" extra defaults to false. Without it, EvaluationActivity is
                            // started for result with code 111 so onActivityResult can pass
                            // success upward; with it, only the detail screen opens, with no
                            // result.
                            val intent = Intent(mContext, EvaluationActivity::class.java)
                            intent.putExtra("data", orderCode)
                            startActivityForResult(intent, 111)
                        } else {
                            val intent = Intent(mContext, EvaluationDetailActivity::class.java)
                            intent.putExtra("data", orderCode)
                            startActivity(intent)
                        }
                    }
                }
            }
            findViewById<Button>(R.id.act_od_bt_blueBtn) -> {
                // Status "1" starts the payment chain through the permission request rather than
                // calling getPayType directly, because getPayType sends deviceId.
                when (data.status) {
                    "1" -> {
                        //立即支付
                        getPermissionPhoneState()
                    }
                    "2" -> {
                        //取消订单
                        postCancelOrder()
                    }
                    "3" -> {
                        //确认收货
                        postReceiptOrder()
                    }
                    "4" -> {
                        //查看物流
                        toLogistic()
                    }
                }
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        // The left action-bar area shares this listener, and onClick finishes the screen for it.
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "订单详情"
    }

    /**
     * 读取手机权限
     */
    private fun getPermissionPhoneState() {
        // requestEach emits one Permission per requested permission, so this subscriber runs once
        // for READ_PHONE_STATE. There are three outcomes: granted continues to payment;
        // denied-but-askable shows a toast and finishes; denied with no rationale opens the app
        // settings page and finishes.
        RxPermissions(this)
            .requestEach(Manifest.permission.READ_PHONE_STATE)
            .subscribe { permission ->
                if (permission.granted) {
                    // deviceId must be set before getPayType, because getPayType reads the field
                    // into its request map.
                    deviceId = VersionCodeUtils.getAndroidId(mContext)
                    getPayType(data.id, data.order_code, data.pay_amount)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //第一次没有该权限
                    CustomToast.showShortToast(mContext, "没有该权限不能下单哦")
                    this.finish()
                } else {
                    //第二次没有权限 可在此提示用户到设置界面开启该权限
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“电话”权限")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package:" URI with this app's package name makes the settings intent
                    // open this app's own details page.
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                    this.finish()
                }
            }
    }

    /**
     * 运输方式更多信息
     */
    private fun toLogistic() {
        // Passes the order code, logistics name and logistics code under the keys "data", "name"
        // and "code". All three come from data, so this needs a loaded order.
        val intent = Intent(mContext, OrderLogisticsActivity::class.java)
        intent.putExtra("data", data.order_code)
        intent.putExtra("name", data.logistics_name)
        intent.putExtra("code", data.logistics_code)
        startActivity(intent)
    }

    /**
     * 根据状态更改订单
     */
    private fun orderStatus(data: OrderDetail) {
        // Only changes button text and visibility and the time rows; any state not set here stays
        // as the layout defines it. For user type "5" with status "1", relation_type 1 keeps
        // cancel and hides pay, relation_type 2 hides both buttons, and any other value leaves
        // both shown.
        val user = SharePreUtils.getUser(mContext)
        when (data.status) {
            "1" -> {
                //未付款
                findViewById<Button>(R.id.act_od_bt_whiteBtn).text = "取消订单"
                findViewById<Button>(R.id.act_od_bt_blueBtn).text = "立即支付"
                if (user.type == "5") {
                    when (data.relation_type) {
                        1 -> {
                            //只能取消，不能支付
                            val button = findViewById<Button>(R.id.act_od_bt_whiteBtn)
                            button.visibility = View.VISIBLE
                            findViewById<Button>(R.id.act_od_bt_blueBtn).visibility = View.GONE
                        }
                        2 -> {
                            //不能取消，也不能支付
                            findViewById<Button>(R.id.act_od_bt_whiteBtn).visibility = View.GONE
                            val button = findViewById<Button>(R.id.act_od_bt_blueBtn)
                            button.visibility = View.GONE
                        }
                    }
                }
            }
            "2" -> {
                //已付款（显示时间）
                findViewById<Button>(R.id.act_od_bt_whiteBtn).visibility = View.GONE
                // In status "2" the pay time comes from process.not_deliver with no empty check,
                // unlike statuses "3" and "4", which show each time only when it is non-empty.
                findViewById<Button>(R.id.act_od_bt_blueBtn).text = "取消订单"
                findViewById<TextView>(R.id.act_od_tv_payTime).text =
                    "付款时间：" + data.process.not_deliver
                findViewById<TextView>(R.id.act_od_tv_payTime).visibility = View.VISIBLE
                // The same user type "5" and relation_type 2 rule as in status "1": the cancel
                // action is hidden.
                if (user.type == "5" && data.relation_type == 2) {
                    //不能取消订单
                    findViewById<Button>(R.id.act_od_bt_blueBtn).visibility = View.GONE
                }
            }
            "3" -> {
                //已出货（显示时间）
                findViewById<Button>(R.id.act_od_bt_whiteBtn).text = "查看物流"
                findViewById<Button>(R.id.act_od_bt_blueBtn).text = "确认签收"
                if (!TextUtils.isEmpty(data.process.not_deliver)) {
                    findViewById<TextView>(R.id.act_od_tv_payTime).text =
                        "付款时间：" + data.process.not_deliver
                    findViewById<TextView>(R.id.act_od_tv_payTime).visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(data.process.deliver)) {
                    findViewById<TextView>(R.id.act_od_tv_sendTime).text =
                        "发货时间：" + data.process.deliver
                    findViewById<TextView>(R.id.act_od_tv_sendTime).visibility = View.VISIBLE
                }
                // Only statuses "3" and "4" fetch logistics, so the logistics row is shown for
                // those alone.
                postLogisticsInfo()
            }
            "4" -> {
                //已签收（显示时间）
                if (!intent.getBooleanExtra("eva", false)) {
                    // Uses the same "eva" test as onClick, so the label and the screen opened
                    // always agree.
                    findViewById<Button>(R.id.act_od_bt_whiteBtn).text = "去评价"
                } else {
                    findViewById<Button>(R.id.act_od_bt_whiteBtn).text = "查看评价"
                }
                findViewById<Button>(R.id.act_od_bt_blueBtn).text = "查看物流"
                if (!TextUtils.isEmpty(data.process.not_deliver)) {
                    findViewById<TextView>(R.id.act_od_tv_payTime).text =
                        "付款时间：" + data.process.not_deliver
                    findViewById<TextView>(R.id.act_od_tv_payTime).visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(data.process.deliver)) {
                    findViewById<TextView>(R.id.act_od_tv_sendTime).text =
                        "发货时间：" + data.process.deliver
                    findViewById<TextView>(R.id.act_od_tv_sendTime).visibility = View.VISIBLE
                }
                postLogisticsInfo()
            }
            "5" -> {
                //显示失败原因
                findViewById<Button>(R.id.act_od_bt_blueBtn).visibility = View.GONE
                // The failure reason takes the white button's text, and the button is made
                // unclickable so it acts as a label.
                findViewById<Button>(R.id.act_od_bt_whiteBtn).text = data.fail_reason
                findViewById<Button>(R.id.act_od_bt_whiteBtn).isClickable = false
            }
        }
    }

    /**
     * 获取订单详情
     */
    private fun getOrderDetail() {
        // The map step runs on the IO thread before the main-thread subscriber. For each goods
        // item whose active_list is non-empty, it copies the first entry's active_title and num
        // onto active. For example, a list [A with num 2, B with num 5] gives active_title from A
        // and num 2. Items with a null active or an empty list are left unchanged.
        val alertDialog = ProgressLoadingDialog(mContext)
        alertDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getOrderDetail(orderCode)
            .subscribeOn(Schedulers.io())
            .map { result ->
                //把每个商品的第一条活动信息提到活动上
                if (result.isSuccess) {
                    if (result.data.goods != null) {
                        for (i in 0 until result.data.goods!!.size) {
                            if (result.data.goods!![i].active != null) {
                                if (result.data.goods!![i].active.active_list != null) {
                                    if (!result.data.goods!![i].active.active_list.isEmpty()) {
                                        result.data.goods!![i].active.active_title =
                                            result.data.goods!![i].active.active_list[0].active_title
                                        result.data.goods!![i].active.num =
                                            result.data.goods!![i].active.active_list[0].num
                                    }
                                }
                            }
                        }
                    }
                }
                // The same result object is returned after being changed in place; a failed result
                // passes through untouched.
                result
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                alertDialog.dismiss()
                if (result.isSuccess) {
                    findViewById<LinearLayout>(R.id.act_od_ll_content).visibility = View.VISIBLE
                    // Assigned before orderStatus and before any button can act on it, so
                    // status-driven clicks see the loaded order.
                    data = result.data
                    orderStatus(result.data)
                    //收件人名字
                    findViewById<TextView>(R.id.act_od_tv_recipientName).text =
                        result.data.consignee
                    //收件人电话
                    findViewById<TextView>(R.id.act_od_tv_recipientPhone).text =
                        result.data.phone
                    //收件人地址
                    val buffer = StringBuilder()
                    // Each non-empty part is followed by one space, then the street address is
                    // appended. For example, province "P", empty city, district "D", empty town
                    // and address "X" give "P D X".
                    if (!TextUtils.isEmpty(result.data.province)) {
                        buffer.append(result.data.province)
                        buffer.append(" ")
                    }
                    if (!TextUtils.isEmpty(result.data.city)) {
                        buffer.append(result.data.city)
                        buffer.append(" ")
                    }
                    if (!TextUtils.isEmpty(result.data.district)) {
                        buffer.append(result.data.district)
                        buffer.append(" ")
                    }
                    if (!TextUtils.isEmpty(result.data.town)) {
                        buffer.append(result.data.town)
                        buffer.append(" ")
                    }
                    buffer.append(result.data.address)
                    findViewById<TextView>(R.id.act_od_tv_address).text = buffer.toString()
                    //商品列表
                    findViewById<RecyclerView>(R.id.act_od_rv).layoutManager =
                        LinearLayoutManager(mContext)
                    // RVAdapterOrderVerify receives the goods list after the map step has filled
                    // each item's active title and number.
                    findViewById<RecyclerView>(R.id.act_od_rv).adapter =
                        RVAdapterOrderVerify(mContext, result.data.goods)
                    //优惠劵
                    if (result.data.cut_amount.toDouble() > 0) {
                        findViewById<TextView>(R.id.act_od_tv_coupon).text =
                            "-¥${result.data.cut_amount}"
                    }
                    //返利钱包
                    if (result.data.rebate.toDouble() > 0) {
                        findViewById<TextView>(R.id.act_od_tv_rebate).text =
                            "-¥${result.data.rebate}"
                    }
                    //账户余额
                    if (result.data.wallet.toDouble() > 0) {
                        findViewById<TextView>(R.id.act_od_tv_wallet).text =
                            "-¥${result.data.wallet}"
                    }
                    //订单减免
                    if (result.data.discount_amount.toDouble() > 0) {
                        findViewById<TextView>(R.id.act_od_tv_order_rebate).text =
                            "-¥${result.data.discount_amount}"
                    }
                    //实付款
                    findViewById<TextView>(R.id.act_od_tv_payMoney).text =
                        "¥${result.data.pay_amount}"
                    //订单号
                    findViewById<TextView>(R.id.act_od_tv_orderNo).text =
                        "订单编号：${result.data.order_code}"
                    //下单时间
                    findViewById<TextView>(R.id.act_od_tv_orderTime).text =
                        "下单时间：${result.data.order_time}"
                    // The KA check runs after the amount was set, so for KA users "¥NA" replaces
                    // it.
                    val userInfo = SharePreUtils.getUser(mContext)
                    if (userInfo.store_logo == "KA") {
                        //KA用户隐藏订单金额
                        findViewById<TextView>(R.id.act_od_tv_payMoney).text =
                            "¥NA"
                    }
                    //支付方式
                    findViewById<TextView>(R.id.act_od_tv_type).text = data.pay_name
                } else {
                    // A failed result leaves the content layout hidden and data unset.
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                alertDialog.dismiss()
                // On a network or parsing error the content also stays hidden and data stays
                // unset.
                ThrowableCheckUtils().showThrowable(mContext, error)
            }))
    }

    /**
     * 确认收货
     */
    private fun postReceiptOrder() {
        // The request is sent only from the confirm dialog's blue button; "返回" just closes the
        // dialog. The signature is an MD5 of "Dn", the timestamp and "order_code=" plus the code.
        // For example, timestamp "100" and code "A1" sign "Dn100order_code=A1".
        val dialog = AlertDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("确定签收订单")
            .setBlueBtn("签收订单") {
                val alertDialog = ProgressLoadingDialog(mContext)
                alertDialog.show()
                // Seconds since the epoch; integer division drops the milliseconds.
                val timestamp = (System.currentTimeMillis() / 1000).toString()
                val map = HashMap<String, String>()
                map["order_code"] = orderCode
                map["timestampParam"] = timestamp
                val sign =
                    SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + orderCode)
                map["signParam"] = sign
                HttpManager.getRetrofitInterface().postReceiptOrder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        alertDialog.dismiss()
                        if (result.isSuccess) {
                            findViewById<Button>(R.id.act_od_bt_whiteBtn).visibility = View.GONE
                            findViewById<Button>(R.id.act_od_bt_blueBtn).text = "查看物流"
                            // Replaces the blue button's listener, so later taps open logistics
                            // directly and skip onClick. data.status still holds the old status.
                            findViewById<Button>(R.id.act_od_bt_blueBtn).setOnClickListener { toLogistic() }
                            CustomToast.showShortToast(mContext, "订单签收成功！")
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }, { error ->
                        alertDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, error)
                    })
            }
            .setWhiteBtn("返回", null)
        dialog.show()
    }

    /**
     * 取消订单
     */
    private fun postCancelOrder() {
        // Built and signed the same way as postReceiptOrder, and only the blue dialog button sends
        // it.
        val dialog = AlertDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("确定取消订单")
            .setBlueBtn("取消订单") {
                val alertDialog = ProgressLoadingDialog(mContext)
                alertDialog.show()
                val timestamp = (System.currentTimeMillis() / 1000).toString()
                val map = HashMap<String, String>()
                map["order_code"] = orderCode
                map["timestampParam"] = timestamp
                val sign =
                    SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + orderCode)
                map["signParam"] = sign
                HttpManager.getRetrofitInterface().postCancelOrder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        alertDialog.dismiss()
                        if (result.isSuccess) {
                            // After a cancel, only the white button stays, labelled as cancelled
                            // and unclickable, so no further action can be taken from this screen.
                            // data.status is not updated.
                            findViewById<Button>(R.id.act_od_bt_blueBtn).visibility = View.GONE
                            findViewById<Button>(R.id.act_od_bt_whiteBtn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.act_od_bt_whiteBtn).text = "订单已取消"
                            findViewById<Button>(R.id.act_od_bt_whiteBtn).isClickable = false
                            CustomToast.showShortToast(mContext, "订单取消成功！")
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }, { error ->
                        alertDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, error)
                    })
            }
            .setWhiteBtn("返回", null)
        dialog.show()
    }


    /**
     * 显示弹窗
     */
    private fun showAlertDialog() {
        // Opened by tapping the pay-type row. The ok button re-orders through postOrderAgain
        // before closing; cancel, or the back key (setCancelable true), just closes it.
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
        dialog.setContentView(R.layout.dia_order_verify_alert)
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.dia_pw_tv_cal).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_pw_tv_ok).setOnClickListener {
            postOrderAgain()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 获取物流信息
     */
    private fun postLogisticsInfo() {
        // Called from orderStatus inside the detail success handler, after the detail loading
        // dialog has been dismissed, so this opens its own loading dialog. Only the first
        // logistics entry is shown; an empty list leaves the row as the layout defines it.
        val alertDialog = ProgressLoadingDialog(mContext)
        alertDialog.show()
        //时间戳
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        //签名
        val map = HashMap<String, String>()
        map["order_code"] = data.order_code
        map["timestampParam"] = timestamp
        // Signs data.order_code, not orderCode, using the same pattern as the other order_code
        // requests.
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + data.order_code)
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().postLogisticsInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                alertDialog.dismiss()
                if (result.isSuccess) {
                    if (result.data.size > 0) {
                        val logisticsInfo = result.data[0]
                        findViewById<RelativeLayout>(R.id.act_od_ll_logistics).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.act_od_ll_logisticsInfo).text =
                            logisticsInfo.context
                        findViewById<TextView>(R.id.act_od_ll_logisticsTime).text =
                            logisticsInfo.time
                    }
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                alertDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, error)
            })
    }

    /**
     * 查询订单支付方式
     */
    private fun getPayType(order_id: String, order_code: String, amount: String) {
        // Unlike the other requests, this map carries only order_id and device_id, with no
        // timestamp or signature. pay_id "3" and "11" open PayForPublicActivity with the id, code
        // and amount, then finish. "8" submits postPayForPublic, and "16" calls PayUtil here. The
        // other listed ids call getPayInfo with that same id as pay_type. Any unlisted pay_id,
        // such as "7", does nothing after the dialog closes.
        val alertDialog = ProgressLoadingDialog(mContext)
        alertDialog.show()
        val map = HashMap<String, String>()
        map["order_id"] = order_id
        map["device_id"] = deviceId
        HttpManager.getRetrofitInterface().getPayType(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                alertDialog.dismiss()
                if (result.isSuccess) {
                    when (result.data.pay_id) {
                        "1" -> getPayInfo("1", order_id)
                        "2" -> getPayInfo("2", order_id)
                        "3" -> {
                            val intent = Intent(mContext, PayForPublicActivity::class.java)
                            intent.putExtra("order_id", order_id)
                            intent.putExtra("order_code", order_code)
                            intent.putExtra("amount", amount)
                            startActivity(intent)
                            finish()
                        }
                        "4" -> getPayInfo("4", order_id)
                        "5" -> getPayInfo("5", order_id)
                        "6" -> getPayInfo("6", order_id)
                        "8" -> postPayForPublic(order_id)
                        "11" -> {
                            val intent = Intent(mContext, PayForPublicActivity::class.java)
                            intent.putExtra("order_id", order_id)
                            intent.putExtra("order_code", order_code)
                            intent.putExtra("amount", amount)
                            startActivity(intent)
                            finish()
                        }
                        "13" -> getPayInfo("13", order_id)
                        "14" -> getPayInfo("14", order_id)
                        "15" -> getPayInfo("15", order_id)
                        "16" -> {
                            // Uses this activity and the returned pay_auth directly, and does not
                            // finish this screen, unlike getPayInfo.
                            val payUtil = PayUtil.getInstance(this, order_id)
                            payUtil.pay(PayModel("CMB_Z"), result.data.pay_auth)
                        }
                        "17" -> getPayInfo("17", order_id)
                    }
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                alertDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, error)
            })
    }

    /**
     * 获取订单支付信息
     */
    private fun getPayInfo(pay_type: String, orderId: String) {
        // The signed string puts the parameters after "Dn" and the timestamp, in key order, joined
        // by "&". For example, timestamp "100", order "9" and type "4" sign
        // "Dn100order_id=9&pay_type=4".
        val alertDialog = ProgressLoadingDialog(mContext)
        alertDialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = pay_type
        map["timestampParam"] = timestamp
        val sign =
            SecretUtils.byMD5Code("Dn" + timestamp + "order_id=" + orderId + "&pay_type=" + pay_type)
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().getPayInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                alertDialog.dismiss()
                if (result.isSuccess) {
                    // PayUtil is given the activity stored in BaseApplication.myOrderActivity, not
                    // this one, because this screen finishes right after pay is called. The cast
                    // throws if that field is null or not an Activity.
                    val payUtil =
                        PayUtil.getInstance((this.application as BaseApplication).myOrderActivity as Activity, orderId)
                    payUtil.pay(result.data, "")
                    finish()
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                alertDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, error)
            })
    }


    //报单付款提交
    private fun postPayForPublic(orderId: String) {
        val alertDialog = ProgressLoadingDialog(mContext)
        alertDialog.show()
        //时间戳
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        //签名
        val map = HashMap<String, String>()
        // offline_img is sent empty and appears in the signed string as "offline_img=". The keys
        // stay in order ahead of order_id and pay_type, matching the map.
        map["offline_img"] = ""
        map["order_id"] = orderId
        // pay_type is fixed to "8", matching the pay_id that leads here from getPayType.
        map["pay_type"] = "8"
        map["timestampParam"] = timestamp
        val sign =
            SecretUtils.byMD5Code("Dn" + timestamp + "offline_img=&order_id=" + orderId + "&pay_type=8")
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().postPayForPublic(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                alertDialog.dismiss()
                if (result.isSuccess) {
                    CustomToast.showShortToast(mContext, "下单成功！")
                    finish()
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                alertDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, error)
            })
    }

    /**
     * 再来一单
     */
    private fun postOrderAgain() {
        // Signed like the other order_code requests. On success, the returned data is passed to
        // OrderVerifyActivity as "orderCheckId" and this screen finishes; on failure it stays
        // open.
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["order_code"] = orderCode
        map["timestampParam"] = timestamp
        val sign =
            SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + orderCode)
        map["signParam"] = sign
        HttpManager.getRetrofitInterface().postOrderAgain(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                dialog.dismiss()
                if (result.isSuccess) {
                    val intent = Intent(mContext, OrderVerifyActivity::class.java)
                    intent.putExtra("orderCheckId", result.data)
                    this.startActivity(intent)
                    finish()
                } else {
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { error ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, error)
            })
    }
}
