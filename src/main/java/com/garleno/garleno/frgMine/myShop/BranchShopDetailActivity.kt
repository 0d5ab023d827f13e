/*
 * Shows the details of one branch shop, found by the "branchId" string extra of the launching
 * intent. onCreate sets the layout, status bar color and action bar, then starts the request. The
 * success callback fills the text views and loads the business picture. The shop section and the
 * receiver section are both filled from the same consignee, phone, region and address fields.
 */
package com.garleno.garleno.frgMine.myShop

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.BranchShopDetail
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

import kotlinx.android.synthetic.main.act_branch_shop_detail.*

/**
 * 分店详情
 */
class BranchShopDetailActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_branch_shop_detail)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // The extra is required. If the intent lacks "branchId", the !! operator throws a
        // NullPointerException during onCreate.
        val branchId = intent.getStringExtra("branchId")!!
        getBranchShopDetail(branchId)
    }

    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "分店详情"
    }

    // The dialog shown here is dismissed in either callback. The request runs on io, and its
    // results are delivered on the main thread so views can be set.
    private fun getBranchShopDetail(branchId: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().getBranchShopDetail(branchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<BranchShopDetail>> {
                    override fun accept(bean: Result<BranchShopDetail>) {
                        loadingDialog.dismiss()
                        if (bean.isSuccess) {
                            val data = bean.data
                            act_bsd_tv_shop_name.text = data.branch_name
                            act_bsd_tv_shop_person.text = data.branch_consignee
                            act_bsd_tv_shop_phone.text = data.branch_phone
                            // The four region names are joined with no separator, unlike the
                            // space-separated label on the add screen. For example, "P", "C", "A"
                            // and "T" display as "PCAT".
                            act_bsd_tv_area.text = data.province_name + data.city_name + data.district_name + data.town_name
                            act_bsd_tv_add.text = data.address
                            act_bsd_tv_rec_name.text = data.branch_consignee
                            act_bsd_tv_rec_phone.text = data.branch_phone
                            act_bsd_tv_rec_area.text = data.province_name + data.city_name + data.district_name + data.town_name
                            act_bsd_tv_rec_add.text = data.address
                            act_bsd_tv_shop_no.text = data.business_code
                            // GlideUtils gets the context, the business_pic value, a color
                            // resource and the target ImageView.
                            GlideUtils.loadImgWithGlide(mContext, data.business_pic, R.color.whiteF5F5F5, act_bsd_iv)
                        } else {
                            // A response that reports failure is passed to ResultCheckUtils, and
                            // the views keep their layout defaults.
                            ResultCheckUtils().checkResult(mContext, bean)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // Errors also dismiss the dialog before ThrowableCheckUtils reports them.
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }
}
