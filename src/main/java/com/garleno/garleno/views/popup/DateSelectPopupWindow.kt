/*
 * Shows a full-screen popup where the user picks a start date and an end date through two
 * date-picker dialogs, then confirms or clears them. Each picker writes the chosen date into its
 * label and into a Calendar. The ok button compares the two Calendars and passes the label texts
 * to the registered listener. The delete button passes two empty strings and clears the labels. A
 * listener must be registered before ok or delete is tapped.
 */
package com.garleno.garleno.views.popup

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import com.garleno.garleno.R
import com.garleno.garleno.views.CustomToast
import java.util.Calendar

class DateSelectPopupWindow(val mContext: Context) : PopupWindow(), View.OnClickListener {

    /**
     * Set only through setOnDateChangeListener. Both ok and delete call it, so tapping either
     * before a listener is set throws UninitializedPropertyAccessException.
     */
    private lateinit var onDateChangeListener: OnDateChangeListener
    private var startTime: TextView
    private var endTime: TextView
    private var ok: Button
    private var delete: Button
    /**
     * Each dialog is built anew on every tap of its label, so it always opens on today's date
     * rather than on the last chosen one.
     */
    private lateinit var startPicker: DatePickerDialog
    private lateinit var endPicker: DatePickerDialog
    /**
     * Both Calendars start at construction time, so a date that is never picked is compared as
     * that moment. A pick replaces the Calendar with one holding the current time of day on the
     * chosen date.
     */
    private var startCalendar = Calendar.getInstance()
    private var endCalendar = Calendar.getInstance()

    interface OnDateChangeListener {
        fun onDateChange(startDate: String, endDate: String)
    }

    init{
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_date_select, null)
        // Tapping the full-screen background closes the popup
        mContentView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        startTime = mContentView.findViewById(R.id.startTime)
        endTime = mContentView.findViewById(R.id.endTime)
        ok = mContentView.findViewById(R.id.ok)
        delete = mContentView.findViewById(R.id.delete)
        isOutsideTouchable = true
        setContentView(mContentView)
        // Filling the whole window lets the background view catch taps anywhere outside the inner
        // controls.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // One listener serves all four controls, and onClick tells them apart by reference.
        endTime.setOnClickListener(this)
        startTime.setOnClickListener(this)
        delete.setOnClickListener(this)
        ok.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        if (v === startTime) {

            val mycalendar = Calendar.getInstance()

            startPicker = DatePickerDialog(mContext, object : DatePickerDialog.OnDateSetListener{
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    // DatePicker months are zero-based, so a picked month of 0 is shown as 1. No
                    // zero padding is added, so single-digit months and days stay one digit.
                    startTime.text = "$year-${month + 1}-${dayOfMonth}"
                    startCalendar = Calendar.getInstance()
                    // set changes only the year, month and day, keeping the time of day taken from
                    // getInstance.
                    startCalendar.set(year, month, dayOfMonth)
                }
            }, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                    mycalendar.get(Calendar.DAY_OF_MONTH)
            )

            if (!startPicker.isShowing) {
                startPicker.show()
            }
        } else if (v === endTime) {

            val mycalendar = Calendar.getInstance()

            endPicker = DatePickerDialog(mContext, object : DatePickerDialog.OnDateSetListener{
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    endTime.text = "$year-${month + 1}-${dayOfMonth}"
                    endCalendar = Calendar.getInstance()
                    endCalendar.set(year, month, dayOfMonth)
                }
            }, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                    mycalendar.get(Calendar.DAY_OF_MONTH)
            )

            if (!endPicker.isShowing) {
                endPicker.show()
            }
        } else if (v === ok) {
            // Compares the Calendars, not the label texts. When start is later than end, a short
            // toast appears and the popup stays open without notifying the listener.
            if (startCalendar.timeInMillis > endCalendar.timeInMillis) {
                CustomToast.showShortToast(mContext, "开始时间不能早于结束时间")
                return
            }
            // The listener receives the label texts exactly as the pickers wrote them.
            val st = startTime.text.toString()
            val et = endTime.text.toString()

            onDateChangeListener.onDateChange(st, et)

            dismiss()
        } else if (v === delete) {
            // Clearing notifies the listener with two empty strings. The Calendars keep their last
            // values, so a later ok still compares against them.
            onDateChangeListener.onDateChange("", "")
            startTime.text = ""
            endTime.text = ""
            dismiss()

        }

    }

    fun setOnDateChangeListener(listener: OnDateChangeListener) {
        this.onDateChangeListener = listener
    }
}
