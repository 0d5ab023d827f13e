/*
 * Shows a monthly purchase bookkeeping screen: per-brand totals with a pie chart for the selected
 * month, and a paged list of that month's entries. onCreate wires the action bar, pull-to-refresh
 * and list, then starts two independent requests, one for brand totals and one for the first page
 * of entries. Both run on the io scheduler and deliver on the main thread, keyed by currentTime as
 * the month. The list request also shares page and isCanLoad with the scroll listener. Picking a
 * new month resets paging and repeats both requests, and successful list responses for an earlier
 * month are ignored.
 */
package com.garleno.garleno.frgBusiness

import android.content.Context
import android.graphics.Color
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

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBusinessBookKeep
import com.garleno.garleno.model.BookKeep
import com.garleno.garleno.model.Brand
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DateUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.android.synthetic.main.act_business_book_keep.*

import lecho.lib.hellocharts.model.PieChartData
import lecho.lib.hellocharts.model.SliceValue

class BusinessBookKeepActivity:AppCompatActivity(),View.OnClickListener
{
    // The activity itself, passed as the Context to the adapter, dialogs, preferences and error
    // helpers.
    private val mContext:Context=this
    // Gates the scroll listener's next-page request; it is set true only after a page returns at
    // least 20 items, or after a failed later page is rolled back.
    private var isCanLoad=false
    // Epoch millis; starts as now and is replaced by the parsed month after the picker is
    // confirmed. It is also the identity that list responses are checked against.
    private var currentTime=Date().time
    private val list=ArrayList<BookKeep>()
    // Holds the same list instance that the callbacks mutate in place before calling
    // notifyDataSetChanged.
    private var adapter=RVAdapterBusinessBookKeep(mContext,list)
    // One-based page number sent to the server; page 1 means the list is replaced rather than
    // appended.
    private var page=1

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_book_keep)
        // Color.parseColor throws IllegalArgumentException if the stored value is not a parsable
        // color string.
        window.statusBarColor=Color.parseColor(SharePreUtils.getMainColor(mContext))
        act_bbk_tv_time.text=DateUtils.formatDate("yyyy年MM月",currentTime)
        act_bbk_tv_month.text=DateUtils.formatDate("yyyy年MM月",currentTime)+"进货概览"
        act_bbk_tv_time.setOnClickListener(this)
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        // The two requests complete in no fixed order; each calls setELVisible when it finishes.
        getBusinessBookKeepBrandData()
        getBusinessBookKeepList()
    }

    override fun onClick(v:View?)
    {
        // Compares by identity against the synthetic view references, so only those two views
        // react.
        when
        {
            v==ab_ll_left->{finish()}
            v==act_bbk_tv_time->
            {
                showNumberPickerDialog()
            }
        }
    }

    private fun initActionBar()
    {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text="记账本"
    }

    private fun initSwipeRefreshLayout()
    {
        act_bbk_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_bbk_srl.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh()
            {
                // Pull-to-refresh restarts paging; the page-1 success branch then clears the list
                // before adding.
                page=1
                getBusinessBookKeepList()
            }
        })
    }

    private fun initRecyclerView()
    {
        act_bbk_rv.layoutManager=LinearLayoutManager(mContext)
        act_bbk_rv.adapter=adapter
        act_bbk_rv.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView:RecyclerView,newState:Int)
            {
                super.onScrollStateChanged(recyclerView,newState)
                // canScrollVertically(1) is false once the list is at its bottom, or when it is
                // too short to scroll at all.
                if (!act_bbk_rv.canScrollVertically(1))
                {
                    if (isCanLoad)
                    {
                        // Cleared before paging so the repeated scroll-state callbacks at the
                        // bottom cannot request the same next page twice; a successful full page
                        // or a failed later page turns it back on.
                        isCanLoad=false
                        page++
                        getBusinessBookKeepList()
                    }
                }
            }
        })
    }

    private fun showNumberPickerDialog()
    {
        // Filled from the pickers' initial values below and updated by the change listeners; the
        // accept button reads them when clicked.
        var year=0
        var month=0
        val diaView=LayoutInflater.from(mContext).inflate(R.layout.dia_numberpicker,null)as LinearLayout
        val dialog=AlertDialog.Builder(mContext).setCancelable(true).setView(diaView).show()

        val np1=diaView.findViewById(R.id.dia_np_np_1)as NumberPicker
        val np2=diaView.findViewById(R.id.dia_np_np_2)as NumberPicker
        // Blocks focus on the pickers' inner text fields, so values change only by scrolling, not
        // by typing.
        np1.descendantFocusability=NumberPicker.FOCUS_BLOCK_DESCENDANTS
        np2.descendantFocusability=NumberPicker.FOCUS_BLOCK_DESCENDANTS
        np1.minValue=2000
        np1.maxValue=2050
        // The two-digit year or month text is turned into the picker value, e.g. "07" becomes 7.
        np1.value=DateUtils.formatDate("yyyy",currentTime).toInt()
        np1.setOnValueChangedListener(object :NumberPicker.OnValueChangeListener{
            override fun onValueChange(np:NumberPicker?,oldVal:Int,newVal:Int)
            {
                year=newVal
            }})
        year=np1.value

        np2.minValue=1
        np2.maxValue=12
        np2.value=DateUtils.formatDate("MM",currentTime).toInt()
        np2.setOnValueChangedListener(object :NumberPicker.OnValueChangeListener{
            override fun onValueChange(np:NumberPicker?,oldVal:Int,newVal:Int)
            {
                month=newVal
            }})
        month=np2.value

        (diaView.findViewById(R.id.dia_np_tv_accept)as TextView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?)
            {
                // The month is not zero-padded here, e.g. year 2030 and month 7 give "2030-7".
                currentTime=DateUtils.parseDate("yyyy-MM","$year-$month")
                act_bbk_tv_time.text=DateUtils.formatDate("yyyy年MM月",currentTime)
                act_bbk_tv_month.text=DateUtils.formatDate("yyyy年MM月",currentTime)+"进货概览"
                page=1
                // Stops the scroll listener from paging the new month until its first page arrives
                // and sets the flag again.
                isCanLoad=false
                getBusinessBookKeepBrandData()
                getBusinessBookKeepList()
                dialog.dismiss()
            }})
        (diaView.findViewById(R.id.dia_np_tv_cancel)as TextView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?)
            {
                dialog.dismiss()
            }})
    }

    private fun setELVisible()
    {
        // The empty layout reflects only the entry list, even when called after the brand request.
        if (list.size==0)
        {
            el.visibility=View.VISIBLE
        }
        else
        {
            el.visibility=View.GONE
        }
    }

    // data and colorData are paired by index; colorData must be at least as long as data or
    // indexing throws.
    private fun initPieChart(data:ArrayList<Float>,colorData:ArrayList<Int>)
    {
        val sliceValues=ArrayList<SliceValue>()
        for (i in 0 until data.size)
        {
            val diam=data[i]
            val diacolor=colorData[i]
            sliceValues.add(SliceValue(diam,diacolor))
        }

        val pieData=PieChartData()
        pieData.setHasLabels(true)
        pieData.setHasLabelsOutside(false)
        pieData.setHasLabelsOnlyForSelected(false)
        pieData.values=sliceValues
        // Labels are enabled, but both their background and text use a zero-alpha color, so they
        // are not visible.
        pieData.valueLabelBackgroundColor=Color.parseColor("#00000000")
        pieData.isValueLabelBackgroundAuto=false
        pieData.setValueLabelsTextColor(Color.parseColor("#00ffffff"))
        pieData.valueLabelTextSize=14
        pieData.slicesSpacing=1

        pieData.setHasCenterCircle(true)
        // A center circle at 0.7 of the radius draws the chart as a ring.
        pieData.setCenterCircleScale(0.7f)
        act_bbk_pcv.pieChartData=pieData
        act_bbk_pcv.circleFillRatio=1f
        act_bbk_pcv.isValueSelectionEnabled=false
        act_bbk_pcv.isChartRotationEnabled=false
    }

    private fun getBusinessBookKeepBrandData()
    {
        // The month is sent as "yyyy-MM" formatted from currentTime.
        HttpManager.getRetrofitInterface().getBusinessBookKeepBrandData(DateUtils.formatDate("yyyy-MM",currentTime))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<Result<ArrayList<Brand>>>{
                override fun accept(result:Result<ArrayList<Brand>>)
                {
                    if (result.isSuccess)
                    {
                        val data=result.data
                        val floatList=ArrayList<Float>()
                        val colorList=ArrayList<Int>()
                        // Reset before the loop so a brand missing from this response shows zero
                        // instead of the previous month's amount.
                        act_bbk_tv_atmzc.text="0元"
                        act_bbk_tv_atm.text="0元"
                        act_bbk_tv_nyn.text="0元"
                        for (brand in data)
                        {
                            // Only ids "1", "2" and "3" are used; any other brand is left out of
                            // both the labels and the chart. Slices follow the response order,
                            // each with a fixed color per id.
                            when(brand.id)
                            {
                                "1"->
                                {
                                    act_bbk_tv_nyn.text=brand.amount.toString()+"元"
                                    floatList.add(brand.amount)
                                    colorList.add(resources.getColor(R.color.greenBDD25A))
                                }
                                "2"->
                                {
                                    act_bbk_tv_atm.text=brand.amount.toString()+"元"
                                    floatList.add(brand.amount)
                                    colorList.add(resources.getColor(R.color.yellowF5EA69))
                                }
                                "3"->
                                {
                                    act_bbk_tv_atmzc.text=brand.amount.toString()+"元"
                                    floatList.add(brand.amount)
                                    colorList.add(resources.getColor(R.color.redFFB35F))
                                }
                            }
                        }
                        // Ends true only when floatList is non-empty and every amount is zero or
                        // less. For example, [0, 0] gives true, [0, 5] breaks with false, and an
                        // empty list never enters the loop and stays false.
                        var isClear=false
                        for (data in floatList)
                        {
                            if (data>0)
                            {
                                isClear=false
                                break
                            }
                            else
                            {
                                isClear=true
                            }
                        }
                        if (isClear)
                        {
                            // With no positive amount the pie has nothing to draw, so this image
                            // is shown in its place.
                            act_bbk_iv.visibility=View.VISIBLE
                        }
                        else
                        {
                            act_bbk_iv.visibility=View.GONE
                        }
                        initPieChart(floatList,colorList)
                    }
                    else
                    {
                        ResultCheckUtils().checkResult(mContext,result)
                    }
                    setELVisible()
                }
            },object :Consumer<Throwable>{
                override fun accept(t:Throwable?)
                {
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext,t)
                }
            })
    }

    private fun getBusinessBookKeepList()
    {
        // A new dialog is made per request and captured by the callbacks, so each one dismisses
        // its own dialog.
        val loadingDialog=ProgressLoadingDialog(mContext)
        // The first page shows the refresh spinner; later pages use the modal dialog instead.
        if (page!=1)
        {
            loadingDialog.show()
        }
        else
        {
            act_bbk_srl.isRefreshing=true
        }
        val map=HashMap<String,String>()
        map.put("page",page.toString())
        map.put("page_size","20")
        map.put("month",DateUtils.formatDate("yyyy-MM",currentTime))
        // Captures the month this request was made for, so the callback can tell whether the month
        // changed meanwhile.
        val requestTime=currentTime
        HttpManager.getRetrofitInterface().getBusinessBookKeepList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<Result<ArrayList<BookKeep>>>{
                override fun accept(result:Result<ArrayList<BookKeep>>?)
                {
                    // page is read at callback time, not at request time.
                    if (page!=1)
                    {
                        loadingDialog.dismiss()
                    }
                    else
                    {
                        act_bbk_srl.isRefreshing=false
                    }
                    // The month was changed while this request was in flight, so its entries
                    // belong to another month and are dropped. The indicator above has already
                    // been cleared.
                    if (requestTime!=currentTime)
                    {
                        return
                    }
                    if (result!!.isSuccess)
                    {
                        // Page 1 replaces the list and later pages append, e.g. page 2 adds up to
                        // 20 more rows after the first 20.
                        if (page==1)
                        {
                            list.clear()
                        }
                        list.addAll(result.data)
                        adapter.notifyDataSetChanged()
                        // A full page of 20 suggests more may follow; 20 items enable paging, 13
                        // items stop it.
                        isCanLoad=result.data.size>=20
                    }
                    else
                    {
                        if (page!=1)
                        {
                            // Rolls back the increment made by the scroll listener, so the next
                            // scroll to the bottom asks for the same page again.
                            page--
                            isCanLoad=true
                        }
                        ResultCheckUtils().checkResult(mContext,result)
                    }
                    setELVisible()
                }
            },object :Consumer<Throwable>{
                override fun accept(t:Throwable?)
                {
                    if (page!=1)
                    {
                        loadingDialog.dismiss()
                        // Same rollback as a failed result, but this path runs without the month
                        // check, so it applies even if the month changed.
                        page--
                        isCanLoad=true
                    }
                    else
                    {
                        act_bbk_srl.isRefreshing=false
                    }
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext,t)
                }
            })
    }
}
