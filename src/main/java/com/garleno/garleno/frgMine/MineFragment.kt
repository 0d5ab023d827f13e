/*
 * Shows the signed-in shop's personal page: the shop name and type come from stored user data,
 * while order badges, address, level icon and a work list come from two network requests. initView
 * runs on every resume, so each return to the page re-binds listeners and reloads both requests.
 * Pull-to-refresh repeats the same two calls. Subscriptions live in one CompositeDisposable that
 * is cleared on pause. Callbacks check isPageInit before touching views, so a response that
 * arrives after the view is destroyed is ignored.
 */
package com.garleno.garleno.frgMine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterWork
import com.garleno.garleno.frgMine.order.OrderActivity
import com.garleno.garleno.frgMine.shopInfo.UserInfoActivity
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.UserCentre
import com.garleno.garleno.model.WorkSpace
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_mine.*
import java.util.ArrayList

class MineFragment : Fragment(), View.OnClickListener {

    private lateinit var mContext: Context
    /**
     * True only between onViewCreated and onDestroyView; both response handlers read it so they
     * never write to synthetic view references once the layout is gone.
     */
    private var isPageInit = false

    /**
     * Holds head_img from the last successful user-centre response and is forwarded to
     * UserInfoActivity under the key "data"; it stays empty if no response has succeeded yet.
     */
    private var headImg = ""

    /**
     * clear() is used rather than dispose(), so the same container keeps accepting new
     * subscriptions after the next resume.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached; every later use of mContext depends on this
        // assignment having happened first.
        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than once in onViewCreated means badge counts are fetched again
        // after coming back from OrderActivity or UserInfoActivity.
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Requests still running are dropped here; initView starts them again on resume.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {

        // The cast requires the fragment to be hosted by MainActivity; parseColor throws
        // IllegalArgumentException if the stored colour string cannot be parsed.
        val window = (mContext as MainActivity).window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        GlideUtils.loadImgWithGlideFitCenter(mContext, R.drawable.img_new_home_bg, R.color.transparent, frg_mine_iv)

        val user = SharePreUtils.getUser(mContext)

        frg_mine_tv_shop_name.text = user.name
        frg_mine_tv_shop_type.text = user.type_name
        frg_mine_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))

        // Both requests set the spinner on, and each handler turns it off, so whichever response
        // arrives first hides the spinner.
        frg_mine_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getUserCentre()
                getWorkList()
            }
        })

        frg_mine_iv_setting.setOnClickListener(this)
        frg_mine_ll_order.setOnClickListener(this)
        frg_mine_ll_wait_pay.setOnClickListener(this)
        frg_mine_ll_wait_send.setOnClickListener(this)
        frg_mine_ll_wait_rec.setOnClickListener(this)
        frg_mine_ll_wait_eva.setOnClickListener(this)

        getUserCentre()
        getWorkList()

        // Nine views get the asset font, and each call loads the font file again.
        setTextStyle(frg_mine_tv_shop_name)
        setTextStyle(frg_mine_tv_shop_type)
        setTextStyle(frg_mine_tv_shop_add)
        setTextStyle(frg_mine_tv_title)
        setTextStyle(frg_mine_tv_title_)
        setTextStyle(frg_mine_tv1)
        setTextStyle(frg_mine_tv2)
        setTextStyle(frg_mine_tv3)
        setTextStyle(frg_mine_tv4)
    }

    override fun onClick(v: View?) {
        // Views are matched by reference against the synthetic properties; the plain order row
        // starts OrderActivity without an extra, while the four status rows send orderFlag 1 to 4
        // in the order pay, send, receive, evaluate.
        if (v == frg_mine_iv_setting) {
            val intent = Intent(mContext, UserInfoActivity::class.java)
            intent.putExtra("data", headImg)
            startActivity(intent)
        } else if (v == frg_mine_ll_order) {
            startActivity(Intent(mContext, OrderActivity::class.java))
        } else if (v == frg_mine_ll_wait_pay) {
            val intent = Intent(mContext, OrderActivity::class.java)
            intent.putExtra("orderFlag", 1)
            startActivity(intent)
        } else if (v == frg_mine_ll_wait_send) {
            val intent = Intent(mContext, OrderActivity::class.java)
            intent.putExtra("orderFlag", 2)
            startActivity(intent)
        } else if (v == frg_mine_ll_wait_rec) {
            val intent = Intent(mContext, OrderActivity::class.java)
            intent.putExtra("orderFlag", 3)
            startActivity(intent)
        } else if (v == frg_mine_ll_wait_eva) {
            val intent = Intent(mContext, OrderActivity::class.java)
            intent.putExtra("orderFlag", 4)
            startActivity(intent)
        }
    }

    private fun setTextStyle(tv: TextView) {

        // Typeface.createFromAsset throws a RuntimeException if this asset name is not found in
        // the APK.
        tv.typeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
    }

    private fun getUserCentre() {

        // Set before subscribing so the spinner is visible while the request runs on the io
        // scheduler.
        frg_mine_srl.isRefreshing = true

        val retrofitInterface = HttpManager.getRetrofitInterface()
        disposables.add(retrofitInterface.getUserCentre()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<UserCentre>> { result ->
                    if (isPageInit) {
                        // Reached on the main thread because of observeOn; the spinner is cleared
                        // for both success and failure results.
                        frg_mine_srl.isRefreshing = false
                        if (result.isSuccess) {

                            val data = result.data

                            // Saved before any view updates so the settings click can pass it on
                            // even if later binding fails.
                            headImg = data.head_img

                            // Joins province and city with one space between them.
                            frg_mine_tv_shop_add.text = data.provice + " " + data.city

                            val shopLevel = data.level


                            // The level badge image is loaded straight from the URL in the
                            // response, with a transparent placeholder.
                            GlideUtils.loadImgWithGlide(mContext, data.level_img, R.color.transparent, frg_mine_iv_vip)

                            // Each badge is shown only for a count above zero; for example,
                            // wait_pay of 3 shows "3", while 0 or a negative count hides the badge
                            // entirely.
                            if (data.wait_pay > 0) {
                                frg_mine_tv_wait_pay.text = data.wait_pay.toString()
                                frg_mine_tv_wait_pay.visibility = View.VISIBLE
                            } else {
                                frg_mine_tv_wait_pay.visibility = View.GONE
                            }

                            if (data.wait_send > 0) {
                                frg_mine_tv_wait_send.text = data.wait_send.toString()
                                frg_mine_tv_wait_send.visibility = View.VISIBLE
                            } else {
                                frg_mine_tv_wait_send.visibility = View.GONE
                            }

                            // The had_send count feeds the wait-receive badge.
                            if (data.had_send > 0) {
                                frg_mine_tv_wait_rec.text = data.had_send.toString()
                                frg_mine_tv_wait_rec.visibility = View.VISIBLE
                            } else {
                                frg_mine_tv_wait_rec.visibility = View.GONE
                            }

                            if (data.comment > 0) {
                                frg_mine_tv_wait_eva.text = data.comment.toString()
                                frg_mine_tv_wait_eva.visibility = View.VISIBLE
                            } else {
                                frg_mine_tv_wait_eva.visibility = View.GONE
                            }
                        } else {
                            // On a non-success result the address, badges and headImg keep
                            // whatever values they had before.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, Consumer<Throwable> { e ->
                    if (isPageInit) {
                        // Network or parsing errors stop the spinner and are handed to
                        // ThrowableCheckUtils; views keep their earlier contents.
                        frg_mine_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                }))
    }

    private fun getWorkList() {

        // Shares the spinner with getUserCentre, so a refresh switches it on twice.
        frg_mine_srl.isRefreshing = true

        val retrofitInterface = HttpManager.getRetrofitInterface()
        disposables.add(retrofitInterface.getWorkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<ArrayList<WorkSpace>>> { result ->
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        if (result.isSuccess) {
                            // A new layout manager and adapter are installed on every success,
                            // replacing the whole list instead of updating the old adapter.
                            frg_mine_rv.layoutManager = LinearLayoutManager(mContext)
                            frg_mine_rv.adapter = RVAdapterWork(mContext, result.data)
                        } else {
                            // On a non-success result the list keeps its previous adapter, or
                            // stays empty on first load.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, Consumer<Throwable> { e ->
                    if (isPageInit) {
                        frg_mine_srl.isRefreshing = false
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                }))
    }
}
