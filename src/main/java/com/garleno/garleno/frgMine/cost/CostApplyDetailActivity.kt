/*
 * Shows one cost application passed in through the launching Intent: its type name, amount, remark
 * and up to three pictures. onCreate reads the "data" extra, sets up the title bar and then fills
 * the views, and the title bar's left area closes the screen.
 */
package com.garleno.garleno.frgMine.cost

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.CostApplyRecord
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils

class CostApplyDetailActivity : AppCompatActivity() {

    private val mContext: Context = this@CostApplyDetailActivity
    /**
     * Set once in onCreate and read with !! afterwards, so all later reads assume it is non-null.
     */
    var data: CostApplyRecord? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_cost_apply_detail)
        with(window) {
            // Color.parseColor throws IllegalArgumentException if the stored main color string is
            // not a valid color.
            statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        }
        // The cast is not a safe cast, so a missing "data" extra throws here instead of leaving
        // data null.
        data = intent.getParcelableExtra("data") as CostApplyRecord
        initActionBar()
        findViewById<TextView>(R.id.actionType).text = data!!.type_name
        findViewById<TextView>(R.id.applyMoney).text = data!!.amount
        findViewById<TextView>(R.id.remark).text = data!!.content
        // At most three images are shown
        for (index: Int in 0 until data!!.pic_json.size) {
            // Each index maps to one fixed ImageView. With five pictures, indexes 3 and 4 match no
            // branch and are skipped. With one picture, only img1 is loaded and img2 and img3 keep
            // what the layout gives them.
            when (index) {
                0 -> GlideUtils.loadImgWithGlide(
                    mContext, data!!.pic_json[index], R.drawable.img_default,
                    findViewById(R.id.img1))
                1 -> GlideUtils.loadImgWithGlide(
                    mContext, data!!.pic_json[index], R.drawable.img_default,
                    findViewById(R.id.img2))
                2 -> GlideUtils.loadImgWithGlide(
                    mContext, data!!.pic_json[index], R.drawable.img_default,
                    findViewById(R.id.img3))
            }
        }
    }

    private fun initActionBar() {
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.ab_tv_centre).text = "市场费用申请详情"
    }
}
