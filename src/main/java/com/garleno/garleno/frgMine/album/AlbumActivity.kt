/*
 * Shows the user's photo album as a paged list with pull-to-refresh and load-more at the bottom,
 * and loads the first page as soon as the activity is created. getGoodsList is the single loader
 * behind create, refresh and scroll: page 1 replaces the list, and later pages append to it.
 * isCanLoad allows one scroll-triggered request at a time and is set again only when a full page
 * of 20 arrives. Each request's subscription is added to a CompositeDisposable that is cleared in
 * onDestroy, so pending responses stop being delivered to a destroyed activity. The left
 * action-bar area finishes the activity.
 */
package com.garleno.garleno.frgMine.album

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
import com.garleno.garleno.adapter.RVAdapterPicture
import com.garleno.garleno.model.MyPicture
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AlbumActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: AlbumActivity = this
    private var adapter: RVAdapterPicture
    private val list = ArrayList<MyPicture>()
    private var isCanLoad = false
    private var page = 1//页数
    /**
     * Collects every photo request so onDestroy can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Runs at construction, before onCreate, and hands the adapter the same list instance that
     * later loads fill, so notifyDataSetChanged is enough to show new rows.
     */
    init {
        adapter=RVAdapterPicture(mContext,list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_album)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()

        getGoodsList()
    }

    override fun onClick(v: View?) {
        // Only the left action-bar area is registered with this listener, so it is the only view
        // compared here.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        }
    }


    override fun onDestroy() {
        // Disposes of pending requests before the activity is torn down, so no callback touches
        // its views afterwards.
        disposables.clear()
        super.onDestroy()
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "我的相册"
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.act_album_srl).setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        findViewById<SwipeRefreshLayout>(R.id.act_album_srl).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    page = 1
                    getGoodsList()
                }
            })

    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.act_album_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.act_album_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.act_album_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动到最后一个ITEM时才加载
                //通过1判断是否滚动到底部
                if (!findViewById<RecyclerView>(R.id.act_album_rv).canScrollVertically(1)) {
                    if (isCanLoad) {//判断是否能加载
                        isCanLoad = false
                        page++
                        getGoodsList()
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

    private fun getGoodsList() {
        //获取数据
        val loadingDialog =ProgressLoadingDialog(mContext)
        if (page != 1) {
            loadingDialog.show()
        } else {
            findViewById<SwipeRefreshLayout>(R.id.act_album_srl).isRefreshing = true
        }

        disposables.add(HttpManager.getRetrofitInterface().getPhoto(page.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ArrayList<MyPicture>> {
                override fun accept(result: ArrayList<MyPicture>) {
                    if (page != 1) {
                        loadingDialog.dismiss()
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.act_album_srl).isRefreshing = false
                    }

                    // An empty response counts as "nothing more": the list is left as it was, and
                    // only the empty text and a toast are added.
                    if (result.size != 0) {
                        if (page == 1) list.clear()
                        list.addAll(result)
                        adapter.notifyDataSetChanged()
                        // 20 items means another page may exist; 12 items marks the last page and
                        // stops load-more.
                        isCanLoad = result.size >= 20//判断是否能加载
                    } else {
                        if (page != 1) {
                            // Undoes the increment from the scroll listener, so the next scroll
                            // asks for the same page again.
                            page--
                        }
                        // The empty-layout text is set only on this path; setELVisible shows it
                        // only if the list is still empty.
                        findViewById<TextView>(R.id.l_empty_tv).text = "当前没有相册内容"
                        CustomToast.showShortToast(mContext, "暂无图片")

                    }

                    setELVisible()
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    //不可用
                    if (page != 1) {
                        loadingDialog.dismiss()
                        // A failed later page rolls back the page number, but isCanLoad stays
                        // false, so load-more resumes only after a successful refresh.
                        page--
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.act_album_srl).isRefreshing = false
                    }

                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            }))
    }
}
