package com.garleno.garleno.adapter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.frgMine.evaluation.EvaluationActivity
import com.garleno.garleno.frgMine.evaluation.EvaluationDetailActivity
import com.garleno.garleno.frgMine.order.OrderActivity
import com.garleno.garleno.frgMine.order.OrderDetailActivity
import com.garleno.garleno.frgMine.order.OrderLogisticsActivity
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.frgMine.order.PayForPublicActivity
import com.garleno.garleno.model.Order
import com.garleno.garleno.model.PayModel
import com.garleno.garleno.model.PayType
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.ShopInfo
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
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 订单 - RecyclerView - Adapter
 */

class RVAdapterOrder(val mContext: Context, private val listOrder: ArrayList<Order>) : RecyclerView.Adapter<RVAdapterOrder.ViewHolder>() {

    /**
     * lateinit, so it must be set through setOnOrderRefreshListener before any successful cancel,
     * receipt or offline-pay response arrives; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onOrderRefreshListener: OnOrderRefreshListener
    /**
     * Starts empty and is filled only when READ_PHONE_STATE is granted in getPermissionPhoneState;
     * getPayType sends whatever value it holds at that moment.
     */
    private var deviceId = ""

    /**
     * Looks up every row view once at creation so binding a recycled row only changes text and
     * visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_order_tv_time)
        val tvSta: TextView = itemView.findViewById(R.id.item_rv_order_tv_sta)
        val rv: RecyclerView = itemView.findViewById(R.id.item_rv_order_rv)
        val llSta: LinearLayout = itemView.findViewById(R.id.item_rv_order_ll_sta)
        val tvCount: TextView = itemView.findViewById(R.id.item_rv_order_tv_count)
        val tvAll: TextView = itemView.findViewById(R.id.item_rv_order_tv_all)
        val llBt: LinearLayout = itemView.findViewById(R.id.item_rv_order_ll_bt)
        val tvEva: TextView = itemView.findViewById(R.id.item_rv_order_tv_eva)
        val tvWhite: TextView = itemView.findViewById(R.id.item_rv_order_tv_white)
        val tvBlue: TextView = itemView.findViewById(R.id.item_rv_order_tv_blue)
        val tvAgain: TextView = itemView.findViewById(R.id.item_rv_order_tv_again)
        val tvFail: TextView = itemView.findViewById(R.id.item_rv_order_tv_fail)
        val llMonth: LinearLayout = itemView.findViewById(R.id.item_rv_order_ll_month)
        val tvMonth: TextView = itemView.findViewById(R.id.item_rv_order_tv_month)
        val tvAmount: TextView = itemView.findViewById(R.id.item_rv_order_tv_month_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent; RecyclerView attaches the returned view to the list itself.
        val view = View.inflate(parent.context, R.layout.item_rv_order, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //User
        val user = SharePreUtils.getUser(mContext)
        // data
        val data = listOrder[position]
        // 订单时间
        holder.tvTime.text = data.order_time
        // 订单商品
        holder.rv.layoutManager = LinearLayoutManager(mContext)
        // The goods list sits inside a scrolling list row, so its own nested scrolling is turned
        // off and it scrolls only as part of the row.
        holder.rv.isNestedScrollingEnabled = false
        // A null is_place is replaced by "0" before it reaches RVAdapterOrderGoods, so that
        // adapter always receives a non-null value.
        if (data.is_place == null) {
            holder.rv.adapter = RVAdapterOrderGoods(mContext, data.goods, "0")
        } else {
            holder.rv.adapter = RVAdapterOrderGoods(mContext, data.goods, data.is_place)
        }
        // 共 罐
        holder.tvCount.text = "共" + data.total_num + "罐"
        // 实付:¥
        holder.tvAll.text = "¥" + data.pay_amount

        // 月份信息
        if (data.isLastMonth) {
            // Month header appears only for orders flagged isLastMonth; for KA stores it is hidden
            // again below, so the KA branch wins whatever this step set.
            holder.llMonth.visibility = View.VISIBLE
            holder.tvMonth.text = data.orderMonth
            holder.tvAmount.text = data.orderMonthAmount
        } else {
            // Hidden explicitly because the row may be recycled from an order that did show the
            // month header.
            holder.llMonth.visibility = View.GONE
        }

        // Reads the same stored user again; only its store_logo is used, to choose between the KA
        // and non-KA layouts.
        val storeUser = SharePreUtils.getUser(mContext)

        // KA store rows hide the status bar, the reorder and failure views and the month header
        // before the status switch runs.
        if (storeUser.store_logo == "KA") {
            // KA
            holder.llSta.visibility = View.GONE
            holder.tvAgain.visibility = View.GONE
            holder.tvFail.visibility = View.GONE
            holder.llMonth.visibility = View.GONE
            // For KA stores only status 1 shows actions; statuses 2, 3, 4, 5, 11, 13 and 14 set
            // just the label and hide the button bar, and any other value shows 无状态 with
            // everything hidden.
            when (data.status) {
                // 未支付-待付款
                1 -> {
                    // 待付款
                    holder.tvSta.text = "待付款"
                    // Status 1 starts with cancel (tvWhite) and pay (tvBlue) both visible;
                    // relation_type below can then hide one or both.
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "取消订单"
                    holder.tvBlue.visibility = View.VISIBLE
                    holder.tvBlue.text = "立即支付"
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    // relation_type only changes the label unless the user's type is "5". Example:
                    // status 1, relation_type 2, user type "5" gives the label 待付款(总店给分店下单) with
                    // cancel and pay both hidden, so the bar shows no action; relation_type 1
                    // keeps cancel and hides pay.
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "待付款(总店代付)"
                            // Cancel is already visible from the lines above; only hiding pay
                            // changes anything for relation_type 1.
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.VISIBLE
                                holder.tvBlue.visibility = View.GONE
                            }
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "待付款(总店给分店下单)"
                            // For relation_type 2 a type "5" user gets neither cancel nor pay.
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.GONE
                                holder.tvBlue.visibility = View.GONE
                            }
                        }
                    }
                }
                // From here on the KA branch hides the button bar and leaves the child views as
                // they are, so no action for these statuses is reachable from a KA row.
                2 -> {
                    holder.tvSta.text = "待发货"
                    holder.llBt.visibility = View.GONE
                }
                3 -> {
                    holder.tvSta.text = "待收货"
                    holder.llBt.visibility = View.GONE
                }
                4 -> {
                    holder.tvSta.text = "交易成功"
                    holder.llBt.visibility = View.GONE
                }
                5 -> {
                    holder.tvSta.text = "交易失败"
                    holder.llBt.visibility = View.GONE
                }
                11 -> {
                    holder.tvSta.text = "审核中"
                    holder.llBt.visibility = View.GONE
                }
                13 -> {
                    holder.tvSta.text = "审核失败"
                    holder.llBt.visibility = View.GONE
                }
                14 -> {
                    holder.tvSta.text = "审核中(已上传凭证)"
                    holder.llBt.visibility = View.GONE
                }
                else -> {
                    // Unknown status codes fall through to 无状态 and hide every action.
                    holder.tvSta.text = "无状态"
                    holder.llBt.visibility = View.GONE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.GONE
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                }
            }
        } else {
            //Non-KA
            when (data.status) {
                // Non-KA rows: each branch sets the visibility of every button explicitly, because
                // rows are recycled and a skipped view would keep its state from whatever order
                // the row showed before.
                1 -> {
                    // 未支付-待付款
                    holder.tvSta.text = "待付款"
                    // Same starting layout as the KA status 1 case: cancel and pay visible,
                    // evaluation, reorder and failure hidden.
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "取消订单"
                    holder.tvBlue.visibility = View.VISIBLE
                    holder.tvBlue.text = "立即支付"
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    // Same relation_type rules as the KA branch: type "5" users keep cancel only
                    // for relation_type 1 and lose both actions for relation_type 2.
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "待付款(总店代付)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.VISIBLE
                                holder.tvBlue.visibility = View.GONE
                            }
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "待付款(总店给分店下单)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.GONE
                                holder.tvBlue.visibility = View.GONE
                            }
                        }
                    }
                }
                // Status 2 offers cancel only; tvBlue stays hidden, so the pay path in the tvBlue
                // handler cannot start from this status.
                2 -> {
                    // 已支付-待发货
                    holder.tvSta.text = "待发货"
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "取消订单"
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    // For type "5" users, relation_type 1 keeps cancel and relation_type 2 hides
                    // it; other users keep cancel in both cases.
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "待发货(总店代付)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.VISIBLE
                            }
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "待发货(总店给分店下单)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.GONE
                            }
                        }
                    }
                }
                // 不能取消
                3 -> {
                    // 已发货
                    holder.tvSta.text = "待收货"
                    // Status 3 turns tvWhite into the logistics link and tvBlue into the receipt
                    // confirmation; the click handlers below route status 3 to those same actions.
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "查看物流"
                    holder.tvBlue.visibility = View.VISIBLE
                    holder.tvBlue.text = "确认签收"
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                }
                // 不能取消
                4 -> {
                    // 已收货
                    holder.tvSta.text = "交易成功"
                    // Status 4 is the only one that shows tvEva; its text and the tvEva click
                    // handler both read isIs_evaluation, so label and action stay in step.
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.VISIBLE
                    if (data.isIs_evaluation) {
                        holder.tvEva.text = "查看评价"
                    } else {
                        holder.tvEva.text = "去评价"
                    }
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "查看物流"
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    // relation_type only changes the status text here; no button depends on it or
                    // on the user's type for status 4.
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "交易成功(已上传凭证,总店代付)"
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "交易成功(已上传凭证,总店给分店下单)"
                        }
                    }
                }
                // Status 5 hides the button bar and every button in it, but shows tvAgain and
                // tvFail, with tvFail holding the server's fail_reason.
                5 -> {
                    // 交易失败
                    holder.tvSta.text = "交易失败"
                    holder.llBt.visibility = View.GONE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.GONE
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.VISIBLE
                    holder.tvFail.visibility = View.VISIBLE
                    holder.tvFail.text = data.fail_reason
                }
                // Status 11 follows the status 2 pattern: cancel only, hidden for type "5" users
                // when relation_type is 2.
                11 -> {
                    // 待审核
                    holder.tvSta.text = "审核中"
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "取消订单"
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "审核中(总店代付)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.VISIBLE
                            }
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "审核中(总店给分店下单)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.GONE
                            }
                        }
                    }
                }
                // 不能取消 审核失败
                13 -> {
                    // Status 13 shows only the label; no action is visible.
                    holder.tvSta.text = "审核失败"
                    holder.llBt.visibility = View.GONE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.GONE
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                }
                14 -> {
                    // 已上传凭证
                    holder.tvSta.text = "审核中(已上传凭证)"
                    // Status 14 matches status 11 apart from the label text; the tvWhite handler
                    // groups 11 and 14 into one cancel branch.
                    holder.llBt.visibility = View.VISIBLE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.VISIBLE
                    holder.tvWhite.text = "取消订单"
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                    when (data.relation_type) {
                        1 -> {
                            // 总店代付
                            holder.tvSta.text = "审核中(已上传凭证,总店代付)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.VISIBLE
                            }
                        }
                        2 -> {
                            // 总店给分店下单
                            holder.tvSta.text = "审核中(已上传凭证,总店给分店下单)"
                            if (user.type == "5") {
                                holder.tvWhite.visibility = View.GONE
                            }
                        }
                    }
                }
                else -> {
                    // Any status not listed shows 无状态 and hides all actions.
                    holder.tvSta.text = "无状态"
                    holder.llBt.visibility = View.GONE
                    holder.tvEva.visibility = View.GONE
                    holder.tvWhite.visibility = View.GONE
                    holder.tvBlue.visibility = View.GONE
                    holder.tvAgain.visibility = View.GONE
                    holder.tvFail.visibility = View.GONE
                }
            }
        }

        // Touches on the nested goods list are passed to the row's own onTouchEvent, so tapping
        // the goods still triggers the row click below; the lambda returns that call's result as
        // its consumed flag.
        holder.rv.setOnTouchListener { _, event: MotionEvent? ->
            holder.itemView.onTouchEvent(event)
        }
        // The row click opens the order detail for result with request code 111, which needs
        // mContext to be an OrderActivity; a different Context would fail the cast.
        holder.itemView.setOnClickListener {
            //点击跳转到详情页
            val intent = Intent(mContext, OrderDetailActivity::class.java)
            // The detail screen gets the order code under "data" and the evaluation flag under
            // "eva".
            intent.putExtra("data", data.order_code)
            intent.putExtra("eva", data.isIs_evaluation)
            (mContext as OrderActivity).startActivityForResult(intent, 111)
        }
        // Routes on isIs_evaluation, the same flag that set the button text: evaluated orders open
        // the read-only detail with startActivity, unevaluated ones open the editor for result
        // with code 111 through OrderActivity.
        holder.tvEva.setOnClickListener {
            if (data.isIs_evaluation) {
                //去查看评价
                val intent = Intent(mContext, EvaluationDetailActivity::class.java)
                intent.putExtra("data", data.order_code)
                mContext.startActivity(intent)
            } else {
                //去评价
                val intent = Intent(mContext, EvaluationActivity::class.java)
                intent.putExtra("data", data.order_code)
                (mContext as OrderActivity).startActivityForResult(intent, 111)
            }
        }
        // Routes on the status so the action matches the label set during binding: 1, 2, 11 and 14
        // confirm and cancel, 3 and 4 open logistics; statuses 5 and 13 have no branch and do
        // nothing.
        holder.tvWhite.setOnClickListener {
            when (data.status) {
                // 未支付-待付款
                1 -> {
                    // The cancel request is sent only after the user presses the blue dialog
                    // button; the white button passes a null listener and only closes the dialog.
                    AlertDialog(mContext)
                            .setTitle("温馨提示")
                            .setMsg("确定取消订单")
                            .setBlueBtn("取消订单", object : AlertDialog.OnDialogClickListener {
                                override fun onClick() {
                                    postCancelOrder(data)
                                }
                            })
                            .setWhiteBtn("返回", null)
                            .show()
                }
                // 已支付-待发货
                2 -> {
                    AlertDialog(mContext)
                            .setTitle("温馨提示")
                            .setMsg("确定取消订单")
                            .setBlueBtn("取消订单", object : AlertDialog.OnDialogClickListener {
                                override fun onClick() {
                                    postCancelOrder(data)
                                }
                            })
                            .setWhiteBtn("返回", null)
                            .show()
                }
                // 已支付-待收货
                3 -> {
                    // 查看物流
                    if (TextUtils.isEmpty(data.logistics_code)) {
                        // An empty or null logistics code stops here with a toast, so
                        // OrderLogisticsActivity always receives a non-empty code.
                        CustomToast.showShortToast(mContext, "没有物流信息")
                        return@setOnClickListener
                    }
                    // The logistics screen gets the order code, the carrier name and the tracking
                    // code under "data", "name" and "code".
                    val intent = Intent(mContext, OrderLogisticsActivity::class.java)
                    intent.putExtra("data", data.order_code)
                    //物流名称
                    intent.putExtra("name", data.logistics_name)
                    //物流编号
                    intent.putExtra("code", data.logistics_code)
                    mContext.startActivity(intent)
                }
                // 审核中-取消订单
                11, 14 -> {
                    // 取消订单
                    AlertDialog(mContext)
                            .setTitle("温馨提示")
                            .setMsg("确定取消订单")
                            .setBlueBtn("取消订单", object : AlertDialog.OnDialogClickListener {
                                // Statuses 11 and 14 share the same confirm-then-cancel flow as 1
                                // and 2, all ending in postCancelOrder.
                                override fun onClick() {
                                    postCancelOrder(data)
                                }
                            })
                            .setWhiteBtn("返回", null)
                            .show()
                }
                // 已收货
                4 -> {
                    // 查看物流
                    if (TextUtils.isEmpty(data.logistics_code)) {
                        // Same empty-code guard as status 3, so a completed order without tracking
                        // data only shows the toast.
                        CustomToast.showShortToast(mContext, "没有物流信息")
                        return@setOnClickListener
                    }
                    // Same extras as the status 3 logistics branch; the two branches must use the
                    // same keys.
                    val intent = Intent(mContext, OrderLogisticsActivity::class.java)
                    intent.putExtra("data", data.order_code)
                    //物流名称
                    intent.putExtra("name", data.logistics_name)
                    //物流编号
                    intent.putExtra("code", data.logistics_code)
                    mContext.startActivity(intent)
                }
            }
        }
        // Status 1 starts payment through the permission check, status 3 confirms receipt after a
        // dialog; other statuses ignore the tap.
        holder.tvBlue.setOnClickListener {
            when (data.status) {
                // 未支付-待付款
                1 -> {
                    //判断权限
                    getPermissionPhoneState(data)
                }
                //已支付-待收货
                3 -> {
                    //签收
                    AlertDialog(mContext)
                            .setTitle("温馨提示")
                            .setMsg("确定签收订单")
                            .setBlueBtn("签收订单", object : AlertDialog.OnDialogClickListener {
                                // postReceiptOrder runs only after the user confirms; on success
                                // it asks the host to refresh the list.
                                override fun onClick() {
                                    postReceiptOrder(data)
                                }
                            })
                            .setWhiteBtn("返回", null)
                            .show()
                }
            }
        }
        // tvAgain is made visible only for non-KA status 5 rows, so reordering starts only from a
        // failed order.
        holder.tvAgain.setOnClickListener {
            postOrderAgain(data.order_code)
        }

    }

    /**
     * 重新下单提交请求
     */
    private fun postOrderAgain(orderId: String) {
        // Each request creates its own loading dialog, shown before the call and dismissed in both
        // the success and error callbacks.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Seconds since the epoch as a string. Example: currentTimeMillis 1000999 gives "1000",
        // because integer division drops the remainder.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // 签名
        val map = HashMap<String, String>()
        map["order_code"] = orderId
        map["timestampParam"] = timestamp
        // Signs the prefix, the timestamp and the single business field joined as key=value.
        // Example: timestamp "1000" and order "A1" hash the string Dn1000order_code=A1; if the map
        // gains or loses a field, this string must change with it or the two disagree.
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + orderId)
        map["signParam"] = sign
        // subscribeOn(io) sends the request off the main thread; observeOn(mainThread) brings the
        // callbacks back so they can dismiss the dialog, show toasts and start activities.
        HttpManager
                .getRetrofitInterface()
                .postOrderAgain(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<String> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        // On success result.data is passed as "orderCheckId" to
                        // OrderVerifyActivity with a plain startActivity, so no result comes back
                        // to this adapter.
                        val intent = Intent(mContext, OrderVerifyActivity::class.java)
                        intent.putExtra("orderCheckId", result.data)
                        mContext.startActivity(intent)
                    } else {
                        // Unsuccessful results are handed to ResultCheckUtils for display; no
                        // refresh or navigation happens.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    // Transport or parsing failures land here; the dialog is dismissed first so
                    // the screen does not stay blocked.
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    override fun getItemCount(): Int {
        // One row per order; the list is read straight from listOrder, so the host must notify the
        // adapter after changing it.
        return listOrder.size
    }

    /**
     * 签收订单
     */
    fun postReceiptOrder(data: Order) {
        // Confirms receipt with the same signing scheme as reorder and cancel, keyed on
        // order_code.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // 签名
        val map = HashMap<String, String>()
        map["order_code"] = data.order_code
        map["timestampParam"] = timestamp
        // Signed string layout: prefix, timestamp, then order_code=<code>, matching the one
        // business field in the map.
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + data.order_code)
        map["signParam"] = sign
        HttpManager
                .getRetrofitInterface()
                .postReceiptOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<Any> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        //刷新界面
                        onOrderRefreshListener.onOrderRefresh()
                    } else {
                        // Only a successful result triggers the refresh callback; failures are
                        // shown and the list is left as it is.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * 获取支付方式
     * 立即支付
     */
    private fun getPayType(data: Order) {
        // Asks the server which payment method applies to this order; unlike the other requests,
        // the map carries no timestamp or signature.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, String>()
        map["order_id"] = data.order_id
        // deviceId is filled by getPermissionPhoneState before it calls this method; any other
        // caller would send the field's current value, which starts as an empty string.
        map["device_id"] = deviceId
        HttpManager
                .getRetrofitInterface()
                .getPayType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<PayType> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        // Routes on the server's pay_id: "1", "2", "4", "5", "6", "13", "14", "15"
                        // and "17" fetch pay details via getPayInfo with that same code, "3" and
                        // "11" open the transfer page, "8" posts an offline payment and "16" pays
                        // at once; any other value only closes the dialog.
                        when (result.data.pay_id) {
                            "1" -> {
                                getPayInfo("1", data.order_id)
                            }
                            "2" -> {
                                getPayInfo("2", data.order_id)
                            }
                            "3" -> {
                                //前往对公转账页面
                                val intent = Intent(mContext, PayForPublicActivity::class.java)
                                // The transfer page receives the order id, the order code and
                                // pay_amount under "order_id", "order_code" and "amount".
                                intent.putExtra("order_id", data.order_id) //订单ID
                                intent.putExtra("order_code", data.order_code) //订单编号
                                intent.putExtra("amount", data.pay_amount) //总价
                                mContext.startActivity(intent)
                            }
                            "4" -> {
                                getPayInfo("4", data.order_id)
                            }
                            "5" -> {
                                getPayInfo("5", data.order_id)
                            }
                            "6" -> {
                                getPayInfo("6", data.order_id)
                            }
                            // 线下支付
                            "8" -> {
                                //请求后台支付接口，成功后刷新页面
                                postPayForPublic(data.order_id)
                            }
                            "11" -> {
                                //前往对公转账页面
                                val intent = Intent(mContext, PayForPublicActivity::class.java)
                                // Same page and the same extras as the "3" branch, so the two
                                // branches must change together.
                                intent.putExtra("order_id", data.order_id) //订单ID
                                intent.putExtra("order_code", data.order_code) //订单编号
                                intent.putExtra("amount", data.pay_amount) //总价
                                mContext.startActivity(intent)
                            }
                            "13" -> {
                                getPayInfo("13", data.order_id)
                            }
                            "14" -> {
                                getPayInfo("14", data.order_id)
                            }
                            "15" -> {
                                getPayInfo("15", data.order_id)
                            }
                            "16" -> {
                                // "16" skips getPayInfo and hands result.data.pay_auth straight to
                                // PayUtil with a PayModel built from "CMB_Z"; mContext must be an
                                // OrderActivity for the cast.
                                val payUtil = PayUtil.getInstance(mContext as OrderActivity, data.order_id)
                                val payModel = PayModel("CMB_Z")
                                payUtil.pay(payModel, result.data.pay_auth)
                            }
                            "17" -> {
                                getPayInfo("17", data.order_id)
                            }
                        }
                    } else {
                        // Check Result
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * 获取支付信息
     */
    private fun getPayInfo(payType: String, orderId: String) {
        // Fetches the payment details for the pay type chosen in getPayType and hands them to
        // PayUtil.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // 签名
        val map = HashMap<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = payType
        map["timestampParam"] = timestamp
        // Fields appear in the same order as in the map, joined by "&". Example: timestamp "1000",
        // order "7", type "2" hash Dn1000order_id=7&pay_type=2.
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "order_id=" + orderId + "&pay_type=" + payType)
        map["signParam"] = sign
        // RxJava
        HttpManager.getRetrofitInterface()
                .getPayInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<PayModel> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        // PayUtil is bound to the hosting OrderActivity and this order id; the
                        // empty second argument contrasts with the "16" path, which passes
                        // pay_auth there.
                        val payUtil = PayUtil.getInstance(mContext as OrderActivity, orderId)
                        payUtil.pay(result.data, "")
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * 线下支付
     */
    private fun postPayForPublic(orderId: String) {
        // Records an offline payment for the order, with pay_type fixed to "8" and an empty
        // offline_img.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // 签名
        val map = HashMap<String, String>()
        map["offline_img"] = ""
        map["order_id"] = orderId
        map["pay_type"] = "8"
        map["timestampParam"] = timestamp
        // The empty offline_img still appears in the signed string as "offline_img=" with nothing
        // after it. Example: timestamp "1000", order "7" hash
        // Dn1000offline_img=&order_id=7&pay_type=8.
        val sign: String = SecretUtils.byMD5Code("Dn" + timestamp +
                "offline_img=&order_id=" + orderId +
                "&pay_type=8")
        map["signParam"] = sign
        HttpManager
                .getRetrofitInterface()
                .postPayForPublic(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<ShopInfo> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        //刷新
                        onOrderRefreshListener.onOrderRefresh()
                        // The list refresh is requested before the success toast; both need
                        // onOrderRefreshListener to have been set.
                        CustomToast.showShortToast(mContext, "下单成功！")
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /***************************************
     * 获取设备ID权限
     */
    fun getPermissionPhoneState(data: Order) {
        // Requests READ_PHONE_STATE through RxPermissions tied to the hosting OrderActivity;
        // requestEach emits one Permission result for the single permission asked for.
        val mRxPermissions = RxPermissions((mContext as OrderActivity))
        mRxPermissions
                .requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe { permission ->
                    if (permission.granted) { // 用户已经同意该权限
                        // Permission 成功
                        deviceId = VersionCodeUtils.getAndroidId(mContext)
                        // Only the granted branch stores the device id and continues to
                        // getPayType, so payment starts only after the permission is held.
                        getPayType(data)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Permission 拒绝 - 弹窗说明缘由，让用户手动授予
                        CustomToast.showShortToast(mContext, "没有该权限不能下单哦")
                        (mContext as OrderActivity).finish()
                    } else {
                        // 用户拒绝请求权限，并选中了“以后不在提醒”
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“电话”权限")
                        // A permanent denial opens this app's system settings page so the user can
                        // grant the permission by hand, then also closes OrderActivity.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + (mContext as OrderActivity).packageName)
                        mContext.startActivity(intent)
                        (mContext as OrderActivity).finish()
                    }
                }
    }

    /**
     * 取消订单提交请求
     */
    fun postCancelOrder(data: Order) {
        // Cancels the order with the same signing scheme as receipt and reorder, keyed on
        // order_code; the caller has already shown a confirmation dialog.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // 签名
        val map = HashMap<String, String>()
        map["order_code"] = data.order_code
        map["timestampParam"] = timestamp
        // Example: timestamp "1000" and order "A1" hash Dn1000order_code=A1, the same layout used
        // by postReceiptOrder and postOrderAgain.
        val sign = SecretUtils.byMD5Code("Dn" + timestamp + "order_code=" + data.order_code)
        map["signParam"] = sign
        HttpManager
                .getRetrofitInterface()
                .postCancelOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<Any> ->
                    // Result
                    loadingDialog.dismiss()
                    // Check Result
                    if (result.isSuccess) {
                        //刷新页面
                        onOrderRefreshListener.onOrderRefresh()
                    } else {
                        // A rejected cancel is only reported; the row keeps its current status
                        // until the host reloads.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, { throwable: Throwable? ->
                    // Error
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * Must be called by the host before any request can succeed, because the lateinit field is
     * read in every success path that refreshes.
     */
    fun setOnOrderRefreshListener(onOrderRefreshListener: OnOrderRefreshListener) {
        this.onOrderRefreshListener = onOrderRefreshListener
    }

    /**
     * 订单刷新 - 接口
     */
    interface OnOrderRefreshListener {
        /**
         * 刷新数据
         */
        fun onOrderRefresh()
    }
}
