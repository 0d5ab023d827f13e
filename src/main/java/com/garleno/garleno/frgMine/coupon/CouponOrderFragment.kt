/*
 * Shows one coupon list in a RecyclerView and lets the user pick coupons, pushing each new choice
 * to the hosting CouponOrderActivity. setList may arrive before or after the view exists.
 * isPageInit, set in onViewCreated and cleared in onDestroyView, decides whether to rebuild at
 * once, and onResume rebuilds in any case. Each rebuild makes a fresh adapter over the current
 * list, turns off pull-to-refresh and shows the empty view el when the list is empty. Category "1"
 * coupons are single choice and category "2" coupons are multiple choice, and after each tap the
 * whole selection is worked out again from the list.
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
import com.garleno.garleno.adapter.RVAdapterCouponOrder
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.utils.DisplayUtils

import kotlinx.android.synthetic.main.frg_coupon_order.*

class CouponOrderFragment : Fragment() {

    // Stops setList from calling initView while the synthetic view references have no view to
    // resolve against.
    private var isPageInit = false
    private lateinit var mContext: Context
    private var list = ArrayList<Coupon>()
    private var isCanUse = false
    private lateinit var adapter: RVAdapterCouponOrder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept for later casts to CouponOrderActivity, so this fragment must be hosted by that
        // activity.
        mContext = context!!
        return inflater.inflate(R.layout.frg_coupon_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
    }

    private fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        // Kept disabled, so the empty refresh listener is never triggered.
        frg_cou_srl.isEnabled = false
        adapter.notifyDataSetChanged()
        setELVisible()
    }

    private fun initSwipeRefreshLayout() {
        frg_cou_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        frg_cou_srl.setOnRefreshListener {
        }
    }

    private fun initRecyclerView() {
        frg_cou_rv.layoutManager = LinearLayoutManager(mContext)
        // The adapter captures list and isCanUse as they are now, which is why setList must
        // rebuild it through initView when it replaces them.
        adapter = RVAdapterCouponOrder(mContext, list, isCanUse)
        adapter.setOnIvClickListener(object : RVAdapterCouponOrder.OnIvClickListener {
            override fun onIvClick(position: Int) {
                selectCoupon(position)
            }
        })
        frg_cou_rv.adapter = adapter
        // initRecyclerView runs on every resume, so this check stops a new decoration from being
        // stacked each time.
        if (frg_cou_rv.itemDecorationCount == 0) frg_cou_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the last item gets an extra 10dp bottom gap.
                if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1)
                    outRect.bottom = DisplayUtils.dp_to_px(mContext, 10.0f)
            }
        })
    }

    private fun setELVisible() {
        if (list.size != 0)
            el.visibility = View.GONE
        else
            el.visibility = View.VISIBLE
    }

    private fun selectCoupon(position: Int) {
        // Single choice: tapping the selected coupon clears it, and otherwise every category "1"
        // coupon is cleared before this one is set. For example, with A selected, tapping B leaves
        // only B selected.
        if (list[position].category == "1") {
            if (list[position].isSelect) {
                list[position].isSelect = false
            } else {
                for (i in list.indices) {
                    if (list[i].category == "1") {
                        list[i].isSelect = false
                    }
                }
                list[position].isSelect = true
            }

            adapter.notifyDataSetChanged()
            // Sent as-is when no category "1" coupon is selected.
            var couponUse = Coupon("0", "0.00", false)
            for (i in list.indices) {
                if (list[i].category == "1" && list[i].isSelect) {
                    couponUse = list[i]
                }
            }
            (mContext as CouponOrderActivity).setCoupon(couponUse)
        } else if (list[position].category == "2") {
            // Multiple choice: each tap toggles only this coupon, then all selected category "2"
            // coupons are gathered into a new list.
            list[position].isSelect = !list[position].isSelect
            adapter.notifyDataSetChanged()
            val couponUseList = ArrayList<Coupon>()
            for (i in list.indices) {
                if (list[i].category == "2" && list[i].isSelect) {
                    couponUseList.add(list[i])
                }
            }
            (mContext as CouponOrderActivity).setCouponList(couponUseList)
        }
    }

    fun setList(list: ArrayList<Coupon>, isCanUse: Boolean) {
        // Keeps the caller's list itself rather than a copy, so selection flags are written onto
        // the caller's Coupon objects.
        this.list = list
        this.isCanUse = isCanUse
        if (isPageInit)
            initView()
    }

}
