/*
 * Shows one visit's rating detail, loaded by the intent extra "id", and lets the user give 1 to 5
 * stars and a comment if it has not been rated yet. The star and post click listeners are attached
 * only after the detail loads with is_comment "0", so none of them respond before that. setScore
 * writes the score field and refreshes the stars and labels. postBusinessScore sends that field
 * with the comment text and a signed timestamp, then closes the screen on success.
 */
package com.garleno.garleno.frgBusiness

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.BusinessScore
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_business_score.*

class BusinessScoreActivity : AppCompatActivity() ,View.OnClickListener {

    private val mContext: Context = this
    // Kept as the string that is sent as "stars". It stays "0" until setScore runs, either from
    // the loaded detail or from a star tap.
    private var score = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_business_score)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        getBusinessScoreDetail()
    }

    override fun onClick(v: View?) {
        when(v){
            ab_ll_left -> {
                finish()
            }
            act_bs_iv1 -> {
                setScore(1)
            }
            act_bs_iv2 -> {
                setScore(2)
            }
            act_bs_iv3 -> {
                setScore(3)
            }
            act_bs_iv4 -> {
                setScore(4)
            }
            act_bs_iv5 -> {
                setScore(5)
            }
            act_bs_tv_post -> {
                postBusinessScore()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "打分评价"
    }

    // Every star is reset to unselected before the first s are filled. This lets a lower choice
    // clear stars that were selected earlier. For example, going from 5 to 3 leaves iv1 to iv3
    // selected, iv4 and iv5 unselected, and the label "3.0". s is expected in 0..5. With 0 no star
    // is filled and the score texts are left as they were, because no when branch matches.
    private fun setScore(s : Int) {
        score = s.toString()
        val list = arrayListOf<ImageView>()
        list.add(act_bs_iv1)
        list.add(act_bs_iv2)
        list.add(act_bs_iv3)
        list.add(act_bs_iv4)
        list.add(act_bs_iv5)
        for (imageView in list) {
            imageView.setImageResource(R.drawable.img_bus_score_u)
        }
        for (i in 0 until s) {
            list[i].setImageResource(R.drawable.img_bus_score_s)
        }
        when(s){
            1 -> {
                act_bs_tv_score.text = "1.0"
                act_bs_tv_str.text = "非常不满意"
            }
            2 -> {
                act_bs_tv_score.text = "$s.0"
                act_bs_tv_str.text = "不太满意"
            }
            3 -> {
                act_bs_tv_score.text = "$s.0"
                act_bs_tv_str.text = "一般"
            }
            4 -> {
                act_bs_tv_score.text = "$s.0"
                act_bs_tv_str.text = "满意"
            }
            5 -> {
                act_bs_tv_score.text = "$s.0"
                act_bs_tv_str.text = "非常满意"
            }
        }
    }

    private fun getBusinessScoreDetail() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().getBusinessScoreDetail(intent.getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<BusinessScore>> {
                    loadingDialog.dismiss()
                    if (it.isSuccess){
                        val data = it.data
                        act_bs_tv_player.text = "销售角色 " + data.user_role
                        act_bs_tv_time.text = "拜访时间 " + data.activity_time
                        act_bs_tv_name.text = data.user_name
                        // The stored stars value is a string and must parse as an integer, or
                        // toInt throws.
                        setScore(data.stars.toInt())
                        act_bs_et.setText(data.content)
                        // "1" makes the screen read-only by hiding the post button and disabling
                        // the text field. "0" attaches the star and post listeners and shows the
                        // button. Any other value leaves the layout's defaults and attaches no
                        // listeners.
                        if (data.is_comment == "1") {
                            act_bs_tv_post.visibility = View.GONE
                            act_bs_et.isEnabled = false
                        }else if (data.is_comment == "0"){
                            act_bs_iv1.setOnClickListener(this)
                            act_bs_iv2.setOnClickListener(this)
                            act_bs_iv3.setOnClickListener(this)
                            act_bs_iv4.setOnClickListener(this)
                            act_bs_iv5.setOnClickListener(this)
                            act_bs_tv_post.setOnClickListener(this)
                            act_bs_tv_post.visibility = View.VISIBLE
                        }
                    }else{
                        ResultCheckUtils().checkResult(mContext,it)
                    }
                },Consumer<Throwable>{
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,it)
                })
    }

    private fun postBusinessScore() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Seconds since the epoch; the same string goes into both timestampParam and the signature
        // input.
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String,String>()
        map["activity_id"] = intent.getStringExtra("id") ?: ""
        map["content"] = act_bs_et.text.toString()
        map["stars"] = score
        map["timestampParam"] = timeStamp
        // The signature input is the fixed prefix, the timestamp and then activity_id, content and
        // stars joined like a query string. For example, with id 7, content "ok" and stars 4 it
        // reads "Dn" + timestamp + "activity_id=7&content=ok&stars=4". Changing the field order,
        // the separators or the values in any way changes the hash.
        map["signParam"] = SecretUtils.byMD5Code("Dn" + timeStamp + "activity_id=" +
                intent.getStringExtra("id") + "&content=" + act_bs_et.text +
                "&stars=" + score)
        HttpManager.getRetrofitInterface().postBusinessScore(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Any>> {
                    loadingDialog.dismiss()
                    if (it.isSuccess){
                        CustomToast.showShortToast(mContext,it.msg)
                        // The server's message is shown, and the screen closes only on success. On
                        // failure the screen stays open with the input kept, so the user can post
                        // again.
                        finish()
                    }else{
                        ResultCheckUtils().checkResult(mContext,it)
                    }
                },Consumer<Throwable>{
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,it)
                })
    }
}
