/*
 * Shows a paged list of coupons loaded over HTTP, with pull-to-refresh and loading of more pages
 * at the bottom. Each onResume rebuilds the RecyclerView and reloads page 1; a swipe refresh also
 * resets to page 1, and reaching the bottom requests the next page while isCanLoad allows it.
 * getCouponList sends status, type and page, then handles the reply on the main thread: it fills
 * or extends the shared list, or steps page back when a later page fails. isPageInit stops those
 * callbacks from touching views after the view is destroyed.
 */
package com.garleno.garleno.frgMine.coupon

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterCouponMine
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_coupon_mine.*

class CouponMineFragment : Fragment() {

    // Values for the type field, which is sent as the "type" request parameter.
    companion object {
        const val COUPON_LIST_TYPE_MINE = "MINE"
        const val COUPON_LIST_TYPE_USE = "USE"
    }

    private lateinit var mContext: Context
    private var isPageInit = false
    // Allows another page to load: true after a page returns a full 20 items or after a later page
    // fails, and false while that page is loading.
    private var isCanLoad = false
    // The adapter holds this same list, so it is changed in place and then followed by
    // notifyDataSetChanged.
    private var list = ArrayList<Coupon>()
    // Sent as the "status" parameter and handed to the adapter when the RecyclerView is built.
    private var status = "2"
    private var type = COUPON_LIST_TYPE_USE//MINE我的   USE可用
    private var page = 1
    private lateinit var adapter: RVAdapterCouponMine

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached, so mContext is always set before the view is
        // used.
        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_coupon_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the fragment rebuilds the list and reloads page
        // 1.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        frg_cou_srl.isEnabled = true
        page = 1
        getCouponList()
    }

    private fun initSwipeRefreshLayout() {
        frg_cou_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_cou_srl.setOnRefreshListener {
            page = 1
            getCouponList()
        }
    }

    private fun initRecyclerView() {
        frg_cou_rv.layoutManager = LinearLayoutManager(mContext)
        adapter = RVAdapterCouponMine(mContext, list, status)
        frg_cou_rv.adapter = adapter
        while (frg_cou_rv.itemDecorationCount > 0) frg_cou_rv.removeItemDecorationAt(0)
        frg_cou_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // Only the last item gets 10dp of extra bottom space.
                if (itemPosition == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
                }
            }
        })
        frg_cou_rv.clearOnScrollListeners()
        frg_cou_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot scroll further down.
                if (!frg_cou_rv.canScrollVertically(1)) {
                    if (isCanLoad) {
                        isCanLoad = false
                        page++
                        getCouponList()
                    }
                }
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE//empty layout
        }
    }

    private fun getCouponList() {
        // The dialog shows only for pages after the first, and page 1 uses the refresh spinner.
        val loadingDialog = ProgressLoadingDialog(mContext)
        if (page != 1) {
            loadingDialog.show()
        } else {
            frg_cou_srl.isRefreshing = true
        }

        val map = HashMap<String, String>()
        map["status"] = status
        map["type"] = type
        map["page"] = page.toString()
        map["pageSize"] = "20"

        HttpManager.getRetrofitInterface().getCouponListMine(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        Consumer {
                            // Ignores the reply if the view has been destroyed in the meantime.
                            if (!isPageInit) return@Consumer
                            if (page != 1) {
                                loadingDialog.dismiss()
                            } else {
                                frg_cou_srl.isRefreshing = false
                            }
                            if (it.isSuccess()) {
                                // Page 1 replaces the list and later pages append, so a reply of
                                // 20 items allows another load and 7 items stops further loads.
                                if (page == 1) list.clear()
                                list.addAll(it.data.data.items)//回调数据更新列表
                                adapter.notifyDataSetChanged()
                                isCanLoad = it.data.data.items.size >= 20
                            } else {
                                // Steps page back after a failed later page, so if page 3 fails,
                                // page returns to 2 and the next scroll asks for page 3 again.
                                if (page != 1) {
                                    page--
                                    isCanLoad = true
                                }
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                            setELVisible()
                        },
                        Consumer {
                            // Network or parsing errors follow the same rollback as a failed
                            // result.
                            if (!isPageInit) return@Consumer
                            if (page != 1) {
                                loadingDialog.dismiss()
                                page--
                                isCanLoad = true
                            } else {
                                frg_cou_srl.isRefreshing = false
                            }
                            setELVisible()
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }
                )
    }

    // Affects only later requests, and status reaches the adapter only when initView runs again.
    fun setState(status: String, type: String) {
        this.status = status
        this.type = type
    }

    fun setList(list1: java.util.ArrayList<Coupon>, list2: java.util.ArrayList<Coupon>, isCanUse: Boolean) {

    }
}
