/*
 * Shows the shop's branch list and lets the user open a screen to add a branch. getBranchShopList
 * loads the list on create and again whenever the add screen returns RESULT_OK.
 * swipe_target.changeState switches the view between its states: 5 for a non-empty list, 3 for an
 * empty or failed result and 4 for a network error.
 */
package com.garleno.garleno.frgMine.myShop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterBranchShop
import com.garleno.garleno.model.BranchShop
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.act_branch_shop.*

class BranchShopActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code that ties the add screen's result to the reload in onActivityResult.
         */
        const val ADD_BRANCH_SHOP_CODE = 10022
    }

    /**
     * Context
     */
    private val mContext: Context = this

    /**
     * 生命周期 onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_branch_shop)
        // The status bar colour comes from a stored colour string, which must be in a format
        // Color.parseColor accepts.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        getBranchShopList()
    }

    /**
     * implements OnClickListener
     */
    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {
                finish()
            }
            ab_ll_right -> {
                // Opened for a result, so a successful add can trigger a reload of the list.
                startActivityForResult(
                        Intent(mContext, BranchShopAddActivity::class.java),
                        ADD_BRANCH_SHOP_CODE
                )
            }
        }
    }

    /**
     * onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded only when the add screen ends with RESULT_OK; a cancelled add
        // leaves it as it is.
        if (requestCode == ADD_BRANCH_SHOP_CODE && resultCode == Activity.RESULT_OK) {
            getBranchShopList()
        }
    }

    /**
     * 初始化标题栏
     */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_ll_right.setOnClickListener(this)
        ab_tv_centre.text = "分店列表"
    }

    /**
     * 获取分店列表
     */
    private fun getBranchShopList() {
        // The blocking dialog is shown for every load, including reloads after adding a branch.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface().getBranchShopList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<BranchShop>>> {
                    override fun accept(result: Result<ArrayList<BranchShop>>) {
                        loadingDialog.dismiss()
                        if (result.isSuccess){
                            // An empty list uses the same state 3 as a failed result.
                            if (result.data.size == 0) {
                                swipe_target.changeState(3)
                            } else {
                                swipe_target.changeState(5)
                                // The layout manager and a new adapter built from the returned
                                // data are set on every successful load, so a reload replaces the
                                // whole list.
                                act_bs_rv.layoutManager = LinearLayoutManager(mContext)
                                act_bs_rv.adapter = RVAdapterBranchShop(mContext, result.data)
                            }
                        } else {
                            swipe_target.changeState(3)
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        loadingDialog.dismiss()
                        // A thrown error uses state 4 instead of the state 3 used for a failed
                        // result.
                        swipe_target.changeState(4)
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

}
