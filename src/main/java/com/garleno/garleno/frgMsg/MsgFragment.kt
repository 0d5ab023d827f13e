/*
 * Shows the current user's messages in a pull-to-refresh list that loads 20 per page from the
 * server and lets each message be deleted. Every onResume rebuilds the adapter and listeners and
 * reloads page 1. Pull-to-refresh, an OK result from the detail screen and scrolling to the bottom
 * all go through getMsgList, which either replaces or appends to the shared list. The page
 * counter, isCanLoad and list are shared by the scroll listener and the request callbacks, all on
 * the main thread. isPageInit is true only between onViewCreated and onDestroyView, and callbacks
 * that arrive outside that window do nothing.
 */
package com.garleno.garleno.frgMsg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterMsg
import com.garleno.garleno.model.Message
import com.garleno.garleno.model.PagingData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MsgFragment : Fragment() {
    private lateinit var mContext: Context
    /**
     * Set from the size of the last successful page and cleared before each scroll-triggered load,
     * so one bottom scroll starts at most one next-page request.
     */
    private var isCanLoad = false
    /**
     * Page number of the most recent request; 1 means a full reload that replaces the list.
     */
    private var page: Int = 1
    /**
     * The adapter is given this same instance, so changes here appear after notifyDataSetChanged.
     */
    private val list = ArrayList<Message>()
    private lateinit var adapter: RVAdapterMsg
    /**
     * Lets asynchronous callbacks tell whether the view still exists, since requireView throws
     * once it is gone.
     */
    private var isPageInit: Boolean = false

    companion object {
        /**
         * Only a RESULT_OK reply for this request code makes onActivityResult reload page 1.
         */
        const val REQUEST_CODE_MSG_DETAIL = 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = requireContext()
        return inflater.inflate(R.layout.frg_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not just once, so coming back to this fragment always rebuilds the
        // list and reloads page 1.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.ab_tv_centre).text = "消息"
        initSwipeRefreshLayout()
        initRecyclerView()
        // Reset so getMsgList asks for page 1 and replaces whatever pages were loaded before.
        page = 1
        getMsgList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MSG_DETAIL) {
            page = 1
            getMsgList()
        }
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_msg_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        requireView().findViewById<SwipeRefreshLayout>(R.id.frg_msg_srl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getMsgList()
            }
        })
    }

    private fun initRecyclerView() {
        adapter = RVAdapterMsg(mContext, list)
        adapter.setOnIvCloseClickListener(object : RVAdapterMsg.OnIvCloseClickListener {
            override fun onIvCloseClick(id: String, position: Int) {
                deleteMsg(id, position)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.frg_msg_rv).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.frg_msg_rv).adapter = adapter
        // Load the next page once the list is scrolled to the bottom
        requireView().findViewById<RecyclerView>(R.id.frg_msg_rv).clearOnScrollListeners()
        // Listeners are cleared just above because initView runs on every resume; otherwise each
        // resume would add another listener and one bottom scroll could start several loads.
        requireView().findViewById<RecyclerView>(R.id.frg_msg_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last item is in view.
                if (!requireView().findViewById<RecyclerView>(R.id.frg_msg_rv).canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        // Example: after page 2 returned 20 items, a bottom scroll sets page to 3
                        // and requests it.
                        page += 1
                        getMsgList()
                    }
                }
            }
        })
    }

    private fun setELVisible() {
        // Shows the empty-state view only when the list has no items.
        if (list.size != 0) {
            requireView().findViewById<View>(R.id.el).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.el).visibility = View.VISIBLE
        }
    }

    private fun getMsgList() {
        val dialog = ProgressLoadingDialog(mContext)
        // Captured so the callbacks act on the page this request was for, even if page changes
        // before the response arrives.
        val requestPage = page
        // Page 1 uses the pull-to-refresh spinner; later pages show a modal loading dialog
        // instead.
        if (page != 1) {
            dialog.show()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.frg_msg_srl).isRefreshing = true
        }

        val map = HashMap<String, String>()
        // This page size of 20 is paired with the items.size >= 20 check that decides whether more
        // pages remain.
        map["per-page"] = "20"
        map["page"] = page.toString()
        map["role_type"] = SharePreUtils.getUser(mContext).role

        HttpManager.getRetrofitInterface().getMsg(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<PagingData<Message>>> {
                override fun accept(pagingDataResult: Result<PagingData<Message>>) {
                    // Once the view is destroyed, all handling is skipped, including hiding the
                    // spinner or dialog.
                    if (isPageInit) {
                        if (requestPage != 1) {
                            dialog.dismiss()
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.frg_msg_srl).isRefreshing = false
                        }

                        if (pagingDataResult.isSuccess) {
                            if (requestPage == 1) {
                                // A page-1 response replaces the list; any other page is appended.
                                list.clear()
                            }
                            list.addAll(pagingDataResult.data.items)
                            adapter.notifyDataSetChanged()
                            // A full page suggests more may follow: 20 items enable the next load,
                            // while 7 items end paging until a refresh.
                            isCanLoad = pagingDataResult.data.items.size >= 20
                        } else {
                            if (requestPage != 1) {
                                // Rolls back the failed page so the next load asks for it again,
                                // for example a failed page 3 leaves page at 2; this is skipped if
                                // a refresh has since reset page.
                                if (page == requestPage) page -= 1
                            }
                            ResultCheckUtils().checkResult(mContext, pagingDataResult)
                        }
                        setELVisible()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    if (isPageInit) {
                        if (requestPage != 1) {
                            dialog.dismiss()
                            if (page == requestPage) page -= 1
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.frg_msg_srl).isRefreshing = false
                        }
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }
            })
    }

    /**
     * Deletes one message on the server and then removes it locally. The item is looked up before
     * the request, so the removal goes by object rather than by a position that may have shifted
     * by the time the response arrives.
     */
    private fun deleteMsg(id: String, position: Int) {
        val item = list[position]
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().getDeleteMsg(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String>> {
                override fun accept(stringResult: Result<String>) {
                    if (isPageInit) {
                        loadingDialog.dismiss()
                        if (stringResult.isSuccess) {
                            CustomToast.showShortToast(mContext, "删除成功!")
                            list.remove(item)
                            adapter.notifyDataSetChanged()
                        } else {
                            ResultCheckUtils().checkResult(mContext, stringResult)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    if (isPageInit) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, throwable)
                    }
                }
            })
    }
}
