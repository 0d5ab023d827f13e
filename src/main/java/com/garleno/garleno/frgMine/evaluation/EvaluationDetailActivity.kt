/*
 * Shows the details of one evaluation. On creation the activity shows a loading dialog and
 * requests the evaluation by the id passed in the "data" extra. When the request succeeds, it
 * fills three rating rows, the evaluation text, up to three images and, if there is one, a
 * follow-up section. Tapping an image opens PicPreviewActivity at that image. The request's
 * subscription is stored so that onDestroy can cancel it.
 */
package com.garleno.garleno.frgMine.evaluation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_evaluation_detail.*

/**
 *   页面名称：  我的评价的评价详情页面
 */
class EvaluationDetailActivity : AppCompatActivity(), View.OnClickListener {

    // Refers to the activity itself and is used as the context for the dialog, Glide loads and
    // intents.
    val mContext: Context = this

    // Holds the running request so onDestroy can dispose it; otherwise a late response could write
    // into the views of a finished activity.
    private var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_evaluation_detail)
        // Color.parseColor throws IllegalArgumentException if the stored main color string is not
        // a recognized color.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // Runs after setContentView and the action bar setup, because the callbacks write into
        // views from this layout.
        getEvaluationDetail()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops both the success and the error callback from
        // running afterwards.
        mDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // The back button is the only view given this listener, so any other view falls through
        // without effect.
        when (v) {
            ab_ll_left -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "评价详情"
    }

    // Passes the whole list and the tapped index so the preview can open at that image; tapping
    // the third thumbnail sends position 2.
    fun showPic(list: ArrayList<String>, position: Int) {
        val intent = Intent(mContext, PicPreviewActivity::class.java)
        intent.putStringArrayListExtra("list_url", list)
        intent.putExtra("current_position", position)
        mContext.startActivity(intent)
    }

    private fun getEvaluationDetail() {
        // The dialog is dismissed in both the success and the error callback, so it closes
        // whatever the result.
        val pld = ProgressLoadingDialog(mContext)
        pld.show()
        // The network call runs on the io scheduler and results are observed on the main thread,
        // so the callbacks can update views directly.
        mDisposable = HttpManager.getRetrofitInterface().getEvaluationDetail(intent.getStringExtra("data"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pld.dismiss()
                    // When isSuccess is false nothing is filled in; ResultCheckUtils handles the
                    // result instead.
                    if (it.isSuccess) {
                        val eItem = it.data
                        act_ed_tv_date.text = eItem.date
                        // Maps "0", "1" and "2" to the bad, normal and good icon and label; any
                        // other value leaves the row as the layout defines it.
                        when (eItem.satisfy) {
                            "0" -> {
                                act_ed_iv_safe.setImageResource(R.drawable.img_eva_bad_active)
                                act_ed_tv_safe.text = "差评"
                            }
                            "1" -> {
                                act_ed_iv_safe.setImageResource(R.drawable.img_eva_normal_active)
                                act_ed_tv_safe.text = "一般"
                            }
                            "2" -> {
                                act_ed_iv_safe.setImageResource(R.drawable.img_eva_good_active)
                                act_ed_tv_safe.text = "好评"
                            }
                        }
                        // Uses the same three-value mapping for the timeliness row.
                        when (eItem.timely) {
                            "0" -> {
                                act_ed_iv_time.setImageResource(R.drawable.img_eva_bad_active)
                                act_ed_tv_time.text = "差评"
                            }
                            "1" -> {
                                act_ed_iv_time.setImageResource(R.drawable.img_eva_normal_active)
                                act_ed_tv_time.text = "一般"
                            }
                            "2" -> {
                                act_ed_iv_time.setImageResource(R.drawable.img_eva_good_active)
                                act_ed_tv_time.text = "好评"
                            }
                        }
                        // Uses the same three-value mapping for the service row.
                        when (eItem.service) {
                            "0" -> {
                                act_ed_iv_service.setImageResource(R.drawable.img_eva_bad_active)
                                act_ed_tv_service.text = "差评"
                            }
                            "1" -> {
                                act_ed_iv_service.setImageResource(R.drawable.img_eva_normal_active)
                                act_ed_tv_service.text = "一般"
                            }
                            "2" -> {
                                act_ed_iv_service.setImageResource(R.drawable.img_eva_good_active)
                                act_ed_tv_service.text = "好评"
                            }
                        }
                        act_ed_tv_evaluation.text = eItem.evaluation
                        // Only indices 0 to 2 match a branch. With four images, the fourth gets no
                        // slot, but tapping any thumbnail still passes the full list of four.
                        // Unused slots keep their layout content and get no click listener.
                        for (i in eItem.image.indices) {
                            when (i) {
                                0 -> {
                                    GlideUtils.loadImgWithGlide(mContext, eItem.image[0], R.drawable.img_ph_goods, act_ed_iv1)
                                    act_ed_iv1.setOnClickListener { showPic(eItem.image, 0) }
                                }
                                1 -> {
                                    GlideUtils.loadImgWithGlide(mContext, eItem.image[1], R.drawable.img_ph_goods, act_ed_iv2)
                                    act_ed_iv2.setOnClickListener { showPic(eItem.image, 1) }
                                }
                                2 -> {
                                    GlideUtils.loadImgWithGlide(mContext, eItem.image[2], R.drawable.img_ph_goods, act_ed_iv3)
                                    act_ed_iv3.setOnClickListener { showPic(eItem.image, 2) }
                                }
                            }
                        }
                        //判断是否有追评
                        if (eItem.append != null) {
                            // The follow-up views are written only when append is non-null;
                            // otherwise they keep whatever the layout holds.
                            val add = eItem.append
                            // With days equal to 7 the label reads "购买7天后追评".
                            act_ed_tv_eva_add_day.text = "购买" + add.days + "天后追评"
                            act_ed_tv_eva_add_time.text = add.date
                            act_ed_tv_eva_add_desc.text = add.evaluation
                            // Applies the same three-slot rule to the follow-up's own image list,
                            // and its previews open that list rather than the main one.
                            for (i in add.image.indices) {
                                when (i) {
                                    0 -> {
                                        GlideUtils.loadImgWithGlide(mContext, add.image[0], R.drawable.img_ph_goods, act_ed_iv11)
                                        act_ed_iv11.setOnClickListener { showPic(add.image, 0) }
                                    }
                                    1 -> {
                                        GlideUtils.loadImgWithGlide(mContext, add.image[1], R.drawable.img_ph_goods, act_ed_iv22)
                                        act_ed_iv22.setOnClickListener { showPic(add.image, 1) }
                                    }
                                    2 -> {
                                        GlideUtils.loadImgWithGlide(mContext, add.image[2], R.drawable.img_ph_goods, act_ed_iv33)
                                        act_ed_iv33.setOnClickListener { showPic(add.image, 2) }
                                    }
                                }
                            }
                        }
                    } else {
                        // Hands the unsuccessful result to ResultCheckUtils.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    // On a request failure, closes the dialog first and then reports the throwable
                    // through ThrowableCheckUtils.
                    pld.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
