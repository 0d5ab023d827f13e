/*
 * Shows one store's POS sales report for the month passed in the "month" extra. onCreate requests
 * every report for that month and draws the first one through initData. All reports are kept in
 * datas, and their store names go into listTitle at matching indices. Tapping the shop name opens
 * a picker built from listTitle, and the chosen index redraws the page from datas.
 */
package com.garleno.garleno.frgMine.sales

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterPosDetailItem
import com.garleno.garleno.adapter.RVAdapterSales
import com.garleno.garleno.model.PosDetail
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pos_detail.*

class PosDetailActivity : AppCompatActivity(), View.OnClickListener {

    // Holds the activity itself, used as the Context for dialogs, network callbacks, image loading
    // and starting the preview screen.
    var mContext: Context = this@PosDetailActivity
    var month = ""
    // Every report returned for the month, in server order; index i here matches index i in
    // listTitle, which the picker relies on.
    val datas = ArrayList<PosDetail>()
    var adapter: RVAdapterSales? = null

    // Store names shown in the picker, filled once from datas after a successful request, so the
    // picker is empty until then.
    private val listTitle = ArrayList<CharSequence>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_pos_detail)

        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The !! throws if the starting Intent lacks the "month" extra, so callers must always
        // supply it.
        month = intent.getStringExtra("month")!!

        initActionBar()
        item_rv_pd_tv_shop.setOnClickListener(this@PosDetailActivity)
        getPosDetail()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == item_rv_pd_tv_shop) {
            AlertDialog.Builder(this@PosDetailActivity)
                    .setTitle("选择想要查看的店铺")
                    .setCancelable(true)
                    .setItems(listTitle.toTypedArray()) { _, which -> initData(datas[which]) }
                    .show()
        }

    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "提报明细"
    }

    // Both callbacks dismiss the loading dialog. On success the first report is drawn before datas
    // is filled, and titles are then derived from datas. An empty list leaves the page unfilled
    // and the picker empty. A failed result goes to ResultCheckUtils and the screen stays open,
    // while a thrown error closes the screen and reports it.
    private fun getPosDetail() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().getPosDetail(month).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<PosDetail>>> {
                    override fun accept(result: Result<ArrayList<PosDetail>>) {
                        loadingDialog.dismiss()
                        if (result.isSuccess) {
                            if (result.data.isNotEmpty()) initData(result.data[0])
                            datas.addAll(result.data)
                            datas.forEach { listTitle.add(it.is_zong_name) }
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        loadingDialog.dismiss()
                        finish()
                        ThrowableCheckUtils().showThrowable(mContext, t)
                    }

                })
    }

    // Redraws every field from one report, so calling it again for another store replaces
    // everything shown, including the goods adapter and the image click targets.
    private fun initData(posDetail: PosDetail) {
        // An is_zong of "0" picks the first type label; any other value, including empty, picks
        // the second.
        if (posDetail.is_zong == "0") {
            item_rv_pd_tv_type.text = "分店"
        } else {
            item_rv_pd_tv_type.text = "总店"
        }
        item_rv_pd_tv_shop.text = posDetail.is_zong_name
        item_rv_pd_tv_name.text = posDetail.is_zong_name
        item_rv_pd_tv_saletime.text = "销售日期:" + posDetail.sale_time
        item_rv_pd_tv_createtime.text = "提报日期:" + posDetail.creat_time
        item_rv_pd_tv_amount.text = "￥" + posDetail.amount

        // Vertical scrolling is turned off so the goods list does not scroll on its own inside the
        // page.
        item_rv_pd_rv.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        item_rv_pd_rv.adapter = RVAdapterPosDetailItem(mContext, posDetail.goods_data)
        // Each thumbnail is shown only if its index exists: with 2 images, shop1 and shop2 are
        // visible and shop3 is gone. Images past the third get no thumbnail but still reach the
        // preview through the full list.
        item_rv_pd_iv_shop1.visibility = if (posDetail.images.size > 0) View.VISIBLE else View.GONE
        item_rv_pd_iv_shop2.visibility = if (posDetail.images.size > 1) View.VISIBLE else View.GONE
        item_rv_pd_iv_shop3.visibility = if (posDetail.images.size > 2) View.VISIBLE else View.GONE
        // Sizes 1 and 2 load that many images; any size of 3 or more loads exactly the first
        // three.
        when {
            posDetail.images.isNotEmpty() -> when {
                posDetail.images.size == 1 -> {
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[0], R.drawable.img_default, item_rv_pd_iv_shop1)
                }
                posDetail.images.size == 2 -> {
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[0], R.drawable.img_default, item_rv_pd_iv_shop1)
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[1], R.drawable.img_default, item_rv_pd_iv_shop2)
                }
                else -> {
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[0], R.drawable.img_default, item_rv_pd_iv_shop1)
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[1], R.drawable.img_default, item_rv_pd_iv_shop2)
                    GlideUtils.loadImgWithGlide(mContext, posDetail.images[2], R.drawable.img_default, item_rv_pd_iv_shop3)
                }
            }
            else -> {
                item_rv_pd_iv_shop1.visibility = View.GONE
                item_rv_pd_iv_shop2.visibility = View.GONE
                item_rv_pd_iv_shop3.visibility = View.GONE
            }
        }
        // Each thumbnail passes the whole images list plus its own index (0, 1 or 2), so the
        // preview starts at the tapped image and can page through all of them.
        item_rv_pd_iv_shop1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", posDetail.images)
                intent.putExtra("current_position", 0)
                mContext.startActivity(intent)
            }

        })
        item_rv_pd_iv_shop2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", posDetail.images)
                intent.putExtra("current_position", 1)
                mContext.startActivity(intent)
            }

        })
        item_rv_pd_iv_shop3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, PicPreviewActivity::class.java)
                intent.putStringArrayListExtra("list_url", posDetail.images)
                intent.putExtra("current_position", 2)
                mContext.startActivity(intent)
            }

        })
    }
}
