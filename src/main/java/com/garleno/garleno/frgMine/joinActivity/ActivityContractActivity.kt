/*
 * Lets the user sign up for a time-limited activity. It shows the agreement HTML from the
 * "content" extra, lists the rules and branch shops of the serialized "main" extra, and submits
 * the chosen rule and shops when the button is tapped. The rule and shop adapters receive this
 * activity itself. The submission reads listShops and actId at tap time, so they hold the
 * selection at that moment. On success the server message is shown, RESULT_OK is set for the
 * caller and the screen finishes.
 */
package com.garleno.garleno.frgMine.joinActivity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterActivityContractAct
import com.garleno.garleno.adapter.RVAdapterActivityContractShop
import com.garleno.garleno.model.Result
import com.garleno.garleno.model.TimeLimitActivity
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_activity_contract.*

/**
 * 活动签约：阅读协议，选择一条活动规则和参与的店铺后签约
 */
class ActivityContractActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    // Assigned in onCreate before initRecyclerView, which reads rule_list and fen_dian from it.
    private lateinit var main: TimeLimitActivity
    // Holds the "data" extra. It is sent as the first argument of the sign-up request.
    private var id = ""

    /**
     * One flag per rule of rule_list, filled and switched by RVAdapterActivityContractAct.
     */
    val listAct = ArrayList<Boolean>()
    /**
     * Ids of the chosen shops, kept by RVAdapterActivityContractShop.
     */
    val listShops = ArrayList<String>()
    /**
     * rule_id of the chosen rule; empty until one is tapped.
     */
    var actId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity_contract)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // The non-null cast throws if the "main" extra is missing or of another type, so the
        // screen cannot open without it.
        main = intent.getSerializableExtra("main") as TimeLimitActivity
        // The !! throws when "data" is absent; "content" is required in the same way for the
        // agreement below.
        id = intent.getStringExtra("data")!!
        initActionBar()
        act_lc_wv.loadDataWithBaseURL(null, intent.getStringExtra("content")!!, "text/html", "utf-8", null)
        // This must run after main is assigned, because both adapters are built from it.
        initRecyclerView()
        act_lc_bt.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_lc_bt) {
            getJoinLimitActivity()
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "活动签约"
    }

    private fun initRecyclerView() {
        act_lc_rv_act.layoutManager = LinearLayoutManager(mContext)
        act_lc_rv_act.adapter = RVAdapterActivityContractAct(mContext, this, main.rule_list)
        val shops = main.fen_dian
        val shopAdapter = RVAdapterActivityContractShop(mContext, this, shops)
        act_lc_rv_shop.layoutManager = LinearLayoutManager(mContext)
        act_lc_rv_shop.adapter = shopAdapter
        // A single shop is chosen at once.
        if (shops.size == 1) {
            // With zero shops or several, nothing is preselected and the user must tap.
            shopAdapter.oneClick(shops[0])
        }
    }

    /**
     * 签约：shops 为所选店铺 id，以逗号分隔
     */
    private fun getJoinLimitActivity() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The shop ids are joined with commas, so ["7","9"] is sent as "7,9". An empty selection
        // sends an empty string, and actId is sent as it stands, which is empty if no rule was
        // tapped.
        HttpManager.getRetrofitInterface()
                .getJoinLimitActivity(id, listShops.joinToString(","), actId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<Any>> {
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, it.msg)
                        // The result code is set before finish so the starting activity receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // On failure the screen stays open with its selection intact, so the user
                        // can submit again.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer<Throwable> {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                })
    }
}
