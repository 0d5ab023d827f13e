/*
 * Shows one product's detail page and lets the user pick a variant and quantity, add it to the
 * cart or start a purchase. onCreate checks the goodsId extra, adapts the layout to the stored
 * user's store_logo, then requests the detail, whose result goes to GetGoodsDetailConsumer. The
 * selection dialog changes the shared goodsId, buyNum and minAddNum fields, and every later
 * request (add to cart, pay-type lookup, purchase check) reads those fields when it is made.
 * Network calls run on the io scheduler and deliver on the main thread, and each is wrapped in a
 * ProgressLoadingDialog that the error path dismisses.
 */
package com.garleno.garleno.frgGoods

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.garleno.garleno.MainActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterCouponGoodsDetail
import com.garleno.garleno.adapter.RVAdapterGoodsTypeDia
import com.garleno.garleno.frgMine.order.OrderVerifyActivity
import com.garleno.garleno.model.Coupon
import com.garleno.garleno.model.Goods
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.StartActivityUtil
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ContractDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Handles its own clicks: onCreate registers the activity itself as listener for the back, add,
 * buy, phone and cart views, and onClick routes by comparing the clicked view with each of them.
 */
class GoodsDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Alias of the activity, used wherever a Context is needed, including inside dialogs and Rx
     * callbacks.
     */
    internal val mContext: Context = this
    /**
     * Starts empty and is replaced by the "goodsId" extra in onCreate. It is overwritten again
     * when a variant is tapped in the selection dialog, so later requests use the currently
     * selected variant.
     */
    internal var goodsId = ""

    /**
     * 选中的商品件数
     */
    internal var buyNum: Int = 0
    /**
     * 商品最小购买件数
     */
    internal var minAddNum: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_goods_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // A missing extra becomes "", so one isEmpty check covers both null and empty. Finishing
        // and returning here skips the rest of onCreate, so no listeners are set and no request is
        // sent for such a launch.
        goodsId = intent.getStringExtra("goodsId") ?: ""
        if (TextUtils.isEmpty(goodsId)) {
            CustomToast.showShortToast(mContext, "参数不能为空")
            finish()
            return
        }

        val user = SharePreUtils.getUser(mContext)
        // For a user whose store_logo is "KA", the count, price, tv_tan and coupon views are
        // hidden and the quota text is shown. Every other user gets the opposite, so both branches
        // set all five views explicitly.
        if (user.store_logo == "KA") {
            findViewById<TextView>(R.id.act_gd_count).visibility = View.GONE
            findViewById<TextView>(R.id.act_gd_price).visibility = View.GONE

            findViewById<TextView>(R.id.act_gd_quota_ka).visibility = View.VISIBLE
            findViewById<TextView>(R.id.act_gd_tv_tan).visibility = View.GONE
            findViewById<LinearLayout>(R.id.act_gd_ll_coupon).visibility = View.GONE

            findViewById<TextView>(R.id.act_gd_quota_ka).text = "剩余配额：0"
        } else {
            findViewById<TextView>(R.id.act_gd_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.act_gd_price).visibility = View.VISIBLE

            findViewById<TextView>(R.id.act_gd_quota_ka).visibility = View.GONE
            findViewById<TextView>(R.id.act_gd_tv_tan).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.act_gd_ll_coupon).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.ab_iv_left).setOnClickListener(this)

        findViewById<TextView>(R.id.act_gd_tv_add).setOnClickListener(this)
        findViewById<TextView>(R.id.act_gd_tv_buy).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.act_gd_ll_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_gd_ll_cart).setOnClickListener(this)

        // WebView settings are applied before the detail request is issued, so they are in place
        // before any page can be loaded.
        initWebView()

        getGoodsDetail()
    }

    override fun onResume() {
        super.onResume()
        // The banner auto-scrolls every 3000 ms only while the activity is in the foreground.
        // onPause stops it, so it does not keep turning in the background.
        findViewById<ConvenientBanner<String>>(R.id.act_gd_cb).startTurning(3000)
    }

    override fun onPause() {
        super.onPause()
        findViewById<ConvenientBanner<String>>(R.id.act_gd_cb).stopTurning()
    }

    override fun onClick(view: View) {
        // findViewById is run again on every click. The chain compares the clicked view with each
        // registered view, and a view matching none of them is ignored.
        if (view == findViewById<ImageView>(R.id.ab_iv_left))
            finish()
        else if (view == findViewById<TextView>(R.id.act_gd_tv_add))
            postAddToCar()
        else if (view == findViewById<TextView>(R.id.act_gd_tv_buy))
            getPayTypeSelect()
        else if (view == findViewById<LinearLayout>(R.id.act_gd_ll_phone))
            StartActivityUtil.callServicePhone(this)
        else if (view == findViewById<LinearLayout>(R.id.act_gd_ll_cart)) {
            // Goes to MainActivity with flag 1 rather than opening a cart screen directly; what
            // the flag selects is decided by MainActivity.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("flag", 1)
            startActivity(intent)
        }
    }

    //展示输入弹窗
    private fun showInputDialog() {
        val inputDialog = Dialog(this, R.style.Dialog)
        //设置自定义的布局
        inputDialog.setContentView(R.layout.dia_count)
        val et = inputDialog.findViewById<EditText>(R.id.et)
        inputDialog.findViewById<View>(R.id.btn1).setOnClickListener {
            if (TextUtils.isEmpty(et.text.toString())) {
                CustomToast.showShortToast(mContext, "未输入内容")
            }
        }
        inputDialog.findViewById<View>(R.id.btn2).setOnClickListener {
            inputDialog.dismiss()
            findViewById<ScrollView>(R.id.act_gd_sv).smoothScrollTo(0, 0)
        }
        inputDialog.show()
    }

    private fun initWebView() {
        // JavaScript is enabled, file access is turned off and the zoom controls are hidden. Wide
        // viewport together with overview mode makes the page zoom out to fit the screen width.
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true//设置支持javascript脚本

        settings.useWideViewPort = true

        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false//隐藏原生默认的缩放按钮

        settings.builtInZoomControls = false//关闭缩放
        // Cached content is used whenever it exists, even if expired, and the network is used only
        // when nothing is cached.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        settings.allowFileAccess = false  //禁止访问文件

        settings.javaScriptCanOpenWindowsAutomatically = true

        //支持自动加载图片
        settings.loadsImagesAutomatically = true

        // SINGLE_COLUMN reflows the content into one column the width of the view.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.webView).webViewClient = InitWebViewClient()
    }

    /**
     * 选择商品型号和购买数量dialog
     */
    internal fun showGoodsSelectDialog(list: ArrayList<Goods>) {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dia_goods_detail)
        val ivImg = dialog.findViewById<ImageView>(R.id.dia_gd_iv)
        val llPrice = dialog.findViewById<LinearLayout>(R.id.dia_gd_ll_price)
        val tvPrice = dialog.findViewById<TextView>(R.id.dia_gd_tv_price)
        val tvCode = dialog.findViewById<TextView>(R.id.dia_gd_tv_code)
        val rv = dialog.findViewById<RecyclerView>(R.id.dia_gd_rv)
        val tvNum = dialog.findViewById<TextView>(R.id.dia_gd_tv_num)

        val user = SharePreUtils.getUser(mContext)
        // For "KA" users the price row is made INVISIBLE rather than GONE, so it keeps its space
        // in the dialog layout.
        if (user.store_logo == "KA") {
            llPrice.visibility = View.INVISIBLE
        }

        // Shows the quantity carried over from any earlier opening of the dialog, since buyNum
        // lives on the activity.
        tvNum.text = buyNum.toString()

        rv.layoutManager = GridLayoutManager(mContext, 2)
        val adapter = RVAdapterGoodsTypeDia(mContext, list)
        // Tapping a variant switches goodsId and minAddNum to that item and refreshes the image,
        // price, code and the page's description line. buyNum is not reset, so the chosen quantity
        // carries over to the new variant.
        adapter.setOnIvClickListener(object :RVAdapterGoodsTypeDia.OnIvClickListener{
            override fun onIvClick(position: Int) {
                goodsId = list[position].goods_id
                minAddNum = list[position].min_purchase_num
                GlideUtils.loadImgWithGlide(mContext, list[position].img_url, R.color.whiteF5F5F5, ivImg)
                tvPrice.text = list[position].price
                tvCode.text = "编码：" + list[position].sku_code
                findViewById<TextView>(R.id.act_gd_tv_goods_desc).text = list[position].level + "段," + list[position].spec + "," + buyNum + "件"
            }
        })
        rv.adapter = adapter

        // Preselects the item whose goods_id equals the current goodsId and fills the header from
        // it. If no item matches, the header stays as laid out and nothing is checked.
        var i = 0
        val size = list.size
        while (i < size) {
            if (list[i].goods_id == goodsId) {
                GlideUtils.loadImgWithGlide(mContext, list[i].img_url, R.color.whiteF5F5F5, ivImg)
                tvPrice.text = list[i].price
                tvCode.text = "编码：" + list[i].sku_code
                // notifyDataSetChanged runs inside the loop, once per matching item, so the
                // adapter redraws with isChecked set.
                list[i].isChecked = true

                //刷新商品选择弹窗
                adapter.notifyDataSetChanged()
            }
            i++
        }

        dialog.findViewById<ImageView>(R.id.dia_gd_iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dia_gd_tv_red).setOnClickListener {//减号
            // Minus subtracts one step of minAddNum and clamps at zero. With buyNum 5 and
            // minAddNum 2, presses give 3, then 1, then 0 (not -1). At zero a press does nothing.
            if (buyNum > 0) {
                buyNum = maxOf(buyNum - minAddNum, 0)
                tvNum.text = buyNum.toString()
                // Rewrites the page's description line as level, spec and count for the item that
                // matches goodsId.
                for (i in list.indices)
                    if (list[i].goods_id == goodsId)
                        findViewById<TextView>(R.id.act_gd_tv_goods_desc).text = list[i].level + "段," + list[i].spec + "," + buyNum + "件"
            }
        }
        dialog.findViewById<TextView>(R.id.dia_gd_tv_add).setOnClickListener {//加号
            // Plus adds one step of minAddNum, with no upper limit. While minAddNum is 0, pressing
            // plus leaves buyNum unchanged.
            buyNum += minAddNum
            tvNum.text = buyNum.toString()
            for (i in list.indices)
                if (list[i].goods_id == goodsId)
                    findViewById<TextView>(R.id.act_gd_tv_goods_desc).text = list[i].level + "段," + list[i].spec + "," + buyNum + "件"
        }
        // Both action buttons close the dialog first. They then reuse the same requests as the
        // page's add and buy buttons, which read goodsId and buyNum as they are at that moment.
        dialog.findViewById<TextView>(R.id.dia_gd_tv_cart).setOnClickListener {//加入购物车
            dialog.dismiss()
            postAddToCar()
        }
        dialog.findViewById<TextView>(R.id.dia_gd_tv_buy).setOnClickListener {//立即购买
            dialog.dismiss()
            getPayTypeSelect()
        }

        dialog.show()
    }

    /**
     * 优惠券列表Dialog
     */
    internal fun showCouponListDialog(list: ArrayList<Coupon>) {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_coupon_list_goods_detail)
        val rv = dialog.findViewById<RecyclerView>(R.id.dia_clgd_rv)
        rv.layoutManager = LinearLayoutManager(mContext)
        // The coupons are shown exactly as passed in. The close icon calls cancel, which also
        // dismisses the dialog.
        val adapter = RVAdapterCouponGoodsDetail(mContext, list)
        rv.adapter = adapter
        dialog.findViewById<ImageView>(R.id.dia_clgd_iv).setOnClickListener { dialog.cancel() }
        dialog.show()
    }

    private fun getGoodsDetail() {
        val pd = ProgressLoadingDialog(mContext)
        pd.show()
        // On success the response and the progress dialog are handed to GetGoodsDetailConsumer. On
        // error the dialog is dismissed here and the throwable is reported through
        // ThrowableCheckUtils.
        HttpManager.getRetrofitInterface()
                .getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetGoodsDetailConsumer(this, pd), Consumer { throwable ->
                    pd.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    private fun postAddToCar() {
        // A zero quantity is rejected locally, before any dialog or request. As a result, a user
        // who never pressed plus in the selection dialog cannot add to the cart.
        if (buyNum == 0) {
            CustomToast.showShortToast(mContext, "选择商品数量为0")
            return
        }
        val pd = ProgressLoadingDialog(mContext)
        pd.show()
        // The timestamp is in whole seconds and is sent both as a parameter and inside the signed
        // string.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val param = HashMap<String, String>()
        param["goods_id"] = goodsId
        param["num"] = buyNum.toString()
        param["timestampParam"] = timestamp

        // The signed string joins the prefix, the timestamp and the goods_id and num pair in that
        // order. With goodsId "12" and buyNum 3 it reads "Dn" + timestamp + "goods_id=12&num=3",
        // and its MD5 is sent as signParam. Changing any parameter means rebuilding this string
        // the same way.
        val verify = "Dn" + timestamp + "goods_id=" + goodsId + "&num=" + buyNum
        val sign = SecretUtils.byMD5Code(verify)
        param["signParam"] = sign

        HttpManager.getRetrofitInterface()
                .postAddToCar(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { goodsDetailResult ->
                    pd.dismiss()
                    // On success the cart count text is replaced with shop_cart_num from the
                    // response; any other result is passed to ResultCheckUtils.
                    if (goodsDetailResult.isSuccess) {
                        CustomToast.showShortToast(mContext, "添加购物车成功")
                        findViewById<TextView>(R.id.act_gd_tv_cart).text = goodsDetailResult.data.shop_cart_num
                    } else
                        ResultCheckUtils().checkResult(mContext, goodsDetailResult)
                }, Consumer { throwable ->
                    pd.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * Sends goodsId and buyNum as they stand, with scene_type fixed to "1". The result and the
     * progress dialog are handed to PayTypeSelectConsumer.
     */
    private fun getPayTypeSelect() {
        val pd = ProgressLoadingDialog(mContext)
        pd.show()
        val param = HashMap<String, String>()
        param["scene_type"] = "1"
        param["goods_id"] = goodsId
        param["num"] = buyNum.toString()
        HttpManager.getRetrofitInterface().getPayTypeSelect(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PayTypeSelectConsumer(this, pd), Consumer { throwable ->
                    pd.cancel()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }

    /**
     * Internal, so another class can call it with the chosen pay type. It repeats the
     * zero-quantity guard, so this check never goes out with num 0.
     */
    internal fun getCheckBuyGoods(payType: String) {
        if (buyNum == 0) {
            CustomToast.showShortToast(mContext, "选择商品数量为0")
            return
        }
        val pd = ProgressLoadingDialog(mContext)
        pd.show()
        val param = HashMap<String, String>()
        param["goods_id"] = goodsId
        param["num"] = buyNum.toString()
        param["pay_type"] = payType
        // On success the returned data is passed as "orderCheckId" to OrderVerifyActivity. Status
        // 600 opens ContractDialog with 1 instead, and any other failure goes to ResultCheckUtils.
        HttpManager.getRetrofitInterface().getCheckBuyGoods(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    pd.dismiss()
                    if (result.isSuccess) {
                        val intent = Intent(mContext, OrderVerifyActivity::class.java)
                        intent.putExtra("orderCheckId", result.data)
                        startActivity(intent)
                    } else if (result.status == 600) {
                        ContractDialog.showDialog(mContext, 1)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }, Consumer { throwable ->
                    pd.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, throwable)
                })
    }
}
