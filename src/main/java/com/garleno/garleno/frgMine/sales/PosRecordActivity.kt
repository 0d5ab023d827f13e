/*
 * Shows the user's POS records as a list loaded 20 at a time. page starts at 1. A pull-to-refresh
 * resets it to 1 and reloads, and reaching the bottom while isCanLoad is set advances it and
 * appends the next page. Page 1 shows the swipe spinner and replaces the list, while later pages
 * show a loading dialog and append. After each response the empty layout is shown or hidden
 * depending on whether list has any rows.
 */
package com.garleno.garleno.frgMine.sales

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterSales
import com.garleno.garleno.model.PosRecord
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pos_record.*

class PosRecordActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext = this@PosRecordActivity
    private val list = ArrayList<PosRecord>()
    // The adapter is built over list itself, so every change to list is followed by
    // notifyDataSetChanged.
    private var adapter = RVAdapterSales(this, list)
    private var page = 1
    // Set after a full page arrives (and again when the page after it fails), and cleared before
    // the next request, so one scroll to the bottom starts at most one load.
    private var isCanLoad = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pos_record)
        window.statusBarColor = Color.parseColor( SharePreUtils.getMainColor(mContext))
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getPosRecord()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "POS记录"
    }

    private fun initSwipeRefreshLayout() {
        act_pr_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_pr_srl.setOnRefreshListener {
            page = 1
            getPosRecord()
        }
    }

    private fun initRecyclerView() {
        act_pr_rv.layoutManager = LinearLayoutManager(mContext)
        act_pr_rv.adapter = adapter
        act_pr_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list cannot move further down,
                // meaning the user is at the bottom. isCanLoad is cleared first so later scroll
                // events don't request the same page again.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        page++
                        getPosRecord()
                    }
                }
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    // The page number decides the progress UI: page 1 uses the swipe spinner and other pages a
    // dialog, and each callback hides the same one it was shown with.
    private fun getPosRecord() {
        val dialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            dialog.show()
        } else {
            act_pr_srl.isRefreshing = true
        }
        HttpManager.getRetrofitInterface().getPosRecord(page.toString(), "20").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            if (page != 1) {
                                dialog.dismiss()
                            } else {
                                act_pr_srl.isRefreshing = false
                            }
                            if (it.isSuccess) {
                                // A null items leaves the list untouched. On page 1 the old rows
                                // are cleared before new ones are added, so a refresh replaces
                                // rather than appends.
                                if (it.data.items != null) {
                                    if (page == 1) {
                                        list.clear()
                                        adapter.notifyDataSetChanged()
                                    }
                                    if (it.data.items.isNotEmpty()) {
                                        list.addAll(it.data.items)
                                        adapter.notifyDataSetChanged()
                                        // A full page may have more after it, so loading stays
                                        // allowed: 20 items sets the flag true, 13 sets it false.
                                        // An empty page leaves the flag as it was.
                                        isCanLoad = it.data.items.size >= 20
                                    }
                                }
                            } else {
                                // Steps page back after a failed later page so the next bottom
                                // scroll asks for the same page again.
                                if (page != 1) {
                                    page--
                                    isCanLoad = true
                                }
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                            setELVisible()
                        }, Consumer {
                    // A thrown error on a later page rolls back page and allows a retry, as a
                    // failed result does; on page 1 only the spinner is stopped.
                    if (page != 1) {
                        dialog.dismiss()
                        page--
                        isCanLoad = true
                    } else {
                        act_pr_srl.isRefreshing = false
                    }
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
