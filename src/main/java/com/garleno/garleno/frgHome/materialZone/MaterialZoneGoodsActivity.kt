/*
 * Shows goods for a zone, filtered by a level chosen from five tabs, beside a column of brand
 * titles that follows the list's scroll position, under a banner carousel. onCreate sets up the
 * refresh layout, the RecyclerView over listGoods and the tab listeners, then calls getGoodsList.
 * Each tab tap and each pull-to-refresh also sets level first and then calls getGoodsList. Each
 * successful response replaces listGoods, builds the brand title rows only while listLL is empty,
 * and shows or hides the banner by the stored user's store_logo. listLL and listIV are parallel
 * per-brand lists that the scroll listener and title clicks use to highlight one index. Pending
 * requests live in disposables and are cleared in onDestroy.
 */
package com.garleno.garleno.frgHome.materialZone

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterGoods
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity
import com.garleno.garleno.model.Brand
import com.garleno.garleno.model.GoodsBanner
import com.garleno.garleno.model.GoodsBrand
import com.garleno.garleno.model.User
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.bannerHolder.BannerHolderViewGoodsBanner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_material_zone_goods.*

class MaterialZoneGoodsActivity : AppCompatActivity(), View.OnClickListener {

    var mContext: Context = this
    lateinit var adapter: RVAdapterGoods //适配器
    // The adapter is built over this same list instance, so updates clear and refill it in place
    // rather than assigning a new list, then call notifyDataSetChanged.
    val listGoods: ArrayList<GoodsBrand> = ArrayList()//商品List
    var listBrand = ArrayList<Brand>()
    // Row layouts of the brand titles, index-aligned with listIV (their indicator icons); both are
    // filled once, in getGoodsList.
    var listLL = ArrayList<LinearLayout>()
    var listIV = ArrayList<ImageView>()
    // Sent as the filter in getGoodsList: "" for the all tab, "1" to "4" for the other four tabs.
    private var level: String = ""  //全部的话，level传空
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_material_zone_goods)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()

        act_mzg_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // Pull-to-refresh reloads with whatever level is currently selected.
        act_mzg_srl.setOnRefreshListener {
            getGoodsList()
        }

        //处理二级列表
        act_mzg_rv.layoutManager = LinearLayoutManager(mContext)
        //初始化适配器
        adapter = RVAdapterGoods(mContext, listGoods)
        act_mzg_rv.adapter = adapter
        //增加Scroll事件来动态设置左侧列表的选择
        act_mzg_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on scroll state changes (start, settle), not on every scrolled pixel. The first
            // visible position picks the title to highlight: if position 2 is first visible, title
            // 2 is highlighted and all others cleared. A position past the last title, or -1 on an
            // empty list, clears every title.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                /**
                 * 监听滑动到某一位置，显示 对应的Title
                 */
                val index = layoutManager.findFirstVisibleItemPosition()
                for (i in listLL.indices) {
                    if (index == i) {
                        listLL[i].setBackgroundColor(resources.getColor(R.color.whiteFFFFFF))
                        listIV[i].visibility = View.VISIBLE
                    } else {
                        listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                        listIV[i].visibility = View.INVISIBLE
                    }
                }
            }
        })

        // All five tabs share onClick, which tells them apart by view identity.
        act_mzg_tv_brand_all.setOnClickListener(this)
        act_mzg_tv_brand1.setOnClickListener(this)
        act_mzg_tv_brand2.setOnClickListener(this)
        act_mzg_tv_brand3.setOnClickListener(this)
        act_mzg_tv_brand4.setOnClickListener(this)

        // First load uses level "", the all filter.
        getGoodsList()

        setTextStyle(act_mzg_tv_brand_all)
        setTextStyle(act_mzg_tv_brand1)
        setTextStyle(act_mzg_tv_brand2)
        setTextStyle(act_mzg_tv_brand3)
        setTextStyle(act_mzg_tv_brand4)
    }

    override fun onResume() {
        super.onResume()
        // The banner advances every 5000 ms while the screen is in front; onPause stops it.
        act_mzg_cb.startTurning(5000)	 //开始自动翻页
    }

    override fun onPause() {
        super.onPause()
        act_mzg_cb.stopTurning()
    }

    override fun onDestroy() {
        // Disposing pending requests keeps their callbacks from touching this activity's views
        // after it is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    //点击事件
    override fun onClick(v: View?) {
        // For each tab, level must be set before getGoodsList, because the request reads level
        // when it is built.
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_mzg_tv_brand_all) {
            setTextStyleLevel(act_mzg_tv_brand_all)
            level = ""
            getGoodsList()
        } else if (v == act_mzg_tv_brand1) {
            setTextStyleLevel(act_mzg_tv_brand1)
            level = "1"
            getGoodsList()
        } else if (v == act_mzg_tv_brand2) {
            setTextStyleLevel(act_mzg_tv_brand2)
            level = "2"
            getGoodsList()
        } else if (v == act_mzg_tv_brand3) {
            setTextStyleLevel(act_mzg_tv_brand3)
            level = "3"
            getGoodsList()
        } else if (v == act_mzg_tv_brand4) {
            setTextStyleLevel(act_mzg_tv_brand4)
            level = "4"
            getGoodsList()
        }
    }

    //初始化actionBar
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "商品"
    }

    private fun setTextStyleLevel(tv: TextView) {
        // Resets all five tabs to the unselected look, then marks only tv as selected, so exactly
        // one tab appears chosen.
        act_mzg_tv_brand_all.setBackgroundResource(R.drawable.img_goods_sel_)
        act_mzg_tv_brand_all.setTextColor(resources.getColor(R.color.black999999))
        act_mzg_tv_brand1.setBackgroundResource(R.drawable.img_goods_sel_)
        act_mzg_tv_brand1.setTextColor(resources.getColor(R.color.black999999))
        act_mzg_tv_brand2.setBackgroundResource(R.drawable.img_goods_sel_)
        act_mzg_tv_brand2.setTextColor(resources.getColor(R.color.black999999))
        act_mzg_tv_brand3.setBackgroundResource(R.drawable.img_goods_sel_)
        act_mzg_tv_brand3.setTextColor(resources.getColor(R.color.black999999))
        act_mzg_tv_brand4.setBackgroundResource(R.drawable.img_goods_sel_)
        act_mzg_tv_brand4.setTextColor(resources.getColor(R.color.black999999))
        tv.setBackgroundResource(R.drawable.img_goods_sel)
        tv.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    /**
     * 滑动到指定位置
     */
    internal fun scrollTo(position: Int) {
        // scrollToPositionWithOffset with offset 0 then pins the item to the top edge;
        // scrollToPosition alone only brings it into view.
        act_mzg_rv.scrollToPosition(position)
        val layoutManager = act_mzg_rv.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * 商品列表和缺省页互斥存在
     */
    internal fun setElVisible() {
        // Called after both success and failure, so the empty view reflects whatever listGoods
        // holds at that moment.
        if (listGoods.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    /**
     *设置字体
     */
    private fun setTextStyle(tv: TextView) {
        // The font is loaded from assets on each call, so five times in onCreate.
        tv.typeface = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
    }

    /**
     * 商品列表
     */
    private fun getGoodsList() {
        // The spinner is turned off again in both the success and the error callback.
        act_mzg_srl.isRefreshing = true
        // The request runs on the io scheduler and delivers on the main thread, since the
        // callbacks change views.
        disposables.add(HttpManager.getRetrofitInterface().getGoodsList(level)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    act_mzg_srl.isRefreshing = false
                    if (result.isSuccess) {
                        // Titles are built only from the first successful response; later loads
                        // with another level or a refresh keep that first set of titles.
                        if (listLL.size==0) {
                            for (i in result.brands.indices) {
                                listBrand.addAll(result.brands)

                                @SuppressLint("InflateParams")
                                val v = View.inflate(mContext, R.layout.item_ll_goods_brand_title, null) as LinearLayout
                                val ll = v.findViewById<LinearLayout>(R.id.item_ll_gbt_ll)
                                val iv = v.findViewById<ImageView>(R.id.item_ll_gbt_iv)
                                val tv = v.findViewById<TextView>(R.id.item_ll_gbt_tv)
                                // The i passed to scrollTo is the outer loop index (the inner
                                // loop's i exists only inside that loop), so title i scrolls the
                                // goods list to adapter position i.
                                ll.setOnClickListener {
                                    for (i in listLL.indices) {
                                        listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                                        listIV[i].visibility = View.INVISIBLE
                                    }
                                    ll.setBackgroundColor(resources.getColor(R.color.whiteFFFFFF))
                                    iv.visibility = View.VISIBLE
                                    scrollTo(i)
                                }
                                // The title text is read from listBrand at index i.
                                tv.text = listBrand[i].name
                                listLL.add(ll)
                                listIV.add(iv)
                                act_mzg_ll.addView(v)
                            }
                            //初始化
                            for (i in listLL.indices){
                                // Every title except index 0 is cleared, so the first title keeps
                                // its inflated look as the starting selection.
                                if (i!=0) {
                                    listLL[i].setBackgroundColor(resources.getColor(R.color.transparent))
                                    listIV[i].visibility = View.INVISIBLE
                                }
                            }
                        }

                        val user: User = SharePreUtils.getUser(mContext)
                        // Users whose store_logo is "KA" get no banner; all others get it rebuilt
                        // from result.banner on every successful load.
                        if (user.store_logo == "KA") {
                            //KA用户不显示头部轮播图
                            act_mzg_cb.visibility = View.GONE
                        } else {
                            // The banner's click index selects the matching result.banner item,
                            // which clickImgTo routes.
                            act_mzg_cb.visibility = View.VISIBLE
                            (act_mzg_cb as ConvenientBanner<GoodsBanner>).setPages(CBViewHolderCreator { BannerHolderViewGoodsBanner() }, result.banner)
                                    .setPageIndicator(intArrayOf(R.drawable.bg_whiteffffff_round_5, R.drawable.bg_blue2573fb_round_5))
                                    .setOnItemClickListener { clickImgTo(result.banner[it]) }!!
                                    .setScrollDuration(3000)
                        }
                        // Replaces the previous page in place, since the adapter holds this list.
                        if (listGoods.size != 0)  listGoods.clear()
                        listGoods.addAll(result.data)
                        adapter.notifyDataSetChanged()
                        }else{
                            // On a non-success result the old list stays as it was, and
                            // ResultCheckUtils handles the result.
                            ResultCheckUtils().checkResult(mContext, result)
                            }
                    setElVisible()
                }, {
            // The error path changes no data; it stops the spinner, updates the empty view from
            // the current list and reports the throwable.
            act_mzg_srl.isRefreshing = false
            setElVisible()
            ThrowableCheckUtils().showThrowable(mContext, it)
        }))
    }


    internal fun clickImgTo(data: GoodsBanner){
        // app_type "1" opens a web page with title and route as data, "2" opens goods detail with
        // route as goodsId, and "5" opens the time-limit activity with no extras; any other value
        // does nothing.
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
