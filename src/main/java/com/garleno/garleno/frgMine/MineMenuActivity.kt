/*
 * Shows the signed-in user's name, an award entry, a logout action and a paged list of award items
 * fetched from the server. Back, award and logout clicks all go through onClick, which matches the
 * clicked view against each synthetic view reference. page, list, adapter and isCanLoad are shared
 * by the refresh listener, the scroll listener and getMineMenuList. Page 1 replaces the list,
 * while higher pages append to it.
 */
package com.garleno.garleno.frgMine

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterMineMenu
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgMine.mineAward.MineAwardActivity
import com.garleno.garleno.model.MineAwardData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_mine_menu.*

import java.util.HashMap

class MineMenuActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    private var page = 1
    /**
     * The adapter holds this same list, so in-place clear and addAll followed by
     * notifyDataSetChanged are what update the screen.
     */
    private var list = ArrayList<MineAwardData.MineAward>()
    private var adapter = RVAdapterMineMenu(mContext, list)
    /**
     * Stays false until a response returns a full page, so scrolling cannot request page 2 before
     * page 1 has loaded.
     */
    private var isCanLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mine_menu)

        initActionBar()

        (act_mm_tv as TextView).text = SharePreUtils.getUser(mContext).name

        act_mm_ll_award.setOnClickListener(this)
        act_mm_tv_logout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            act_mm_ll_award -> {
                startActivity(Intent(mContext, MineAwardActivity::class.java))
            }
            act_mm_tv_logout -> {
                var dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Center)
                dialog.setContentView(R.layout.dia_un_login)
                dialog.setCancelable(true)

                // Tapping the outer layout only closes the dialog without logging out.
                dialog.findViewById<RelativeLayout>(R.id.dia_ul_rl).setOnClickListener {
                    dialog.dismiss()
                }

                dialog.findViewById<ImageView>(R.id.dia_ul_iv).setOnClickListener {
                    dialog.dismiss()
                    // The user is read before the login flag is cleared, so the alias removed is
                    // the one for the stored phone and id.
                    val user = SharePreUtils.getUser(mContext)
                    (application as BaseApplication).deleteAlias(user.phone, user.id)
                    SharePreUtils.setLogin(mContext, false)
                    ActivityClearUtils.clearActivityToLogin(mContext)
                }

                dialog.show()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        (ab_tv_centre as TextView).text = "个人信息"
    }

    private fun initSwipeRefreshLayout() {
        act_mm_srl.setColorSchemeColors(resources.getColor(R.color.blue2573FB))
        act_mm_srl.setOnRefreshListener {
            // Resetting to 1 makes the response replace the list instead of appending to it.
            page = 1
            getMineMenuList()
        }
    }

    private fun initRecyclerView() {
        act_mm_rv.layoutManager = LinearLayoutManager(mContext)
        act_mm_rv.adapter = adapter
        act_mm_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp gap below every item, including the last one.
                outRect.bottom = DisplayUtils.dp_to_px(mContext, 10F)
            }
        })
        act_mm_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A false canScrollVertically(1) means the list is at its bottom. isCanLoad is
                // cleared first so that repeated scroll-state events cannot fire a second request
                // before the response arrives.
                if (!act_mm_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    // page moves forward before the request, and both failure paths step it back.
                    page++
                    getMineMenuList()
                }
            }
        })
    }

    private fun setELVisible() {
        // The empty view el appears only when no items are held.
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun getMineMenuList() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        // Later pages show a blocking dialog, while page 1 uses the pull-to-refresh spinner
        // instead.
        if (page != 1)
            loadingDialog.show()
        else
            act_mm_srl.isRefreshing = true

        var params = HashMap<String, String>()
        params["page"] = page.toString()
        // Matches the 20-item threshold below that decides whether another page may exist.
        params["page_size"] = "20"
        HttpManager.getRetrofitInterface().getMineMenuList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<MineAwardData>> {
                    if (page != 1)
                        loadingDialog.dismiss()
                    else
                        act_mm_srl.isRefreshing = false
                    if (it.isSuccess()) {
                        // Replaces the user name set in onCreate with the name returned by the
                        // server.
                        act_mm_tv.text = it.data.guide_name
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(it.data.list)
                        adapter.notifyDataSetChanged()
                        // A full page means more items may follow
                        isCanLoad = it.data.list.size >= 20
                    } else {
                        // Rolling back keeps the next scroll on the same page. For example, if
                        // page 3 fails, page becomes 2 and the next bottom scroll requests page 3
                        // again.
                        if (page != 1) {
                            page--
                            isCanLoad = true
                        } else {
                            // A failed first page drops stale items, so setELVisible then shows
                            // the empty view.
                            list.clear()
                            adapter.notifyDataSetChanged()
                        }
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                    setELVisible()
                }, Consumer {
                    // A network error on a later page rolls back like a server failure. On page 1,
                    // only the spinner stops and the current items stay.
                    if (page != 1) {
                        loadingDialog.dismiss()
                        page--
                        isCanLoad = true
                    } else
                        act_mm_srl.isRefreshing = false
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
