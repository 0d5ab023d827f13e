package com.garleno.garleno.frgHome

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.reconciliation.ReconciliationListActivity
import com.garleno.garleno.model.HomeBord

/**
 * Home board card for discount figures, with no month image. Until setData has been called, a
 * resume leaves the views as in the layout.
 */
class HomeBordLoanFragment: Fragment() {

    private var isPageInit = false
    private lateinit var  data : HomeBord.Data
    private lateinit var mContext : Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        mContext = context ?: throw NullPointerException()
        return inflater.inflate(R.layout.frg_home_bord_loan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Reapplies text, font and listener on every resume once data is set. Data set later shows
        // only on the next resume.
        if (::data.isInitialized) initView()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        isPageInit = false
    }

    private fun initView(){

        //初始化-数据
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_c_3).text = data.this_month_discount

        //字体
        val  mlFont = Typeface.createFromAsset(mContext.assets,"DINCond-Bold.otf")
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv_c_3).typeface = mlFont


        //赋值
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv1_3).text = data.total_discount
        requireView().findViewById<TextView>(R.id.frg_home_bus_tv2_3).text= data.past_discount

        //按钮-对账单
        requireView().findViewById<LinearLayout>(R.id.frg_home_ll_c3).setOnClickListener{
            startActivity(Intent(mContext, ReconciliationListActivity::class.java))
        }


    }


     fun setData(data: HomeBord.Data){
        this.data = data
    }




}
