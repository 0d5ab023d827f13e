/*
 * Shows a home board card with current and last purchase figures and quota amounts from a
 * HomeBord.Data, a month image, and two areas that open the order and quota screens. setData
 * stores the data, and each onResume after that runs initView. initView fills the TextViews,
 * applies the bundled bold font to the two headline values, sets the month image through
 * setMonthIv and attaches the click listeners. Views are fetched through requireView on each pass
 * instead of being cached, so a recreated view gets its own lookups.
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
import com.garleno.garleno.frgMine.order.OrderActivity
import com.garleno.garleno.frgMine.quota.QuotaActivity
import com.garleno.garleno.model.HomeBord
import com.garleno.garleno.utils.DateUtils

/**
 * Home board card for order and quota figures. Until setData has been called, a resume leaves the
 * views as in the layout.
 */
class HomeBordBusFragment: Fragment() {

    /**
     * True between onViewCreated and onDestroyView, i.e. while a view exists.
     */
    private var isPageInit = false
    private lateinit var  data : HomeBord.Data
    /**
     * Taken from the attached fragment in onCreateView; it is used to open the font asset and as
     * the source of the activity Intents.
     */
    private lateinit var mContext : Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_home_bord_bus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // After the view is destroyed and recreated, the stored data is still set, so the new
        // views are filled here again without another setData call.
        if (::data.isInitialized) initView()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        isPageInit = false
    }

    private fun initView(){

        //初始化-数据
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_l_1).text = data.cur_buy
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_r_1).text = data.left_quota
        //字体
        val  mlFont = Typeface.createFromAsset(mContext.assets,"DINCond-Bold.otf")
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_l_1).typeface = mlFont
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_r_1).typeface = mlFont
        //月份
        val month =  DateUtils.getDate("MM")
        setMonthIv(month)

        //赋值
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv1_1).text = data.last_buy

        requireView().findViewById<TextView>(R.id.frg_home_bus_tv2_2).text= data.total_quota

        //按钮-订单
        requireView().findViewById<LinearLayout>(R.id.frg_home_ll_l1).setOnClickListener{
            startActivity(Intent(mContext, OrderActivity::class.java))

        }
        //按钮-配额
        requireView().findViewById<LinearLayout>(R.id.frg_home_ll_r1).setOnClickListener{
            startActivity(Intent(mContext, QuotaActivity::class.java))
        }


    }


    /**
     * Sets frg_home_bus_iv1 to the img_home_month drawable for the given month. An unmatched
     * string, e.g. "7" without the leading zero, leaves the image as it was.
     */
    private fun setMonthIv(month:String){
        when(month){
            "01" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month1)
            "02" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month2)
            "03" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month3)
            "04" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month4)
            "05" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month5)
            "06" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month6)
            "07" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month7)
            "08" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month8)
            "09" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month9)
            "10" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month10)
            "11" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month11)
            "12" -> requireView().findViewById<ImageView>(R.id.frg_home_bus_iv1).setImageResource(R.drawable.img_home_month12)
        }

    }

     /**
      * Only stores the reference, and later calls overwrite it. It must run before a resume for
      * that resume to show the data.
      */
     fun setData(data: HomeBord.Data){
        this.data = data
    }




}
