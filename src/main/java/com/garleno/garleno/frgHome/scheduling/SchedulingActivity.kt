/*
 * Shows one month's shift schedule from the server, lets the user switch to another offered month,
 * lets them pick a replacement date for a row in a calendar limited to weekdays or weekends, and
 * submits the plan with a signed request. getScheduleInfo fills listMonth and list for the month
 * in selectMonth and refreshes the adapter. The calendar dialog writes a row's selectDate, and
 * postScheduleInfo turns list into the payload through getBackData. The month picker does nothing
 * until a fetch has succeeded, because only a successful fetch fills listMonth.
 */
package com.garleno.garleno.frgHome.scheduling

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.NumberPicker

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterScheduling
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.ScheduleInfo
import com.garleno.garleno.model.ScheduleInfoBack
import com.garleno.garleno.utils.DateUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.PickerUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_scheduling.*
import kotlinx.android.synthetic.main.dia_numberpicker.*
import kotlinx.android.synthetic.main.dia_scheduling.*

class SchedulingActivity : AppCompatActivity(), View.OnClickListener {

    // Set at construction time so the adapter field below can be built with it before onCreate
    // runs.
    val mContext: Context = this
    // The adapter holds this same instance, so this class only clears and refills it and never
    // replaces it; otherwise the adapter would keep showing stale rows.
    private var list = ArrayList<ScheduleInfo.Schedule>()
    private var adapter = RVAdapterScheduling(mContext, list)
    // Month in "yyyy-MM" form. It is sent with both requests and limits the calendar dialog's
    // range.
    private var selectMonth = ""
    // Months the server allows, taken from data.optional and shown as the picker's labels. The
    // picker's index maps straight into this list.
    private val listMonth = ArrayList<String>()
    // Only the fetch subscription is kept, so onDestroy can stop its callback from touching views
    // after the activity is gone.
    private var scheduleDisposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is read.
        setContentView(R.layout.act_scheduling)
        initActionBar()
        initRecyclerView()
        GlideUtils.loadImgWithGlideFitCenter(mContext, R.drawable.img_new_home_bg, R.color.transparent, act_sch_iv)
        // selectMonth must be set before getScheduleInfo, because the request sends it as "month".
        selectMonth = DateUtils.getDate("yyyy-MM")
        act_sch_tv_time.text = DateUtils.getDate("yyyy年MM月")
        act_sch_ll.setOnClickListener(this)
        act_sch_iv_post.setOnClickListener(this)
        getScheduleInfo()
    }

    override fun onDestroy() {
        scheduleDisposable?.dispose()
        super.onDestroy()
    }

    // Dispatches by view identity: the action bar's back area, the month label area, or the submit
    // image.
    override fun onClick(v: View) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_sch_ll) {
            showNumberPickerDialog()
        } else if (v == act_sch_iv_post) {
            postScheduleInfo()
        }
    }

    private fun initActionBar() {
        ab_rl.setBackgroundColor(resources.getColor(R.color.transparent))
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "共享导购"
    }

    private fun initRecyclerView() {
        act_sch_rv.layoutManager = LinearLayoutManager(mContext)
        act_sch_rv.adapter = adapter
        // A row's image opens the calendar with that row's weekend flag and its index, and the
        // dialog later writes the chosen date back to that index.
        adapter.setOnIvClickListener(object : RVAdapterScheduling.OnIvClickListener {
            override fun onIvClick(data: ScheduleInfo.Schedule, position: Int) {
                showCalenderDialog(data.isIs_weekend, position)
            }
        })
    }

    /*---------------------------------日历-------------------------------------*/
    private fun checkSelect(time: String): Boolean {
        // True if time, reformatted as "MM-dd", equals any row's display text, or equals any row's
        // non-empty selectDate. The loop checks every row, including the one being edited, so
        // choosing a row's own current date again also counts as taken.
        var result = false
        for (data in list) {
            if (DateUtils.formatDate("MM-dd", DateUtils.parseDate("yyyy-MM-dd", time)) == data.display || data.selectDate != null && data.selectDate.length != 0 && data.selectDate == time) {
                result = true
            }
        }
        return result
    }

    private fun showNumberPickerDialog() {
        // Nothing to offer before the first successful fetch.
        if (listMonth.isEmpty()) return
        // Index of the chosen month. It falls back to the last entry when today's month is not
        // listed.
        var result = listMonth.size - 1

        val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dia.setContentView(R.layout.dia_numberpicker)
        dia.setCancelable(true)
        dia.show()

        val np1 = dia.dia_np_np_1
        // Blocks focus on the picker's inner text field, so the value can only change by
        // scrolling.
        np1.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        np1.displayedValues = listMonth.toTypedArray()
        np1.minValue = 0
        np1.maxValue = listMonth.size - 1
        np1.value = listMonth.size - 1

        // The wheel starts on the entry equal to today's "yyyy-MM", not on selectMonth.
        for ((i, data) in listMonth.withIndex()) {
            if (data == DateUtils.getDate("yyyy-MM")) {
                result = i
                np1.value = i
            }
        }

        np1.setOnValueChangedListener { picker, oldVal, newVal ->
            result = newVal
        }

        PickerUtils.setNumberPickerDividerColor(mContext, np1, R.color.whiteF5F5F5)

        dia.dia_np_tv_accept.setOnClickListener {
            // The accepted index selects the new month. The label is reformatted from it, and the
            // schedule is fetched again for that month.
            selectMonth = listMonth[result]
            act_sch_tv_time.text = DateUtils.formatDate("yyyy年MM月", DateUtils.parseDate("yyyy-MM", selectMonth))
            getScheduleInfo()
            dia.dismiss()
        }

        dia.dia_np_tv_cancel.setOnClickListener { dia.dismiss() }
    }

    private fun showCalenderDialog(isWeekend: Boolean, position: Int) {
        // Shared by the date listener and the accept button. Both stay empty until a date is
        // tapped.
        var time = ""
        var week = ""

        val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dia.setContentView(R.layout.dia_scheduling)
        dia.setCancelable(true)
        dia.show()

        val calendarView = dia.calendarView
        val calTime = dia.dia_sch_tv_time
        // Year and month are both parsed from selectMonth, so the calendar shows only that one
        // month.
        calendarView.setRange(
                DateUtils.formatDate("yyyy", DateUtils.parseDate("yyyy-MM", selectMonth)).toInt(),
                DateUtils.formatDate("MM", DateUtils.parseDate("yyyy-MM", selectMonth)).toInt(),
                DateUtils.formatDate("yyyy", DateUtils.parseDate("yyyy-MM", selectMonth)).toInt(),
                DateUtils.formatDate("MM", DateUtils.parseDate("yyyy-MM", selectMonth)).toInt()
        )

        calTime.text = calendarView.curYear.toString() + "-" + calendarView.curMonth + "-" + calendarView.curDay

        calendarView.setOnMonthChangeListener { year, month ->
            Log.i("calendarView", "OnMonthChange:year=$year-month=$month")
        }
        calendarView.setOnDateSelectedListener(object : CalendarView.OnDateSelectedListener {
            override fun onDateSelected(calendar: Calendar, isClick: Boolean) {
                Log.i("calendarView", "OnDateSelect:calendar=$calendar-isClick=$isClick")
                // Built without zero padding and with a trailing space. checkSelect compares this
                // same string against stored selectDate values, so both sides keep that format.
                time = calendar.year.toString() + "-" + calendar.month + "-" + calendar.day + " "
                week = DateUtils.parseWeek("yyyy-MM-dd", time)

                // The code treats week "1" and "7" as weekend days and "2" to "6" as weekdays.
                // Here it only warns and leaves the label unchanged; the accept button repeats the
                // check and is what actually blocks the choice.
                if (!isWeekend && (week == "1" || week == "7")) {
                    CustomToast.showShortToast(mContext, "请选择工作日")
                } else if (isWeekend && (week == "2" || week == "3" || week == "4" || week == "5" || week == "6")) {
                    CustomToast.showShortToast(mContext, "请选择周末")
                } else {
                    calTime.text = calendar.year.toString() + "年" + calendar.month + "月"
                    Log.i("calendarView", "OnDateSelect:time=$time")
                    Log.i("calendarView", "OnDateSelect:week=$week")
                }
            }
        })

        // Checks run in order: the weekday or weekend rule for the row, then duplicates through
        // checkSelect. Only after both pass is the row's selectDate set and the whole list
        // redrawn.
        dia.dia_sch_tv_accept.setOnClickListener {
            if (!isWeekend && (week == "1" || week == "7")) {
                CustomToast.showShortToast(mContext, "请选择工作日")
            } else if (isWeekend && (week == "2" || week == "3" || week == "4" || week == "5" || week == "6")) {
                CustomToast.showShortToast(mContext, "请选择周末")
            } else if (checkSelect(time)) {
                CustomToast.showShortToast(mContext, "该日期已选择")
            } else {
                list[position].selectDate = time
                adapter.notifyDataSetChanged()
                dia.dismiss()
            }
        }
        dia.dia_sch_tv_cancel.setOnClickListener { dia.dismiss() }
    }

    /*---------------------------------请求-------------------------------------*/
    /**
     * 获取排期上下班日期数据
     */
    private fun getScheduleInfo() {
        // The progress dialog is dismissed in both the success and the error callbacks.
        val progress = ProgressLoadingDialog(mContext)
        progress.show()
        val param = HashMap<String, String>()

        val user = SharePreUtils.getUser(mContext)
        // The role comes from the stored user, together with the month in selectMonth.
        param["login_role"] = user.role
        param["month"] = selectMonth

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // views can be updated.
        scheduleDisposable = HttpManager.getRetrofitInterface().getScheduleInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ScheduleInfo>> {
                    override fun accept(result: Result<ScheduleInfo>) {
                        progress.dismiss()
                        if (result.isSuccess) {
                            val data = result.data

                            GlideUtils.loadImgWithGlideFitCenter(mContext, data.rule_pic, R.color.transparent, act_sch_iv_rule)

                            // listMonth and list are both refilled in place, so the picker and the
                            // adapter see the new month's data.
                            listMonth.clear()
                            listMonth.addAll(data.optional)

                            list.clear()
                            list.addAll(data.schedule)
                            adapter.notifyDataSetChanged()

                            // The submit button is shown only when the server allows submitting.
                            // INVISIBLE keeps its layout space.
                            if (data.isCan_summit) act_sch_iv_post.visibility = View.VISIBLE
                            else act_sch_iv_post.visibility = View.INVISIBLE
                        } else ResultCheckUtils().checkResult(mContext, result)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        progress.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }
                })
    }

    // Builds one entry per row, in list order. It uses the row's selectDate when one is set and
    // not empty, and otherwise the date the server sent.
    private fun getBackData(): ArrayList<ScheduleInfoBack> {
        val result = ArrayList<ScheduleInfoBack>()
        for (data in list) {
            if (data.selectDate != null && data.selectDate.isNotEmpty()) {
                result.add(ScheduleInfoBack(data.key, data.selectDate))
            } else {
                result.add(ScheduleInfoBack(data.key, data.date))
            }
        }
        return result
    }

    /**
     * 提交排期数据
     */
    private fun postScheduleInfo() {
        val progress = ProgressLoadingDialog(mContext)
        progress.show()

        // Timestamp in whole seconds, computed by integer division of the milliseconds.
        val timestampParam = System.currentTimeMillis().div(1000).toString()
        val param = HashMap<String, String>()
        param["month"] = selectMonth
        param["plan"] = Gson().toJson(getBackData())
        param["timestampParam"] = timestampParam
        // The signed text is "Dn", the timestamp, "month=" with the month, "&plan=", and the plan
        // JSON, hashed with MD5. The JSON is built again here, so it equals param["plan"] only
        // because list does not change between the two calls.
        param["signParam"] = SecretUtils.byMD5Code("Dn$timestampParam" + "month=$selectMonth" + "&plan=" + Gson().toJson(getBackData()))

        // This subscription is not stored, so onDestroy does not dispose it.
        HttpManager.getRetrofitInterface().postScheduleInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>) {
                        progress.dismiss()
                        if (result.isSuccess) {
                            // On success only the server's message is shown. The list is not
                            // fetched again.
                            CustomToast.showShortToast(mContext, result.msg)
                        } else ResultCheckUtils().checkResult(mContext, result)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        progress.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }

                })
    }

}
