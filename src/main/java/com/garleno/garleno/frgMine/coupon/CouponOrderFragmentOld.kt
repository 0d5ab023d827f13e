/*
 * Shows two coupon lists in stacked RecyclerViews, each with an empty-state view, in one of two
 * modes chosen by setState. In MINE mode each onResume rebuilds both adapters, enables
 * pull-to-refresh and fetches coupons over the network. The response fills the first list from
 * items.price and the second from items.no_price. In USE mode refresh is disabled and the lists
 * handed in through setList are shown as they are. setState and setList must be called before the
 * fragment resumes, because initView reads type, isCanUse and both list references when it builds
 * the adapters.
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
import com.garleno.garleno.adapter.RVAdapterCouponOld
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_coupon_order_old.*

class CouponOrderFragmentOld : Fragment() {
    // Set in onCreateView; the item decorations, adapters and network callbacks all read it.
    private lateinit var mContext: Context
    private lateinit var adapter1: RVAdapterCouponOld
    private lateinit var adapter2: RVAdapterCouponOld

    // 便于数据操作和页面填充
    private var list1: ArrayList<Coupon> = ArrayList()
    // Backs the second adapter; setList can replace both references, so an adapter built earlier
    // keeps pointing at the old lists.
    private var list2: ArrayList<Coupon> = ArrayList()

    // 区分子页面应进行的操作（可用/我的）
    private var type: String = COUPON_LIST_TYPE_USE

    // 获取优惠券的参数
    private var state: String = "2"

    // true：在适合使用优惠券的页面使用
    private var isCanUse: Boolean = false
    // True only between onViewCreated and onDestroyView; network callbacks check it so they touch
    // the synthetic views only while the view exists.
    private var isPageInit = false

    companion object {
        // 可用优惠券
        const val COUPON_LIST_TYPE_USE = "USE"

        // 我的优惠券
        const val COUPON_LIST_TYPE_MINE = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws when the fragment has no context, so every later use finds mContext set.
        context?.let {
            mContext = it
        } ?: kotlin.run {
            throw NullPointerException()
        }
        return inflater.inflate(R.layout.frg_coupon_order_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so MINE mode refetches each time the page returns and USE mode
        // rebinds the lists it was given.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list1.clear()
        list2.clear()
        isPageInit = false
    }

    private fun initView() {
        when (type) {
            COUPON_LIST_TYPE_MINE -> {
                initSwipeRefreshLayout()
                initRecyclerView()
                frg_cou_srl.apply {
                    isEnabled = true
                }
                // 获取优惠券列表
                getCouponList()
            }
            COUPON_LIST_TYPE_USE -> {
                initRecyclerView()
                frg_cou_srl.apply {
                    isEnabled = false
                }
                // USE mode has no fetch, so the empty views are decided at once from the lists
                // given to setList.
                setELVisible()
                adapter1.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    private fun initSwipeRefreshLayout() {
        frg_cou_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_cou_srl.setOnRefreshListener {
            getCouponList()
        }
    }

    private fun initRecyclerView() {
        frg_cou_rv1.layoutManager = LinearLayoutManager(mContext)
        frg_cou_rv1.isNestedScrollingEnabled = false
        // The count check stops a second decoration being stacked on each resume, since
        // initRecyclerView runs again every time.
        if (frg_cou_rv1.itemDecorationCount == 0) frg_cou_rv1.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemCount = state.itemCount
                val dataSize = list1.size
                // Adds 10 dp below the last data item only: with 3 coupons in list1, the view at
                // adapter position 2 gets the gap.
                if (parent.getChildAdapterPosition(view) == dataSize - 1) outRect.bottom = DisplayUtils.dp_to_px(
                    mContext,
                    10f
                )
            }
        })
        // A new adapter wraps the current list1 on every call; later notifyDataSetChanged calls
        // reach it only because the fetch mutates that same list object in place.
        adapter1 =
            RVAdapterCouponOld(mContext, list1, type, isCanUse, true)
        frg_cou_rv1.adapter = adapter1

        frg_cou_rv2.layoutManager = LinearLayoutManager(mContext)
        frg_cou_rv2.isNestedScrollingEnabled = false
        if (frg_cou_rv2.itemDecorationCount == 0) frg_cou_rv2.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemCount = state.itemCount
                val dataSize = list2.size
                if (parent.getChildAdapterPosition(view) == dataSize - 1) outRect.bottom = DisplayUtils.dp_to_px(
                    mContext,
                    10f
                )
            }
        })
        adapter2 =
            RVAdapterCouponOld(mContext, list2, type, isCanUse, false)
        frg_cou_rv2.adapter = adapter2
    }

    // Each empty view is visible only while its own list has zero items, so either list can show
    // its empty view independently.
    private fun setELVisible() {
        if (list1.size != 0) {
            el1.visibility = View.GONE
        } else {
            el1.visibility = View.VISIBLE
        }
        if (list2.size != 0) {
            el2.visibility = View.GONE
        } else {
            el2.visibility = View.VISIBLE
        }
    }

    private fun getCouponList() {
        // The spinner starts here and is cleared in both callbacks, but only while the view still
        // exists.
        frg_cou_srl.isRefreshing = true
        HttpManager.getRetrofitInterface().getCouponListMineOld(state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (isPageInit) {
                    frg_cou_srl.isRefreshing = false
                    // On success both lists are replaced in place; on a failed result they keep
                    // their old contents and the result goes to ResultCheckUtils.
                    if (result.isSuccess()) {
                        list1.clear()
                        list1.addAll(result.data.items.price)
                        adapter1.notifyDataSetChanged()
                        list2.clear()
                        list2.addAll(result.data.items.no_price)
                        adapter2.notifyDataSetChanged()
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)

                    }
                    // Runs after either branch so the empty views match whatever the lists now
                    // hold.
                    setELVisible()
                }
            }, { e ->
                if (isPageInit) {
                    frg_cou_srl.isRefreshing = false
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }

    // type picks the MINE or USE branch in initView; state is the argument sent with the coupon
    // list request.
    fun setState(type: String, state: String) {
        this.type = type
        this.state = state
    }

    // Swaps the list references rather than copying into them, so it must come before resume, when
    // initRecyclerView binds adapters to whichever lists are current.
    fun setList(list1: ArrayList<Coupon>, list2: ArrayList<Coupon>, isCanUse: Boolean) {
        this.list1 = list1
        this.list2 = list2
        this.isCanUse = isCanUse
    }
}
