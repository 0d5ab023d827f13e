/*
 * Shows reconciliation totals and item records for one month, chosen from a strip of month chips
 * and a year picker dialog. Everything depends on the shared year and month fields. A month click
 * or a year pick updates them, setCurrentTime rebuilds currentTime, and getRecList fetches
 * "$year-$month". The fetch runs on an IO thread and its result is handled on the main thread. A
 * successful result fills the summary views, replaces the contents of list, attaches a new adapter
 * and toggles the empty view el.
 */
package com.garleno.garleno.frgMine.reconciliation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterMonth
import com.garleno.garleno.adapter.RVAdapterRec
import com.garleno.garleno.model.MonthSelect
import com.garleno.garleno.model.Rec
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DateUtils
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_reconciliation_list.*

import java.util.ArrayList
import java.util.Date

class ReconciliationListActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Starts as the current time. It is later rebuilt from year and month, and
     * initRecyclerViewMonth reads its month to choose a scroll target.
     */
    private var currentTime = Date().time
    private var year = 0
    /**
     * Holds the selected month and also sets how many month chips are built: chips 1..month.
     */
    private var month = 0
    private val mContext: Context = this
    /**
     * Shared with the RVAdapterRec built in getRecList. It is cleared and refilled on each
     * successful load, and setElVisible reads its size.
     */
    private val list = ArrayList<Rec.RecItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_reconciliation_list)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // This must run before initRecyclerViewMonth and getRecList, because both read year and
        // month. For example, a current time in March gives month 3.
        year = DateUtils.formatDate("yyyy", currentTime).toInt()
        month = DateUtils.formatDate("MM", currentTime).toInt()
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerViewMonth()
        initRecyclerView()
        getRecList()
        act_rl_tv_year.text = "${year}年"
        act_rl_tv_year.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> finish()
            act_rl_tv_year -> showNumberPickerDialog()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "对账信息"
        // Only the label is set here. A click handler for ab_ll_right is attached only after a
        // successful load in getRecList.
        ab_tv_right.text = "贴息规则"
    }

    private fun initSwipeRefreshLayout() {
        act_rec_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_rec_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh reloads the same year and month without changing them.
                getRecList()
            }
        })
    }

    private fun initRecyclerViewMonth() {
        val listMonth = ArrayList<MonthSelect>()
        // Only months 1 through month are listed. For example, month 3 gives chips 1月, 2月 and 3月,
        // with 3月 marked selected. After an earlier year is picked, month is 12, so all twelve
        // appear.
        for (i in 1..month) {
            if (i == this.month) {
                listMonth.add(MonthSelect("${i}月", "$i", true))
            } else {
                listMonth.add(MonthSelect("${i}月", "$i", false))
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val adapter = RVAdapterMonth(mContext, listMonth)
        adapter.setOnItemClickListener(object : RVAdapterMonth.OnItemTouchListener {
            override fun onItemViewClick(position: Int) {
                // monthNum holds the string "$i", so toInt recovers the month number.
                // setCurrentTime then reloads the data for it.
                month = listMonth[position].monthNum.toInt()
                setCurrentTime()
            }
        })
        act_rl_rv.layoutManager = layoutManager
        act_rl_rv.adapter = adapter
        // The scroll target comes from currentTime, not from the month field. Callers therefore
        // set currentTime before calling this method.
        act_rl_rv.smoothScrollToPosition(DateUtils.formatDate("MM", currentTime).toInt())
    }

    private fun initRecyclerView() {
        act_rec_rv.layoutManager = LinearLayoutManager(applicationContext)
        act_rec_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp gap below every record item.
                outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
            }
        })
    }

    private fun showNumberPickerDialog() {
        val listYear = ArrayList<String>()
        val current = DateUtils.getDate("yyyy").toInt()
        // The range runs from 2000 through the current year, inclusive. Index k therefore shows
        // year 2000+k, and the last index is the current year.
        for (i in 2000..current) {
            listYear.add("$i")
        }
        // Defaults to the last index, the current year. The value-change listener updates it, and
        // the accept button reads it.
        var position = listYear.size - 1
        val layout = LayoutInflater.from(mContext).inflate(R.layout.dia_numberpicker, null) as LinearLayout
        val dialog = AlertDialog.Builder(mContext).setCancelable(true).setView(layout).show()
        val np1 = layout.findViewById<NumberPicker>(R.id.dia_np_np_1)
        val np2 = layout.findViewById<NumberPicker>(R.id.dia_np_np_2)
        np2.visibility = View.GONE
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // years are chosen by scrolling rather than typing.
        np1.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        np1.displayedValues = listYear.toTypedArray()
        np1.minValue = 0
        // The range 0..position has exactly as many slots as listYear has entries, so each index
        // maps to one displayed year.
        np1.maxValue = position
        np1.value = position
        np1.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                position = newVal
            }
        })
        layout.findViewById<TextView>(R.id.dia_np_tv_accept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Picking the last entry resets to today's year and month. Any earlier year
                // selects month 12, so its full strip of twelve months is shown.
                if (listYear[position] == listYear[listYear.size - 1]) {
                    currentTime = Date().time
                    year = DateUtils.formatDate("yyyy", currentTime).toInt()
                    month = DateUtils.formatDate("MM", currentTime).toInt()
                } else {
                    year = listYear[position].toInt()
                    month = 12
                }
                act_rl_tv_year.text = "${year}年"
                currentTime = DateUtils.parseDate("yyyy-MM", "$year-$month")
                // setCurrentTime reloads the records. initRecyclerViewMonth then rebuilds the
                // month strip for the new month count with a fresh adapter.
                setCurrentTime()
                initRecyclerViewMonth()
                dialog.dismiss()
            }
        })
        layout.findViewById<TextView>(R.id.dia_np_tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    private fun setCurrentTime() {
        // Parses year and month with the pattern yyyy-MM. For example, year Y and month 3 give the
        // string "Y-3", which is parsed to the start of that month.
        currentTime = DateUtils.parseDate("yyyy-MM", "$year-$month")
        LogUtils.showLog("timetime", DateUtils.formatDate("yyyy年MM月", currentTime))
        getRecList()
    }

    fun setElVisible() {
        // The empty view shows only when list has no items. On a failed or errored load, list is
        // not cleared, so el reflects whatever the previous load left.
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun getRecList() {
        // Shows the spinner. Both the success and error callbacks turn it off again.
        act_rec_srl.isRefreshing = true
        // The month is sent unpadded, so March is requested as "$year-3".
        HttpManager.getRetrofitInterface().getRecList("$year-$month")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Rec>> {
                    override fun accept(result: Result<Rec>) {
                        act_rec_srl.isRefreshing = false
                        if (result.isSuccess) {
                            val data = result.data
                            // The listener is replaced on every successful load, so the right
                            // button opens the image of the most recent data. Until the first
                            // success it has no listener.
                            ab_ll_right.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val imgUrl = ArrayList<String>()
                                    imgUrl.add(data.image)
                                    val intent = Intent(mContext, PicPreviewActivity::class.java)
                                    intent.putStringArrayListExtra("list_url", imgUrl)
                                    intent.putExtra("current_position", 0)
                                    startActivity(intent)
                                }
                            })

                            act_rl_tv_total.text = data.total_degree
                            act_rl_tv_used.text = data.used_degree
                            act_rl_tv_all.text = data.discount_total
                            act_rl_tv_send.text = data.discount_settle
                            act_rl_tv_last.text = data.discount_balance
                            // The list is cleared and refilled, and a new adapter is built each
                            // time. The adapter also receives data.discount from the same
                            // response.
                            list.clear()
                            list.addAll(result.data.list)
                            act_rec_rv.adapter = RVAdapterRec(mContext, list, data.discount)
                        } else {
                            // On a failed result, the summary views and list keep their previous
                            // values. Only the check utility reacts.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        setElVisible()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        act_rec_srl.isRefreshing = false
                        setElVisible()
                        // Network and parsing errors end up here. The list is left unchanged, so
                        // setElVisible reflects its previous contents.
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
}
