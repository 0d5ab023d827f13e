/*
 * Shows the user's receiving addresses in a pull-to-refresh list and lets them open
 * AddressApplyActivity to add one. onCreate reads the "flag" extra, which sets the status filter
 * sent to the server, then wires the action bar, refresh layout and list before the first load.
 * getAddressList is the single load path: pull-to-refresh, a RESULT_OK return from the add screen
 * and refreshAddress all call it. It refills the shared list and notifies the adapter, and the
 * empty view is re-evaluated after every response or error.
 */
package com.garleno.garleno.frgMine.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterAddress
import com.garleno.garleno.model.ReceivingAddress
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.TransparencyItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_address.*

class AddressActivity : AppCompatActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // Each branch compares v with a view looked up by id, so only those two action-bar
        // containers trigger an action.
        when (v) {
            findViewById<LinearLayout>(R.id.ab_ll_left) -> finish()
            findViewById<LinearLayout>(R.id.ab_ll_right) -> {
                val intent = Intent(this, AddressApplyActivity::class.java)
                intent.putExtra("flag", 1)
                // The matching result is handled in onActivityResult with this request code, which
                // reloads the list.
                startActivityForResult(intent, REQUEST_CODE_ADDRESS_CHANGE)
            }
        }
    }


    companion object {
        const val GET_ADDRESS_FLAG = 1
        /**
         * Both constants are 1, but they are used apart: the first is compared with the incoming
         * "flag" extra, the second identifies the add-address request.
         */
        const val REQUEST_CODE_ADDRESS_CHANGE = 1
    }


    private var flag = 0
    private val mContext: Context = this@AddressActivity
    // Passed as the status argument of getReceivingAddress; it stays empty unless flag equals
    // GET_ADDRESS_FLAG, in which case it becomes "1".
    private var status = ""
    private val list: ArrayList<ReceivingAddress> = ArrayList()
    // This adapter is built while flag is still 0, so its boolean is false; initRecyclerView
    // replaces it once flag has been read from the intent.
    private var adapter =  RVAdapterAddress(mContext, list, flag == 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_address)
        // The stored color string goes through Color.parseColor, which throws
        // IllegalArgumentException if it cannot parse it.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        // Must run before initRecyclerView so the adapter is built with the real flag.
        flag = intent.getIntExtra("flag",0)
        if (flag == GET_ADDRESS_FLAG){
            status = "1"
        }
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getAddressList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled return leaves the list as it is.
        if (requestCode == REQUEST_CODE_ADDRESS_CHANGE && resultCode == Activity.RESULT_OK){
            getAddressList()
        }
    }

    private fun initActionBar(){
        findViewById<LinearLayout>(R.id.ab_ll_left).setOnClickListener(this)
        findViewById<TextView>(R.id.ab_tv_centre).text = "收货地址"
    }

    private fun initSwipeRefreshLayout(){
        act_add_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_add_srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getAddressList()
            }
        })
    }

    private fun initRecyclerView(){
        adapter = RVAdapterAddress(mContext, list, flag == 1)
        act_add_rv.layoutManager = LinearLayoutManager(mContext)
        act_add_rv.adapter = adapter
        act_add_rv.addItemDecoration(TransparencyItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))
    }

    private fun setELVisible(){
        // el is shown only when the list is empty.
        if (list.size != 0){
            el.visibility = View.GONE
        }else{
            el.visibility = View.VISIBLE
        }
    }

    private fun getAddressList(){
        // Set here so loads not started by a swipe also show the spinner; both callbacks clear it.
        act_add_srl.isRefreshing = true
        HttpManager.getRetrofitInterface().getReceivingAddress("",status,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<ArrayList<ReceivingAddress>>> {
                    override fun accept(result: Result<ArrayList<ReceivingAddress>>) {
                        act_add_srl.isRefreshing = false
                        if (result.isSuccess){
                            list.clear()
                            // Clearing before adding keeps repeated loads from duplicating rows.
                            list.addAll(result.data!!)
                            adapter.notifyDataSetChanged()
                            // The right action-bar button gets its label and click listener only
                            // when a load returns no rows; nothing here removes them when a later
                            // load returns rows.
                            if (list.size == 0){
                                findViewById<TextView>(R.id.ab_tv_right).text = "新增"
                                findViewById<LinearLayout>(R.id.ab_ll_right).setOnClickListener(this@AddressActivity)
                            }
                        }else{
                            // When the flag extra equals GET_ADDRESS_FLAG, a failed load sets the
                            // empty-view text first, and the generic result check then runs.
                            if (flag == GET_ADDRESS_FLAG){
                                findViewById<TextView>(R.id.l_empty_tv).text = "您尚未有审核通过的地址请联系服务商审核"
                            }
                            ResultCheckUtils().checkResult(mContext,result)
                        }
                        setELVisible()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        // The spinner is cleared and the empty view updated before the error is
                        // shown, so the screen does not stay in its loading state.
                        act_add_srl.isRefreshing = false
                        setELVisible()
                        ThrowableCheckUtils().showThrowable(mContext,e!!)
                    }
                })
    }

    // Public way to reload from outside this class; it runs the same load as pull-to-refresh.
    fun refreshAddress(){
        getAddressList()
    }
}
