/*
 * Shows a help-explanation list whose screen title and request argument both come from the "data"
 * intent extra. The list loads once at creation and again on each pull-to-refresh, through the
 * same getHelpList call. Each load turns the refresh spinner on at its start and off in both the
 * success and the error callback.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterHelp
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_help_explain.*

class HelpExplainActivity : AppCompatActivity() {
    private val mContext: Context = this
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_help_explain)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // The "data" extra is required; if it is missing, the !! throws a NullPointerException
        // during creation.
        name = intent.getStringExtra("data")!!

        initActionBar()
        initSwipeRefreshLayout()
        getHelpList()
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener { finish() }
        ab_tv_centre.text = name
    }

    private fun initSwipeRefreshLayout() {
        act_he_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_he_srl.setOnRefreshListener {
            getHelpList()
        }
    }

    //    帮助说明列表
    private fun getHelpList() {
        // The spinner is set by hand because the initial load is not started by a swipe.
        act_he_srl.isRefreshing = true
        HttpManager.getRetrofitInterface().getHelpExplain(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    act_he_srl.isRefreshing = false
                    if (it.isSuccess) {
                        // Each successful load installs a new adapter built from the returned
                        // data, so a refresh replaces the list rather than appending to it.
                        act_he_rv.layoutManager = LinearLayoutManager(mContext)
                        act_he_rv.adapter = RVAdapterHelp(mContext, it.data)
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                },
                        {
                            act_he_srl.isRefreshing = false
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }
                )
    }
}
