/*
 * A home screen fragment that, on every resume, fills its header from the stored user and requests
 * home-page image data, then builds two banner carousels and a two-column icon grid from the
 * response. Taps on banners and icons go through clickImgTo and iconImgTo, which choose a target
 * activity from string codes on the tapped Img. The isPageInit flag is true only between
 * onViewCreated and onDestroyView, and every network callback checks it before touching views, so
 * late results are dropped. The settings icon starts a user-centre request behind a loading
 * dialog, and a successful result opens the user info screen.
 */
package com.garleno.garleno.frgHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterHomeMenu
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.frgHome.brandIntroduce.BrandIntroduceActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneActivity
import com.garleno.garleno.frgMine.contact.ContactActivity
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.feedback.FeedbackActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.frgMine.shopInfo.UserInfoActivity
import com.garleno.garleno.frgMsg.MsgListActivity
import com.garleno.garleno.model.Img
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.bannerHolder.BannerHolderViewHomeBanner
import com.garleno.garleno.views.bannerHolder.BannerHolderViewHomeSign

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_home_ka.*

class HomeFragmentKA : Fragment(), View.OnClickListener {

    private var isPageInit = false
    // Set in onCreateView with context!!, so it throws if the fragment is not attached; the other
    // methods read it and must run after onCreateView.
    private lateinit var mContext: Context
    // Kept in a field so onDestroyView can dismiss a dialog whose request has not finished yet.
    private var userCentreDialog: ProgressLoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context!!
        return inflater.inflate(R.layout.frg_home_ka, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }
    // initView runs on every resume, so the home data is fetched again and the listeners are set
    // again each time the fragment returns to the foreground; the main carousel then turns every
    // 5000 ms.
    override fun onResume() {
        super.onResume()
        initView()
        //开始广告轮播
        frg_home_cb.startTurning(5000)
    }
    override fun onPause() {
        super.onPause()
        //停止广告轮播
        frg_home_cb.stopTurning()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
        // Needed because the request callbacks skip dismissal once isPageInit is false, so a
        // dialog still showing would otherwise stay open.
        userCentreDialog?.dismiss()
        userCentreDialog = null
    }
    override fun onClick(v: View?) {
        // The when compares against the view instance, and only the settings icon has a branch;
        // clicks from any other view do nothing.
        when (v) {
            frg_home_iv_setting -> getUserCentre()
        }
    }

    //初始化控件
    private fun initView() {
        // The settings icon is shown only when the stored user's isModule_goods_cart_hide flag is
        // true; otherwise it is removed from the layout.
        if (SharePreUtils.getUser(mContext).isModule_goods_cart_hide) {
            frg_home_iv_setting.visibility = View.VISIBLE
        }else{
            frg_home_iv_setting.visibility = View.GONE
        }
        frg_home_tv_name.text = SharePreUtils.getUser(mContext).name
        frg_home_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // Pull-to-refresh sends the same request as the first load.
        frg_home_srl.setOnRefreshListener {
            getHomeImg()
        }
        //添加点击事件
        frg_home_iv_setting.setOnClickListener(this)

        getHomeImg()
    }
    //获取首页图片数据
    private fun getHomeImg() {
        // The spinner turns on before the request, and both callbacks turn it off, but only while
        // the view still exists.
        frg_home_srl.isRefreshing = true
        // The request runs on the io scheduler and results come back on the main thread, which the
        // view updates in the callbacks require.
        HttpManager.getRetrofitInterface().getHomeImg("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        if (result.isSuccess) {
                            GlideUtils.loadImgWithGlide(mContext, result.data.level_img, R.color.transparent, frg_home_iv_vip)
                            // Only an unread_news value of exactly "0" picks the plain icon; any
                            // other value, including an empty string, picks the other drawable.
                            if (result.data.unread_news == "0") {
                                frg_mine_iv_msg.setImageResource(R.drawable.img_home_msg)
                            } else {
                                frg_mine_iv_msg.setImageResource(R.drawable.img_home_msg_)
                            }
                            // The message icon gets its click listener only after a successful
                            // load, so it does nothing before then.
                            frg_mine_iv_msg.setOnClickListener {
                                val intent = Intent(mContext, MsgListActivity::class.java)
                                startActivity(intent)
                            }
                            // The carousel pages and their click handler are rebuilt from each
                            // response. The handler indexes into the same list passed to setPages,
                            // so a tap at position 2 opens banner[2] of that response.
                            LogUtils.showLog("HttpConnect", "data.banner=${result.data.banner}")
                            (frg_home_cb as ConvenientBanner<Img>).setPages(CBViewHolderCreator<BannerHolderViewHomeBanner> { BannerHolderViewHomeBanner() }, result.data.banner)
                                    //设置指示器
                                    .setPageIndicator(intArrayOf(R.drawable.bg_whiteffffff_round_5, R.drawable.bg_blue2573fb_round_5))
                                    .setOnItemClickListener { position -> clickImgTo(result.data.banner[position]) }
                                    .scrollDuration = 3000
                            LogUtils.showLog("HttpConnect", "data.icons=${result.data.icons}")
                            // The layout manager and adapter are replaced on every load rather
                            // than updated, so the grid is rebuilt from the new icons list.
                            frg_home_rv_menu.layoutManager = GridLayoutManager(mContext, 2)
                            val menu = RVAdapterHomeMenu(mContext, result.data.icons)
                            menu.setOnIvClickListener(object : RVAdapterHomeMenu.OnIvClickListener {
                                override fun onIvClick(img: Img) {
                                    iconImgTo(img)
                                }
                            })
                            frg_home_rv_menu.adapter = menu
                            LogUtils.showLog("HttpConnect", "data.sign=${result.data.sign}")
                            (frg_home_cb_sign as ConvenientBanner<Img>).setPages(CBViewHolderCreator<BannerHolderViewHomeSign> { BannerHolderViewHomeSign() }, result.data.sign)
                                    .setOnItemClickListener { position -> clickImgTo(result.data.sign[position]) }
                                    .scrollDuration = 3000
                        }else {
                            // A response that is not a success goes to ResultCheckUtils, and the
                            // previous page content stays in place.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, Consumer { e ->
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        // Request errors are passed to ThrowableCheckUtils; the spinner has
                        // already been turned off on the line above.
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
    //获取个人中心信息
    private fun getUserCentre() {
        // The dialog is dismissed in both callbacks while the view still exists, and in
        // onDestroyView otherwise.
        val dialog = ProgressLoadingDialog(context)
        dialog.show()
        // Each tap makes a new dialog and overwrites this field; an earlier dialog is then
        // dismissed only by its own request's callback.
        userCentreDialog = dialog

        HttpManager.getRetrofitInterface().getUserCentre()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                if (isPageInit) {
                    // This dismisses the dialog captured by this call, not whatever the field
                    // holds now.
                    dialog.dismiss()
                    if (result.isSuccess) {
                        val data = result.data
                        val intent = Intent(mContext, UserInfoActivity::class.java)
                        // From the user-centre data, only head_img is passed on, under the "data"
                        // extra.
                        intent.putExtra("data", data.head_img)
                        startActivity(intent)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, Consumer { e ->
                if (isPageInit) {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }
    //点击图标
    fun iconImgTo(data: Img) {
        // A click of "0" shows the item's msg as a toast, and "1" navigates; any other value does
        // nothing. For example, click "1", type "1" and key "coupon" opens CouponMineActivity,
        // while an unknown key falls into the empty else branch.
        when (data.click) {
            "0" -> CustomToast.showShortToast(mContext, data.msg)
            "1" -> {
                when (data.type) {
                    "1" -> {
                        when (data.key) {
                            "material" -> {
                                val intent = Intent(mContext, MaterialZoneActivity::class.java)
                                startActivity(intent)
                            }
                            "loyalty" -> {
                                val intent = Intent(mContext, ActivityTimeLimitActivity::class.java)
                                startActivity(intent)
                            }
                            "coupon" -> {
                                val intent = Intent(mContext, CouponMineActivity::class.java)
                                startActivity(intent)
                            }
                            "contact" -> {
                                val intent = Intent(mContext, ContactActivity::class.java)
                                startActivity(intent)
                            }
                            "feedback" -> {
                                val intent = Intent(mContext, FeedbackActivity::class.java)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    }
                    "2" -> {
                        // Type "2" opens the web view with the icon name as the title, its link as
                        // the data and flag 2; any type other than "1" or "2" is ignored.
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
    //点击banner
    fun clickImgTo(data: Img) {
        // The target comes only from app_type. "1" opens a web view with share details, "2" opens
        // goods detail, "5" opens the time-limited activity screen and "6" opens the brand screen;
        // any other code, such as "3", does nothing.
        when (data.app_type) {
            //跳转到静态页面
            "1" -> {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", data.title)
                intent.putExtra("data", data.route)
                // The share option comes from isIs_forward.
                intent.putExtra("isShare", data.isIs_forward)//是否显示分享
                intent.putExtra("description", data.description)
                intent.putExtra("route", data.share_route)
                intent.putExtra("pic", data.share_pic)
                intent.putExtra("type", data.banner_type)
                intent.putExtra("id", data.id)
                startActivity(intent)
                LogUtils.showLog("HttpConnect", "data=${data}")

            }
            //跳转到商品详情页
            "2" -> {
                val intent = Intent(context, GoodsDetailActivity::class.java)
                // For app_type "2", route is sent as the goods id.
                intent.putExtra("goodsId", data.route)
                startActivity(intent)
            }
            "5" -> {
                val intent = Intent(mContext, ActivityTimeLimitActivity::class.java)
                startActivity(intent)
            }
            "6" -> {
                val intent = Intent(mContext, BrandIntroduceActivity::class.java)
                // The brand screen gets both route and brand_id.
                intent.putExtra("data", data.route)
                intent.putExtra("id", data.brand_id)
                startActivity(intent)
            }
            else -> { }
        }
    }
}
