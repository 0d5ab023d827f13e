/*
 * Shows a paged list of material items that can be narrowed by one of three filter grids (brand,
 * type, channel), loaded over Retrofit with RxJava and shown in a RecyclerView. Every onCreate and
 * onResume calls getMaterialZoneMenu; when it succeeds, it builds the three grid adapters and then
 * calls getMaterialZoneList for page 1. The list request reads shared state: page, searchType and
 * the three id lists. Its response either replaces or extends the list that the adapter is bound
 * to, and it also stores the two URLs used by the action bar button and the draggable floating
 * image. Scrolling to the bottom loads the next page, and a failure on a later page rolls page
 * back.
 */
package com.garleno.garleno.frgHome.materialZone

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterMaterialZone
import com.garleno.garleno.adapter.RVAdapterMaterialZoneMenu
import com.garleno.garleno.model.Brand
import com.garleno.garleno.model.BrandMenu
import com.garleno.garleno.model.MaterialZone
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_material_zone.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own click listener for every tappable view and as the touch listener that lets the
 * floating image be dragged, so onClick and onTouch both branch on which view is passed in.
 */
class MaterialZoneActivity : AppCompatActivity(), View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the activity itself, so it can already be passed to the adapter in the field
     * initializer below, before onCreate runs.
     */
    private var mContext: Context = this@MaterialZoneActivity
    private val disposables = CompositeDisposable()
    private var list = ArrayList<MaterialZone>()
    /**
     * Built from the same list instance that getMaterialZoneList clears and fills. That method
     * only mutates this list in place and then calls notifyDataSetChanged.
     */
    private var adapter = RVAdapterMaterialZone(mContext, list)
    /**
     * One-based page of the list request. Refresh, tab opening, filter selection and menu load all
     * reset it to 1. The scroll listener increments it, and a failed request for a later page
     * decrements it again.
     */
    private var page = 1
    /**
     * Each click in a filter grid clears all three id lists and refills only the one for that
     * grid, so only one filter is active after a selection. For example, brands "5" and "7"
     * selected give brand_id ["5","7"] and "[]" for the other two.
     */
    private var listBrandId: ArrayList<String> = ArrayList()
    private var listTypeId: ArrayList<String> = ArrayList()
    private var listChanId: ArrayList<String> = ArrayList()
    private var searchType: String = "0"                                  //搜索类型： 0 为默认无条件搜索 1 为品牌 2 为类型，3 为渠道
    /**
     * Sent as key_word on every list request; nothing in this class assigns it.
     */
    private var keyWord: String = ""
    /**
     * Filled from the last successful list response. While it is empty, tapping the floating image
     * only shows a toast asking the user to pull down and refresh.
     */
    private var mdUrl: String = ""
    /**
     * Set by the same response as mdUrl. While it is empty, the right action bar button shows the
     * same toast instead of opening the code screen.
     */
    private var minImgUrl: String = ""

    /**
     * setContentView has to come first because every synthetic view reference below reads from
     * that layout. The adapter is attached before the menu request, whose success starts the first
     * list load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_material_zone)
        // Color.parseColor throws IllegalArgumentException if the stored main color string is not
        // a parseable color.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))//设置状态栏颜色

        GlideUtils.loadImgWithGlideFitCenter(mContext, R.drawable.img_new_home_bg, R.color.transparent, act_mz_iv_bg)
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        act_mz_rl_top_menu_brand.setOnClickListener(this)
        act_mz_rl_top_menu_type.setOnClickListener(this)
        act_mz_rl_top_menu_chan.setOnClickListener(this)
        act_cm_v_brand.setOnClickListener(this)
        act_cm_v_type.setOnClickListener(this)
        act_cm_v_chan.setOnClickListener(this)
        // act_mz_iv has both a click listener and the touch listener. Because onTouch returns
        // false when the finger has not moved, a plain tap still reaches onClick.
        act_mz_iv.setOnClickListener(this)

        getMaterialZoneMenu()
        act_mz_iv.setOnTouchListener(this)
        setTextStyle(act_mz_tv_menu_brand)
        setTextStyle(act_mz_tv_menu_type)
        setTextStyle(act_mz_tv_menu_chan)
    }

    //触摸移动的距离
    private var changeX: Float = 0f
    /**
     * Holds the pointer delta of the latest ACTION_MOVE. ACTION_DOWN resets it to zero, and the
     * return value of onTouch reads it.
     */
    private var changeY: Float = 0f
    /**
     * Holds the last raw pointer position. Deltas are measured against it.
     */
    private var preX: Float = 0f
    private var preY: Float = 0f
    /**
     * Moves the view by the raw pointer delta only when its new top-left corner stays inside the
     * screen minus a 75dp margin on the right and bottom, with the status bar also taken off the
     * height. For example, with a 1080px width and 75dp equal to 225px, x must stay between 0 and
     * 855.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                changeX = event.rawX - preX
                changeY = event.rawY - preY
                //控制范围
                if (DisplayUtils.getWidth(mContext) - DisplayUtils.dp_to_px(mContext, 75f) > v.x + changeX && v.x + changeX > 0 && DisplayUtils.getHeight(mContext) - DisplayUtils.getStatusBarSize(mContext) - DisplayUtils.dp_to_px(mContext, 75f) > v.y + changeY && v.y + changeY > 0) {
                    v.x = v.x + changeX
                    v.y = v.y + changeY
                }
                // Updated even when the move was rejected at the edge, so the next delta is
                // measured from where the finger now is and the view does not jump.
                preX = event.rawX
                preY = event.rawY
            }
            MotionEvent.ACTION_DOWN -> {
                changeX = 0f
                changeY = 0f
                preX = event.rawX
                preY = event.rawY
            }
            else -> {
            }
        }
        //打印屏幕宽高等信息
        LogUtils.showLog("onTouch", "Width=" + DisplayUtils.getWidth(mContext) + "-Height=" + DisplayUtils.getHeight(mContext))
        LogUtils.showLog("onTouch", "StatusBarHeight=" + DisplayUtils.getStatusBarSize(mContext))
        LogUtils.showLog("onTouch", "NavigationBarHeight=" + DisplayUtils.getNavigationBarSize(mContext))
        LogUtils.showLog("onTouch", "dp_to_px=" + DisplayUtils.dp_to_px(mContext, 75f))
        LogUtils.showLog("onTouch", "changeX=" + changeX + "-changeY=" + changeY + "-preX=" + preX + "-preY=" + preY)
        // On ACTION_DOWN the deltas are zero, so it returns false and the view keeps tracking the
        // gesture as a possible click. After a drag the last delta is nonzero, so ACTION_UP is
        // consumed and no click fires. A tap without movement returns false throughout and opens
        // the web page.
        return !(changeX == 0f && changeY == 0f)
    }

    override fun onResume() {
        super.onResume()
        // Runs right after onCreate as well, so the menu and page 1 are fetched on every return to
        // this screen, rebuilding the three grid adapters each time.
        getMaterialZoneMenu()
    }

    override fun onDestroy() {
        // Drops pending request subscriptions so their callbacks cannot touch views after the
        // activity is destroyed. clear, unlike dispose, leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == ab_ll_right) {
            if (minImgUrl.isEmpty()) {
                CustomToast.showShortToast(mContext, "请下拉刷新重新获取")
            } else {
                var intent = Intent(mContext, MaterialZoneShopCodeActivity::class.java)
                intent.putExtra("data", minImgUrl)
                startActivity(intent)
            }
        } else if (v == act_mz_iv) {
            if (mdUrl.isEmpty()) {
                CustomToast.showShortToast(mContext, "请下拉刷新重新获取")
            } else {
                var intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", "素材拼团")//标题
                intent.putExtra("flag", 2)
                intent.putExtra("data", mdUrl)//网址
                intent.putExtra("isRight", true)
                startActivity(intent)
            }
        } else if (v == act_mz_rl_top_menu_brand) {
            // Opening a dropdown closes the other two and immediately reloads page 1 under the
            // matching searchType. The three id lists are left as they were. Tapping the same tab
            // again only closes it, with no reload.
            if (act_mz_ll_list_brand.visibility == View.GONE) {
                act_mz_ll_list_brand.visibility = View.VISIBLE
                act_mz_ll_list_type.visibility = View.GONE
                act_mz_ll_list_chan.visibility = View.GONE
                searchType = "1"
                page = 1
                getMaterialZoneList()
            } else {
                act_mz_ll_list_brand.visibility = View.GONE
                act_mz_ll_list_type.visibility = View.GONE
                act_mz_ll_list_chan.visibility = View.GONE
            }
            // The arrow marker follows the tapped tab whether its dropdown was opened or closed.
            act_mz_iv_menu_brand.visibility = View.VISIBLE
            act_mz_iv_menu_type.visibility = View.INVISIBLE
            act_mz_iv_menu_chan.visibility = View.INVISIBLE
        } else if (v == act_mz_rl_top_menu_type) {
            if (act_mz_ll_list_type.visibility == View.GONE) {
                act_mz_ll_list_brand.visibility = View.GONE
                act_mz_ll_list_type.visibility = View.VISIBLE
                act_mz_ll_list_chan.visibility = View.GONE
                searchType = "2"
                page = 1
                getMaterialZoneList()
            } else {
                act_mz_ll_list_brand.visibility = View.GONE
                act_mz_ll_list_type.visibility = View.GONE
                act_mz_ll_list_chan.visibility = View.GONE
            }
            act_mz_iv_menu_brand.visibility = View.INVISIBLE
            act_mz_iv_menu_type.visibility = View.VISIBLE
            act_mz_iv_menu_chan.visibility = View.INVISIBLE
        } else if (v == act_mz_rl_top_menu_chan) {
            if (act_mz_ll_list_chan.visibility == View.GONE) {
                act_mz_ll_list_brand.visibility = View.GONE
                act_mz_ll_list_type.visibility = View.GONE
                act_mz_ll_list_chan.visibility = View.VISIBLE
                searchType = "3"
                page = 1
                getMaterialZoneList()
            } else {
                act_mz_ll_list_brand.visibility = View.GONE
                act_mz_ll_list_type.visibility = View.GONE
                act_mz_ll_list_chan.visibility = View.GONE
            }
            act_mz_iv_menu_brand.visibility = View.INVISIBLE
            act_mz_iv_menu_type.visibility = View.INVISIBLE
            act_mz_iv_menu_chan.visibility = View.VISIBLE
        } else if (v == act_cm_v_brand) {
            act_mz_ll_list_brand.visibility = View.GONE
        } else if (v == act_cm_v_type) {
            act_mz_ll_list_type.visibility = View.GONE
        } else if (v == act_cm_v_chan) {
            act_mz_ll_list_chan.visibility = View.GONE
        }
    }

    private fun initActionBar() {
        ab_rl.setBackgroundColor(resources.getColor(R.color.transparent))
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "素材专区"
        ab_tv_centre.setTextColor(resources.getColor(R.color.whiteFFFFFF))
        ab_ll_right.setOnClickListener(this)
        // The label depends on the stored user's role: role "0" selects the first text, and any
        // other value selects the second.
        ab_tv_right.text = if (SharePreUtils.getUser(mContext).role == "0") "店主招募码" else "店员招募码"
        ab_tv_right.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    private fun initSwipeRefreshLayout() {
        act_mz_srl.setColorSchemeColors(resources.getColor(R.color.blue2573FB))
        act_mz_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getMaterialZoneList()
            }
        })
    }

    /**
     * Every item gets a 10dp bottom gap from the item decoration.
     */
    private fun initRecyclerView() {
        act_mz_rv.layoutManager = LinearLayoutManager(mContext)
        act_mz_rv.adapter = adapter
        act_mz_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
            }
        })
        act_mz_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot scroll further down.
                // isCanLoad is cleared before the request, so repeated scroll-state changes at the
                // bottom start only one load. Only a successful full page arms it again.
                if (!act_mz_rv.canScrollVertically(1) && isCanLoad) {
                    isCanLoad = false
                    page++
                    getMaterialZoneList()
                }
            }
        })
    }

    /**
     * A new adapter is built each time the menu loads. Any item click gathers every item the
     * adapter marks isSelect, so the request carries the whole current selection, not just the
     * clicked item.
     */
    private fun initRecyclerViewBrand(list: ArrayList<Brand>) {
        act_cm_rv_brand.layoutManager = GridLayoutManager(mContext, 3)
        var menuAdapter = RVAdapterMaterialZoneMenu(mContext, list)
        menuAdapter.setOnItemClickListener(object : RVAdapterMaterialZoneMenu.OnItemClickListener {
            override fun onItemClick(data: Brand) {
                listBrandId.clear()
                listTypeId.clear()
                listChanId.clear()
                for (value in menuAdapter.list) {
                    if (value.isSelect) {
                        listBrandId.add(value.id)
                    }
                }
                act_mz_ll_list_brand.visibility = View.GONE
                searchType = "1"
                page = 1
                getMaterialZoneList()

            }

        })
        act_cm_rv_brand.adapter = menuAdapter
    }

    /**
     * Works like the brand grid, but fills listTypeId and uses searchType "2".
     */
    private fun initRecyclerViewType(list: ArrayList<Brand>) {
        act_cm_rv_type.layoutManager = GridLayoutManager(mContext, 3)
        var menuAdapter = RVAdapterMaterialZoneMenu(mContext, list)
        menuAdapter.setOnItemClickListener(object : RVAdapterMaterialZoneMenu.OnItemClickListener {
            override fun onItemClick(data: Brand) {
                listBrandId.clear()
                listTypeId.clear()
                listChanId.clear()
                for (value in menuAdapter.list) {
                    if (value.isSelect) {
                        listTypeId.add(value.id)
                    }
                }
                act_mz_ll_list_type.visibility = View.GONE
                searchType = "2"
                page = 1
                getMaterialZoneList()
            }

        })
        act_cm_rv_type.adapter = menuAdapter
    }

    /**
     * Works like the brand grid, but fills listChanId and uses searchType "3".
     */
    private fun initRecyclerViewChan(list: ArrayList<Brand>) {
        act_cm_rv_chan.layoutManager = GridLayoutManager(mContext, 3)
        var menuAdapter = RVAdapterMaterialZoneMenu(mContext, list)
        menuAdapter.setOnItemClickListener(object : RVAdapterMaterialZoneMenu.OnItemClickListener {
            override fun onItemClick(data: Brand) {
                listBrandId.clear()
                listTypeId.clear()
                listChanId.clear()
                for (value in menuAdapter.list) {
                    if (value.isSelect) {
                        listChanId.add(value.id)
                    }
                }
                act_mz_ll_list_chan.visibility = View.GONE
                searchType = "3"
                page = 1
                getMaterialZoneList()
            }
        })
        act_cm_rv_chan.adapter = menuAdapter
    }

    /**
     * Starts false, so bottom-scroll paging stays off until a successful list response returns at
     * least 20 items.
     */
    private var isCanLoad = false
    /**
     * Called after every list response, successful or not, so the empty-state view tracks the
     * current contents of list.
     */
    private fun setELVisible() {
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun setTextStyle(tv: TextView) {
        val fontPath = "fzltzchjt.TTF"
        // Typeface.createFromAsset throws a RuntimeException if the asset cannot be found. The
        // font is loaded again for every call.
        val typeface = Typeface.createFromAsset(mContext.assets, fontPath)
        tv.typeface = typeface
    }

    /**
     * Shows a blocking loading dialog and sends the user's role as role_type. On failure it only
     * dismisses the dialog and reports the error, so the list is not reloaded.
     */
    private fun getMaterialZoneMenu() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, String>()
        map["role_type"] = SharePreUtils.getUser(mContext).role
        disposables.add(HttpManager.getRetrofitInterface().getMaterialZoneMenu(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<BrandMenu>> {
                    override fun accept(result: Result<BrandMenu>) {
                        loadingDialog.dismiss()
                        if (result.isSuccess) {
                            // The rule image area is shown only when rule_pic is both non-null and
                            // non-empty; otherwise it is hidden.
                            if (result.data.rule_pic != null) {
                                if (result.data.rule_pic.length > 0) {
                                    act_mz_rl_rule!!.visibility = View.VISIBLE
                                    GlideUtils.loadImgWithGlideFitCenter(mContext, result.data.rule_pic, R.color.transparent, act_mz_iv_show)
                                    LogUtils.showLog("HttpConnect", "rule_pic=${result.data.rule_pic}")
                                } else {
                                    act_mz_rl_rule!!.visibility = View.GONE
                                }
                            } else {
                                act_mz_rl_rule!!.visibility = View.GONE
                            }
                            // Each menu section is copied into its own ArrayList because the menu
                            // adapter is constructed from an ArrayList<Brand>.
                            var list = ArrayList<Brand>()
                            list.addAll(result.data.goods_brands)
                            initRecyclerViewBrand(list)
                            var list1 = ArrayList<Brand>()
                            list1.addAll(result.data.upload_types)
                            initRecyclerViewType(list1)
                            var list2 = ArrayList<Brand>()
                            list2.addAll(result.data.channels)
                            initRecyclerViewChan(list2)
                            // The list is fetched only after the menu succeeds, using whatever
                            // searchType and filters are current, starting again from page 1.
                            page = 1
                            getMaterialZoneList()
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)

                    }

                }))
    }

    /**
     * Page 1 uses the swipe-refresh spinner and later pages use a dialog. requestPage captures the
     * page this request was made for, so the callbacks decide which indicator to stop and whether
     * to replace or append using that value, even if page changes before the response arrives.
     */
    private fun getMaterialZoneList() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        val requestPage = page
        if (page != 1) {
            loadingDialog.show()
        } else {
            act_mz_srl.setRefreshing(true)
        }
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        // This page size of 20 is the same threshold the success callback uses to decide whether
        // another page may exist.
        map["page_size"] = "20"
        val gson = Gson()
        // Gson turns the id lists into JSON array strings. An empty list becomes "[]", and ids "5"
        // and "7" become ["5","7"].
        map["brand_id"] = gson.toJson(listBrandId)
        map["upload_type"] = gson.toJson(listTypeId)
        map["channel"] = gson.toJson(listChanId)
        map["search_type"] = searchType
        map["key_word"] = keyWord
        map["role_type"] = SharePreUtils.getUser(mContext).role
        // Picks one of two fixed array strings from the stored user's role: "0" gives "[1,3]", and
        // any other value gives "[2,3]".
        map["role"] = if (SharePreUtils.getUser(mContext).role == "0") "[1,3]" else "[2,3]"
        LogUtils.showLog("HashMap", "HashMap=$map")
        disposables.add(HttpManager.getRetrofitInterface().getMaterialZoneList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<MaterialZone>>> {
                    override fun accept(result: Result<ArrayList<MaterialZone>>) {
                        if (requestPage != 1) {
                            loadingDialog.dismiss()
                        } else {
                            act_mz_srl.setRefreshing(false)
                        }
                        if (result.isSuccess) {
                            // Values "0" to "4" select the matching progress drawable. A null
                            // value or any other value leaves the current image unchanged.
                            if (result.task_step != null) {
                                when (result.task_step) {
                                    "0" -> act_mz_iv_pro.setImageResource(R.drawable.img_pro_0)
                                    "1" -> act_mz_iv_pro.setImageResource(R.drawable.img_pro_1)
                                    "2" -> act_mz_iv_pro.setImageResource(R.drawable.img_pro_2)
                                    "3" -> act_mz_iv_pro.setImageResource(R.drawable.img_pro_3)
                                    "4" -> act_mz_iv_pro.setImageResource(R.drawable.img_pro_4)
                                }
                            }
                            LogUtils.showLog("HttpConnect", "task_step=${result.task_step}")
                            // Page 1 replaces the contents of the list, and later pages are
                            // appended to it.
                            if (requestPage == 1) {
                                list.clear()
                            }
                            list.addAll(result.data)
                            adapter.notifyDataSetChanged()

                            // For example, 20 returned items keep paging enabled, while 7 items
                            // mark the end and disable further bottom-scroll loads.
                            isCanLoad = result.data.size >= 20
                            mdUrl = result.source_assemble_url
                            minImgUrl = result.mini_code
                        } else {
                            // When a later page is rejected, page is decremented so the next
                            // bottom scroll asks for the same page again. A rejected page 1
                            // empties the list.
                            if (requestPage != 1) {
                                page--
                            } else {
                                list.clear()
                                adapter.notifyDataSetChanged()
                            }
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        setELVisible()
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        // Failures here roll back a later page just as a rejected result does. A
                        // failed page 1 only stops the spinner and keeps whatever is already in
                        // the list.
                        if (requestPage != 1) {
                            loadingDialog.dismiss()
                            page--
                        } else {
                            act_mz_srl.setRefreshing(false)
                        }
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }

                }))
    }

}
