/*
 * Builds the home screen from the stored user and two network replies. On every resume it shows
 * the user's name and type and decides whether the settings button is visible. It then requests
 * the home images, which fill the top banner, a two-column icon menu and the sign banner, and the
 * order list, which fills the order list and, for "KA" stores, the material banner. Requests run
 * on the IO scheduler and deliver on the main thread. Each callback first checks isPageInit, so
 * replies that arrive after onDestroyView do nothing. Taps on banners and icons go through
 * clickImgTo and iconImgTo, which turn server string codes into activity launches.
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
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.garleno.garleno.main.mine.costApply.RVAdapterKAOrder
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
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_home_ka_old.*

class HomeFragmentKAOld : Fragment(), View.OnClickListener {
    // Assigned in onCreateView, so it is only usable from then on; every callback and click
    // handler reads it.
    private lateinit var mContext: Context
    // True only between onViewCreated and onDestroyView; network callbacks check it before
    // touching any synthetic view reference.
    private var isPageInit: Boolean = false
    // Holds the loading dialog from getUserCentre so onDestroyView can dismiss it if the reply has
    // not arrived yet.
    private var userCentreDialog: ProgressLoadingDialog? = null
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The non-null assertion throws if the fragment is not attached when the view is created.
        mContext = context!!
        return inflater.inflate(R.layout.frg_home_ka_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreateView, so callbacks can only reach views once they have
        // been created.
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Both banners auto-scroll every 5000 ms while the fragment is resumed; onPause stops
        // them.
        frg_home_cb.startTurning(5000)
        frg_home_cb_mat.startTurning(5000)
        // Runs on every resume, so listeners are set again and both requests are sent again
        // whenever the fragment returns to the foreground.
        initView()
    }

    override fun onPause() {
        super.onPause()
        frg_home_cb.stopTurning()
        frg_home_cb_mat.stopTurning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first so that callbacks still in flight skip their view updates.
        isPageInit = false
        userCentreDialog?.dismiss()
        userCentreDialog = null
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the synthetic references; other views are
        // ignored.
        when (v) {
            frg_home_iv_setting -> getUserCentre()
            frg_home_ll_msg -> {
                val intent = Intent(mContext, MsgListActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun initView() {
        //通过模块权限显示隐藏设置按钮
        val userSP = SharePreUtils.getUser(mContext)
        // The settings button is visible only when this module flag is true, and hidden with GONE
        // so it takes no space.
        if (userSP.isModule_goods_cart_hide) {
            frg_home_iv_setting.visibility = View.VISIBLE
        } else {
            frg_home_iv_setting.visibility = View.GONE
        }
        //设置用户名字和类型
        val user = SharePreUtils.getUser(mContext)
        frg_home_tv_name.text = user.name
        frg_home_tv_type.text = user.type_name

        frg_home_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // A pull-to-refresh reloads only the home images; the order list is refreshed only through
        // onResume.
        frg_home_srl.setOnRefreshListener { getHomeImg() }
        frg_home_iv_setting.setOnClickListener(this)
        frg_home_ll_msg.setOnClickListener(this)
        // Both requests turn the spinner on, and whichever reply comes first turns it off, even
        // while the other request is still pending.
        getHomeImg()
        getKAOrderList()
    }

    private fun getHomeImg() {
        frg_home_srl.isRefreshing = true
        val apiService = HttpManager.getRetrofitInterface()
        // The argument "2" is passed to the service as is.
        apiService.getHomeImg("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (isPageInit) {
                        // The spinner is stopped before the success check, so it also stops on a
                        // failed result.
                        frg_home_srl.isRefreshing = false
                        if (result.isSuccess) {
                            //设置用户等级
                            if (result.data.level > 0) {
                                // Loaded only when the level is above 0; otherwise the ImageView
                                // keeps whatever it already showed.
                                GlideUtils.loadImgWithGlide(mContext, result.data.level_img, R.color.transparent, frg_home_iv_vip)
                            }
                            //设置消息状态
                            if (result.data.unread_news == "0") {
                                // The unread count arrives as a string; only exactly "0" hides the
                                // badge, and any other value, such as "12", is shown as its text.
                                frg_home_tv_msg.visibility = View.GONE
                            } else {
                                frg_home_tv_msg.visibility = View.VISIBLE
                                frg_home_tv_msg.text = result.data.unread_news
                            }
                            //设置banner图
                            LogUtils.showLog("HttpConnect", "data.banner=" + result.data.banner)
                            (frg_home_cb as ConvenientBanner<Img>).setPages(object : CBViewHolderCreator<BannerHolderViewHomeBanner> {
                                override fun createHolder(): BannerHolderViewHomeBanner {
                                    return BannerHolderViewHomeBanner()
                                }
                            }, result.data.banner)
                                    .setPageIndicator(intArrayOf(R.drawable.bg_whiteffffff_round_5, R.drawable.bg_blue2573fb_round_5))
                                    .setOnItemClickListener {
                                        // it is the index of the clicked page, used to look up the
                                        // same list given to setPages.
                                        clickImgTo(result.data.banner[it])
                                    }
                                    .setScrollDuration(3000)

                            LogUtils.showLog("HttpConnect", "data.icons=" + result.data.icons)
                            // The icons are laid out two per row.
                            frg_home_rv_menu.layoutManager = GridLayoutManager(mContext, 2)
                            val rvAdapter = RVAdapterHomeMenu(mContext, result.data.icons)
                            rvAdapter.setOnIvClickListener(object : RVAdapterHomeMenu.OnIvClickListener {
                                override fun onIvClick(img: Img) {
                                    iconImgTo(img)
                                }
                            })
                            // Each reload builds a new adapter from the latest icons and replaces
                            // the old one.
                            frg_home_rv_menu.adapter = rvAdapter

                            LogUtils.showLog("HttpConnect", "data.sign=" + result.data.sign)
                            (frg_home_cb_sign as ConvenientBanner<Img>).setPages(object : CBViewHolderCreator<BannerHolderViewHomeSign> {
                                override fun createHolder(): BannerHolderViewHomeSign {
                                    return BannerHolderViewHomeSign()
                                }
                            }, result.data.sign)
                                    .setOnItemClickListener { clickImgTo(result.data.sign[it]) }
                                    .setScrollDuration(3000)
                        } else {
                            // Failed results are handed to ResultCheckUtils together with the
                            // context.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, {
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        // Network or parsing errors stop the spinner and are shown through
                        // ThrowableCheckUtils, but only while the view exists.
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }


    private fun getKAOrderList() {
        frg_home_srl.isRefreshing = true
        HttpManager.getRetrofitInterface()
                .getKAOrderList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        if (result.isSuccess) {
                            val user = SharePreUtils.getUser(mContext)
                            // Only stores whose store_logo is "KA" get the material banner, and
                            // their adapter receives false as its third argument. All other stores
                            // get true and leave the material banner unset.
                            if (user.store_logo == "KA") {
                                frg_home_rv_order.layoutManager = LinearLayoutManager(mContext)
                                frg_home_rv_order.adapter = RVAdapterKAOrder(mContext, result.data, false)

                                //设置素材中心的banner图
                                var materials = arrayListOf<Img>()
                                // Each material URL is wrapped in an Img, so the banner can reuse
                                // the same holder as the top banner.
                                for (url in result.materials) {
                                    materials.add(Img(url))
                                }

                                (frg_home_cb_mat as ConvenientBanner<Img>).setPages(object : CBViewHolderCreator<BannerHolderViewHomeBanner> {
                                    // The top banner's holder is reused here, so material pages
                                    // are drawn the same way as the top banner.
                                    override fun createHolder(): BannerHolderViewHomeBanner {
                                        return BannerHolderViewHomeBanner()
                                    }
                                }, materials)
                                        .setPageIndicator(intArrayOf(R.drawable.bg_whiteeeeeee_round_5, R.drawable.bg_blue2573fb_round_5))
                                        .setOnItemClickListener { startActivity(Intent(mContext, MaterialZoneActivity::class.java)) }
                                        .setScrollDuration(3000)
                            } else {
                                // The non-KA branch sets only the order list; a banner page tap,
                                // where one exists, opens MaterialZoneActivity.
                                frg_home_rv_order.layoutManager = LinearLayoutManager(mContext)
                                frg_home_rv_order.adapter = RVAdapterKAOrder(mContext, result.data, true)
                            }
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, {
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }


    private fun getUserCentre() {
        // The dialog is created from the nullable context and shown before the request is sent.
        val progressDialog = ProgressLoadingDialog(context)
        progressDialog.show()
        // Stored so a destroyed view can dismiss it; a new tap replaces the reference with a new
        // dialog.
        userCentreDialog = progressDialog
        HttpManager.getRetrofitInterface()
                .getUserCentre()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (isPageInit) {
                        // Dismissed only while the view exists; otherwise onDestroyView has
                        // already dismissed it.
                        progressDialog.dismiss()
                        if (result.isSuccess) {
                            val data = result.data
                            val intent = Intent(mContext, UserInfoActivity::class.java)
                            // Only the head image is passed, under the key "data".
                            intent.putExtra("data", data.head_img)
                            startActivity(intent)
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, {
                    if (isPageInit) {
                        progressDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, it)
                    }
                })
    }

    // Routes a menu icon by its string codes. A click of "0" only shows data.msg as a toast. A
    // click of "1" with type "1" chooses an activity by key, for example "coupon" opens
    // CouponMineActivity, and an unknown key does nothing. Type "2" opens the link in
    // WebViewActivity. Any other click or type value is ignored.
    fun iconImgTo(data: Img) {
        when (data.click) {
            "0" -> CustomToast.showShortToast(mContext, data.msg)
            "1" -> when (data.type) {
                "1" -> when (data.key) {
                    "coupon" -> startActivity(Intent(mContext, CouponMineActivity::class.java))
                    "feedback" -> startActivity(Intent(mContext, FeedbackActivity::class.java))
                    "material" -> startActivity(Intent(mContext, MaterialZoneActivity::class.java))
                    "loyalty" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                    "contact" -> startActivity(Intent(mContext, ContactActivity::class.java))
                }
                "2" -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title", data.name)
                    // Flag 2 is sent together with the link, while clickImgTo's web route sends no
                    // flag.
                    intent.putExtra("flag", 2)
                    intent.putExtra("data", data.link)
                    startActivity(intent)
                }
            }
        }
    }

    // Routes a banner page by app_type. "1" opens route as a web page titled with the item's
    // title, "2" uses route as the goods id, "5" opens the limited-time activity, and "6" opens
    // the brand page. Any other value, such as "3", does nothing.
    fun clickImgTo(data: Img) {
        when (data.app_type) {
            "1" -> {
                val webIntent = Intent(mContext, WebViewActivity::class.java)
                webIntent.putExtra("title", data.title)
                webIntent.putExtra("data", data.route)
                startActivity(webIntent)
            }
            "2" -> {
                val intent = Intent(context, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", data.route)
                startActivity(intent)
            }
            "5" -> startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
            "6" -> {
                val intent2 = Intent(mContext, BrandIntroduceActivity::class.java)
                intent2.putExtra("data", data.route)
                // The brand page gets both the route and brand_id, under the keys "data" and "id".
                intent2.putExtra("id", data.brand_id)
                startActivity(intent2)
            }
        }
    }
}
