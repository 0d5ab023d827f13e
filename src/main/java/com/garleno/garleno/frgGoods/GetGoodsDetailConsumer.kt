/*
 * Handles the goods-detail response for GoodsDetailActivity. It closes the loading dialog first,
 * so the dialog goes away on success and failure alike. On success it seeds the activity's
 * purchase counters, fills the banner, text fields and HTML description from the returned data,
 * and binds the spec and coupon dialogs to lists from the same response. A failed result goes to
 * ResultCheckUtils with the activity's context.
 */
package com.garleno.garleno.frgGoods

import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garleno.garleno.R
import com.garleno.garleno.model.GoodsDetail
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.TextUtils
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.bannerHolder.BannerHolderViewImgGoodsDetail

import io.reactivex.functions.Consumer

/**
 * Class: [GetGoodsDetailConsumer]
 * Description: 商品详情加载成功，填充页面
 *
 */
internal class GetGoodsDetailConsumer(
        private val activity: GoodsDetailActivity,
        private val loadingDialog: ProgressLoadingDialog
) : Consumer<Result<GoodsDetail>> {
    override fun accept(result: Result<GoodsDetail>) {
        loadingDialog.dismiss()
        if (result.isSuccess) {
            val data = result.data
            // The count starts at one step of the minimum purchase.
            activity.minAddNum = data.min_purchase_num
            // buyNum starts equal to minAddNum, and the description text built below reads buyNum,
            // so this line has to come first.
            activity.buyNum = data.min_purchase_num
            activity.findViewById<ConvenientBanner<String>>(R.id.act_gd_cb)
                    .setPages(CBViewHolderCreator { BannerHolderViewImgGoodsDetail() }, data.photos)
            activity.findViewById<TextView>(R.id.ab_tv_centre).text = data.name
            activity.findViewById<TextView>(R.id.act_gd_price).text = data.price
            activity.findViewById<TextView>(R.id.act_gd_count).text = "销量：" + data.sales
            activity.findViewById<TextView>(R.id.act_gd_tv_tan).text = "库存：" + data.num
            activity.findViewById<TextView>(R.id.act_gd_quota_ka).text = "剩余配额：" + data.quota_discount_num
            activity.findViewById<TextView>(R.id.act_gd_tv_cart).text = data.shop_cart_num
            // Every brand_goods entry is checked. The description is written for each one whose
            // goods_id equals activity.goodsId, so among duplicates the last match wins. With no
            // match, the description keeps whatever text the layout had. Example: level "2", spec
            // "S" and buyNum 3 give "2段,S,3件".
            for (goods in data.brand_goods) {
                if (goods.goods_id == activity.goodsId) {
                    activity.findViewById<TextView>(R.id.act_gd_tv_goods_desc).text = goods.level + "段," + goods.spec + "," + activity.buyNum + "件"
                }
            }
            // Both click listeners capture the lists from this response. A later response replaces
            // them with listeners over its own lists.
            activity.findViewById<TextView>(R.id.act_gd_tv_goods_desc).setOnClickListener { activity.showGoodsSelectDialog(data.brand_goods) }
            activity.findViewById<LinearLayout>(R.id.act_gd_ll_coupon).setOnClickListener { activity.showCouponListDialog(data.coupons) }
            // The content passes through TextUtils.convertHtmlImg and is loaded as UTF-8 HTML with
            // a null base URL, so relative links in it do not resolve against any site.
            activity.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, TextUtils.convertHtmlImg(data.content), "text/html", "utf-8", null)
        } else {
            ResultCheckUtils().checkResult(activity.mContext, result)
        }
    }
}
