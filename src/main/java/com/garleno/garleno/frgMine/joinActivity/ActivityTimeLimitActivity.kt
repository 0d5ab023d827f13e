/*
 * Lists time-limited activities in a pull-to-refresh RecyclerView and shows an empty-state view
 * when there are none. onCreate sets up the action bar, the refresh layout and the list, then
 * calls getActivityList, which is also the pull-to-refresh callback. The adapter reads the same
 * list instance this screen fills, so each load replaces the contents in place and notifies the
 * adapter instead of creating a new one. A RESULT_OK returned under ACTIVITY_DETAIL closes this
 * screen as well.
 */
package com.garleno.garleno.frgMine.joinActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterActivity
import com.garleno.garleno.model.TimeLimitActivity
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.android.synthetic.main.act_activity_time_limit.*

class ActivityTimeLimitActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this
    // The adapter holds this exact instance, so it must be mutated, not reassigned, for the
    // adapter to see changes.
    private var list = ArrayList<TimeLimitActivity>()
    private var adapter = RVAdapterActivity(mContext, list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_activity_time_limit)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionbar()
        initSwipeRefreshLayout()
        initRecyclerView()
        getActivityList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_DETAIL) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        }
    }

    private fun initActionbar() {
        ab_rl.setBackgroundColor(resources.getColor(R.color.transparent))
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "销售激励计划"
        ab_tv_centre.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    private fun initSwipeRefreshLayout() {
        act_atl_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        act_atl_srl.setOnRefreshListener { getActivityList() }
    }

    private fun initRecyclerView() {
        act_atl_rv.layoutManager = LinearLayoutManager(mContext)
        act_atl_rv.adapter = adapter
    }

    // Shows el only when the list is empty. After a failed load the earlier rows are kept, so el
    // follows whatever was shown before.
    private fun setELVisible() {
        if (list.size == 0) {
            el.visibility = View.VISIBLE
        } else {
            el.visibility = View.GONE
        }
    }

    private fun getActivityList() {
        // The spinner is turned on for the first load as well as for pulls; both handlers turn it
        // off.
        act_atl_srl.isRefreshing = true
        HttpManager.getRetrofitInterface()
                .timeLimitActivity
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            act_atl_srl.isRefreshing = false
                            if (it.isSuccess) {
                                // A successful response with an empty data list clears all rows,
                                // which makes el appear.
                                list.clear()
                                list.addAll(it.data)
                                adapter.notifyDataSetChanged()
                            } else {
                                // The list is left untouched on a non-success body.
                                ResultCheckUtils().checkResult(mContext, it)
                            }
                            setELVisible()
                        },
                        {
                            act_atl_srl.isRefreshing = false
                            setELVisible()
                            ThrowableCheckUtils().showThrowable(mContext, it)
                        }
                )
    }

    companion object {
        /**
         * Request code compared in onActivityResult.
         */
        const val ACTIVITY_DETAIL = 12332
    }
}
