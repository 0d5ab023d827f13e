/*
 * Shows a home board card with coupon counts and rebate sums from a HomeBord.Data, a picture for
 * the current month, and two tappable areas that open the coupon and rebate screens. The owner
 * hands in the data through setData, which only stores it. onResume then calls initView, which
 * writes the fields into the TextViews, applies a bundled font, calls setMonthIv and attaches the
 * click listeners. initView looks up every view through requireView, so it may run only while the
 * fragment has a view, which is true during onResume.
 */
package com.garleno.garleno.frgHome

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.coupon.CouponMineActivity
import com.garleno.garleno.frgMine.rebate.RebateActivity
import com.garleno.garleno.model.HomeBord
import com.garleno.garleno.utils.DateUtils

/**
 * Home board card for coupon and rebate figures. Views are filled on resume only once setData
 * has run.
 */
class HomeBordBackFragment: Fragment() {

    /**
     * Set true in onViewCreated and back to false in onDestroyView, so it mirrors whether the
     * fragment currently has a view.
     */
    private var isPageInit = false
    /**
     * This is lateinit, so reading it before setData throws UninitializedPropertyAccessException,
     * which is why onResume checks isInitialized first.
     */
    private lateinit var  data : HomeBord.Data
    private lateinit var mContext : Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Captured while the fragment is attached, when context is non-null; if it were null, this
        // throws NullPointerException instead of inflating. initView uses it for assets and as the
        // Intent source.
        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_home_bord_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume once data is set, so text, font, month image and listeners are all
        // rebuilt each time. Data passed to setData later shows only on the next resume.
        if (::data.isInitialized) initView()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        isPageInit = false
    }

    private fun initView(){

        //初始化-数据
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_l_2).text = data.available_coupon_num
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_r_2).text = data.available
        //字体
        val  mlFont = Typeface.createFromAsset(mContext.assets,"DINCond-Bold.otf")
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_l_2).typeface = mlFont
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_r_2).typeface = mlFont
        //月份
        val month =  DateUtils.getDate("MM")
        setMonthIv(month)

        //赋值
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv1_2).text = data.total_coupon_num
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv2_2).text= data.in_sum

        //按钮-优惠券
        requireView().findViewById<LinearLayout>(R.id.frg_home_ll_l2).setOnClickListener{
            startActivity(Intent(mContext, CouponMineActivity::class.java))

        }
        //按钮-返利
        requireView().findViewById<LinearLayout>(R.id.frg_home_ll_r2).setOnClickListener{
            startActivity(Intent(mContext, RebateActivity::class.java))
        }


    }


    /**
     * Picks one of twelve month drawables from a two-digit string. There is no else branch, so a
     * value such as "7" keeps whatever image the view already shows.
     */
    private fun setMonthIv(month:String){
        when(month){
            "01" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month1)
            "02" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month2)
            "03" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month3)
            "04" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month4)
            "05" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month5)
            "06" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month6)
            "07" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month7)
            "08" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month8)
            "09" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month9)
            "10" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month10)
            "11" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month11)
            "12" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv2).setImageResource(R.drawable.img_home_b_month12)
        }

    }

     /**
      * Replaces any earlier data without touching views, so it can be called before the view
      * exists.
      */
     fun setData(data: HomeBord.Data){
        this.data = data
    }




}
