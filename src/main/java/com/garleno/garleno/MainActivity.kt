/*
 * Hosts the five-tab main screen: a ViewPager of five fragments driven by five bottom icons.
 * onClick and the page-change listener keep the pager position and the selected icon in step. On
 * creation it reads the stored User, and the launch Intent's extras. The User's store_logo and
 * branch flag decide which icons are hidden and which home fragment is used; the extras decide
 * whether contract or food-licence prompts appear. It then starts RxJava requests on the io
 * scheduler and handles each result on the main thread, showing update, address, advertising,
 * coupon or profile-completion prompts. For KA stores only the update check runs, and leaving the
 * app takes two back presses within two seconds.
 */
package com.garleno.garleno

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.adapter.RVAdapterAddressDel
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.frgBusiness.BusinessFragment
import com.garleno.garleno.frgCart.CartFragment
import com.garleno.garleno.frgGoods.GoodsFragment
import com.garleno.garleno.frgHome.HomeFragment
import com.garleno.garleno.frgHome.HomeFragmentKA
import com.garleno.garleno.frgMine.MineFragment
import com.garleno.garleno.frgMine.shopInfo.ShopInfoActivity
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.model.ReceivingAddress
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ActivityDialog
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ContractDialog
import com.garleno.garleno.views.CouponDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.GuideDialog
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.UpdateDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_main.*

/**
 * 首页主Activity
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    // Context alias for this activity, passed to dialogs, toasts and Intents throughout.
    private val mContext: Context = this
    // Fragments in pager order: home, goods, business, cart, mine. Positions 0 to 4 in onClick,
    // onPageSelected and onNewIntent (which casts index 1 to GoodsFragment) depend on this order.
    private val list = ArrayList<Fragment>()
    private lateinit var user: User
    // Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
    // the first press always show it.
    private var exitTime: Long = 0
    // Set when the foodLicence extra is false; onRestart then repeats the reminder while this
    // stays true, and nothing here resets it.
    private var isShowFood = false
    // True only while the home tab is selected; every branch of onClick updates it.
    private var isHome = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_main)

        // Must be loaded before the visibility branches below and initViewPager, which both read
        // store_logo.
        user = SharePreUtils.getUser(mContext)
        LogUtils.showLog("USERUSER" , "USER=$user")
        // Only these three logos change icon visibility here; for any other logo the icons keep
        // the layout's visibility. For example, an RKMBS branch user loses the goods, cart and
        // mine icons, leaving home and business.
        when (user.store_logo) {
            //CM特殊
            "CMBS" -> {
                if (user.isIs_branch) {
                    act_main_iv_goods.visibility = View.GONE
                    act_main_iv_cart.visibility = View.GONE
                }else{
                    act_main_iv_goods.visibility = View.VISIBLE
                    act_main_iv_cart.visibility = View.VISIBLE
                }
            }
            //IM特殊
            "IMBS" -> {
                if (user.isIs_branch) {
                    act_main_iv_goods.visibility = View.GONE
                    act_main_iv_cart.visibility = View.GONE
                }else{
                    act_main_iv_goods.visibility = View.VISIBLE
                    act_main_iv_cart.visibility = View.VISIBLE
                }
            }
            //R特殊
            "RKMBS" -> {
                if (user.isIs_branch) {
                    act_main_iv_goods.visibility = View.GONE
                    act_main_iv_cart.visibility = View.GONE
                    act_main_iv_mine.visibility = View.GONE
                }else{
                    act_main_iv_goods.visibility = View.VISIBLE
                    act_main_iv_cart.visibility = View.VISIBLE
                    act_main_iv_mine.visibility = View.VISIBLE
                }
            }
        }

        //签约流程
        if (!intent.getBooleanExtra("signContract", true)) {
            // Shown only when the caller passes signContract as false; a missing extra defaults to
            // true and skips it. The same rule holds for guideContract, which passes 3 instead of
            // 1.
            ContractDialog.showDialog(mContext, 1);
        }
        if (!intent.getBooleanExtra("guideContract", true)) {
            ContractDialog.showDialog(mContext, 3);
        }
        //食品经营许可证
        if (!intent.getBooleanExtra("foodLicence", true)) {
            // Recorded so onRestart can repeat this reminder; the later button only closes the
            // dialog.
            isShowFood = true
            AlertDialog(mContext).setTitle("提示")
                    .setMsg("食品经营许可证信息未完善，请前往完善")
                    .setBlueBtn("确认") {
                        //前往完善
                        startActivity(Intent(mContext, ShopInfoActivity::class.java))
                    }.setWhiteBtn("稍后上传") {}.show()
        }
        // Builds the pager and its fragments before any icon click can move it.
        initViewPager()
        //默认选中首页
        act_main_iv_home.isSelected = true
        // All five icons share onClick, which dispatches by view identity.
        act_main_iv_home.setOnClickListener(this)
        act_main_iv_goods.setOnClickListener(this)
        act_main_iv_bus.setOnClickListener(this)
        act_main_iv_cart.setOnClickListener(this)
        act_main_iv_mine.setOnClickListener(this)

        //检测app更新
        getUpdateInfo()
        //ka隐藏此页面
        if (user.store_logo == "KA") {
            // KA stores hide the business icon and skip the address, advertising, coupon and
            // completion requests and the guide; only the update check started above runs for
            // them.
            act_main_iv_bus.visibility = View.GONE
        }else{
            // These four requests run concurrently, and each shows its own dialog or screen when
            // it returns, so the order in which they appear is not fixed.
            getReceivingAddress()
            getActivityDialog()
            getCouponListDay()
            getUserCompletion()

            //引导页显示
            if (SharePreUtils.isGuideShow(mContext)) {
                val guideDialog = GuideDialog()
                guideDialog.showDialog(mContext)
                // Cleared right after showing, so the guide appears only on the first launch that
                // reaches this branch.
                SharePreUtils.setGuideShow(mContext,false)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // flag 0 or a missing flag selects home, 1 selects cart, and 2 selects goods; any other
        // value changes nothing.
        when (intent!!.getIntExtra("flag", 0)) {
            0 -> onClick(act_main_iv_home)
            1 -> onClick(act_main_iv_cart)
            2 -> {
                onClick(act_main_iv_goods)
                // Index 1 is the goods fragment in the order built by initViewPager; the brandId
                // extra is handed to it after the tab switch.
                val goodsFragment = list[1] as GoodsFragment
                val brandId = intent.getStringExtra("brandId")!!
                goodsFragment.setBrand(brandId)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        //返回时判断是否上传食品经营许可证
        if (isShowFood) {
            // Repeats on every return to this activity while isShowFood is set and the home tab is
            // current, so leaving from another tab suppresses it.
            if (isHome)
                AlertDialog(mContext).setTitle("提示")
                        .setMsg("食品经营许可证信息未完善，请前往完善")
                        .setBlueBtn("确认") {
                            //前往完善
                            startActivity(Intent(mContext, ShopInfoActivity::class.java))
                        }.setWhiteBtn("稍后上传") {}.show()
        }
    }

    override fun onClick(v: View) {

        // Clearing all five first means at most one icon stays selected once the when below runs.
        act_main_iv_home.isSelected = false
        act_main_iv_goods.isSelected = false
        act_main_iv_bus.isSelected = false
        act_main_iv_cart.isSelected = false
        act_main_iv_mine.isSelected = false
        when (v) {
            act_main_iv_home -> {
                isHome = true
                // Passing false turns off smooth scrolling, so the page switches at once.
                act_main_vp.setCurrentItem(0, false)
                act_main_iv_home.isSelected = true
            }
            act_main_iv_goods -> {
                isHome = false
                act_main_vp.setCurrentItem(1, false)
                act_main_iv_goods.isSelected = true
            }
            act_main_iv_bus -> {
                isHome = false
                act_main_vp.setCurrentItem(2, false)
                act_main_iv_bus.isSelected = true
            }
            act_main_iv_cart -> {
                isHome = false
                act_main_vp.setCurrentItem(3, false)
                act_main_iv_cart.isSelected = true
            }
            act_main_iv_mine -> {
                isHome = false
                act_main_vp.setCurrentItem(4, false)
                act_main_iv_mine.isSelected = true
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Stays empty; it is handed to VPAdapter unchanged.
        val titles = ArrayList<String>()

        // KA stores get a different home fragment, while the other four fragments are the same for
        // every store.
        if (user.store_logo == "KA") {
            list.add(HomeFragmentKA())
        } else {
            list.add(HomeFragment())
        }
        list.add(GoodsFragment())
        list.add(BusinessFragment())
        list.add(CartFragment())
        list.add(MineFragment())

        act_main_vp.adapter = VPAdapter(supportFragmentManager, list, titles)
        // Swipes reach onClick through onPageSelected so the icons follow the page, while taps go
        // the other way through setCurrentItem.
        act_main_vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> onClick(act_main_iv_home)
                    1 -> onClick(act_main_iv_goods)
                    2 -> onClick(act_main_iv_bus)
                    3 -> onClick(act_main_iv_cart)
                    4 -> onClick(act_main_iv_mine)
                }
            }
        })
    }


    /**
     * 编辑地址弹框
     * 删除
     */
    private fun showAddChooseDialog(list: ArrayList<ReceivingAddress>) {
        // Not cancelable, so the dialog closes only after a delete with at least one address
        // selected.
        val mDialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
        mDialog.setContentView(R.layout.dia_add_delete)
        mDialog.setCancelable(false)
        //地址列表
        val addressRV = mDialog.findViewById<RecyclerView>(R.id.dia_ad_rv)
        addressRV.layoutManager = LinearLayoutManager(mContext)
        val adapter = RVAdapterAddressDel(mContext, list)
        addressRV.adapter = adapter
        //删除
        mDialog.findViewById<TextView>(R.id.dia_ad_tv).setOnClickListener {
            // Builds a comma-joined string of the ids of the addresses that are not selected. For
            // example, ids 5, 7 and 9 with 7 selected give "5,9" once the trailing comma is cut.
            var ids = ""
            var isChoose = false
            for (r in adapter.list) {
                if (r.isSelect) {
                    isChoose = true
                    continue
                }
                //提交未选中地址的id
                ids += "${r.id},"
            }
            // Drops the trailing comma; if every address was selected, ids stays empty.
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length - 1)
            }
            // With no selection only a toast appears and the dialog stays open.
            if (isChoose) {
                getDeleteAddress(ids)
                mDialog.dismiss()
            } else {
                CustomToast.showShortToast(mContext, "请选择一个地址")
            }
        }
        mDialog.show()
    }


    /**
     * 获取收货地址列表
     */
    private fun getReceivingAddress() {
        // Called with three empty strings; it runs at startup and again after a failed delete.
        val d = HttpManager.getRetrofitInterface().getReceivingAddress("", "", "")
        d.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result.isSuccess) {
                        //flag=2 弹框提醒
                        if (result.flag == "2") {
                            // Only flag "2" on a successful reply opens the delete dialog; other
                            // flags do nothing.
                            showAddChooseDialog(result.data!!)
                        }
                    } else {
                        // Failed replies go to ResultCheckUtils, and thrown errors go to
                        // ThrowableCheckUtils, the same split used by the other requests.
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { throwable ->
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * 检测app更新
     */
    private fun getUpdateInfo() {
        // Sends the current app version as a string; the dialog opens only for a successful reply
        // whose data is non-null.
        val d = HttpManager.getRetrofitInterface()
                .getApkUpdateInfo(VersionCodeUtils.getAppVersion(mContext).toString())
        d.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { r ->
                    if (r.isSuccess && r.data != null) {
                        UpdateDialog().showUpdateDialog(this, r.data)
                    }
                }, Consumer { t ->
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }


    /**
     * 获取优惠券
     */
    private fun getCouponListDay() {
        val d = HttpManager.getRetrofitInterface().getCouponListDay()
        d.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { r ->
                    if (r.isSuccess) {
                        // The dialog opens only for a non-empty coupon list.
                        val list = r.data.items as ArrayList<Coupon>
                        if (list.size != 0) {
                            CouponDialog.showDialog(mContext, list)
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, r)
                    }
                }, Consumer { t ->
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }


    /**
     * 获取弹框广告数据
     */
    private fun getActivityDialog() {
        HttpManager.getRetrofitInterface().getActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    if (r.isSuccess) {
                        // Any successful reply shows the advertising dialog with r.data; an
                        // unsuccessful reply is ignored here.
                        ActivityDialog.showDialog(mContext, r.data)
                    }
                }, { t ->
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }


    /**
     * 判断资料是否完成
     */
    private fun getUserCompletion() {
        // An unsuccessful reply is treated as incomplete business info: a toast, then
        // ShopNameAddActivity opens. Unlike the other requests, it does not pass the reply to
        // ResultCheckUtils.
        HttpManager.getRetrofitInterface().getUserCompletionNew()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    if (!r.isSuccess) {
                        CustomToast.showShortToast(mContext, "请补全经营主体信息")
                        val intent = Intent(mContext, ShopNameAddActivity::class.java)
                        startActivity(intent)
                    }
                }, { t ->
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }


    /**
     * 删除地址
     */
    private fun getDeleteAddress(ids: String) {
        // The loading dialog is shown before the request and dismissed on both the success and the
        // error path.
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        HttpManager.getRetrofitInterface()
                .getDeleteAddress(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { r ->
                    progressLoadingDialog.dismiss()
                    if (r.isSuccess) {
                        // On success only the server's message is shown, and the list is not
                        // fetched again.
                        CustomToast.showShortToast(mContext, r.msg)
                    } else {
                        // On failure the address list is fetched again, which reopens the delete
                        // dialog if the reply again carries flag "2".
                        getReceivingAddress()
                        ResultCheckUtils().checkResult(mContext, r)
                    }
                }, Consumer { t ->
                    progressLoadingDialog.dismiss()
                    // A thrown error also triggers the re-fetch, so the user can retry the delete.
                    getReceivingAddress()
                    ThrowableCheckUtils().showThrowable(mContext, t)
                })
    }

    /**
     * 双击退出
     */
    override fun onBackPressed() {
        // Two presses within 2000 ms are needed to leave. For example, from exitTime 0 a press at
        // 10000 shows the toast and stores 10000; a second press at 11500 gives a difference of
        // 1500, so the activity closes.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }


}
