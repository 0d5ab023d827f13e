/*
 * Shows a goods screen: a pull-to-refresh RecyclerView of goods, a side column of brand title
 * rows, five level tabs and an auto-turning banner. Each onResume rewires the views and calls
 * getGoodsList with the current level. The main-thread result callback refills listGoods, builds
 * the brand rows once and sets the banner pages. The brand rows, the scroll listener and setBrand
 * all rely on index i meaning the same thing in listBrand, listLL, listIV and the adapter's
 * positions. isPageInit and disposables keep callbacks from touching views outside the interval
 * from onViewCreated to onDestroyView.
 */
package com.garleno.garleno.frgGoods

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterGoods
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.model.Brand
import com.garleno.garleno.model.GoodsBanner
import com.garleno.garleno.model.GoodsBrand
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.bannerHolder.BannerHolderViewGoodsBanner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frg_goods.*

class GoodsFragment : Fragment(), View.OnClickListener {


    private lateinit var adapter: RVAdapterGoods
    // Set true in onViewCreated and false in onDestroyView; both request callbacks check it before
    // touching synthetic views, so a late response after the view is gone is ignored.
    private var isPageInit = false
    // The same list instance is handed to every RVAdapterGoods created in initView, so it is
    // cleared and refilled in place rather than replaced.
    private val listGoods = ArrayList<GoodsBrand>()
    private var listBrand = ArrayList<Brand>()
    // listLL and listIV are parallel: entry i is the background row and indicator icon of brand i.
    // They are filled only while empty, so the brand column is built once per view lifetime.
    private var listLL = ArrayList<LinearLayout>()
    private var listIV = ArrayList<ImageView>()
    // Sent unchanged as the request's level argument; the "all" tab sets "" and the other tabs set
    // "1" to "4".
    private var level = ""
    // Holds every request subscription so onDestroyView can dispose in-flight calls while the
    // container stays reusable.
    private val disposables = CompositeDisposable()
    private lateinit var mContext: Context
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached; the cached context is reused by later callbacks
        // and cast to MainActivity in initView.
        mContext = context!!
        return inflater.inflate(R.layout.frg_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once, so each return to the foreground recreates the adapter,
        // re-registers listeners and fires a new request.
        initView()
        // The banner turns every 5000 ms only while resumed; onPause stops it.
        frg_goods_cb.startTurning(5000)
    }

    override fun onPause() {
        super.onPause()
        frg_goods_cb.stopTurning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // Clearing these lets the next response rebuild rows in the new layout; otherwise the size
        // check in getGoodsList would skip building and the indexes would point at views of the
        // destroyed layout.
        listLL.clear()
        listIV.clear()
        isPageInit = false
    }

    override fun onClick(v: View?) {
        // Each tab highlights itself, stores its level and reloads; the brand column is not
        // rebuilt because listLL is already filled.
        when (v) {
            frg_goods_tv_brand_all -> {
                setTextStyleLevel(frg_goods_tv_brand_all)
                level = ""
                getGoodsList()
            }
            frg_goods_tv_brand1 -> {
                setTextStyleLevel(frg_goods_tv_brand1)
                level = "1"
                getGoodsList()
            }
            frg_goods_tv_brand2 -> {
                setTextStyleLevel(frg_goods_tv_brand2)
                level = "2"
                getGoodsList()
            }
            frg_goods_tv_brand3 -> {
                setTextStyleLevel(frg_goods_tv_brand3)
                level = "3"
                getGoodsList()
            }
            frg_goods_tv_brand4 -> {
                setTextStyleLevel(frg_goods_tv_brand4)
                level = "4"
                getGoodsList()
            }
        }
    }

    private fun initView() {
        // Assumes the host activity is MainActivity; any other host fails with a
        // ClassCastException.
        val window = (mContext as MainActivity).window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        frg_goods_srl.setColorSchemeColors(
            resources.getColor(R.color.blue1663BE)
        )
        frg_goods_srl.setOnRefreshListener {
            getGoodsList()
        }
        frg_goods_rv.layoutManager = LinearLayoutManager(mContext)
        adapter = RVAdapterGoods(mContext, listGoods)
        frg_goods_rv.adapter = adapter
        // Removes the listener added on an earlier resume so repeated onResume calls don't stack
        // duplicates.
        frg_goods_rv.clearOnScrollListeners()
        frg_goods_rv.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            /**
             * @param newState
             * == RecyclerView.SCROLL_STATE_IDLE 表示：停止
             * == RecyclerView.SCROLL_STATE_SETTLING 表示：惯性滑动
             * == RecyclerView.SCROLL_STATE_DRAGGING 表示：拖动
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Highlights the brand row whose index equals the first visible adapter position,
                // e.g. first visible position 2 makes row 2 white with its icon shown and all
                // others transparent. A position at or beyond listLL.size highlights nothing. Runs
                // on every state change, including the start of a drag.
                val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                LogUtils.showLog("adapterNowPos", "adapterNowPos=$findFirstVisibleItemPosition")
                for (i in 0 until listLL.size) {
                    if (findFirstVisibleItemPosition == i) {
                        listLL[i].setBackgroundColor(
                            resources.getColor(
                                R.color.whiteFFFFFF
                            )
                        )
                        listIV[i].visibility = View.VISIBLE
                    } else {
                        listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                        listIV[i].visibility = View.INVISIBLE
                    }
                }

            }
        })
        frg_goods_tv_brand_all.setOnClickListener(this)
        frg_goods_tv_brand1.setOnClickListener(this)
        frg_goods_tv_brand2.setOnClickListener(this)
        frg_goods_tv_brand3.setOnClickListener(this)
        frg_goods_tv_brand4.setOnClickListener(this)

        // The response arrives later on the main thread, so the typeface calls below finish before
        // any list content appears.
        getGoodsList()
        setTextStyle(frg_goods_tv_brand_all)
        setTextStyle(frg_goods_tv_brand1)
        setTextStyle(frg_goods_tv_brand2)
        setTextStyle(frg_goods_tv_brand3)
        setTextStyle(frg_goods_tv_brand4)
    }

    private fun initActionBar() {
        ab_rl.setBackgroundColor(Color.parseColor(SharePreUtils.getMainColor(mContext)))
        ab_ll_left.visibility = View.GONE
        ab_tv_centre.text = "商品"
        ab_tv_centre.setTextColor(mContext.resources.getColor(R.color.whiteFFFFFF))
    }

    // All five tabs are reset to the unselected drawable and grey text first, then tv is marked;
    // tv is one of the five, so reversing the order would erase its highlight.
    private fun setTextStyleLevel(tv: TextView) {
        frg_goods_tv_brand_all.setBackgroundResource(R.drawable.img_goods_sel_)
        frg_goods_tv_brand_all.setTextColor(resources.getColor(R.color.black999999))
        frg_goods_tv_brand1.setBackgroundResource(R.drawable.img_goods_sel_)
        frg_goods_tv_brand1.setTextColor(resources.getColor(R.color.black999999))
        frg_goods_tv_brand2.setBackgroundResource(R.drawable.img_goods_sel_)
        frg_goods_tv_brand2.setTextColor(resources.getColor(R.color.black999999))
        frg_goods_tv_brand3.setBackgroundResource(R.drawable.img_goods_sel_)
        frg_goods_tv_brand3.setTextColor(resources.getColor(R.color.black999999))
        frg_goods_tv_brand4.setBackgroundResource(R.drawable.img_goods_sel_)
        frg_goods_tv_brand4.setTextColor(resources.getColor(R.color.black999999))
        tv.setBackgroundResource(R.drawable.img_goods_sel)
        tv.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    fun scrollTo(position: Int) {
        frg_goods_rv.scrollToPosition(
            position
        )
        // scrollToPosition alone only makes the item visible; scrollToPositionWithOffset with
        // offset 0 pins it to the top edge.
        val mLayoutManager = frg_goods_rv
            .layoutManager as LinearLayoutManager
        mLayoutManager.scrollToPositionWithOffset(position, 0)


    }

    // Called after both success and error, so the empty view reflects whatever listGoods holds at
    // that moment, including stale content after a failed request.
    fun setElVisible() {
        if (listGoods.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun setTextStyle(tv: TextView) {
        // Loads the font from assets on each call, so initView creates a new Typeface for each of
        // the five tabs.
        tv.typeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
    }

    /**
     * 获取商品列表数据
     */
    private fun getGoodsList() {
        // The spinner is shown before the request and hidden in either callback, but only while
        // isPageInit is true.
        frg_goods_srl.isRefreshing = true
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can modify views directly.
        disposables.add(HttpManager.getRetrofitInterface().getGoodsList(level)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<com.garleno.garleno.model.Result<ArrayList<GoodsBrand>>> {
                override fun accept(result: com.garleno.garleno.model.Result<ArrayList<GoodsBrand>>) {
                    if (isPageInit) {
                        frg_goods_srl.isRefreshing = false

                        if (result.isSuccess()) {
                            // Brand rows are built only on the first successful response of this
                            // view; later responses, including those for other levels, leave
                            // listBrand and the rows as they are.
                            if (listLL.size == 0) {
                                listBrand.clear()
                                listBrand.addAll(result.brands)
                                for (i in 0 until result.brands.size) {
                                    val llBrand =
                                        View.inflate(mContext, R.layout.item_ll_goods_brand_title, null) as LinearLayout
                                    val ll = llBrand.findViewById<LinearLayout>(R.id.item_ll_gbt_ll)
                                    val iv = llBrand.findViewById<ImageView>(R.id.item_ll_gbt_iv)
                                    val tv = llBrand.findViewById<TextView>(R.id.item_ll_gbt_tv)
                                    // The listener captures this iteration's ll, iv and i; it
                                    // clears every row, marks its own and scrolls the goods list
                                    // to position i, treating brand i and goods position i as
                                    // matching.
                                    ll.setOnClickListener(
                                    object : View.OnClickListener {

                                        override fun onClick(v: View?) {
                                            for (j in 0 until listLL.size) {
                                                listLL[j].setBackgroundColor(resources.getColor(R.color.transparent))
                                                listIV[j].visibility = View.INVISIBLE
                                            }
                                            ll.setBackgroundColor(resources.getColor(R.color.whiteFFFFFF))
                                            iv.visibility = View.VISIBLE
                                            scrollTo(i)
                                        }
                                    })
                                    tv.text = listBrand[i].name
                                    listLL.add(ll)
                                    listIV.add(iv)
                                    frg_goods_ll.addView(llBrand)
                                }
                                // Row 0 keeps the inflated layout's own background and icon while
                                // the others are cleared, so the first brand starts out selected.
                                for (i in 0 until listLL.size) {
                                    if (i != 0) {
                                        listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                                        listIV[i].visibility = View.INVISIBLE
                                    }
                                }

                            }
                            val user = SharePreUtils.getUser(mContext)
                            // A store_logo of "KA" hides the banner; otherwise the pages are reset
                            // from result.banner on every successful response.
                            if (user.store_logo == "KA") {
                                frg_goods_cb.visibility = View.GONE
                            } else {
                                frg_goods_cb.visibility = View.VISIBLE
                                (frg_goods_cb as ConvenientBanner<GoodsBanner>)
                                    .setPages(
                                        object :
                                            CBViewHolderCreator<Any> {
                                            override fun createHolder(): BannerHolderViewGoodsBanner {
                                                return BannerHolderViewGoodsBanner()
                                            }
                                        }, result.banner
                                    )
                                    .setPageIndicator(
                                        intArrayOf(
                                            R.drawable.bg_whiteffffff_round_5,
                                            R.drawable.bg_blue2573fb_round_5
                                        )
                                    )
                                    .setOnItemClickListener(
                                        object : OnItemClickListener {
                                            override fun onItemClick(position: Int) {
                                                // result is captured by this listener, so position
                                                // indexes the banner list of the response that last
                                                // set the pages.
                                                val goodsBanner = result.banner!![position]
                                                clickImgTo(goodsBanner)
                                            }
                                        }
                                    )!!.setScrollDuration(3000)
                            }


                            // Replaced in place and followed by notifyDataSetChanged so the
                            // current adapter, which shares this list, redraws.
                            listGoods.clear()
                            listGoods.addAll(result.data)
                            adapter.notifyDataSetChanged()
                        } else {
                            // On a non-success result listGoods is left unchanged and handling is
                            // delegated to ResultCheckUtils.
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                        setElVisible()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable?) {
                    if (isPageInit) {
                        frg_goods_srl.isRefreshing = false
                        setElVisible()

                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                }
            }))
    }

    //设置选中品牌
    fun setBrand(brandId: String) {
        // Marks the row whose brand id equals brandId and scrolls to it; rows and listBrand share
        // order and length. Before the first successful response listBrand is empty and nothing
        // happens.
        for (i in 0 until listBrand.size) {
            val data = listBrand[i]
            if (brandId == data.id) {
                listLL[i].setBackgroundColor(resources.getColor(R.color.whiteFFFFFF))
                listIV[i].visibility = View.VISIBLE
                scrollTo(i)
            } else {
                listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                listIV[i].visibility = View.INVISIBLE
            }
        }
    }

    fun clickImgTo(data: GoodsBanner) {
        // "1" opens a web view with the banner's title and route, "2" opens goods detail with
        // route as goodsId, and "5" opens the time-limit activity; any other app_type does
        // nothing.
        when (data.app_type) {
            "1" -> {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", data.title)
                intent.putExtra("data", data.route)
                startActivity(intent)
            }
            "2" -> {
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", data.route)
                startActivity(intent)
            }
            "5" -> {
                val intent = Intent(mContext, ActivityTimeLimitActivity::class.java)
                startActivity(intent)
            }
        }
    }


}
