/*
 * Handles each home-board result by stopping the pull-to-refresh spinner. On success, it places
 * the manage, rebate and loan tabs in the slots named by result.sort, builds a pager with one
 * child fragment per board, and ties the pager and tab click listeners to that result. Each board
 * has three alternative tab views, one per slot: the loop shows the view for the board's index in
 * sort and hides the other two. The ViewPager's tag, keyed by its own id, holds the page listener
 * from the previous call, so each new result replaces that listener rather than adding another.
 * Non-success results go to ResultCheckUtils instead.
 */
package com.garleno.garleno.frgHome

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.VPAdapter
import com.garleno.garleno.model.HomeBordData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils

import io.reactivex.functions.Consumer

/**
 * Every update goes through this fragment's view, child fragment manager and setters, and each
 * lookup calls requireView(), so the fragment must have a view whenever accept runs.
 */
class HomeBordConsumer(private val homeFragment: HomeFragmentOld) : Consumer<Result<HomeBordData>> {
    override fun accept(result: Result<HomeBordData>) {
        // Until the fragment reports its page as initialised, nothing is touched, not even the
        // refresh spinner.
        if (!homeFragment.isPageInit) {
            return
        }
        val homeBordSrlRefresh = homeFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.frg_home_srl)
        // The spinner is stopped before the success check, so it ends on both success and failure.
        homeBordSrlRefresh.isRefreshing = false
        if (result.isSuccess) {
            // Each index i of sort is a tab slot, and the string at that index picks which board
            // sits there; only slots 0 to 2 are matched, so any later entries are ignored.
            // Example: sort of manage, rebate, loan shows mange1, rebate2 and loan3 and hides the
            // other two views of each triple. A board missing from sort keeps whatever visibility
            // its views already had, and if a name repeats, the later slot's branch runs last and
            // wins.
            for (i in result.sort.indices) {
                if (i == 0 && (result.sort[i] == "manage")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange1).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange2).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange3).visibility =
                            View.GONE
                    // Only the slot-0 branch of each board hands its module data to the fragment;
                    // the slot 1 and slot 2 branches change visibility alone.
                    homeFragment.setManageData(result.data.manage.module_data)
                    LogUtils.showLog("body.sort.indices", "manage1")
                } else if (i == 1 && (result.sort[i] == "manage")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange1).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange2).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange3).visibility =
                            View.GONE
                    LogUtils.showLog("body.sort.indices", "manage2")
                } else if (i == 2 && (result.sort[i] == "manage")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange1).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange2).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange3).visibility =
                            View.VISIBLE
                    LogUtils.showLog("body.sort.indices", "manage3")
                } else if (i == 0 && (result.sort[i] == "rebate")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate1).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate2).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate3).visibility =
                            View.GONE
                    homeFragment.setRebateData(result.data.rebate.module_data)
                    LogUtils.showLog("body.sort.indices", "rebate1")
                } else if (i == 1 && (result.sort[i] == "rebate")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate1).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate2).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate3).visibility =
                            View.GONE
                    LogUtils.showLog("body.sort.indices", "rebate2")
                } else if (i == 2 && (result.sort[i] == "rebate")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate1).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate2).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate3).visibility =
                            View.VISIBLE
                    LogUtils.showLog("body.sort.indices", "rebate3")
                } else if (i == 0 && (result.sort[i] == "loan")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan1).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan2).visibility =
                            View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan3).visibility =
                            View.GONE
                    // loan may be null, so its data is only passed on when present; the null case
                    // is handled again after the loop.
                    if (result.data.loan != null) {
                        homeFragment.setLoanData(result.data.loan.module_data)
                    }
                    LogUtils.showLog("body.sort.indices", "loan1")
                } else if (i == 1 && (result.sort[i] == "loan")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan1).visibility = View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan2).visibility =
                            View.VISIBLE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan3).visibility = View.GONE
                    LogUtils.showLog("body.sort.indices", "loan2")
                } else if (i == 2 && (result.sort[i] == "loan")) {
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan1).visibility = View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan2).visibility = View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan3).visibility =
                            View.VISIBLE
                    LogUtils.showLog("body.sort.indices", "loan3")
                }
            }
            // Pages are always added in the order manage, rebate, then loan when present, whatever
            // the slot order in sort; titles is passed to the adapter empty.
            val fragments: ArrayList<Fragment> = ArrayList()
            val titles: ArrayList<String> = ArrayList()
            val homeBordBusFragment = HomeBordBusFragment()
            homeBordBusFragment.setData(result.data.manage.module_data)
            val homeBordBackFragment = HomeBordBackFragment()
            homeBordBackFragment.setData(result.data.rebate.module_data)
            fragments.add(homeBordBusFragment)
            fragments.add(homeBordBackFragment)
            // With no loan board, the whole container and all three loan tabs are hidden,
            // overriding any loan tab the loop made visible, and the pager gets only two pages.
            if (result.data.loan == null) {
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.frg_home_bus_rl).visibility = View.GONE
                homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan1).visibility = View.GONE
                homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan2).visibility = View.GONE
                homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan3).visibility = View.GONE
            } else {
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.frg_home_bus_rl).visibility = View.VISIBLE
                val homeBordLoanFragment = HomeBordLoanFragment()
                homeBordLoanFragment.setData(result.data.loan.module_data)
                fragments.add(homeBordLoanFragment)
            }
            // Every successful result installs a new adapter in place of the old one, backed by
            // the home fragment's child fragment manager.
            homeFragment.requireView().findViewById<ViewPager>(R.id.frg_home_vp).adapter =
                    VPAdapter(homeFragment.childFragmentManager, fragments, titles)
            val homeBordVp = homeFragment.requireView().findViewById<ViewPager>(R.id.frg_home_vp)
            (homeBordVp.getTag(R.id.frg_home_vp) as? ViewPager.OnPageChangeListener)?.let {
                homeBordVp.removeOnPageChangeListener(it)
            }
            val homeBordPageListener = HomeBordPageListener(homeFragment, result)
            // The new listener, built around this result, is stored in the tag so the next call
            // can find and remove it.
            homeBordVp.setTag(R.id.frg_home_vp, homeBordPageListener)
            homeBordVp.addOnPageChangeListener(homeBordPageListener)
            // After each load the pager goes back to its first page, with animation.
            homeFragment.requireView().findViewById<ViewPager>(R.id.frg_home_vp).setCurrentItem(0, true)
            // All nine tab views get fresh listeners built from this result, replacing those from
            // earlier calls, so a click acts on the latest data; hidden tabs get listeners too.
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange1)
                    .setOnClickListener(ManageClickListener(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange2)
                    .setOnClickListener(ManageClickListener2(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_mange3)
                    .setOnClickListener(ManageClickListener3(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate1)
                    .setOnClickListener(RebateClickListener(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate2)
                    .setOnClickListener(RebateClickListener2(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_rebate3)
                    .setOnClickListener(RebateClickListener3(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan1)
                    .setOnClickListener(LoanClickListener(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan2)
                    .setOnClickListener(LoanClickListener2(homeFragment, result))
            homeFragment.requireView().findViewById<TextView>(R.id.frg_home_bus_tv_loan3)
                    .setOnClickListener(LoanClickListener3(homeFragment, result))
        } else {
            // A non-success result is passed, with the fragment's context, to ResultCheckUtils;
            // apart from the spinner, no view changes in this case.
            ResultCheckUtils().checkResult(homeFragment.mContext, result)
        }
    }
}
