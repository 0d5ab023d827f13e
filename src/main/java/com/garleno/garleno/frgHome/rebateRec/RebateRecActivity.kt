/*
 * Shows a monthly rebate statement. On creation it fetches the current month's bill, and a bottom
 * dialog with a month picker lets the user fetch any other month of the current year.
 * getRebateBill runs the request on an IO thread and writes the result into fixed labels on the
 * main thread. It also wires up to seven tiles, so tapping one shows that entry's ratio and image
 * and highlights its label pair, and it hands the detail rows to a RecyclerView. Every request
 * subscription is held in one CompositeDisposable that onDestroy clears, so responses that arrive
 * later no longer reach the views.
 */
package com.garleno.garleno.frgHome.rebateRec

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterRebateRec
import com.garleno.garleno.model.RebateBill
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DateUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.PickerUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_rebate_rec.*

class RebateRecActivity : AppCompatActivity(), View.OnClickListener {

    // Holds the activity itself. Every helper, dialog and adapter in this class receives it as its
    // Context.
    private var mContext: Context = this@RebateRecActivity

    // Collects every subscription started by getRebateBill, including repeats from the month
    // picker, so onDestroy can dispose all of them in one call.
    private val mDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view property below is read, because those
        // properties look their views up in this content.
        setContentView(R.layout.act_rebate_rec)

        val window = window
        // The color string goes through Color.parseColor, which throws IllegalArgumentException
        // unless the string is a color such as "#RRGGBB". The value read from SharePreUtils must
        // therefore be in such a form.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        GlideUtils.loadImgWithGlideFitCenter(mContext, R.drawable.img_new_home_bg, R.color.transparent, act_rr_iv_bg)

        // initActionBar registers this activity as the back button's click listener. Without it
        // the ab_ll_left branch of onClick is never reached.
        initActionBar()

        // The year label is read from the device clock once, at creation. Picking a month does not
        // change it, since the picker only offers months of this same year.
        act_rr_tv_year_show.text = DateUtils.getDate("yyyy") + "年"

        act_rr_ll_month.setOnClickListener(this)
        // The label and the first request both start from the current month. "MM" gives the
        // two-digit label, and "yyyy-MM" is the same form that lis1 in showNumberPickerDialog
        // builds for later requests.
        act_rr_tv_month.text = DateUtils.getDate("MM")
        getRebateBill(DateUtils.getDate("yyyy-MM"))

        // Each call below loads the same asset font anew. Any TextView added to the layout that
        // should match must get its own call here.
        setTextStyle(act_rr_tv_year_show)
        setTextStyle(act_rr_tv_month)
        setTextStyle(act_rr_tv_month_)
        setTextStyle(act_rr_tv_use_)
        setTextStyle(act_rr_tv_use)
        setTextStyle(act_rr_tv_wait_)
        setTextStyle(act_rr_tv_wait)
        setTextStyle(act_rr_tv_show)
        setTextStyle(act_rr_tv1)
        setTextStyle(act_rr_tv1_)
        setTextStyle(act_rr_tv2)
        setTextStyle(act_rr_tv2_)
        setTextStyle(act_rr_tv3)
        setTextStyle(act_rr_tv3_)
        setTextStyle(act_rr_tv4)
        setTextStyle(act_rr_tv4_)
        setTextStyle(act_rr_tv5)
        setTextStyle(act_rr_tv5_)
        setTextStyle(act_rr_tv6)
        setTextStyle(act_rr_tv6_)
        setTextStyle(act_rr_tv7)
        setTextStyle(act_rr_tv7_)
        setTextStyle(act_rr_tv_year)
        setTextStyle(act_rr_tv_in)
        setTextStyle(act_rr_tv_out)

    }

    // Only the two views registered with this listener reach this method. The branch is picked by
    // comparing references with the synthetic views, and any other view falls through and does
    // nothing.
    override fun onClick(v: View) {
        when (v) {
            // The back button closes the screen. The pending request is then disposed in
            // onDestroy.
            ab_ll_left -> finish()

            act_rr_ll_month -> {
                showNumberPickerDialog()
            }
        }
    }

    private fun initActionBar() {
        // Makes the shared action bar transparent, so the background image loaded above shows
        // through behind the title.
        ab_rl.setBackgroundColor(resources.getColor(R.color.transparent))
        ab_ll_left.setOnClickListener(this@RebateRecActivity)
        ab_tv_centre.text ="返利对账"
        ab_tv_centre.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    // The font is read from the APK assets on every call. Asset lookups are case-sensitive, so the
    // name, including its upper-case extension, must match the asset file exactly.
    private fun setTextStyle(tv: TextView) {
        val mTypeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
        tv.typeface = mTypeface
    }

    // Builds two parallel lists of 12 entries that share an index: lis1 holds the request value
    // for each month, and lis2 holds the label shown in act_rr_tv_month. The wheel's index is kept
    // in position and read only when accept is pressed.
    private fun showNumberPickerDialog() {

        val lis1 = ArrayList<String>()
        val lis2 = ArrayList<String>()

        // Months below 10 get a leading zero so both lists follow the "MM" form. For example, i =
        // 3 adds the current year plus "-03" to lis1 and "03" to lis2, while i = 11 adds "-11" and
        // "11".
        for (i in 1..12) {
            if (i < 10) {
                lis1.add(DateUtils.getDate("yyyy") + "-0" + i)
                lis2.add("0" + i)
            } else {
                lis1.add(DateUtils.getDate("yyyy") + "-" + i)
                lis2.add(i.toString())
            }
        }

        // Defaults to the last index, 11, and the loop below replaces it with the current month's
        // index. It stays at 11 only if no lis2 entry equals the current "MM" string.
        var position = lis1.size - 1

        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_numberpicker)
        // With setCancelable(true) the back key dismisses the dialog the same way the cancel
        // button does, with no request sent.
        dialog.setCancelable(true)
        dialog.show()

        val np1 = dialog.findViewById<NumberPicker>(R.id.dia_np_np_1)
        // Blocking descendant focus stops the picker's built-in text field from taking focus. The
        // value can then only be changed by scrolling, and no soft keyboard appears.
        np1.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        // displayedValues is assigned before maxValue because NumberPicker needs the array to hold
        // at least maxValue - minValue + 1 entries. Twelve entries fit the range 0..11 exactly.
        np1.displayedValues = lis1.toTypedArray()
        np1.minValue = 0
        np1.maxValue = lis1.size - 1
        np1.value = lis1.size - 1
        // Preselects the device's current month, not the month picked last time. If the month is
        // "05", index 4 matches, so both the wheel and position start at 4.
        for (i in lis2.indices) {
            if (lis2[i] == DateUtils.getDate("MM")) {
                position = i
                np1.value = i
            }
        }

        // Keeps position in step with the wheel. position is a local var captured by this listener
        // and by the accept button, so each dialog instance tracks its own selection.
        np1.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(numberPicker: NumberPicker, oldVal: Int, newVal: Int) {
                position = newVal
            }
        })

        PickerUtils.setNumberPickerDividerColor(mContext, np1, R.color.whiteF5F5F5)


        // Sends the selected month and updates the label. For example, index 2 requests the
        // current year plus "-03" and shows "03". The label changes at once, while the figures
        // change only when the response arrives.
        dialog.findViewById<TextView>(R.id.dia_np_tv_accept).setOnClickListener {
            getRebateBill(lis1[position])
            act_rr_tv_month.text = lis2[position]
            dialog.dismiss()
        }

        // Dismisses without a request, and the label keeps its earlier month.
        dialog.findViewById<TextView>(R.id.dia_np_tv_cancel).setOnClickListener {
            dialog.dismiss()
        }

    }


    /***获取返利对账列表 */
    private fun getRebateBill(month: String) {
        // Each call adds a new subscription to mDisposables and leaves earlier ones running. If
        // two months are requested in quick succession, whichever response arrives last fills the
        // screen. subscribeOn(io) keeps the request off the main thread. observeOn(mainThread)
        // delivers both consumers on the main thread, which they need because they touch views.
        mDisposables.add(HttpManager.getRetrofitInterface().getRebateBill(month)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Result<RebateBill>> {
                    override fun accept(result: Result<RebateBill>) {
                        // An unsuccessful result goes to ResultCheckUtils instead, and every view
                        // keeps what it showed before.
                        if (result.isSuccess) {

                            val data = result.data
                            // The available and pending amounts are written as the server sends
                            // them, with no formatting.
                            act_rr_tv_use.text = data.available
                            act_rr_tv_wait.text = data.rebate

                            // Entries map by index to fixed label pairs and tiles. Only indices 0
                            // to 6 have a branch, so any entry past the seventh is not shown. The
                            // first three map in reverse tile order: index 0 uses act_rr_v3 with
                            // img_rr_bg3, index 1 uses act_rr_v2 with img_rr_bg2, and index 2 uses
                            // act_rr_v1 with img_rr_bg1. Indices 3 to 6 use the tile and image
                            // with the same number.
                            for (i in data.list.indices) {
                                when (i) {
                                    0 -> {
                                        act_rr_tv1_.text = data.list[i].amount
                                        // The lambda captures this response's data and this
                                        // iteration's i, so a tap reads its entry from the
                                        // response that set the listener. A tap shows the entry's
                                        // ratio and swaps act_rr_iv_show. It gives pair 1 the
                                        // color blue18548C and the other six pairs blue399BD0.
                                        act_rr_v3.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg3)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }
                                    }
                                    1 -> {
                                        act_rr_tv2_.text = data.list[i].amount
                                        // Same pattern as index 0, but this tile highlights pair 2
                                        // and shows img_rr_bg2.
                                        act_rr_v2.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg2)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }

                                    }
                                    2 -> {
                                        act_rr_tv3_.text = data.list[i].amount
                                        // Same pattern, but this tile highlights pair 3 and shows
                                        // img_rr_bg1.
                                        act_rr_v1.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg1)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }

                                    }
                                    3 -> {
                                        act_rr_tv4_.text = data.list[i].amount
                                        // Same pattern, but this tile highlights pair 4 and shows
                                        // img_rr_bg4.
                                        act_rr_v4.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg4)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }
                                    }
                                    4 -> {
                                        act_rr_tv5_.text = data.list[i].amount
                                        // Same pattern, but this tile highlights pair 5 and shows
                                        // img_rr_bg5.
                                        act_rr_v5.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg5)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }
                                    }
                                    5 -> {
                                        act_rr_tv6_.text = data.list[i].amount
                                        // Same pattern, but this tile highlights pair 6 and shows
                                        // img_rr_bg6.
                                        act_rr_v6.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg6)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                                        }
                                    }
                                    6 -> {
                                        act_rr_tv7_.text = data.list[i].amount
                                        // Same pattern, but this tile highlights pair 7 and shows
                                        // img_rr_bg7.
                                        act_rr_v7.setOnClickListener {
                                            act_rr_tv_show.text = data.list[i].ratio
                                            act_rr_iv_show.setImageResource(R.drawable.img_rr_bg7)
                                            act_rr_tv1.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv1_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                            act_rr_tv7.setTextColor(resources.getColor(R.color.blue18548C))
                                            act_rr_tv7_.setTextColor(resources.getColor(R.color.blue18548C))
                                        }
                                    }
                                }
                            }

                            // After each successful load, selects the first entry by default with
                            // the same ratio, image and colors as a tap on act_rr_v3. If the list
                            // is empty, the previous ratio, image and colors stay as they were.
                            if (data.list.size > 0) {
                                act_rr_tv_show.text = data.list[0].ratio
                                act_rr_iv_show.setImageResource(R.drawable.img_rr_bg3)
                                act_rr_tv1.setTextColor(resources.getColor(R.color.blue18548C))
                                act_rr_tv1_.setTextColor(resources.getColor(R.color.blue18548C))
                                act_rr_tv2.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv2_.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv3.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv3_.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv4.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv4_.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv5.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv5_.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv6.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv6_.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv7.setTextColor(resources.getColor(R.color.blue399BD0))
                                act_rr_tv7_.setTextColor(resources.getColor(R.color.blue399BD0))
                            }

                            act_rr_tv_year.text = data.years
                            // Income and expenditure get a fixed text prefix before the server
                            // value. The year label takes data.years exactly as sent.
                            act_rr_tv_in.text = "收入 " + data.income
                            act_rr_tv_out.text = "支出 " + data.expenditure

                            // A new layout manager and adapter are set on each successful
                            // response. The list then shows only this response's detail rows and
                            // replaces those of any earlier month.
                            act_rr_rv.layoutManager = LinearLayoutManager(mContext)
                            act_rr_rv.adapter = RVAdapterRebateRec(mContext, data.detail)

                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                },
                object : Consumer<Throwable> {
                    // Network and parsing errors arrive here on the main thread. Without this
                    // second consumer, RxJava 2 would send the error to its global handler as an
                    // OnErrorNotImplementedException.
                    override fun accept(e: Throwable) {
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                }
            ))
    }

    override fun onDestroy() {
        // clear() disposes every pending request, so no consumer writes to the views of a
        // destroyed activity. It also leaves the container usable, and it runs before
        // super.onDestroy().
        mDisposables.clear()
        super.onDestroy()
    }


}
