/*
 * Shows the account page: a store header, a VIP membership card, activity/rebate/wallet/stock
 * counters, order-status badges and a work list, where each entry opens the matching screen. Every
 * onResume runs initView, which fills the header from the stored user, wires the click and
 * pull-to-refresh listeners, and starts two independent requests, user centre and work list. Both
 * requests run on the IO scheduler and deliver on the main thread, where isPageInit gates every
 * view access, so a reply that arrives after the view is gone is dropped. Pull-to-refresh repeats
 * the same two requests.
 */
package com.garleno.garleno.frgMine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterWork
import com.garleno.garleno.frgMine.inventory.InventoryActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.frgMine.order.OrderActivity
import com.garleno.garleno.frgMine.rebate.RebateActivity
import com.garleno.garleno.frgMine.shopInfo.UserInfoActivity
import com.garleno.garleno.frgMine.wallet.WalletActivity
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_mine_old.*

class MineFragmentOld : Fragment(),View.OnClickListener {

    // True only between onViewCreated and onDestroyView; the network callbacks check it before
    // touching any synthetic view reference, since those views exist only while the layout is
    // attached.
    private var isPageInit = false
    // Set in onCreateView with context!!, so creating the view while the fragment is detached
    // throws; later code also casts it to MainActivity, so the host must be that activity.
    private lateinit var mContext: Context

    // Head image URL taken from the latest successful user-centre reply and handed to the settings
    // screen as the "data" extra; it stays empty until a reply arrives.
    private var headImg = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Captured before inflation so that initView and the request callbacks can use it later
        // without re-reading the fragment's context.
        mContext = context!!
        return inflater.inflate(R.layout.frg_mine_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From here on, replies from getUserCentre and getWorkList may update the views.
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only once, so returning from any opened screen rebinds the
        // listeners and refetches both the user centre and the work list.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Replies still in flight after this point see false and skip their view updates.
        isPageInit = false
    }

    private fun initView() {
        val window: Window = (mContext as MainActivity).window
        // The stored main colour string goes through Color.parseColor, so it must be a colour
        // format that method accepts, such as "#RRGGBB".
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        GlideUtils.loadImgWithGlideFitCenter(mContext,R.drawable.img_bg_mine,R.drawable.img_head,
            frg_mine_iv)
        // Uses the locally stored user, so the header shows immediately, before any network reply.
        val loginUser = SharePreUtils.getUser(mContext)
        (frg_mine_tv_shop_name).text = loginUser.name
        (frg_mine_tv_shop_name).text = loginUser.type_name
        frg_mine_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // A pull refetches both sources; each request sets the spinner on when it starts and off
        // when it ends, so whichever reply lands first hides the spinner.
        frg_mine_srl.setOnRefreshListener {
            getUserCentre()
            getWorkList()
        }
        // The fragment itself is the single click handler; onClick tells the sources apart by
        // comparing view identity.
        frg_mine_iv_setting.setOnClickListener(this)
        frg_mine_ll_action.setOnClickListener(this)
        frg_mine_ll_rebate.setOnClickListener(this)
        frg_mine_ll_wallet.setOnClickListener(this)
        frg_mine_ll_inventory.setOnClickListener(this)
        frg_mine_ll_order.setOnClickListener(this)
        frg_mine_ll_wait_pay.setOnClickListener(this)
        frg_mine_ll_wait_send.setOnClickListener(this)
        frg_mine_ll_wait_rec.setOnClickListener(this)
        frg_mine_ll_wait_eva.setOnClickListener(this)

        // Initial load on each resume, using the same two calls as pull-to-refresh.
        getUserCentre()
        getWorkList()

        val user = SharePreUtils.getUser(mContext)
        // For users whose store_logo is "KA", the order block is pulled upward by a negative top
        // margin of dp_160. The margin is assigned, not added, so repeated resumes keep the same
        // offset.
        if(user.store_logo=="KA"){
            //KA渠道
            val lp = frg_mine_ll_order_show.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = -(resources.getDimension(R.dimen.dp_160)).toInt()
            frg_mine_ll_order_show.layoutParams = lp
        }
    }

    // Maps each tapped view to a screen. The four order-status shortcuts open OrderActivity with
    // orderFlag 1 to 4 (pay, send, receive, evaluate), while the plain order entry passes no flag.
    override fun onClick(v: View?) {
        when (v) {
            frg_mine_iv_setting -> { //设置
                val intent = Intent(mContext, UserInfoActivity::class.java)
                // Passes the cached head image URL, which is empty if no user-centre reply has
                // succeeded yet.
                intent.putExtra("data", headImg)
                startActivity(intent)
            }

            frg_mine_ll_action -> { //我的活动
                startActivity(Intent(mContext,ActivityTimeLimitActivity::class.java))
            }
            frg_mine_ll_rebate -> { //我的返券
                startActivity(Intent(mContext, RebateActivity::class.java))
            }
            frg_mine_ll_wallet -> { //我的钱包
                startActivity(Intent(mContext, WalletActivity::class.java))
            }

            frg_mine_ll_inventory -> { //我的库存
                startActivity(Intent(mContext, InventoryActivity::class.java))
            }

            frg_mine_ll_order -> { //我的订单
                startActivity(Intent(mContext, OrderActivity::class.java))
            }

            frg_mine_ll_wait_pay -> { //待付款
                val intent1 = Intent(mContext, OrderActivity::class.java)
                intent1.putExtra("orderFlag",1)
                startActivity(intent1)
            }
            frg_mine_ll_wait_send -> { //待发货
                val intent2 = Intent(mContext, OrderActivity::class.java)
                intent2.putExtra("orderFlag",2)
                startActivity(intent2)
            }
            frg_mine_ll_wait_rec -> { //待收货
                val intent3 = Intent(mContext, OrderActivity::class.java)
                intent3.putExtra("orderFlag",3)
                startActivity(intent3)
            }
            frg_mine_ll_wait_eva -> { //待评价
                val intent4 = Intent(mContext, OrderActivity::class.java)
                intent4.putExtra("orderFlag",4)
                startActivity(intent4)
            }


        }
    }

    // Fetches the user-centre summary and fills the header, counters, VIP card and order badges on
    // the main thread. A non-success result goes to ResultCheckUtils, and a thrown error goes to
    // ThrowableCheckUtils. Both paths clear the spinner, but only while the view still exists.
    private fun getUserCentre() {
        frg_mine_srl.isRefreshing = true
        HttpManager
                .getRetrofitInterface()
                .getUserCentre()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        if (it.isSuccess) {
                            val data = it.data

                            //头像图片
                            headImg = data.head_img
                            GlideUtils.loadImgWithGlide(mContext,
                                    data.head_img, R.drawable.img_head, frg_mine_iv_hd)

                            frg_mine_tv_shop_add.text = "${data.provice} ${data.city}"

                            frg_mine_tv_action.text = "${data.active_num}"
                            frg_mine_tv_rebate.text = "${data.rebate}"
                            frg_mine_tv_wallet.text = "${data.wallet}"
                            frg_mine_tv_inventory.text = "${data.stock}"


                            //当前等级
                            val currentLevel = data.level
                            GlideUtils.loadImgWithGlide(mContext, data.level_img,
                                    R.color.transparent, frg_mine_iv_vip)
                            // The listener is rebound on each successful reply, so it always acts
                            // on that reply's member_info and member_link.
                            frg_mine_tv_vip_go.setOnClickListener {
                                // click "1" opens the membership page in WebViewActivity with flag
                                // 2, "2" shows a cancellable full-screen dialog closed by its
                                // image, and any other value shows member_info.msg as a toast.
                                when (data.member_info.click) {
                                    "1" -> { //H5跳转
                                        val intent1 = Intent(context, WebViewActivity::class.java)
                                        intent1.putExtra("title", "易会员")
                                        intent1.putExtra("flag", 2)
                                        intent1.putExtra("data", data.member_link)
                                        startActivity(intent1)
                                    }

                                    "2" -> { //老会员提示更新
                                        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                                        dialog.setContentView(R.layout.dia_vip_update)
                                        dialog.setCancelable(true)
                                        dialog.findViewById<ImageView>(R.id.dia_vu_iv).setOnClickListener {
                                            dialog.dismiss()
                                        }
                                        dialog.show()
                                    }

                                    else -> {
                                        CustomToast.showShortToast(mContext, data.member_info.msg)
                                    }
                                }
                            }

                            //vip信息
                            if (data.member_info.level == "0") { //未进行升级直接进行获取
                                (frg_mine_tv_vip_).visibility = View.VISIBLE
                                (frg_mine_tv_vip_num1).visibility = View.GONE
                                (frg_mine_tv_vip_num).visibility = View.GONE
                                (frg_mine_tv_vip_num2).visibility = View.GONE
                                (frg_mine_tv_vip_title).text = "易会员 VIP"
                                (frg_mine_tv_vip_).text = "尊享各种权益和福利"
                                (frg_mine_tv_vip_go).text = "立即加入"
                                frg_mine_ll_vip1.visibility = View.GONE
                                frg_mine_ll_vip2.visibility = View.GONE
                                frg_mine_tv_vip_new.visibility = View.VISIBLE
                                frg_mine_tv_vip_time.text = "暂无解锁权益"
                            } else { //已升级
                                (frg_mine_tv_vip_).visibility = View.GONE
                                (frg_mine_tv_vip_num1).visibility = View.VISIBLE
                                (frg_mine_tv_vip_num).visibility = View.VISIBLE
                                (frg_mine_tv_vip_num2).visibility = View.VISIBLE
                                (frg_mine_tv_vip_title).text = data.member_info.level_name.plus(
                                        " LV.${data.member_info.level}")
                                (frg_mine_tv_vip_num).text = data.member_info.level_benefits_num
                                (frg_mine_tv_vip_go).text = "查看权益"
                                frg_mine_ll_vip1.visibility = View.VISIBLE
                                frg_mine_ll_vip2.visibility = View.VISIBLE
                                frg_mine_tv_vip_new.visibility = View.GONE
                                GlideUtils.loadImgWithGlide(mContext,data.member_info.current_level_img,
                                    R.color.transparent,frg_mine_iv_vip_l)
                                GlideUtils.loadImgWithGlide(mContext,
                                        data.member_info.next_level_img, R.color.transparent, frg_mine_iv_vip_r)
                                // Integer percentage toward the next level: current_power 30 and
                                // next_level_power 120 give 3000 / 120 = 25. The result truncates,
                                // so 50 and 120 give 41.
                                frg_mine_pb_vip.progress = data.member_info.
                                        current_power * 100 / data.member_info.next_level_power
                                frg_mine_tv_vip_l.text = data.member_info.current_power.toString()
                                // The two texts together read like "30/120".
                                frg_mine_tv_vip_r.text = "/" + data.member_info.next_level_power
                                frg_mine_tv_vip_time.text = "当前等级有效期\n${data.member_info.expiration_date}"
                            }

                            //订单
                            if(data.wait_pay>0){
                                frg_mine_tv_wait_pay.text = data.wait_pay.toString()
                                frg_mine_tv_wait_pay.visibility=View.VISIBLE
                            }else{
                                frg_mine_tv_wait_pay.visibility=View.GONE
                            }
                            if(data.wait_send>0){
                                frg_mine_tv_wait_send.text = data.wait_send.toString()
                                frg_mine_tv_wait_send.visibility=View.VISIBLE
                            }else{
                                frg_mine_tv_wait_send.visibility=View.GONE
                            }
                            // The server's had_send count feeds the "waiting to receive" badge.
                            if(data.had_send>0){
                                frg_mine_tv_wait_rec.text = data.had_send.toString()
                                frg_mine_tv_wait_rec.visibility=View.VISIBLE
                            }else{
                                frg_mine_tv_wait_rec.visibility=View.GONE
                            }
                            if(data.comment>0){
                                frg_mine_tv_wait_eva.text = data.comment.toString()
                                frg_mine_tv_wait_eva.visibility=View.VISIBLE
                            }else{
                                frg_mine_tv_wait_eva.visibility=View.GONE
                            }
                        } else {
                            // Non-success replies are passed to ResultCheckUtils with the
                            // fragment's context.
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                    }
                }, Consumer {
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    // Loads the work list and, on success, replaces the RecyclerView's layout manager and adapter
    // with new ones built from the returned data. Failures go to the same result and throwable
    // handlers as the user-centre call.
    private fun getWorkList() {
        frg_mine_srl.isRefreshing = true
        HttpManager
                .getRetrofitInterface()
                .getWorkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        if (it.isSuccess) {
                            frg_mine_rv.layoutManager = LinearLayoutManager(mContext)
                            // A new RVAdapterWork is created on each success, so the list is
                            // rebuilt whole rather than updated in place.
                            frg_mine_rv.adapter = RVAdapterWork(mContext, it.data)
                        } else {
                            ResultCheckUtils().checkResult(mContext, it)
                        }
                    }
                }, Consumer {
                    // The error path also clears the spinner, but only while the view still
                    // exists.
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

}
