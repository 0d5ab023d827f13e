/*
 * Shows the shopping cart: it loads cart items from the server, lets the user tick rows or select
 * all, keeps a running total, and sends quantity changes back. `list`, `adapter` and `ids` are
 * shared by all methods; `accountingPrice` derives `ids` and the total from the rows' `isChecked`
 * flags, and each reload resets them. Checkout runs in a fixed order: the add button needs a
 * non-empty `ids`, `getPayTypeSelect` shows a payment dialog, and its OK button calls
 * `postOrderCheckGoods`, which opens `OrderVerifyActivity` on success. Every RxJava callback first
 * checks `isPageInit`, so late responses never touch views that no longer exist.
 */
package com.garleno.garleno.frgCart

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterCar
import com.garleno.garleno.adapter.RVAdapterPayTypeSelect
import com.garleno.garleno.frgMine.contract.ContractActivity
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.frgMine.shopInfo.ShopInfoActivity
import com.garleno.garleno.model.CarGoods
import com.garleno.garleno.model.PayTypeSelect
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_cart.*

import java.math.BigDecimal

class CartFragment : Fragment() {

    lateinit var mContext: Context
    /**
     * True only between `onViewCreated` and `onDestroyView`. Responses come back on the main
     * thread after IO work and may arrive after the view is gone, so each callback checks this
     * before touching synthetic view references.
     */
    var isPageInit = false

    /**
     * The adapter is given this same instance. Because of that, `clear`/`addAll` followed by
     * `notifyDataSetChanged` updates the rows, and each item's `isChecked` flag is the selection
     * state.
     */
    private val list = ArrayList<CarGoods>()
    private lateinit var adapter: RVAdapterCar

    /**
     * Comma-separated `goods_id` values of the checked rows, rebuilt only by `accountingPrice` and
     * cleared on every reload; empty means nothing may be ordered.
     */
    private var ids = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment has no context, so `mContext` is set before `onResume` relies on
        // it.
        context?.let {
            mContext = it
        } ?: throw NullPointerException()

        return inflater.inflate(R.layout.frg_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once, so listeners, the adapter and the cart request are all
        // redone each time the screen comes back.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {
        // The cast requires the host activity to be `MainActivity`; a different host would throw
        // here.
        val wc = (mContext as MainActivity?)!!.window
        wc.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        val user = SharePreUtils.getUser(mContext)
        // For users whose `store_logo` is "KA", the total label and price are hidden;
        // `initActionBar` also skips the right-hand button for them.
        if (user.store_logo == "KA") {
            frg_car_tv_total.visibility = View.GONE
            frg_car_tv.visibility = View.GONE
        }

        frg_car_tv_go.paint.flags = Paint.UNDERLINE_TEXT_FLAG//下划线
        frg_car_tv_go.paint.isAntiAlias = true//设置抗锯齿效果

        frg_car_tv_go.setOnClickListener {
            startActivity(Intent(mContext, OrderAdviceListActivity::class.java))
        }

        frg_car_iv_close.setOnClickListener {
            // Hides the suggestion banner only until the next successful load, which shows it
            // again whenever `data2` is non-empty.
            frg_car_ll.visibility = View.GONE
        }

        initSwipeRefreshLayout()
        initRecyclerView()

        frg_car_tv_add.setOnClickListener {
            // `ids` is only filled by `accountingPrice`, so right after a load or refresh this
            // shows the "please tick goods" toast until a row or select-all is toggled.
            if (ids.isEmpty()) {
                CustomToast.showShortToast(mContext, "请勾选商品")
            } else {
                getPayTypeSelect()
            }
        }

        frg_car_cb.setOnClickListener {
            // Copies the checkbox state onto every row, then recomputes `ids` and the total; with
            // an empty list the click does nothing.
            if (list.size > 0) {
                for (i in 0 until list.size) {
                    val it = list[i]
                    it.isChecked = frg_car_cb.isChecked
                }

                accountingPrice()
                adapter.notifyDataSetChanged()
            }
        }

        getCarList()
    }

    private fun initActionBar() {
        ab_rl.setBackgroundColor(Color.parseColor(SharePreUtils.getMainColor(mContext)))
        ab_ll_left.visibility = View.GONE
        ab_tv_centre.text = "购物车"
        ab_tv_centre.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
        val user = SharePreUtils.getUser(mContext)
        if (user.store_logo != "KA") {
            ab_tv_right.text = "建议订单"
            ab_tv_right.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
            ab_ll_right.setOnClickListener {
                startActivity(Intent(mContext, OrderAdviceListActivity::class.java))
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        frg_car_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_car_srl.setOnRefreshListener {
            getCarList()
        }
    }

    private fun initRecyclerView() {
        frg_car_rv.layoutManager = LinearLayoutManager(mContext)

        // A new adapter is bound on each resume. Icon clicks only recompute the total locally,
        // while quantity changes go to the server through `getChangeCarGoods`.
        adapter = RVAdapterCar(mContext, list)
        adapter.onIvClickListener = (object : RVAdapterCar.OnIvClickListener {
            override fun onIvClick() {
                accountingPrice()
            }
        })
        adapter.onNumChangeListener = (object : RVAdapterCar.OnNumChangeListener {
            override fun numChange(id: String, num: Int) {
                getChangeCarGoods(id, num)
            }
        })

        frg_car_rv.adapter = adapter
    }

    private fun setElVisible() {
        if (list.size > 0) {
            frg_car_el.visibility = View.GONE
        } else {
            frg_car_el.visibility = View.VISIBLE
        }
    }

    /**
     * Walks the rows once, joining the checked `goods_id`s and summing unit price times `num`. For
     * example, rows 12 (`discount_price` "9.90", num 2) and 15 (no discount, `jy_price` "5", num
     * 1) give `ids` "12,15" and a total of 24.80.
     */
    private fun accountingPrice() {
        var usePrice = BigDecimal(0.0)
        var i = 0
        ids = ""
        for (goods in list) {
            if (goods.isChecked) {
                if (TextUtils.isEmpty(ids)) {
                    ids = goods.goods_id.toString()
                } else {
                    ids += ",${goods.goods_id}"
                }
                // A non-empty `discount_price` wins; `jy_price` is used only when it is empty.
                if (TextUtils.isEmpty(goods.discount_price)) {//无折扣价格
                    usePrice += BigDecimal(goods.jy_price).multiply(BigDecimal(goods.num))
                } else {
                    usePrice += BigDecimal(goods.discount_price).multiply(BigDecimal(goods.num))
                }
                i++
            }
        }

        // The select-all box ends up checked only when every row is checked; for example, 3 of 4
        // checked leaves it unchecked.
        if (i == list.size) {
            frg_car_cb.isChecked = true
        } else {
            frg_car_cb.isChecked = false
        }

        // `toFloat` drops trailing zeros, so 24.80 shows as "¥24.8元", while the reset text after a
        // load shows "¥0.00元".
        frg_car_tv.text = "¥${usePrice.toFloat()}元"
    }

    private fun getCarList() {
        // The spinner is cleared in both the success and the error callback.
        frg_car_srl.isRefreshing = true

        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.getCarList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (isPageInit) {
                        frg_car_srl.isRefreshing = false
                        if (it.isSuccess) {
                            // `data2` is put into the banner text; when it is empty, both the
                            // banner and the action bar's right hint view are hidden.
                            frg_car_tv_title.text = "收到来自业务员${it.data2}的建议订单，"
                            if (it.data2.isEmpty()) {
                                ab_iv_right_hint.visibility = View.GONE
                                frg_car_ll.visibility = View.GONE
                            } else {
                                ab_iv_right_hint.visibility = View.VISIBLE
                                frg_car_ll.visibility = View.VISIBLE
                            }
                            // The list is replaced wholesale; null `data` leaves it empty, so
                            // `setElVisible` shows the empty view.
                            list.clear()
                            if (it.data != null) {
                                list.addAll(it.data)
                            }
                            adapter.notifyDataSetChanged()

                            // Selection state is reset with the new rows so that an earlier `ids`
                            // cannot be submitted against changed contents.
                            frg_car_cb.isChecked = false
                            frg_car_tv.text = "¥0.00元"
                            ids = ""
                        } else {
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                        // The empty view is toggled after both success and failure responses.
                        setElVisible()
                    }
                }, Consumer {
                    if (isPageInit) {
                        frg_car_srl.isRefreshing = false
                        setElVisible()
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    /**
     * Sends the new quantity as a string. On success it reloads the whole cart, which also clears
     * the selection and the total.
     */
    private fun getChangeCarGoods(goodsId: String, buyNum: Int) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.getChangeCarGoods(goodsId, buyNum.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (isPageInit) {
                        loadingDialog.dismiss()
                        if (it.isSuccess) {
                            CustomToast.showShortToast(mContext, it.msg)
                            getCarList()
                        } else {
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                    }
                }, Consumer {
                    if (isPageInit) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    private fun getPayTypeSelect() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        val listIds = ArrayList<Any>()
        // Built from the rows' flags, not from `ids`. Gson turns it into a JSON array, for example
        // [12,15] for numeric ids 12 and 15.
        for (goods in list) {
            if (goods.isChecked) {
                listIds.add(goods.goods_id)
            }
        }

        val map = HashMap<String, String>()
        map["scene_type"] = "2"
        map["ids"] = Gson().toJson(listIds)

        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.getPayTypeSelect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<ArrayList<PayTypeSelect>>> {
                    if (isPageInit) {
                        loadingDialog.cancel()
                        if (it.isSuccess) {
                            // Captured by the item and OK listeners; an item click overwrites it,
                            // and OK reads whatever value it holds at click time.
                            var selectTypeId = ""
                            val typeDialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                            typeDialog.setContentView(R.layout.dia_order_verify_pay_way)
                            typeDialog.setCancelable(true)
                            val rv = typeDialog.findViewById<RecyclerView>(R.id.dia_pw_rv)
                            rv.layoutManager = LinearLayoutManager(mContext)
                            val payTypes = it.data
                            val adapter = RVAdapterPayTypeSelect(mContext, payTypes)
                            adapter.setOnIvClickListener(object : RVAdapterPayTypeSelect.OnIvClickListener {
                                override fun onIvClick(data: PayTypeSelect) {
                                    selectTypeId = data.pay_id
                                }
                            })
                            rv.adapter = adapter

                            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_cal).setOnClickListener {
                                typeDialog.dismiss()
                            }
                            typeDialog.findViewById<TextView>(R.id.dia_ovp_tv_ok).setOnClickListener {
                                // OK needs a chosen pay type; `postOrderCheckGoods` is started
                                // before the dialog closes.
                                if (selectTypeId.isEmpty()) {
                                    CustomToast.showShortToast(mContext, "请选择一种支付方式")
                                } else {
                                    postOrderCheckGoods(selectTypeId)
                                    typeDialog.dismiss()
                                }
                            }
                            typeDialog.show()
                        } else {
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                    }
                }, Consumer<Throwable> {
                    if (isPageInit) {
                        loadingDialog.cancel()
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    /**
     * Submits the comma-separated `ids` field, so it sends the selection from the most recent
     * `accountingPrice` run, not a fresh scan of the list.
     */
    internal fun postOrderCheckGoods(payType: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // Seconds since the epoch. The same value goes into `timestampParam` and into the signed
        // string, so both must come from this one variable.
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        map["ids"] = ids
        map["pay_type"] = payType
        map["timestampParam"] = timestamp
        // MD5 of a fixed prefix, then the timestamp, then "ids=...&pay_type=..." in that order;
        // for example, `ids` "12,15" and pay type "3" append "ids=12,15&pay_type=3". Reordering or
        // reformatting any part gives a different hash.
        map["signParam"] = SecretUtils.byMD5Code("SIGN_SALT_PLACEHOLDER${timestamp}ids=${ids}&pay_type=${payType}")

        val retrofitInterface = HttpManager.getRetrofitInterface()
        retrofitInterface.postOrderCheckGoods(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> {
                    if (isPageInit) {
                        loadingDialog.cancel()
                        if (it.isSuccess) {
                            // On success `data` is the order-check id, which `OrderVerifyActivity`
                            // receives as the "orderCheckId" extra.
                            val orderCheckId = it.data
                            val intent = Intent(mContext, OrderVerifyActivity::class.java)
                            intent.putExtra("orderCheckId", orderCheckId)
                            startActivity(intent)
                        } else if (it.status == 600) {
                            AlertDialog(mContext)
                                    .setMsg(it.msg)
                                    .setBlueBtn("确定", AlertDialog.OnDialogClickListener {
                                        startActivity(Intent(mContext, ContractActivity::class.java))
                                    })
                                    .show()
                        } else {
                            // Matches message text meaning "store information incomplete": it
                            // shows the message and opens `ShopInfoActivity`. All other failures
                            // go to `ResultCheckUtils`.
                            if (it.msg.contains("门店资料不全")) {
                                CustomToast.showShortToast(mContext, it.msg)
                                startActivity(Intent(mContext, ShopInfoActivity::class.java))
                            } else {
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                        }
                    }
                }, Consumer<Throwable> {
                    if (isPageInit) {
                        // Network or parsing errors close the loading dialog and go to
                        // `ThrowableCheckUtils`, provided the view still exists.
                        loadingDialog.cancel()
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }
}
