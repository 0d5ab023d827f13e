/*
 * Shows the user's sales summary screen. On creation it requests the first page of sales records,
 * fills in the yearly totals, draws two line charts (monthly box counts and rebate amounts) and
 * lists older monthly records. The newest record is taken out of the list and kept in firstRecord,
 * which sets the upload button's label and later supplies the month used for reporting. Chart
 * scaling runs from getMax into the Y label list, getYValues and the viewport, so max, step and
 * labels must stay consistent. Tapping upload first asks the server whether shop info is complete,
 * then opens either the reporting screen or a prompt to open the shop info screen.
 */
package com.garleno.garleno.frgMine.sales

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterSales
import com.garleno.garleno.model.PagingDataSell
import com.garleno.garleno.model.PosRecord
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.StateFrameLayout
import com.garleno.garleno.frgMine.shopInfo.ShopInfoActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Scanner

import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.ValueShape
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

class SalesActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used as the Context for dialogs, preferences, error helpers and the
     * adapter.
     */
    private val mContext: Context = this

    private val listData1: List<Float> = listOf(87f, 118f, 272f, 180f, 158f)// y轴坐标数据集
    private val listAxisX1: List<String> = listOf("1月", "2月", "3月", "4月", "5月")// x坐标集
    private val listAxisY1: List<String> = listOf("0", "50", "100", "150", "200", "250", "300", "350")// y坐标集

    private val listData2: List<Float> = listOf(22018f, 29976f, 68152f, 44538f, 33372f)// y轴坐标数据集
    private val listAxisX2: List<String> = listOf("1月", "2月", "3月", "4月", "5月")// x坐标集
    private val listAxisY2: List<String> = listOf("0", "10000", "20000", "30000", "40000", "50000", "60000", "70000", "80000")// y坐标集

    /**
     * Set only in getPosRecord, and only when the response has at least one item. postShopComplete
     * dereferences it with !!, so it is still null if the request failed or returned no items.
     */
    private var firstRecord: PosRecord? = null //最近月销量记录

    /**
     * Kept so that onDestroy can dispose the records request and stop its handlers from touching
     * views after the screen is gone.
     */
    private var posRecordDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_sales)
        // Color.parseColor throws IllegalArgumentException if the stored main colour is not a
        // valid colour string.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))//设置状态栏颜色

        //初始化ActionBar
        initActionBar()
        findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, 0)
        findViewById<Button>(R.id.shangc).setOnClickListener(this)
        findViewById<Button>(R.id.more).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.act_sell_rl1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.act_sell_rl2).setOnClickListener(this)

        getPosRecord()
    }

    override fun onDestroy() {
        posRecordDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup. This matches by
        // identity the same View instances that got this listener in onCreate and initActionBar.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        } else if (v == findViewById<Button>(R.id.shangc)) {
            postShopComplete()
        } else if (v == findViewById<Button>(R.id.more)) {
            startActivity(Intent(this, PosRecordActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.act_sell_rl1)) {
            // Tapping a header row toggles its chart. Any state other than VISIBLE, including
            // INVISIBLE, counts as hidden and becomes VISIBLE.
            if (findViewById<LineChartView>(R.id.act_sell_lcv1).visibility == View.VISIBLE) {
                findViewById<LineChartView>(R.id.act_sell_lcv1).visibility = View.GONE
            } else {
                findViewById<LineChartView>(R.id.act_sell_lcv1).visibility = View.VISIBLE
            }
        } else if (v == findViewById<RelativeLayout>(R.id.act_sell_rl2)) {
            if (findViewById<LineChartView>(R.id.act_sell_lcv2).visibility == View.VISIBLE) {
                findViewById<LineChartView>(R.id.act_sell_lcv2).visibility = View.GONE
            } else {
                findViewById<LineChartView>(R.id.act_sell_lcv2).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "我的销售"
    }

    /**
     * 获取我的销售销售记录
     */
    private fun getPosRecord() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Requests page "1" with "10" items. The network call runs on the io scheduler and both
        // handlers run on the main thread, where views are updated. The loading dialog is
        // dismissed in both the success and the error handler.
        posRecordDisposable = HttpManager.getRetrofitInterface().getPosRecord("1", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<PagingDataSell<PosRecord>>> { result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess()) {
                        val data = result.data
                        findViewById<TextView>(R.id.act_sell_tv_tan).text = data.year_num//年度提报箱数
                        findViewById<TextView>(R.id.act_sell_tv_amount).text = data.year_amount//年度返利金额
                        //销量-近6个月提报箱数
                        val listDataX1 = ArrayList<Float>()
                        val listAxisX1 = ArrayList<String>()
                        val listAxisY1 = ArrayList<String>()
                        //销售额-近6个月返利金额
                        val listDataX2 = ArrayList<Float>()
                        val listAxisX2 = ArrayList<String>()
                        val listAxisY2 = ArrayList<String>()

                        // Entries with a null count or month are skipped, so points and X labels
                        // stay paired one to one. The label is the text between the first and last
                        // hyphen, e.g. "YYYY-MM-DD" gives "MM". A month with fewer than two
                        // hyphens makes substring throw.
                        data.six_num.forEach {
                            if (it.num != null && it.month != null) {
                                listDataX1.add(it.num)
                                listAxisX1.add(it.month.substring(it.month.indexOf("-") + 1, it.month.lastIndexOf("-")))
                            }
                        }
                        data.six_amount.forEach {
                            if (it.amount != null && it.month != null) {
                                listDataX2.add(it.amount)
                                listAxisX2.add(it.month.substring(it.month.indexOf("-") + 1, it.month.lastIndexOf("-")))
                            }
                        }
                        // If the list is empty, the maximum falls back to 0. getMax then yields
                        // max 1 and step 1, and the axis shows only "0" and "1".
                        val max1 = getMax(listDataX1.maxOrNull() ?: 0f, true)
                        val per1 = getMax(listDataX1.maxOrNull() ?: 0f, false)
                        val max2 = getMax(listDataX2.maxOrNull() ?: 0f, true)
                        val per2 = getMax(listDataX2.maxOrNull() ?: 0f, false)

                        // Adds one label per tick from 0 to max inclusive, e.g. max 300 and step
                        // 100 give "0","100","200","300". getYValues reads this list over the same
                        // range, so both must use the same max and step.
                        for (i in 0..max1 step per1) listAxisY1.add(i.toString())
                        for (i in 0..max2 step per2) listAxisY2.add(i.toString())

                        // The last argument is the digit count of the largest value plus one, e.g.
                        // 68152 gives 6. That is enough for the top tick label even when it gains
                        // a digit, as 95 rounding up to 100 does.
                        initLineChart(findViewById(R.id.act_sell_lcv1), listDataX1, listAxisX1, listAxisY1, max1, per1, (listDataX1.maxOrNull() ?: 0f).toInt().toString().length + 1)
                        initLineChart(findViewById(R.id.act_sell_lcv2), listDataX2, listAxisX2, listAxisY2, max2, per2, (listDataX2.maxOrNull() ?: 0f).toInt().toString().length + 1)

                        // The state layout gets 5 when items exist, and 3 on every empty or failed
                        // branch.
                        if (data.items != null && data.items.isNotEmpty()) {
                            findViewById<Button>(R.id.shangc).visibility = View.VISIBLE
                            findViewById<StateFrameLayout>(R.id.swipe_target).changeState(5)
                            // removeAt changes the response list itself, so the adapter below
                            // receives only the older months. With a single item the list becomes
                            // empty, and the empty branch runs even though the newest month is
                            // shown above it.
                            firstRecord = data.items.removeAt(0) //去除最近月数据
                            //设置已上传
                            firstRecord!!.apply {
                                val array = month.split("-")
                                // Shown as the first two hyphen-separated parts joined by a dot. A
                                // month with no hyphen makes array[1] throw.
                                findViewById<TextView>(R.id.month).text = "${array[0]}.${array[1]}"
                                // Statuses "1" and "2" both mark the month as uploaded and disable
                                // the button; they differ only in the settlement text. Any other
                                // status leaves the button as the layout defines it. isClickable
                                // is set after setOnClickListener in onCreate, which had enabled
                                // clicking, so the false value holds.
                                when {
                                    "1" == status -> {
                                        findViewById<Button>(R.id.shangc).text = "已上传"
                                        findViewById<TextView>(R.id.act_sales_tv_status).text = "本月返利已结算"
                                        findViewById<Button>(R.id.shangc).isClickable = false
                                        findViewById<Button>(R.id.shangc).setBackgroundResource(R.color.whiteF5F5F5)
                                        findViewById<Button>(R.id.shangc).setTextColor(resources.getColor(R.color.black515151))
                                    }
                                    "2" == status -> {
                                        findViewById<Button>(R.id.shangc).text = "已上传"
                                        findViewById<TextView>(R.id.act_sales_tv_status).text = "本月返利未结算"
                                        findViewById<Button>(R.id.shangc).isClickable = false
                                        findViewById<Button>(R.id.shangc).setBackgroundResource(R.color.whiteF5F5F5)
                                        findViewById<Button>(R.id.shangc).setTextColor(resources.getColor(R.color.black515151))
                                    }
                                }
                            }
                            //刷新数据
                            if (data.items.isNotEmpty()) {
                                // The adapter receives the items with the newest month already
                                // removed.
                                findViewById<RecyclerView>(R.id.act_sales_rv).adapter = RVAdapterSales(mContext, data.items)
                            } else findViewById<StateFrameLayout>(R.id.swipe_target).changeState(3)
                        } else findViewById<StateFrameLayout>(R.id.swipe_target).changeState(3)
                    } else {
                        findViewById<StateFrameLayout>(R.id.swipe_target).changeState(3)
                        // Only non-success results reach ResultCheckUtils. A thrown error goes to
                        // ThrowableCheckUtils instead and leaves the state layout unchanged.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer<Throwable> { e ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })
    }

    /**
     * 校验店铺信息后进入销量提报
     */
    private fun postShopComplete() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Seconds since the epoch, not milliseconds.
        val timeStampParam = (System.currentTimeMillis() / 1000).toString()// 时间戳
        val hashMap = HashMap<String, String>()
        hashMap["timestampParam"] = timeStampParam
        // The signature is the MD5 of a fixed prefix joined with this same timestamp, so both map
        // entries must come from one timeStampParam value.
        hashMap["signParam"] = SecretUtils.byMD5Code("Dn$timeStampParam")
        HttpManager.getRetrofitInterface().postShopComplete(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> { result ->
                    loadingDialog.dismiss()
                    if (result.isSuccess()) {
                        // Relies on firstRecord having been set by getPosRecord, the only place
                        // that makes this button visible. Keeps the month up to the last hyphen,
                        // e.g. "YYYY-MM-DD" becomes "YYYY-MM", and passes it under the "data"
                        // extra.
                        val date = firstRecord!!.month.substring(0, firstRecord!!.month.lastIndexOf("-"))
                        val intent = Intent(this@SalesActivity, PosRegisterActivity::class.java)
                        intent.putExtra("data", date)
                        startActivity(intent)
                    } else {
                        // Any non-success result is treated as incomplete shop info. The blue
                        // button opens ShopInfoActivity and the white button only closes the
                        // dialog.
                        AlertDialog(mContext)
                                .setMsg("完善店铺信息后（面积/人数/陈列）才可进行销量的提报")
                                .setBlueBtn("前去完善", object : AlertDialog.OnDialogClickListener {
                                    override fun onClick() {
                                        startActivity(Intent(mContext, ShopInfoActivity::class.java))
                                    }
                                })
                                .setWhiteBtn("取消", null)
                                .show()
                    }
                }, Consumer<Throwable> { e ->
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                })
    }

    /**
     * 获取max、per
     */
    private fun getMax(float: Float, boolean: Boolean): Int {
        // Rounds a value up to the next leading-digit boundary: step is 10 to the power of (digit
        // count − 1), and max is (leading digit + 1) × step. For example, 272 gives step 100 and
        // max 300, 68152 gives step 10000 and max 70000, and 0 gives step 1 and max 1. Fractions
        // are dropped by toInt first.
        val intNumber = float.toInt()
        // Scanner parses the decimal string back into the same Int, so the digit count matches
        // intNumber's. The input must be non-negative, because a leading "-" would reach toInt at
        // the max step.
        val nextInt = Scanner(intNumber.toString()).nextInt()
        var ten = 10
        // Starting at 10 and multiplying once per extra digit gives 10 to the power of the digit
        // count, e.g. 3 digits gives 1000, so per becomes 100.
        for (i in 1 until nextInt.toString().length) ten *= 10
        val per = ten / 10
        val max = (intNumber.toString().substring(0, 1).toInt() + 1) * per
        LogUtils.showLog("number-", "intNumber=${intNumber}-per=${per}-max=$max")
        return if (boolean) max else per
    }

    /**
     * X坐标赋值
     */
    private fun getXValues(listAxisX: List<String>): List<AxisValue> {
        // Each X value sits at index i, the same x position initLineChart gives data point i, so
        // label i lines up with point i.
        val listAxis = ArrayList<AxisValue>()
        for (i in listAxisX.indices) {
            listAxis.add(AxisValue(i.toFloat()).setLabel(listAxisX[i]))
        }
        return listAxis
    }

    /**
     * Y坐标赋值
     */
    private fun getYValues(listAxisY: List<String>, max: Int, per: Int): List<AxisValue> {
        val listAxis = ArrayList<AxisValue>()
        // Ticks are 0, per, 2·per … max, and label i/per is read from listAxisY. listAxisY must
        // therefore hold at least max/per + 1 entries, or this throws IndexOutOfBoundsException.
        for (i in 0..max step per) {
            listAxis.add(AxisValue(i.toFloat()).setLabel(listAxisY[i / per]))
        }
        return listAxis
    }

    /**
     * 获取X轴的坐标
     */
    private fun getXAxis(listAxisX: List<String>): Axis {
        val axisX = Axis()
        axisX.setTextColor(Color.parseColor("#999999"))
        axisX.setTextSize(10)//设置字体大小
        axisX.setHasLines(true)
        axisX.setHasTiltedLabels(false)  //字体向右上角倾斜
        axisX.setValues(getXValues(listAxisX))//设置X轴数据
        // X labels are capped at 5 characters, while the Y width comes from the caller.
        axisX.setMaxLabelChars(5)
        // With auto-generation off, only the supplied values are drawn as ticks and labels.
        axisX.setAutoGenerated(false)
        axisX.setInside(false)
        return axisX
    }

    /**
     * 获取Y轴的坐标
     */
    private fun getYAxis(listAxisY: List<String>, max: Int, per: Int, textMaxLength: Int): Axis {
        val axisY = Axis()
        axisY.setTextColor(Color.parseColor("#999999"))
        axisY.setTextSize(10)//设置字体大小
        axisY.setHasLines(true)
        axisY.setHasTiltedLabels(false)  //字体向右上角倾斜
        axisY.setValues(getYValues(listAxisY, max, per))//设置y轴字
        // The Y label width comes from the caller's textMaxLength, because amounts can be much
        // longer than box counts.
        axisY.setMaxLabelChars(textMaxLength)
        axisY.setAutoGenerated(false)
        axisY.setInside(false)
        return axisY
    }

    /**
     * 最终渲染表格
     */
    private fun initLineChart(lcv: LineChartView, listData: List<Float>, listAxisX: List<String>, listAxisY: List<String>, max: Int, per: Int, textMaxLength: Int) {
        //坐标点
        val mPointValues = ArrayList<PointValue>()
        for (i in listData.indices) {
            // X is the list index, not the month, so points are spaced evenly in list order.
            mPointValues.add(PointValue(i.toFloat(), listData[i]))
        }
        val line = Line(mPointValues)//折线
        line.setHasLines(true)//设置是否有线
        line.setColor(Color.parseColor("#1663be"))//设置线颜色
        line.setStrokeWidth(1)//设置线宽
        line.setHasPoints(true)//设置是否有点
        line.setPointRadius(2)//设置点半径
        line.setPointColor(Color.parseColor("#1663be"))//设置点颜色
        line.setShape(ValueShape.CIRCLE)//设置点形状
        line.setCubic(false)//设置是否是平滑曲线
        line.setFilled(false)//设置是否是一个面积图的样子
        line.setHasLabels(true)//设置是否有数字
        val lines = ArrayList<Line>()
        lines.add(line)
        val data = LineChartData()
        data.setLines(lines)
        // Alpha 00 makes the value-label background fully transparent.
        data.setValueLabelBackgroundColor(Color.parseColor("#00ffffff"))
        data.setValueLabelBackgroundAuto(false)
        data.setValueLabelsTextColor(Color.parseColor("#1663be"))
        data.setValueLabelTextSize(10)
        data.setAxisXBottom(getXAxis(listAxisX))
        data.setAxisYLeft(getYAxis(listAxisY, max, per, textMaxLength))
        // With interaction off and both viewports set to the same rectangle below, the chart stays
        // fixed at that range.
        lcv.isInteractive = false  //设置图表是否可以与用户互动
        lcv.lineChartData = data
        // Viewport takes left, top, right, bottom. X spans from −1 to the point count, leaving an
        // empty slot on each side of points 0..n−1, so 5 points give −1 to 5. Y spans 0 to max, so
        // the top tick sits on the upper edge.
        val v = Viewport(-1f, max.toFloat(), getXValues(listAxisX).size.toFloat(), 0f)
        lcv.maximumViewport = v
        lcv.currentViewport = v
    }
}
