/*
 * Shows a quota summary and a list of quota items, filtered by one of four brand tabs. Each tab
 * tap in onClick restyles the tabs, stores a brand_id value in brandId and calls getQuotaData;
 * pull-to-refresh calls it with the current value. getQuotaData cancels any earlier request and
 * runs the new one on the IO scheduler. The reply is handled on the main thread: it fills the
 * header views, replaces the shared list the adapter reads, and shows or hides the empty view.
 */
package com.garleno.garleno.frgMine.quota

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterQuota
import com.garleno.garleno.model.QuotaData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_quota.*

import java.util.ArrayList
import java.util.HashMap

class QuotaActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this
    /**
     * Sent as brand_id. The tabs set it to "0" through "3", and a swipe refresh reuses whatever
     * value is current.
     */
    private var brandId: String = "0"
    /**
     * Handle to the request in flight, kept so that a newer request or onDestroy can dispose it.
     */
    private var quotaDisposable: Disposable? = null

    private val list = ArrayList<QuotaData.QuotaDataItem>()
    /**
     * The adapter holds this same list instance, so the list is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private var adapter = RVAdapterQuota(mContext, list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_quota)

        // The colour comes from a stored string, and Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        // The first load uses the default brandId of "0".
        getQuotaData()

        act_quota_tv_all.setOnClickListener(this)
        act_quota_tv_nc.setOnClickListener(this)
        act_quota_tv_ac.setOnClickListener(this)
        act_quota_tv_ap.setOnClickListener(this)
    }

    override fun onDestroy() {
        // Disposing first keeps the callbacks from touching views after the activity has gone.
        quotaDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Each tab branch restyles all four tabs so that only the tapped one has blue text and the
     * ffffff background, then sets brandId and reloads. Tapping the tab that is already selected
     * still sends a new request.
     */
    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()
            act_quota_tv_all -> {
                act_quota_tv_all.setTextColor(resources.getColor(R.color.blue1663BE))
                act_quota_tv_all.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15)
                act_quota_tv_nc.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_nc.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ac.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ac.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ap.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ap.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                brandId = "0"
                getQuotaData()
            }
            act_quota_tv_nc -> {
                act_quota_tv_all.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_all.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_nc.setTextColor(resources.getColor(R.color.blue1663BE))
                act_quota_tv_nc.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15)
                act_quota_tv_ac.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ac.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ap.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ap.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                brandId = "1"
                getQuotaData()
            }
            act_quota_tv_ac -> {
                act_quota_tv_all.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_all.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_nc.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_nc.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ac.setTextColor(resources.getColor(R.color.blue1663BE))
                act_quota_tv_ac.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15)
                act_quota_tv_ap.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ap.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                brandId = "2"
                getQuotaData()
            }
            act_quota_tv_ap -> {
                act_quota_tv_all.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_all.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_nc.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_nc.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ac.setTextColor(resources.getColor(R.color.black999999))
                act_quota_tv_ac.background = resources.getDrawable(R.drawable.bg_whiteeeeee_cor_15)
                act_quota_tv_ap.setTextColor(resources.getColor(R.color.blue1663BE))
                act_quota_tv_ap.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15)
                brandId = "3"
                getQuotaData()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "我的配额"
    }

    private fun initSwipeRefreshLayout() {
        act_quota_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_quota_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getQuotaData()
            }
        })
    }

    private fun initRecyclerView() {
        act_quota_rv.layoutManager = LinearLayoutManager(mContext)
        act_quota_rv.adapter = adapter
    }

    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun getQuotaData() {
        // Set here so the spinner also shows for tab taps, not only for the pull gesture. Both
        // callbacks turn it off again.
        act_quota_srl.isRefreshing = true
        val par = HashMap<String, String>()
        par.put("brand_id", brandId)//品牌ID
        // Disposing the previous request means only the latest request's reply reaches the views.
        // For example, tapping tab "1" and then tab "2" before the first reply arrives means the
        // "1" reply is dropped.
        quotaDisposable?.dispose()
        quotaDisposable = HttpManager.getRetrofitInterface().getQuotaData(par)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<QuotaData>> {
                    override fun accept(result: Result<QuotaData>) {
                        act_quota_srl.isRefreshing = false
                        if (result.isSuccess) {
                            // The header fields and the rows are replaced within one callback, so
                            // both come from the same response.
                            result.data.let {
                                GlideUtils.loadImgWithGlide(
                                        mContext
                                        , it.img
                                        , R.drawable.img_ph_goods //错误占位图
                                        , act_quo_iv
                                )
                                act_quo_tv_brand.text = it.brand_name
                                act_quo_tv_time.text = "有效周期：" + it.effective_date
                                act_quo_tv_last.text = it.surplus
                                act_quo_tv_use.text = it.used
                                act_quo_tv_all.text = it.quota
                                // The list is cleared before adding, so rows from the previous
                                // brand never mix with the new ones.
                                list.clear()
                                list.addAll(it.list)
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            // On an unsuccessful result the list is left as it was, so the
                            // previous rows stay visible and the empty view below reflects them.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        // Runs for both outcomes, so the empty view matches the list after every
                        // successful reply.
                        setELVisible()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        act_quota_srl.isRefreshing = false
                        // On an error the list is also left unchanged, so the empty view only
                        // becomes visible if nothing was loaded before.
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
}
