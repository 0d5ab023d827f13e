/*
 * Builds the older home screen. It shows the saved user's name and type, reloads three network
 * requests on every resume and on swipe-to-refresh, fills a shared board panel in one of three
 * modes, and routes taps to other activities. Set-up runs in a fixed order: onCreateView stores
 * mContext, onViewCreated raises isPageInit, and onResume starts frg_home_cb and calls initView,
 * which wires the listeners and fires the requests. Async callbacks touch views only while
 * isPageInit is true, so replies that arrive after onDestroyView are ignored. The three board
 * setters reuse the same views and rebind the same click targets, so whichever runs last decides
 * what the panel shows and where its taps go.
 */
package com.garleno.garleno.frgHome

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.frgHome.brandIntroduce.BrandIntroduceActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneActivity
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.frgMine.order.OrderActivity
import com.garleno.garleno.frgMine.quota.QuotaActivity
import com.garleno.garleno.frgMine.rebate.RebateActivity
import com.garleno.garleno.frgMine.reconciliation.ReconciliationListActivity
import com.garleno.garleno.frgMsg.MsgListActivity
import com.garleno.garleno.model.HomeBord
import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.HomeImg
import com.garleno.garleno.model.Img
import com.garleno.garleno.model.Notice
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DateUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.frg_home_old.*

class HomeFragmentOld : Fragment(),View.OnClickListener {
    // Assigned in onCreateView from context!!, so it throws there if the fragment is not attached.
    // Every later call that needs a Context reads it, and reading it before onCreateView throws
    // because it is lateinit.
    lateinit var mContext: Context
    // True only between onViewCreated and onDestroyView. Network callbacks check it before
    // touching any synthetic view property, because those views are not available once the
    // fragment's view is destroyed.
    var isPageInit = false//当前页面是否初始化完成

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Captured before inflation so the field is ready for initView, which onResume calls after
        // the view exists.
        mContext = context!!
        return inflater.inflate(R.layout.frg_home_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreateView so callbacks never run before the view hierarchy
        // has been returned and attached.
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // frg_home_cb is started on every resume with the argument 5000 and stopped in onPause, so
        // it only turns while the fragment is in the foreground. initView runs here too, so each
        // return to the screen re-registers the listeners and sends all three requests again.
        frg_home_cb.startTurning(5000)
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Paired with startTurning in onResume. Without it, frg_home_cb would keep turning while
        // the screen is paused.
        frg_home_cb.stopTurning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lowered before any late reply can arrive, so pending callbacks skip their view updates.
        isPageInit = false
    }

    // Matches the clicked view by identity against the synthetic view properties. initView
    // registers only frg_home_ll_msg and frg_home_type_iv_q with this listener, and any other view
    // falls through both branches.
    override fun onClick(v: View?) {
        when (v) {
            frg_home_ll_msg -> {
                startActivity(Intent(mContext, MsgListActivity::class.java))
            }
            frg_home_type_iv_q -> {
                // Shows a dialog explaining the coupon-conversion rule in the text below. Its
                // single button gets an empty listener, so the button adds no action of its own.
                AlertDialog(mContext).setTitle("关于提券")
                        .setMsg("当本月订单金额超过了前三个月的平均订单金额，且分润余额满100元，系统将会自动帮您的分润换成100元通用优惠券，" +
                                "可在我的优惠券中查看。提券时间：每日0点，系统运行可能会稍有延迟。"
                        )
                        .setBlueBtn("我知道了", AlertDialog.OnDialogClickListener { }).show()
            }
        }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        // Reads the stored user from SharePreUtils on every resume, so name and type changes made
        // elsewhere appear when the user comes back.
        val user = SharePreUtils.getUser(mContext)
        frg_home_tv_name.text = user.name
        frg_home_tv_type.text = user.type_name
        // Sets the refresh spinner color. Since initView runs on each resume, this and the
        // listener below are simply set again each time.
        frg_home_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // A pull-to-refresh repeats the same three requests as the initial load. Each request
        // turns the spinner on and each callback turns it off, so the spinner hides as soon as any
        // one of them answers.
        frg_home_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getHomeImg()
                getNotice()
                getHomeBord()
            }
        })
        // Routes both views to onClick above, which tells them apart by identity.
        frg_home_ll_msg.setOnClickListener(this)
        frg_home_type_iv_q.setOnClickListener(this)
        // Initial load. The three calls run concurrently, and their replies may arrive in any
        // order.
        getHomeImg()
        getNotice()
        getHomeBord()
    }

    /**
     * 设置数据经营界面数据
     */
    fun setManageData(data: HomeBord.Data) {
        // Puts the panel in business mode. Across the three setters, the group whose drawable
        // lacks the trailing underscore is the highlighted one: here the bus group gets
        // img_icon_home_bus, while the rebate and loan groups keep their underscore variants.
        frg_home_bus_tv_mange1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus))
        frg_home_bus_tv_mange2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus))
        frg_home_bus_tv_mange3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus))

        frg_home_bus_tv_rebate1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))
        frg_home_bus_tv_rebate2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))
        frg_home_bus_tv_rebate3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))

        frg_home_bus_tv_loan1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))
        frg_home_bus_tv_loan2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))
        frg_home_bus_tv_loan3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))

        // The two-column layout (frg_home_ll) serves the business and rebate modes. Loan mode
        // swaps it for frg_home_rl.
        frg_home_ll.visibility = View.VISIBLE
        frg_home_rl.visibility = View.GONE

        //数据上面
        frg_home_bus_tv_l.text = "本月进货金额(千元)"
        // Server values are shown as given, with no formatting or unit conversion; the labels
        // state that amounts are in thousands of yuan.
        frg_home_bus_tv_l_.text = data.cur_buy
        frg_home_bus_tv_r.text = "剩余配额(罐)"
        frg_home_bus_tv_r_.text = data.left_quota
        //字体设置
        val typeface = Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
        frg_home_bus_tv_l_.typeface = typeface
        frg_home_bus_tv_r_.typeface = typeface
        //根据月份显示图片
        setMonthIv(DateUtils.getDate("MM"), false)
        //数据下面
        frg_home_bus_tv1.text = "上月进货金额(千元)"
        // The lower row reuses frg_home_bus_tv1/tv2 in all three modes, so each setter must
        // rewrite both the labels and the values.
        frg_home_bus_tv1_.text = data.last_buy
        frg_home_bus_tv2.text = "总配额(罐)"
        frg_home_bus_tv2_.text = data.total_quota
        //设置点击
        frg_home_ll_l.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, OrderActivity::class.java))
            }        })
        frg_home_ll_r.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, QuotaActivity::class.java))
            }        })
        // An empty listener overwrites whatever loan mode attached, so a tap on the center no
        // longer opens reconciliation. The view stays clickable but does nothing.
        frg_home_ll_c.setOnClickListener(View.OnClickListener { })
        //切换ViewPager
        frg_home_vp.setCurrentItem(0, true)
    }

    /**
     * 设置返利界面数据
     */
    fun setRebateData(data: HomeBord.Data) {
        // Rebate mode highlights the rebate group with img_icon_home_rebate. The bus and loan
        // groups get their underscore variants.
        frg_home_bus_tv_mange1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))
        frg_home_bus_tv_mange2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))
        frg_home_bus_tv_mange3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))

        frg_home_bus_tv_rebate1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate))
        frg_home_bus_tv_rebate2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate))
        frg_home_bus_tv_rebate3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate))

        frg_home_bus_tv_loan1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))
        frg_home_bus_tv_loan2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))
        frg_home_bus_tv_loan3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan_))

        frg_home_ll.visibility = View.VISIBLE
        frg_home_rl.visibility = View.GONE

        //数据上面
        frg_home_bus_tv_l.text = "可用优惠券数量(张) "
        // The left value is the available coupon count and the right value is the available
        // rebate, fed straight from data.
        frg_home_bus_tv_l_.text = data.available_coupon_num
        frg_home_bus_tv_r.text = "可用返利金额(千元)"
        frg_home_bus_tv_r_.text = data.available
        //字体设置
        val typeface = Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
        // Same font as business mode, applied to the two large numbers.
        frg_home_bus_tv_l_.typeface = typeface
        frg_home_bus_tv_r_.typeface = typeface
        //根据月份显示图片
        setMonthIv(DateUtils.getDate("MM"), true)
        //数据下面
        frg_home_bus_tv1.text = "本月总优惠券数量(张)"
        frg_home_bus_tv1_.text = data.total_coupon_num
        frg_home_bus_tv2.text = "累计返利金额(千元)"
        frg_home_bus_tv2_.text = data.in_sum
        //设置点击
        frg_home_ll_l.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In this mode the left area opens the user's coupons and the right area opens
                // rebates, replacing the business-mode targets.
                startActivity(Intent(mContext, CouponMineActivity::class.java))
            }
        })
        frg_home_ll_r.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, RebateActivity::class.java))
            }
        })
        // Clears any reconciliation listener that loan mode may have left on the center area.
        frg_home_ll_c.setOnClickListener(View.OnClickListener { })
        //切换ViewPager
        frg_home_vp.setCurrentItem(1, true)
    }

    /**
     * 设置贴息界面数据
     */
    fun setLoanData(data: HomeBord.Data) {
        // Loan mode highlights the loan group with img_icon_home_loan. It is the only mode that
        // hides frg_home_ll and shows frg_home_rl.
        frg_home_bus_tv_mange1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))
        frg_home_bus_tv_mange2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))
        frg_home_bus_tv_mange3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_bus_))

        frg_home_bus_tv_rebate1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))
        frg_home_bus_tv_rebate2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))
        frg_home_bus_tv_rebate3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_rebate_))
        frg_home_bus_tv_loan1.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan))
        frg_home_bus_tv_loan2.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan))
        frg_home_bus_tv_loan3.setBackgroundDrawable(resources.getDrawable(R.drawable.img_icon_home_loan))

        frg_home_ll.visibility = View.GONE
        frg_home_rl.visibility = View.VISIBLE

        // Loan mode has a single headline value in frg_home_bus_tv_c_, and only that view gets the
        // custom font.
        frg_home_bus_tv_c_.text = data.this_month_discount
        //字体设置
        val typeface = Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
        frg_home_bus_tv_c_.typeface = typeface
        frg_home_bus_tv1.text = "累计贴息金额(千元)"
        frg_home_bus_tv1_.text = data.total_discount
        frg_home_bus_tv2.text = "已使用贴息金额(千元）"
        frg_home_bus_tv2_.text = data.past_discount
        //设置点击
        frg_home_ll_l.setOnClickListener(View.OnClickListener { })
        frg_home_ll_r.setOnClickListener(View.OnClickListener { })
        frg_home_ll_c.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, ReconciliationListActivity::class.java))
            }
        })
        //切换ViewPager
        frg_home_vp.setCurrentItem(2, true)
    }

    /**
     * 设置分润界面数据
     */
    private fun setExtensionData(data: HomeBord.Data) {
        // Fills the type card: it sets the manage, rebate and extension icon groups, the card
        // background and the text color of all four values, then writes the four values and their
        // labels, reveals frg_home_type_tv_go and frg_home_type_rl, and builds the average-order
        // sentence.
        frg_home_iv_type_manage1.setImageResource(R.drawable.img_home_type1)
        frg_home_iv_type_manage2.setImageResource(R.drawable.img_home_type1)
        frg_home_iv_type_manage3.setImageResource(R.drawable.img_home_type1)
        frg_home_iv_type_rebate1.setImageResource(R.drawable.img_home_type2)
        frg_home_iv_type_rebate2.setImageResource(R.drawable.img_home_type2)
        frg_home_iv_type_rebate3.setImageResource(R.drawable.img_home_type2)
        frg_home_iv_type_extension1.setImageResource(R.drawable.img_home_type3_)
        frg_home_iv_type_extension2.setImageResource(R.drawable.img_home_type3_)
        frg_home_iv_type_extension3.setImageResource(R.drawable.img_home_type3_)
        frg_home_type_ll.setBackgroundResource(R.drawable.img_home_type_bg3)
        frg_home_type_tv_data1.setTextColor(resources.getColor(R.color.blue6A71FC))
        frg_home_type_tv_data2.setTextColor(resources.getColor(R.color.blue6A71FC))
        frg_home_type_tv_data3.setTextColor(resources.getColor(R.color.blue6A71FC))
        frg_home_type_tv_data4.setTextColor(resources.getColor(R.color.blue6A71FC))

        // The four data fields go into four fixed slots in order: current, withdrawn, total and
        // new_quantity.
        frg_home_type_tv_data1.text = data.current_profit
        frg_home_type_tv_data2.text = data.withdraw_profit
        frg_home_type_tv_data3.text = data.total_profit
        frg_home_type_tv_data4.text = data.new_quantity
        frg_home_type_tv1.text = "剩余分润(千元）"
        frg_home_type_tv2.text = "已提券(千元）"
        frg_home_type_tv3.text = "累计分润(千元）"
        frg_home_type_tv4.text = "累计招募门店(家）"

        frg_home_type_tv_go.visibility = View.VISIBLE
        frg_home_type_rl.visibility = View.VISIBLE
        // String templates print null as the text "null", so a missing average_amount appears
        // literally in the sentence.
        frg_home_type_tv_.text = "我的前三个月平均订单金额：${data.average_amount}元"
    }

    /**
     * 设置按月份的图片
     */
    private fun setMonthIv(month: String, isBig: Boolean) {
        // Expects a zero-padded two-digit month, "01" to "12". Any other string matches no branch
        // and leaves the previous image in place. isBig is true in rebate mode and picks the
        // img_home_b_month set. For example, rebate mode with "03" shows img_home_b_month3.
        if (isBig) {
            when (month) {
                "01" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month1)
                "02" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month2)
                "03" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month3)
                "04" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month4)
                "05" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month5)
                "06" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month6)
                "07" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month7)
                "08" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month8)
                "09" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month9)
                "10" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month10)
                "11" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month11)
                "12" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_b_month12)
            }
        } else {
            // Business mode passes false and lands here, so "03" shows img_home_month3.
            when (month) {
                "01" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month1)
                "02" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month2)
                "03" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month3)
                "04" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month4)
                "05" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month5)
                "06" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month6)
                "07" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month7)
                "08" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month8)
                "09" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month9)
                "10" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month10)
                "11" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month11)
                "12" -> frg_home_bus_iv.setImageResource(R.drawable.img_home_month12)
            }
        }
    }

    /**************************** 网络请求 ****************************/

    /**
     * 获取首页广告
     */
    private fun getHomeImg() {
        // Turns the spinner on, then requests with the argument "2". The call runs on the io
        // scheduler and its result is delivered on the main thread, so the callbacks can touch
        // views.
        frg_home_srl.isRefreshing = true
        HttpManager.getRetrofitInterface()
                .getHomeImg("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<HomeImg>> {
                    override fun accept(result: Result<HomeImg>?) {
                        // The returned subscription is not kept, so this callback can fire after
                        // onDestroyView. The flag check keeps it from touching views that no
                        // longer exist.
                        if (isPageInit) {
                            frg_home_srl.isRefreshing = false
                            // RxJava 2 never emits null items, so the !! holds. A non-success
                            // result goes to ResultCheckUtils, and a successful one only stops the
                            // spinner.
                            if (!result!!.isSuccess) {
                                ResultCheckUtils().checkResult(mContext, result)
                            }
                        }
                    }
                }, Consumer<Throwable> {
                    // The error path also stops the spinner, then passes the throwable to
                    // ThrowableCheckUtils for display, again only while the view exists.
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }


    /**
     * 获取首页数据
     */
    private fun getHomeBord() {
        // Same pattern as getHomeImg, with the board endpoint, which takes no argument, and a
        // HomeBordData result type.
        frg_home_srl.isRefreshing = true
        HttpManager.getRetrofitInterface()
                .getHomeBord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<HomeBordData>> {
                    override fun accept(result: Result<HomeBordData>?) {
                        if (isPageInit) {
                            frg_home_srl.isRefreshing = false
                            if (!result!!.isSuccess) {
                                ResultCheckUtils().checkResult(mContext, result)
                            }
                        }
                    }
                }, Consumer<Throwable> {
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    /**
     * 获取首页公告数据
     */
    private fun getNotice() {
        // Same pattern for notices. The success type is a list wrapped in Result, so result.data
        // is expected to be an ArrayList.
        frg_home_srl.isRefreshing = true
        HttpManager.getRetrofitInterface()
                .getNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<Notice>>> {
                    override fun accept(result: Result<ArrayList<Notice>>?) {
                        if (isPageInit) {
                            frg_home_srl.isRefreshing = false
                            if (result!!.isSuccess) {
                                result.data.size
                            } else {
                                ResultCheckUtils().checkResult(mContext, result)
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Written as an anonymous Consumer object rather than a lambda. It behaves
                    // like the error lambdas above, except that t is nullable here.
                    override fun accept(t: Throwable?) {
                        if (isPageInit) {
                            frg_home_srl.isRefreshing = false
                            ThrowableCheckUtils().showThrowable(mContext, t)
                        }
                    }
                })
    }


    /*********************  点击事件处理  ********************/
    //跳转广告类
    private fun actImgTo(data: Img) {
        // Opens WebViewActivity with extras title, flag 2, and the link passed as data. It builds
        // the Intent with context, not mContext.
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("title", data.name)
        intent.putExtra("flag", 2)
        intent.putExtra("data", data.link)
        startActivity(intent)
    }

    //icon类图片点击
    fun iconImgTo(data: Img) {
        // Routes an icon tap by click: "0" shows data.msg as a short toast, and "1" opens a page
        // chosen by type. Any other click value does nothing.
        when (data.click) {
            "0" -> CustomToast.showShortToast(mContext, data.msg)//弹窗
            "1" -> {//页面
                when (data.type) {
                    "1" -> {//RN
                        // Within type "1", only the keys loyalty, material and coupon open an
                        // activity. Any other key is ignored silently.
                        when (data.key) {
                            "loyalty" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))//限时积分
                            "material" -> startActivity(Intent(mContext, MaterialZoneActivity::class.java))//物料专区
                            "coupon" -> startActivity(Intent(mContext, CouponMineActivity::class.java))//我的优惠券

                        }
                    }
                    "2" -> {//H5
                        // Type "2" builds the same WebViewActivity intent as actImgTo: name as
                        // title, flag 2, link as data.
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("title", data.name)
                        intent.putExtra("flag", 2)
                        intent.putExtra("data", data.link)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    //广告图片点击
    fun clickImgTo(data: Img) {
        // Routes a banner tap by app_type, using title and route instead of name and link, and
        // without a flag extra. Unlisted values such as "3" or "4" do nothing. For example,
        // app_type "2" with route "123" opens GoodsDetailActivity with goodsId "123".
        when (data.app_type) {
            "1" -> {//跳转H5
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", data.title)
                intent.putExtra("data", data.route)
                startActivity(intent)
            }
            "2" -> {//跳转商品
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", data.route)
                startActivity(intent)
            }
            "5" -> {//跳转积分活动
                startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
            }
            "6" -> {//跳转品牌
                val intent = Intent(mContext, BrandIntroduceActivity::class.java)
                // Brand mode sends both route and brand_id, as the extras "data" and "id".
                intent.putExtra("data", data.route)
                intent.putExtra("id", data.brand_id)
                startActivity(intent)
            }
        }
    }
}
