/*
 * Shows the home screen of the app as a fragment. Each time it resumes, it styles the fixed views
 * from the stored user and asks the server for the home data. It then fills in the level,
 * spending, rebate, banner and member-rights sections and wires their clicks to other screens.
 * getHomeImg drives the page, and its success callback builds both list adapters and the banner,
 * whose click callbacks lead into iconImgTo, clickImgTo and postMemberIconClick. Every network
 * callback runs on the main thread and first checks isPageInit, so results that arrive after the
 * view is destroyed change nothing.
 */
package com.garleno.garleno.frgHome

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterHomeLevel
import com.garleno.garleno.adapter.RVAdapterHomeMember
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.frgHome.brandIntroduce.BrandIntroduceActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneGoodsActivity
import com.garleno.garleno.frgHome.rebateRec.RebateRecActivity
import com.garleno.garleno.frgMine.contact.ContactActivity
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.feedback.FeedbackActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.frgMine.shopInfo.UserInfoActivity
import com.garleno.garleno.frgMsg.MsgListActivity
import com.garleno.garleno.model.HomeImg
import com.garleno.garleno.model.Img
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.bannerHolder.BannerHolderViewHomeActNew
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_home.*

class HomeFragment : Fragment(), View.OnClickListener {

    // Guards every Rx callback in this class: it is true from onViewCreated until onDestroyView,
    // which is the span in which the synthetic view fields used by the callbacks have a fragment
    // view to refer to.
    private var isPageInit = false

    // Captured once in onCreateView and used for intents, dialogs, toasts and image loading; the
    // !! there throws if the fragment has no context at that point.
    private lateinit var mContext: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context!!
        return inflater.inflate(R.layout.frg_home,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // initView runs on every resume, not only the first, so returning from any screen this
        // fragment opened refetches the home data and reassigns the listeners.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    // Sets up what does not depend on the server, using the User read from shared preferences. The
    // rebate section is hidden when isModule_rebate_hide is true. The settings icon and its row
    // appear only when store_logo equals "RKMBS" and isIs_branch is true; otherwise both are gone.
    // It then starts the home request and applies the asset typeface to the listed text views.
    private fun initView() {
        GlideUtils.loadImgWithGlideFitCenter(mContext,R.drawable.img_new_home_bg,R.color.transparent,frg_home_iv)
        frg_home_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // The refresh gesture only reloads the home data; the user-based visibility above is
        // applied again only on the next resume.
        frg_home_srl.setOnRefreshListener {
            getHomeImg()
        }
        val user : User = SharePreUtils.getUser(mContext)
        LogUtils.showLog("USERUSER","USER=$user")
        if(user.isModule_rebate_hide){
            frg_home_rl_rebate.visibility = View.GONE
        }else{
            frg_home_rl_rebate.visibility = View.VISIBLE
        }
        if(user.store_logo.equals("RKMBS") && user.isIs_branch){
            frg_home_iv_setting.visibility = View.VISIBLE
            frg_home_rl_set.visibility = View.VISIBLE
        }else{
            frg_home_iv_setting.visibility = View.GONE
            frg_home_rl_set.visibility = View.GONE
        }
        getHomeImg()
        setTextStyle(frg_home_tv_name)
        setTextStyle(frg_home_tv_alr)
        setTextStyle(frg_home_tv_alr_)
        setTextStyle(frg_home_tv_need)
        setTextStyle(frg_home_tv_need_)
        setTextStyle(frg_home_tv_to1)
        setTextStyle(frg_home_tv_to)
        setTextStyle(frg_home_tv_to2)
        setTextStyle(frg_home_tv_title)
        setTextStyle(frg_home_tv_title_)
        setTextStyle(frg_home_tv_reb_alr)
        setTextStyle(frg_home_tv_reb_alr_)
        setTextStyle(frg_home_tv_reb_time)
        setTextStyle(frg_home_tv_reb_time_)
        setTextStyle(frg_home_tv_title_lock)
        setTextStyle(frg_home_tv_wait_lock)
        setTextStyle(frg_home_tv_alr_lock)
    }

    // Creates the typeface from the asset file on each call and assigns it; the file name must
    // match an asset exactly, including the upper-case extension.
    private fun setTextStyle(tv : TextView) {
        val type = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
        tv.typeface = type
    }

    // Handles a tap on a member-rights hint icon according to its click and type fields. With
    // click "0" the item is not actionable: a msg equal to the exact text below opens a fullscreen
    // dialog, closed by either of its two images or by back, and any other msg becomes a short
    // toast. With click "1", type "1" opens the screen picked by key (an unknown key does
    // nothing), and type "2" opens link in the web view with name as the title. Other values do
    // nothing.
    fun iconImgTo(data : Img) {
        when(data.click) {
            "0" -> {
                if(data.msg =="等级权益未解锁") {
                    val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                    dia.setContentView(R.layout.dia_share_go)
                    dia.setCancelable(true)
                    dia.findViewById<ImageView>(R.id.dia_sg_iv).setOnClickListener {
                        dia.dismiss()
                    }
                    dia.findViewById<ImageView>(R.id.dia_sg_iv_close).setOnClickListener() {
                        dia.dismiss()
                    }
                    dia.show()
                }else{
                    CustomToast.showShortToast(mContext, data.msg)
                }
            }
            "1" -> {
                //直接跳转
                when(data.type){
                    "1" -> {
                        //直接跳转自定义
                        when(data.key){
                            "loyalty"->{
                                //积分权益
                                startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
                            }
                            "material" ->{
                                //物料专区
                                startActivity(Intent(mContext, MaterialZoneActivity::class.java))
                            }
                            "coupon" -> {
                                //优惠券
                                startActivity(Intent(mContext, CouponMineActivity::class.java))
                            }
                        }
                    }
                    "2" -> {
                        // Uses the same extras as the rights-list image tap in getHomeImg: flag 2,
                        // with the link passed as the data extra.
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtra("title", data.name)
                        intent.putExtra("flag", 2)
                        intent.putExtra("data", data.link)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    // Routes a banner tap by app_type. "1" opens the web view with route as the data extra, plus
    // the share extras (forward flag, description, share route and picture, banner type and id)
    // for that screen to read. "2" treats route as a goods id, "5" opens the time-limited activity
    // screen, and "6" passes route and brand_id to the brand screen. Any other app_type is
    // ignored.
    fun clickImgTo(data : Img) {
        when(data.app_type){
            "1" -> {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", data.title)
                intent.putExtra("data", data.route)
                //分享相关
                intent.putExtra("isShare", data.isIs_forward)
                intent.putExtra("description", data.description)
                intent.putExtra("route", data.share_route)
                intent.putExtra("pic", data.share_pic)
                intent.putExtra("type", data.banner_type)
                intent.putExtra("id", data.id)
                startActivity(intent)
                LogUtils.showLog("HttpConnect", "data=$data")
            }
            "2" -> {
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", data.route)
                startActivity(intent)
            }
            "5" -> {
                startActivity(Intent(mContext, ActivityTimeLimitActivity::class.java))
            }
            "6" -> {
                val intent = Intent(mContext, BrandIntroduceActivity::class.java)
                intent.putExtra("data", data.route)
                intent.putExtra("id", data.brand_id)
                startActivity(intent)
            }
        }
    }

    // Requests the home data with argument "2" on the IO scheduler and handles the result on the
    // main thread. On success it fills every server-driven section and binds all the click
    // listeners inside the callback, so those views have no handlers until the first successful
    // response. A failed result goes to ResultCheckUtils and an error goes to ThrowableCheckUtils.
    // Both paths stop the spinner, but only while isPageInit holds.
    private fun getHomeImg() {
        // Set before the call, so both the first load and a pull-to-refresh show the spinner until
        // a result or an error arrives.
        frg_home_srl.isRefreshing = true
        HttpManager.getRetrofitInterface().getHomeImg("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<HomeImg>> {
                    override fun accept(result: Result<HomeImg>) {
                        if (isPageInit) {
                            frg_home_srl.isRefreshing = false
                            if(result.isSuccess){
                                val data = result.data
                                //初始部分界面
                                GlideUtils.loadImgWithGlide(mContext, data.level_img, R.color.transparent, frg_home_iv_level)
                                frg_home_tv_name.text = data.retailer_name

                                // Only the exact string "0" shows the plain message icon; any
                                // other value picks the alternate drawable.
                                if(result.data.unread_news =="0") {
                                    frg_home_iv_msg.setImageResource(R.drawable.img_home_msg)
                                }else{
                                    frg_home_iv_msg.setImageResource(R.drawable.img_home_msg_)
                                }
                                frg_home_iv_msg.setOnClickListener() {
                                    startActivity(Intent(mContext, MsgListActivity::class.java))
                                }

                                // The settings icon fetches the user centre first, because
                                // UserInfoActivity is given the head image from that response.
                                frg_home_iv_setting.setOnClickListener(){
                                    getUserCentre()
                                }

                                //累积金额 + 升级权益相关
                                LogUtils.showLog("HttpConnect", "data.order_data=${data.order_data}")
                                frg_home_tv_alr.text = data.order_data.order_amount
                                frg_home_tv_need.text = data.order_data.relegation_amount
                                GlideUtils.loadImgWithGlide(mContext, data.order_data.real_time_level_img, R.color.transparent, frg_mine_iv_vip_l)
                                GlideUtils.loadImgWithGlide(mContext, data.order_data.upgrade_level_power_img, R.color.transparent, frg_mine_iv_vip_r)
                                frg_mine_pb_vip.progress = data.order_data.level_percent

                                // When the level is full, the target image and the two text views
                                // around the amount are hidden, and the middle view shows fixed
                                // text instead of upgrade_required_amount. Both branches set every
                                // one of these visibilities, so a refresh that changes the state
                                // restores the right views.
                                if (data.order_data.isLevel_full){
                                    frg_mine_iv_vip_r.visibility = View.GONE
                                    frg_home_tv_to1.visibility = View.GONE
                                    frg_home_tv_to.text = "已满级"
                                    frg_home_tv_to2.visibility = View.GONE
                                }else{
                                    frg_mine_iv_vip_r.visibility = View.VISIBLE
                                    frg_home_tv_to1.visibility = View.VISIBLE
                                    frg_home_tv_to.text = data.order_data.upgrade_required_amount
                                    frg_home_tv_to2.visibility = View.VISIBLE
                                }
                                //绑定物料专区
                                frg_home_iv_up.setOnClickListener(){
                                    // Opens the material goods list with brandId fixed to "1",
                                    // whatever the response contains.
                                    val intent = Intent(context, MaterialZoneGoodsActivity::class.java)
                                    intent.putExtra("brandId", "1")
                                    startActivity(intent)
                                }
                                //绑定退货相关
                                frg_home_ll_return.setOnClickListener(){
                                    startActivity(Intent(mContext, FeedbackActivity::class.java))
                                }
                                frg_home_ll_con.setOnClickListener(){
                                    startActivity(Intent(mContext, ContactActivity::class.java))
                                }
                                //初始返点相关
                                frg_home_tv_reb_alr.text = data.rebate_progress.arrive
                                frg_home_tv_reb_time.text = data.rebate_progress.coming
                                frg_home_rl_rebate.setOnClickListener(){
                                    startActivity(Intent(mContext, RebateRecActivity::class.java))
                                }
                                frg_home_ll_rebate.setOnClickListener(){
                                    startActivity(Intent(mContext, RebateRecActivity::class.java))
                                }
                                frg_home_ll_coupon.setOnClickListener(){
                                    startActivity(Intent(mContext, CouponMineActivity::class.java))
                                }
                                //活动广告
                                LogUtils.showLog("HttpConnect", "data.banner=${data.banner}")
                                (frg_home_cb_act as ConvenientBanner<Img>).setPages(object : CBViewHolderCreator<Any> {
                                    override fun createHolder(): BannerHolderViewHomeActNew {
                                        return BannerHolderViewHomeActNew()
                                    }
                                }, data.banner)
                                        .setOnItemClickListener(object : OnItemClickListener {
                                            override fun onItemClick(position: Int) {
                                                clickImgTo(result.data.banner[position])
                                            }
                                        })
                                        .setScrollDuration(3000)

                                //初始会员等级相关
                                 LogUtils.showLog("HttpConnect", "data.member_column=${data.member_column}")
                                // An empty member_column leaves the level list untouched, so any
                                // adapter from an earlier load stays. More than four entries
                                // scroll horizontally with frg_home_l and frg_home_r hidden.
                                // Otherwise the row becomes a grid with one column per entry, so
                                // three entries give three columns with both views shown. The
                                // adapter's last argument repeats the same size test: six entries
                                // pass true and three pass false.
                                if(data.member_column.size!=0) {
                                    //会员等级
                                    if (data.member_column.size>4){
                                        frg_home_rv_level.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
                                        frg_home_l.visibility = View.GONE
                                        frg_home_r.visibility = View.GONE
                                    }else {
                                        frg_home_rv_level.layoutManager = GridLayoutManager(mContext, data.member_column.size)
                                        frg_home_l.visibility = View.VISIBLE
                                        frg_home_r.visibility = View.VISIBLE
                                    }
                                    frg_home_rv_level.adapter = RVAdapterHomeLevel(mContext,data.member_column,data.level,if(data.member_column.size>4) true else false)
                                }


                                //会员权益列表
                                LogUtils.showLog("HttpConnect", "data.rights.items=${data.rights.items}")
                                // Both amounts are placed between the fixed prefix and the
                                // currency suffix exactly as received.
                                frg_home_tv_wait_lock.text = "待解锁"+data.rights.lock+"元"
                                frg_home_tv_alr_lock.text = "已解锁"+data.rights.unlocked+"元"
                                frg_home_rv_in.layoutManager = LinearLayoutManager(mContext)
                                val member = RVAdapterHomeMember(mContext, data.rights.items)
                                // Image taps open mark_link in the web view. The hint tap below
                                // instead runs the iconImgTo routing and also reports the click to
                                // the server, so only hint taps are counted.
                                member.setOnIvClickListener(object : RVAdapterHomeMember.OnIvClickListener{
                                            override fun onIvClick(img: Img) {
                                                val intent = Intent(mContext, WebViewActivity::class.java)
                                                intent.putExtra("title", img.name)
                                                intent.putExtra("flag", 2)
                                                intent.putExtra("data", img.mark_link)
                                                startActivity(intent)
                                            }
                                        })
                                member.setOnIvHintClickListener(object : RVAdapterHomeMember.OnIvHintClickListener{
                                            override fun onIvHintClick(img: Img) {
                                                iconImgTo(img)
                                                postMemberIconClick(img.key_id)
                                            }
                                        })
                                frg_home_rv_in.adapter = member

                            }else{
                                // A failed result only reports through ResultCheckUtils; the views
                                // and listeners from an earlier successful load stay as they were.
                                ResultCheckUtils().checkResult(mContext, result)
                            }
                        }
                    }
                }, Consumer { e ->
                    if (isPageInit) {
                        frg_home_srl.isRefreshing = false
                        // The refresh spinner is stopped here as well, so a network error does not
                        // leave it running.
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
    fun getUserCentre(){
        // Shows a loading dialog, fetches the user centre data and, on success, opens
        // UserInfoActivity with head_img as the data extra. The dialog is dismissed in both result
        // paths while the view still exists.
        val dia : ProgressLoadingDialog = ProgressLoadingDialog(context)
        dia.show()
        HttpManager.getRetrofitInterface().userCentre
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (isPageInit) {
                        dia.dismiss()
                        if (result.isSuccess) {
                            val data = result.data
                            val intent = Intent(mContext, UserInfoActivity::class.java)
                            intent.putExtra("data", data.head_img)
                            startActivity(intent)
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, Consumer{ e ->
                    if (isPageInit) {
                        dia.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

    override fun onClick(v: View?) {

    }

    // 会员权益埋点
    fun postMemberIconClick(keyId:String) {
        // Sends a click report for a rights icon. The timestamp is in whole seconds: 12345678 ms
        // becomes "12345". That same string goes out as timestampParam and is used in the signed
        // text, so for keyId "7" the hashed text is "Dn12345key_id=7".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        params["key_id"] = keyId
        params["timestampParam"] = timestamp
        // 签名，MD5('Dn' + timestampParam + 'key_id=' + keyId)
        val sign = "Dn" + timestamp +"key_id="+keyId
        val signParam = SecretUtils.byMD5Code(sign)
        params["signParam"] = signParam

        // A success is silent; only a failed result or an error is shown to the user, and only
        // while the view exists.
        HttpManager.getRetrofitInterface().postMemberIconClick(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> { result ->
                    if (isPageInit) {
                        if(!result.isSuccess){
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, Consumer { e ->
                    if (isPageInit) {
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

}
