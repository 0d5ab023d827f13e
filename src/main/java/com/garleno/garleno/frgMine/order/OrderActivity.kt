/*
 * Shows the user's orders in seven status tabs, each an OrderFragment given a status flag and
 * paged by a ViewPager linked to a TabLayout. The activity registers itself on the application
 * object, reads an "orderFlag" extra and preselects the matching tab. Tapping the title opens a
 * date-range menu: the ranges are fetched from the server on the first tap and cached for later
 * taps. Picking a range stores its key and title, which the public getters expose, and reloads the
 * current tab. After an external payment, flags left on the application object make onResume or
 * onRestart ask the server for the result, then reload the current tab.
 */
package com.garleno.garleno.frgMine.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.model.OrderDate
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OrderActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context = this
    private lateinit var application: BaseApplication

    /**
     * Default range key, paired with the default title below; the menu's click handler always
     * replaces both together.
     */
    private var orderDateKey = "1"
    fun getOrderDateKey(): String{
        return orderDateKey
    }

    private var orderDateTitle = "近三个月订单"
    fun getOrderDateTitle(): String{
        return orderDateTitle
    }

    /**
     * The status flags are passed to each fragment through setFlag and compared against the
     * incoming "orderFlag" extra; ORDER_ACTION_FLAG_EVALUATION is also accepted as a request code
     * in onActivityResult.
     */
    companion object {
        const val ORDER_FLAG_ALL = 0 //全部订单
        const val ORDER_FLAG_CHECKING = 11 //审核中
        const val ORDER_FLAG_WAIT_PAY = 1 //待付款
        const val ORDER_FLAG_WAIT_SEND = 2 //待发货
        const val ORDER_FLAG_WAIT_REC = 3 //待收货
        const val ORDER_FLAG_WAIT_EVA = 4 //待评价
        const val ORDER_FLAG_DEAL_FAIL = 5 //交易失败
        //不同动作
        const val ORDER_ACTION_FLAG_EVALUATION = 111//评价
    }

    /**
     * Status requested by the caller; a missing extra gives 0, which is ORDER_FLAG_ALL.
     */
    private var orderFlagStatus = 0

    /**
     * Cached date ranges from the server; while this is empty, the next title tap fetches the list
     * instead of opening the menu.
     */
    private var listDate = ArrayList<OrderDate>()

    /**
     * listTitle and listFragment are parallel lists: index i is both the tab title and the page at
     * tab position i.
     */
    private var listTitle = ArrayList<String>()
    private var listFragment = ArrayList<Fragment>()

    /**
     * Seven fragments are created with the activity, and their flags are assigned in
     * initViewPager.
     */
    private var fragment1 = OrderFragment()
    private var fragment2 = OrderFragment()
    private var fragment3 = OrderFragment()
    private var fragment4 = OrderFragment()
    private var fragment5 = OrderFragment()
    private var fragment6 = OrderFragment()
    private var fragment7 = OrderFragment()


    /**
     * initViewPager must run before the tab selection below, because tabs only exist after
     * setupWithViewPager; getTabAt(...)!! throws if the index has no tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order)

        //代码设置状态栏颜色
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        //我的订单页面
        application = this.getApplication() as BaseApplication
            // Publishes this instance on the shared application object so other code can reach it.
            application.myOrderActivity = this

        //传递过来的订单参数
        orderFlagStatus = intent.getIntExtra("orderFlag", 0)

        //初始化标题
        initActionBar()

        //初始化VP
        initViewPager()

        //跳到指定订单位置
        when (orderFlagStatus) {
            // Flags 1 to 4 map to tab flag+1 because "审核中" sits at index 1; for example,
            // ORDER_FLAG_WAIT_REC (3) selects tab 4. ORDER_FLAG_CHECKING and ORDER_FLAG_DEAL_FAIL
            // have no branch, so the first tab stays shown.
            ORDER_FLAG_ALL -> {
                findViewById<TabLayout>(R.id.act_order_tl).getTabAt(0)!!.select()
            }
            ORDER_FLAG_WAIT_PAY -> {
                findViewById<TabLayout>(R.id.act_order_tl).getTabAt(2)!!.select()
            }
            ORDER_FLAG_WAIT_SEND -> {
                findViewById<TabLayout>(R.id.act_order_tl).getTabAt(3)!!.select()
            }
            ORDER_FLAG_WAIT_REC -> {
                findViewById<TabLayout>(R.id.act_order_tl).getTabAt(4)!!.select()
            }
            ORDER_FLAG_WAIT_EVA -> {
                findViewById<TabLayout>(R.id.act_order_tl).getTabAt(5)!!.select()
            }
        }


    }

    /**
     * Logs any payment extras, then reloads the current tab only for RESULT_OK with request code
     * 10 or ORDER_ACTION_FLAG_EVALUATION; any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (data.hasExtra("pay_result")) {
                LogUtils.showLog("onActivityResult", "resultCode=$resultCode-requestCode=$requestCode-pay_result=${data.extras!!.getString("pay_result")}")
            }
            if (data.hasExtra("result_data")) {
                LogUtils.showLog("onActivityResult", "resultCode=$resultCode-requestCode=$requestCode-result_data=${data.extras!!.getString("result_data")}")
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10 -> {
                    refresh()
                }
                ORDER_ACTION_FLAG_EVALUATION -> {
                    refresh()
                }
            }
        }

    }

    /**
     * Matches the clicked view against the action bar views: the left button closes the screen,
     * and the centre title opens the date menu or loads it first.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.ab_tv_centre)) {
            if(listDate.size != 0){
                showTypeMenu(listDate)
            }else{
                getDateList()
            }

        }
    }

    /**
     * Each application flag that is set triggers one check for application.orderId and is then
     * cleared, so the check runs once per payment. If several flags are set, several checks run.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.showLog("onResume", "MyOrderActivity onResume")

        //微信
        if(application.isCloudWeChatPay){
            getCheckPayResult(application.orderId)
            application.isCloudWeChatPay = false
        }

        if(application.isHZYHPay){
            getCheckPayResult(application.orderId)
            application.isHZYHPay = false
        }

        if(application.isCMBPayWechat){
            getCheckPayResult(application.orderId)
            application.isCMBPayWechat = false
        }


    }

    /**
     * onRestart runs only when the activity returns from the stopped state, before onResume; these
     * three flags are checked here instead of in onResume.
     */
    override fun onRestart() {
        super.onRestart()
        LogUtils.showLog("onRestart", "MyOrderActivity onRestart")

        //支付宝
        if(application.isCloudAliPay){
            getCheckPayResult(application.orderId)
            application.isCloudAliPay = false
        }

        if(application.isCMBPay){
            getCheckPayResult(application.orderId)
            application.isCMBPay = false
        }

        if(application.isCMBPayAli){
            getCheckPayResult(application.orderId)
            application.isCMBPayAli = false
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)

        findViewById<TextView>(R.id.ab_tv_centre).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = orderDateTitle
        // setCompoundDrawables draws with the drawable's current bounds, so the down arrow needs
        // explicit 14x10 dp bounds to appear beside the title.
        val drawable = resources.getDrawable(R.drawable.img_arr_bottom_white)
        drawable.setBounds(
            0,
            0,
            DisplayUtils.dp_to_px(mContext, 14f),
            DisplayUtils.dp_to_px(mContext, 10f)
        )
        findViewById<TextView>(R.id.ab_tv_centre).setCompoundDrawables(null, null, drawable, null)

    }

    /**
     * Index of the selected tab, updated only by the listener below; refresh uses it to choose
     * which fragment reloads.
     */
    private var tabPosition = 0
    private fun initViewPager() {
        listTitle.add("全部")
        listTitle.add("审核中")
        listTitle.add("待付款")
        listTitle.add("待发货")
        listTitle.add("待收货")
        listTitle.add("待评价")
        listTitle.add("交易失败")
        fragment1.setFlag(ORDER_FLAG_ALL)
        fragment2.setFlag(ORDER_FLAG_CHECKING)
        fragment3.setFlag(ORDER_FLAG_WAIT_PAY)
        fragment4.setFlag(ORDER_FLAG_WAIT_SEND)
        fragment5.setFlag(ORDER_FLAG_WAIT_REC)
        fragment6.setFlag(ORDER_FLAG_WAIT_EVA)
        fragment7.setFlag(ORDER_FLAG_DEAL_FAIL)
        listFragment.add(fragment1)
        listFragment.add(fragment2)
        listFragment.add(fragment3)
        listFragment.add(fragment4)
        listFragment.add(fragment5)
        listFragment.add(fragment6)
        listFragment.add(fragment7)

        // TabLayout builds its tabs from the pager's adapter, so tab order follows listFragment
        // and listTitle.
        findViewById<ViewPager>(R.id.act_order_vp).adapter = VPAdapter(supportFragmentManager, listFragment, listTitle)
        findViewById<TabLayout>(R.id.act_order_tl).setupWithViewPager(findViewById<ViewPager>(R.id.act_order_vp))
        // This listener is added before onCreate selects a tab, so that selection also updates
        // tabPosition; reselecting the current tab leaves it unchanged.
        findViewById<TabLayout>(R.id.act_order_tl).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabPosition = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Builds a new popup on every call: one TextView and a 1 dp divider for each date range,
     * stacked in pw_ll.
     */
    private fun showTypeMenu(list: ArrayList<OrderDate>) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.pw, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val pw_ll = view.findViewById<LinearLayout>(R.id.pw_ll)

        val lpTV = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lpLine = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp_to_px(mContext, 1f))

        for (i in list.indices) {
            val tv = TextView(mContext)
            tv.setTextColor(resources.getColor(R.color.black333333))
            // Text size is set in pixels converted from 14 dp, so it follows screen density but
            // not the user's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp_to_px(mContext, 14f).toFloat())
            tv.setPadding(
                DisplayUtils.dp_to_px(mContext, 15f),
                DisplayUtils.dp_to_px(mContext, 10f),
                DisplayUtils.dp_to_px(mContext, 15f),
                DisplayUtils.dp_to_px(mContext, 10f))
            tv.gravity = Gravity.LEFT
            tv.text = list[i].name
            // The lambda captures i, so each row writes its own range's key and title, updates the
            // action bar, reloads the current tab and closes the popup.
            tv.setOnClickListener{
                orderDateKey = list[i].key.toString()
                orderDateTitle = list[i].name
                findViewById<TextView>(R.id.ab_tv_centre).text = orderDateTitle

                //刷新订单
                refresh()

                popupWindow.dismiss()
            }

            val txtLine = View(mContext)
            txtLine.setBackgroundColor(resources.getColor(R.color.whiteF5F5F5))

            pw_ll.addView(tv, lpTV)
            pw_ll.addView(txtLine, lpLine)
        }

        // A background drawable is set with isOutsideTouchable so that a tap outside closes the
        // popup.
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.animationStyle = R.style.PWStyle

        //居中显示
        popupWindow.showAsDropDown(
            findViewById<LinearLayout>(R.id.ab_ll_left),
            DisplayUtils.getWidth(mContext) / 2 - DisplayUtils.dp_to_px(mContext, 4f) -
                    DisplayUtils.getViewHW(view.findViewById(R.id.pw_ll), false) / 2,
            0
        )
    }

    /**
     * Shows a loading dialog and fetches the ranges on the io scheduler, delivering the result on
     * the main thread. The dialog is dismissed on both success and error. On success, the list is
     * cached and the menu is opened from the fresh response.
     */
    private fun getDateList() {
        val pdDialog = ProgressLoadingDialog(mContext)
        pdDialog.show()
        val apiService = HttpManager.getRetrofitInterface()
        apiService.dateList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ArrayList<OrderDate>> {
                override fun accept(it: ArrayList<OrderDate>) {
                    pdDialog.dismiss()
                    listDate.addAll(it)
                    showTypeMenu(it)
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    pdDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }
            })
    }

    /**
     * Asks the server whether orderId was paid. Both outcomes show the same dialog, and only the
     * toast text depends on isSuccess. The tab reloads only when the user taps the dialog button,
     * not when the response arrives.
     */
    private fun getCheckPayResult(orderId: String) {
        val pdDialog = ProgressLoadingDialog(mContext)
        pdDialog.show()
        val apiService = HttpManager.getRetrofitInterface()
        apiService.getCheckPayResult(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String>> {
                override fun accept(it: Result<String>) {
                    pdDialog.dismiss()
                    if (it.isSuccess) {
                        AlertDialog(this@OrderActivity)
                            .setTitle("请点击下方按钮了解您的支付状态")
                            .setBlueBtn("获取支付状态", object : AlertDialog.OnDialogClickListener {
                                override fun onClick() {
                                    refresh()
                                    CustomToast.showShortToast(mContext, "订单已支付成功，将尽快为您安排发货")
                                }

                            })
                            .show()
                    } else {
                        AlertDialog(this@OrderActivity)
                            .setTitle("请点击下方按钮了解您的支付状态")
                            .setBlueBtn("获取支付状态", object : AlertDialog.OnDialogClickListener {
                                override fun onClick() {
                                    refresh()
                                    CustomToast.showShortToast(mContext, "未能成功支付，请回到订单页再次重试")
                                }

                            })
                            .show()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    pdDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }
            })
    }

    /**
     * Reloads only the fragment under the selected tab; the other tabs keep their current data.
     */
    fun refresh(){
        (listFragment[tabPosition] as OrderFragment).refreshData()
    }

}
