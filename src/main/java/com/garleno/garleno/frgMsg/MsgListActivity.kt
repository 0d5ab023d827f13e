/*
 * Standalone screen with the same message list as the fragment. It loads messages 20 per page,
 * refreshes on pull or on an OK result for request code 100, loads further pages when scrolled to
 * the bottom, and deletes messages on request. Unlike the fragment, its setup runs once in
 * onCreate. Each request's subscription is kept in a CompositeDisposable that is cleared in
 * onDestroy, so callbacks stop once the activity is destroyed. List-load errors are shown as a
 * toast of the raw message and logged, while delete errors go through the shared result and
 * throwable checkers.
 */
package com.garleno.garleno.frgMsg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterMsg
import com.garleno.garleno.model.Message
import com.garleno.garleno.model.PagingData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MsgListActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned from this at construction, so the adapter below receives the activity as its
     * context before onCreate runs.
     */
    private var mContext: Context = this
    private var isCanLoad = false
    private var page: Int = 1
    private val list = ArrayList<Message>()
    /**
     * Built at construction around the same list instance, so changing list and then calling
     * notifyDataSetChanged updates the view.
     */
    private var adapter: RVAdapterMsg = RVAdapterMsg(mContext, list)
    /**
     * Holds every request's subscription so that onDestroy can dispose of them all together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_msg_list)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getMsgList()
    }

    override fun onDestroy() {
        // Disposes pending requests before teardown, so no callback touches views of a finished
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the same value as the fragment's detail request code; an OK result reloads from
        // page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            page = 1
            getMsgList()
        }
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the back button found by id; clicks on any other view are
        // ignored.
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "消息"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl)
            .setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    page = 1
                    getMsgList()
                }
            })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_msg_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_msg_rv).adapter = adapter
        adapter.setOnIvCloseClickListener(object : RVAdapterMsg.OnIvCloseClickListener {
            override fun onIvCloseClick(id: String, position: Int) {
                deleteMsg(id, position)
            }
        })

        // Load the next page once the list is scrolled to the bottom
        findViewById<RecyclerView>(R.id.act_msg_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on each scroll-state change; isCanLoad is cleared before the request, so
            // repeated state changes at the bottom start only one load.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!findViewById<RecyclerView>(R.id.act_msg_rv).canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        page += 1
                        getMsgList()
                    }
                }
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0) {
            findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun getMsgList() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        // Captured so the callbacks handle the page this request asked for, regardless of later
        // changes to page.
        val requestPage = page
        // Page 1 shows the refresh spinner; later pages show a modal dialog.
        if (requestPage != 1) {
            loadingDialog.show()
        } else {
            findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = true
        }

        val map = HashMap<String, String>()
        // Must stay in step with the items.size >= 20 check in the success callback.
        map["per-page"] = "20"
        map["page"] = page.toString()
        map["role_type"] = SharePreUtils.getUser(mContext).role

        disposables.add(HttpManager.getRetrofitInterface().getMsg(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<PagingData<Message>>> {
                override fun accept(pagingDataResult: Result<PagingData<Message>>) {
                    if (requestPage != 1) {
                        loadingDialog.dismiss()
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = false
                    }

                    if (pagingDataResult.isSuccess) {
                        // A page-1 response replaces the list; later pages are appended.
                        if (requestPage == 1) {
                            list.clear()
                        }
                        list.addAll(pagingDataResult.data.items)
                        adapter.notifyDataSetChanged()
                        // Example: 20 returned items allow another bottom-scroll load; 12 stop
                        // paging until a refresh.
                        isCanLoad = pagingDataResult.data.items.size >= 20
                    } else {
                        if (requestPage != 1) {
                            // Moves page back one so the next load asks for the failed page again,
                            // for example a failed page 4 leaves page at 3.
                            page -= 1
                        }
                        CustomToast.showShortToast(mContext, pagingDataResult.msg)
                        LogUtils.showLog("HttpConnect", "message=" + pagingDataResult.msg)
                    }
                    setELVisible()
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    if (requestPage != 1) {
                        loadingDialog.dismiss()
                        // Same rollback as for an unsuccessful result: the next load asks for this
                        // page again.
                        page -= 1
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.act_msg_srl).isRefreshing = false
                    }

                    // Shows the throwable's own message directly, not through the shared throwable
                    // checker.
                    CustomToast.showShortToast(mContext, throwable.message)
                    LogUtils.showLog("HttpConnect", "message=" + throwable.message)
                    setELVisible()
                }
            }))
    }

    /**
     * Removes the message at the given position once the server confirms the delete; the position
     * is applied to the list as it stands when the response arrives.
     */
    private fun deleteMsg(id: String, position: Int) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getDeleteMsg(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String>> {
                override fun accept(stringResult: Result<String>) {
                    loadingDialog.dismiss()
                    if (stringResult.isSuccess) {
                        CustomToast.showShortToast(mContext, "删除成功!")
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                    } else {
                        ResultCheckUtils().checkResult(mContext, stringResult)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                }
            }))
    }
}
