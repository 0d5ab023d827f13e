/*
 * Shows a monthly profit breakdown: at start it requests the previous month, and the calendar
 * button in the action bar opens a year and month picker that requests any chosen month.
 * getMyProfit sends the request through HttpManager's Retrofit interface on the IO scheduler and
 * handles the MyProfit result on the main thread. There it fills the total and the four category
 * texts, builds the pie chart from the categories that are not zero, and refills the four lists
 * that the four RVAdapterProfit instances already hold. Every request is added to one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.garleno.garleno.frgMine.profit

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterProfit
import com.garleno.garleno.model.MyProfit
import com.garleno.garleno.model.Profit
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.act_profit.*
import lecho.lib.hellocharts.model.PieChartData
import lecho.lib.hellocharts.model.SliceValue

/**
 * The activity is its own click listener for the back area, the calendar text and the hint icon,
 * so onClick dispatches on which view was clicked.
 */
class ProfitActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * There is one type constant per profit list, and each is handed to the adapter for that list
     * when the adapter is created.
     */
    companion object {
        const val PROFIT_TYPE_SELL = 1
        const val PROFIT_TYPE_CONTRACT = 2
        const val PROFIT_TYPE_SALE = 3
        const val PROFIT_TYPE_MARKET = 4
    }

    /**
     * This is taken from the activity instance during construction, before onCreate, so the
     * adapters below can be built in field initializers.
     */
    private var mContext: Context = this
    /**
     * This Calendar is captured once when the activity is created. Every "current" year and month
     * in this screen (the default request, the picker range and the picker's preselection) is read
     * from it, not from the live clock.
     */
    private val c = Calendar.getInstance()
    /**
     * Each of these lists is the same object its adapter received. getMyProfit clears and refills
     * them in place rather than reassigning them, so notifyDataSetChanged shows the new rows.
     */
    private var listProfitSell: ArrayList<Profit> = ArrayList()
    private var listProfitContract: ArrayList<Profit> = ArrayList()
    private var listProfitSale: ArrayList<Profit> = ArrayList()
    private var listProfitMarket: ArrayList<Profit> = ArrayList()
    private var adapterSell: RVAdapterProfit = RVAdapterProfit(mContext, listProfitSell, PROFIT_TYPE_SELL)
    private var adapterContract: RVAdapterProfit = RVAdapterProfit(mContext, listProfitContract, PROFIT_TYPE_CONTRACT)
    private var adapterSale: RVAdapterProfit = RVAdapterProfit(mContext, listProfitSale, PROFIT_TYPE_SALE)
    private var adapterMarket: RVAdapterProfit = RVAdapterProfit(mContext, listProfitMarket, PROFIT_TYPE_MARKET)
    /**
     * These hold the picker's current selection. showMonthMenu resets them, the value-change
     * listeners update them, and the accept button reads them to build the request string.
     */
    private var year: String = ""
    private var month: String = ""
    /**
     * Collects in-flight requests so that onDestroy can cancel them all.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_profit)

        val window: Window = window
        // The status bar colour comes from a colour string stored in preferences, which
        // Color.parseColor must be able to parse.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initRecyclerView()

        act_mp_iv_hint.setOnClickListener(this)

        // Load the previous month's profit by default (Calendar.MONTH is zero-based)
        if (c.get(Calendar.MONTH) == 0) {
            getMyProfit((c.get(Calendar.YEAR) - 1).toString() + "-12")
        } else {
            getMyProfit(c.get(Calendar.YEAR).toString() + "-" + c.get(Calendar.MONTH).toString())
        }
    }

    override fun onDestroy() {
        // Clearing disposes pending requests, so no success or error callback runs against
        // destroyed views. Disposal also triggers doOnDispose, which dismisses any loading dialog
        // still showing.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            ab_tv_right -> showMonthMenu(getYear(), getMonth())
            act_mp_iv_hint -> showHint()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的利润"

        // Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing for a drawable with empty bounds. Here the bounds are the
        // drawable's minimum size.
        val drawable: Drawable = resources.getDrawable(R.drawable.img_calendar)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        ab_tv_right.setCompoundDrawables(null, null, drawable, null)
        ab_tv_right.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        act_mp_rv_sell.layoutManager = LinearLayoutManager(mContext)
        act_mp_rv_contract.layoutManager = LinearLayoutManager(mContext)
        act_mp_rv_sale.layoutManager = LinearLayoutManager(mContext)
        act_mp_rv_market.layoutManager = LinearLayoutManager(mContext)

        // Nested scrolling is turned off so the lists do not take scroll gestures on their own.
        act_mp_rv_sell.isNestedScrollingEnabled = false
        act_mp_rv_contract.isNestedScrollingEnabled = false
        act_mp_rv_sale.isNestedScrollingEnabled = false
        act_mp_rv_market.isNestedScrollingEnabled = false

        act_mp_rv_sell.adapter = adapterSell
        act_mp_rv_contract.adapter = adapterContract
        act_mp_rv_sale.adapter = adapterSale
        act_mp_rv_market.adapter = adapterMarket
    }

    /**
     * The three lists are read by the same index, so they must have the same length and order.
     * getMyProfit guarantees this by adding to all three together. Each slice is sized by its raw
     * amount, and its label is the percentage text from the server. If all lists are empty, the
     * chart is set with no slices.
     */
    private fun initPieChart(all: ArrayList<Float>, big: ArrayList<String>, color: ArrayList<Int>) {//all: 各项数值，big: 各项对应的标签，color: 各项颜色
        val values: ArrayList<SliceValue> = ArrayList()

        for (i in 0 until all.size) {
            val sliceValue = SliceValue(all[i], color[i])

            sliceValue.setLabel(big[i])

            values.add(sliceValue)
        }

        val data = PieChartData()

        data.setHasLabels(true)
        data.setHasLabelsOutside(false)
        data.setHasLabelsOnlyForSelected(false)
        data.values = values
        data.valueLabelBackgroundColor = Color.parseColor("#00000000")//标签背景色，# + ARGB
        data.isValueLabelBackgroundAuto = false
        data.setValueLabelsTextColor(Color.parseColor("#ffffff"))
        data.valueLabelTextSize = 14
        data.slicesSpacing = 1//扇形间隔
        // No centre circle, so the chart is drawn as a full pie rather than a ring.
        data.setHasCenterCircle(false)

        act_mp_pcv.pieChartData = data

        act_mp_pcv.circleFillRatio = 1F//饼图占视图区域的比例
        act_mp_pcv.isValueSelectionEnabled = false//关闭数值选中
        act_mp_pcv.isChartRotationEnabled = false//关闭图表旋转
    }

    /**
     * The dialog opens on the current year and month from c. Those same values are written into
     * year and month first, so pressing accept without scrolling requests that month and not stale
     * values from an earlier dialog.
     */
    private fun showMonthMenu(years: Array<String>, months: Array<String>) {
        year = c.get(Calendar.YEAR).toString()
        month = (c.get(Calendar.MONTH) + 1).toString()

        val layout: LinearLayout = LayoutInflater.from(mContext).inflate(R.layout.dia_numberpicker, null) as LinearLayout
        val alertDialog: AlertDialog = AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setView(layout)
                .show()

        val numberPicker1 = layout.findViewById<NumberPicker>(R.id.dia_np_np_1)
        val numberPicker2 = layout.findViewById<NumberPicker>(R.id.dia_np_np_2)

        numberPicker1.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker2.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS//不可编辑

        // Picker indexes map to positions in the passed arrays. The last year index is the current
        // year, because getYear ends there.
        numberPicker1.displayedValues = years
        numberPicker1.minValue = 0
        numberPicker1.maxValue = years.size - 1
        numberPicker1.value = years.size - 1
        numberPicker1.setOnValueChangedListener { numberPicker, i, i2 -> year = years[i2] }

        numberPicker2.displayedValues = months
        numberPicker2.minValue = 0
        numberPicker2.maxValue = months.size - 1
        // The zero-based Calendar.MONTH is used directly as an index into months, whose entry at
        // that index is the 1-based month. Index 4 selects "5", which matches the month string set
        // above.
        numberPicker2.value = c.get(Calendar.MONTH)
        numberPicker2.setOnValueChangedListener { numberPicker, i, i2 -> month = months[i2] }

        // The request string is built from the two picked texts. Picking 7 in year Y sends "Y-7",
        // in the same unpadded form as the default request in onCreate.
        layout.findViewById<TextView>(R.id.dia_np_tv_accept).setOnClickListener {
            alertDialog.dismiss()
            getMyProfit(year + "-" + month)
        }
        layout.findViewById<TextView>(R.id.dia_np_tv_cancel).setOnClickListener { alertDialog.dismiss() }
    }

    private fun showHint() {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.pw_hint, null)
        // The last argument makes the popup focusable. With a background drawable set and outside
        // touches enabled, a tap outside the popup dismisses it.
        val popupWindow = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)

        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.animationStyle = R.style.PWStyle
        popupWindow.showAsDropDown(act_mp_iv_hint, 0, 0)
    }

    /**
     * The list runs from 1900 up to and including the year in c, so it has (current year − 1899)
     * entries and the current year is last.
     */
    private fun getYear(): Array<String> {
        val arrayList: ArrayList<String> = ArrayList()

        for (i in 1900..c.get(Calendar.YEAR)) {
            arrayList.add(i.toString())
        }

        return arrayList.toTypedArray()
    }

    /**
     * The list holds "1" through "12" as display strings for the month picker.
     */
    private fun getMonth(): Array<String> {
        val arrayList: ArrayList<String> = ArrayList()

        for (i in 1..12) {
            arrayList.add(i.toString())
        }

        return arrayList.toTypedArray()
    }

    /**
     * The parameter is the "year-month" string that is sent to the server and also shown in the
     * title. It shadows the month field, so inside this method month always means the requested
     * period. A new loading dialog is shown for each call. It is dismissed on success, on error,
     * or when the subscription is disposed.
     */
    private fun getMyProfit(month: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        compositeDisposable.add(HttpManager.getRetrofitInterface()
                .getMyProfit(month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose { progressLoadingDialog.dismiss() }
                .subscribe(Consumer<MyProfit> { t: MyProfit?  ->
                    progressLoadingDialog.dismiss()

                    // The title shows the full requested string followed by the month suffix, for
                    // example "Y-4" followed by the suffix.
                    ab_tv_centre.text = "${month}月利润"
                    act_mp_tv_total.text = t!!.total_profit.toString()
                    act_mp_tv_sell.text = "销售利润(元)" + t.pos_profit
                    act_mp_tv_contract.text = "合同返利(元)" + t.rebate_amount
                    act_mp_tv_sale.text = "销售返利(元)" + t.rebate_activity
                    act_mp_tv_market.text = "市场返利(元)" + t.rebate_market

                    val all: ArrayList<Float> = ArrayList()
                    val big: ArrayList<String> = ArrayList()
                    val color: ArrayList<Int> = ArrayList()
                    // The "0%" pattern multiplies by 100 and rounds to a whole percent, so a
                    // server ratio of 0.256 is labelled "26%".
                    val decimalFormat: DecimalFormat = DecimalFormat()
                    decimalFormat.applyPattern("0%")

                    // A category whose amount is exactly zero gets no slice and no label, so the
                    // chart only has as many slices as non-zero categories. Amounts, labels and
                    // colours are added together to keep the three lists aligned.
                    if (t.pos_profit != 0F) {
                        all.add(t.pos_profit)
                        big.add(decimalFormat.format(t.pos_profit_per))
                        color.add(resources.getColor(R.color.blue1663BE))
                    }

                    if (t.rebate_amount != 0F) {
                        all.add(t.rebate_amount)
                        big.add(decimalFormat.format(t.rebate_amountt_per))
                        color.add(resources.getColor(R.color.redF16D63))
                    }

                    if (t.rebate_activity != 0F) {
                        all.add(t.rebate_activity)
                        big.add(decimalFormat.format(t.rebate_activity_per))
                        color.add(resources.getColor(R.color.yellowFA933E))
                    }

                    if (t.rebate_market != 0F) {
                        all.add(t.rebate_market)
                        big.add(decimalFormat.format(t.rebate_market_per))
                        color.add(resources.getColor(R.color.blue5B86A4))
                    }

                    initPieChart(all, big, color)

                    // The lists are cleared before refilling, so a month with no rows for a
                    // category does not leave the previous month's rows on screen.
                    listProfitSell.clear()
                    listProfitContract.clear()
                    listProfitSale.clear()
                    listProfitMarket.clear()

                    if (t.pos_list != null) {
                        for (p in t.pos_list) {
                            listProfitSell.add(Profit(p.name, p.pos_num, p.profit))
                        }
                    }

                    if (t.rebate_list.contract_list != null) {
                        for (p in t.rebate_list.contract_list) {
                            // Rebate rows have no second field, so an empty string is passed in
                            // that slot.
                            listProfitContract.add(Profit(p.remark, "", p.amount))
                        }
                    }

                    if (t.rebate_list.sale_list != null) {
                        for (p in t.rebate_list.sale_list) {
                            listProfitSale.add(Profit(p.remark, "", p.amount))
                        }
                    }

                    if (t.rebate_list.market_list != null) {
                        for (p in t.rebate_list.market_list) {
                            listProfitMarket.add(Profit(p.remark, "", p.amount))
                        }
                    }

                    LogUtils.showLog("HttpConnect", "pos_list=" + t.pos_list)
                    LogUtils.showLog("HttpConnect", "contract_list=" + t.rebate_list.contract_list)
                    LogUtils.showLog("HttpConnect", "sale_list=" + t.rebate_list.sale_list)
                    LogUtils.showLog("HttpConnect", "market_list=" + t.rebate_list.market_list)
                    LogUtils.showLog("HttpConnect", "listProfitSell=$listProfitSell")
                    LogUtils.showLog("HttpConnect", "listProfitContract=$listProfitContract")
                    LogUtils.showLog("HttpConnect", "listProfitSale=$listProfitSale")
                    LogUtils.showLog("HttpConnect", "listProfitMarket=$listProfitMarket")

                    // A category's header and list are hidden together when it has no rows, and
                    // shown again when a later month has rows.
                    if (listProfitSell.size == 0) {
                        act_mp_ll_sell.visibility = View.GONE
                        act_mp_rv_sell.visibility = View.GONE
                    } else {
                        act_mp_ll_sell.visibility = View.VISIBLE
                        act_mp_rv_sell.visibility = View.VISIBLE
                    }

                    if (listProfitContract.size == 0) {
                        act_mp_ll_contract.visibility = View.GONE
                        act_mp_rv_contract.visibility = View.GONE
                    } else {
                        act_mp_ll_contract.visibility = View.VISIBLE
                        act_mp_rv_contract.visibility = View.VISIBLE
                    }

                    if (listProfitSale.size == 0) {
                        act_mp_ll_sale.visibility = View.GONE
                        act_mp_rv_sale.visibility = View.GONE
                    } else {
                        act_mp_ll_sale.visibility = View.VISIBLE
                        act_mp_rv_sale.visibility = View.VISIBLE
                    }

                    if (listProfitMarket.size == 0) {
                        act_mp_ll_market.visibility = View.GONE
                        act_mp_rv_market.visibility = View.GONE
                    } else {
                        act_mp_ll_market.visibility = View.VISIBLE
                        act_mp_rv_market.visibility = View.VISIBLE
                    }

                    // Notifications run after the lists are refilled, so each adapter sees the new
                    // contents of the list it shares.
                    adapterSell.notifyDataSetChanged()
                    adapterContract.notifyDataSetChanged()
                    adapterSale.notifyDataSetChanged()
                    adapterMarket.notifyDataSetChanged()

                    // The no-data toast appears only when all four lists are empty. The totals and
                    // the chart are still updated above.
                    if (listProfitSell.size == 0 && listProfitContract.size == 0 && listProfitSale.size == 0 && listProfitMarket.size == 0) {
                        CustomToast.showShortToast(mContext, "暂无数据")
                    }
                }, Consumer<Throwable> { t: Throwable? ->
                    progressLoadingDialog.dismiss()
                    // On failure the dialog is closed and the throwable is passed to
                    // ThrowableCheckUtils for display. The previous month's data stays on screen.
                    ThrowableCheckUtils().showThrowable(mContext, t!!)
                }))
    }
}
