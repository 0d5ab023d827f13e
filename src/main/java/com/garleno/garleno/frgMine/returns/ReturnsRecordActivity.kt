/*
 * Lists the operation-log entries of one return, taken from the "list" extra that
 * ReturnsDetailActivity puts into its intent, with no network request. The only click it handles
 * is the action bar's back item, which closes the screen.
 */
package com.garleno.garleno.frgMine.returns

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterReturnsRecord
import com.garleno.garleno.model.ReturnDetail
import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_returns_record.*

/**
 * @Name：ReturnsRecordActivity
 * @Description：操作记录
 */
class ReturnsRecordActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    private var list: ArrayList<ReturnDetail.Log> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_returns_record)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext)) // 状态栏颜色
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext)) // 状态栏颜色

        // Replaces the empty default with the list serialized by the detail screen under the same
        // key.
        list = intent.getSerializableExtra("list") as ArrayList<ReturnDetail.Log>

        initActionBar()

        act_rfa_rv.layoutManager = LinearLayoutManager(mContext)
        // The adapter receives the list in the order it came from the detail response.
        act_rfa_rv.adapter = RVAdapterReturnsRecord(mContext, list)
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "操作记录"
    }
}
