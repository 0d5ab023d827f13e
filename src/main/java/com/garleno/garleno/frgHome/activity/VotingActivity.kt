/*
 * Shows the voting competition screen: on creation it colours the status bar, wires click handling
 * and loads the competition detail from the server. It then renders the user's sign-up state and
 * up to three competition cards (city, province, country) from the returned items. Both network
 * calls follow one pattern: a new loading dialog is shown, the Retrofit observable runs on the IO
 * scheduler, and results come back on the main thread, where the dialog is dismissed on success
 * and on error. A card's detail link calls getActiveRank with a fixed area id of 1, 2 or 3. The
 * area names it forwards are cached in fields by the detail load, so that load should have
 * succeeded first. Returning from the join screen with result code 2 reloads the detail.
 */
package com.garleno.garleno.frgHome.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.ActiveCompetitionVoteBean
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_voting.*

/***
 *投票活动
 */
class VotingActivity : AppCompatActivity(), View.OnClickListener {
    // Initialised with the activity itself and used as the Context for intents, toasts, dialogs
    // and preference lookups, so it lives exactly as long as this activity.
    private var mContext: Context = this@VotingActivity

    // Area names cached by getCompetitionAreaDetail and forwarded as extras by getActiveRank; they
    // start empty and are only assigned from a 3-item response.
    private var cityName = ""
    private var provinceName = ""
    private var countryName = ""
    private var areaNameDetail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_voting)

        //设置状态栏颜色
        val window = this.getWindow()
        // The stored main colour must be a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws IllegalArgumentException and onCreate fails before the
        // layout is wired.
        window.setStatusBarColor(Color.parseColor(SharePreUtils.getMainColor(mContext)))


        // Listeners are attached before the first load on purpose. setOnClickListener makes a view
        // clickable, and the isClickable assignments made later in the response callback must run
        // after it to take effect.
        initActionBar()
        initClick()

        // The rules link is registered here rather than in initClick; it uses the same onClick
        // dispatcher.
        tv_active_rule.setOnClickListener(this)

        // The detail is fetched on every creation and again after a successful join (see
        // onActivityResult), and each fetch rewrites the views in place.
        getCompetitionAreaDetail()
    }

    //更新活动参与状态
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the startActivityForResult call for VotingJoinActivity in
        // onClick. Only result code 2 triggers a reload, so RESULT_OK (-1) or RESULT_CANCELED (0)
        // leave the screen as it is.
        if (requestCode == 1 && resultCode == 2){
            getCompetitionAreaDetail()
        }
    }

    // Single click dispatcher for every registered view; it compares the clicked view by identity
    // against the synthetic view references and handles only the first match.
    override fun onClick(v: View) {
        if (v == tv_active_rule) {
            val intent = Intent(mContext, VotingRuleActivity::class.java)
            // ruleLink is filled by the detail response; if the rules are opened before that
            // response arrives, the extra carries the field's empty initial value.
            intent.putExtra("rule_link",ruleLink)
            startActivity(intent)
        }else if (v == rv_join_and_audit){
            // Started for a result with request code 1, so onActivityResult can refresh the
            // sign-up state when the join screen returns.
            startActivityForResult(Intent(mContext,VotingJoinActivity::class.java),1)
        }else if(v == rl_va_city_bg){
            // The card backgrounds are clickable only while their competition state is 0 or 2, so
            // this toast appears only in those states; in state 1 the detail link is enabled
            // instead.
            CustomToast.showShortToast(mContext,"活动尚未开始，敬请期待")
        }else if(v == rl_va_province_bg){
            CustomToast.showShortToast(mContext,"活动尚未开始，敬请期待")
        }else if(v == rl_va_country_bg){
            CustomToast.showShortToast(mContext,"活动尚未开始，敬请期待")
        }else if(v == tv_city_check_detail){
            // The area id is tied to the card, not to the item index: tapping the province card's
            // link always sends 2, even when a 2-item response filled that card from items[0].
            getActiveRank(1)//获取活动排行
        }else if(v == tv_province_check_detail){
            getActiveRank(2)//获取活动排行
        }else if(v == tv_country_check_detail){
            getActiveRank(3)//获取活动排行
        }else if(v == ab_ll_left){
            // The back arrow in the custom action bar simply finishes this activity; no result is
            // set.
            finish()
        }
    }

    /**
     * 初始化Actionbar
     */
    private fun initActionBar() {
        // Uses the same onClick dispatcher as the content views, where ab_ll_left finishes the
        // activity.
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "投票活动"
    }


    /**
     * 初始化点击
     */
    private fun initClick(){
        // Registering a listener also makes each view clickable, so until a response sets
        // isClickable these views all respond to taps.
        rv_join_and_audit.setOnClickListener(this)
        tv_city_check_detail.setOnClickListener(this)
        tv_province_check_detail.setOnClickListener(this)
        tv_country_check_detail.setOnClickListener(this)
        rl_va_city_bg.setOnClickListener(this)
        rl_va_province_bg.setOnClickListener(this)
        rl_va_country_bg.setOnClickListener(this)
    }

    //获取投票活动详情
    private var ruleLink = ""
    // Loads the competition detail and rebuilds the screen from it. It also stores rule_link in
    // ruleLink for the rules screen and caches the area names that getActiveRank forwards. Nothing
    // here sets the three cards back to VISIBLE, so a card hidden by one response stays hidden
    // after a reload in the same activity instance.
    private fun getCompetitionAreaDetail() {
        // A new dialog is created per request; each of the two consumers below dismisses it, so it
        // closes whether the call succeeds, fails at the server level or throws.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val retrofitInterface = HttpManager.getRetrofitInterface()
        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // which is required because both consumers touch views directly.
        retrofitInterface.getCompetitionAreaDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<ActiveCompetitionVoteBean>>() {
                    loadingDialog.dismiss()
                    // A non-success result goes to ResultCheckUtils and leaves every view and
                    // cached field as it was.
                    if (it.isSuccess()) {
                        LogUtils.showLog("ddd", "网络请求数据：${it.status}数据${it.data}")

                        ruleLink = it.data.rule_link
                        tv_active_shop_name_detail.text = it.data.retailer_name

                        // sign drives the sign-up banner. Only 0 shows the join prompt and keeps
                        // the join row clickable. 1, 2 and 3 have their own messages, and any
                        // other value, such as 4 or -1, falls to the closed-registration message;
                        // all of these hide the prompt and disable the row.
                        when(it.data.sign){
                            0 ->{
                                tv_audit_state.text = "你还未参加活动"
                                ll_audit_state_click.visibility = View.VISIBLE
                                rv_join_and_audit.isClickable = true
                            }
                            1->{
                                tv_audit_state.text = "你已上传照片，请等待审核"
                                ll_audit_state_click.visibility = View.GONE
                                rv_join_and_audit.isClickable = false
                            }
                            2->{
                                tv_audit_state.text = "活动参与成功，你可点击下方活动查看比赛情况"
                                ll_audit_state_click.visibility = View.GONE
                                rv_join_and_audit.isClickable = false
                            }
                            3->{
                                tv_audit_state.text = "对不起，审核失败"
                                ll_audit_state_click.visibility = View.GONE
                                rv_join_and_audit.isClickable = false
                            }
                            else ->{
                                tv_audit_state.text = "报名已截止，您没有报名参赛或未能通过报名审核"
                                ll_audit_state_click.visibility = View.GONE
                                rv_join_and_audit.isClickable = false
                            }
                        }


                        // The item count decides which cards are filled, always using the lowest
                        // tiers from the end. 3 items map in order to city, province and country.
                        // 2 items map items[0] to province and items[1] to country and hide the
                        // city card. 1 item maps items[0] to country. 0 or more than 3 items hide
                        // all three cards.
                        when (it.data.items.size) {
                            //全部开通
                            3 -> {
                                //竞赛区域名称
                                cityName = it.data.items[0].remark
                                provinceName = it.data.items[1].remark
                                // cityName, provinceName, countryName and areaNameDetail are set only when there
                                // are 3 items. Otherwise they keep the previous value, or their
                                // empty initial value, and getActiveRank forwards that.
                                countryName = it.data.items[2].remark
                                // areaNameDetail holds the retailer name, which getActiveRank
                                // forwards unchanged for every area id.
                                areaNameDetail = it.data.retailer_name

                                tv_city_competition_area.text = it.data.items[0].remark
                                // The time line is built as the prefix followed by effective_time,
                                // a hyphen and failure_time, exactly as the server sends them,
                                // without formatting.
                                tv_city_active_time.text = "活动时间:" + it.data.items[0].effective_time + "-" + it.data.items[0].failure_time

                                tv_province_competition_area.text = it.data.items[1].remark
                                tv_province_active_time.text = "活动时间:" + it.data.items[1].effective_time + "-" + it.data.items[1].failure_time

                                tv_country_competition_area.text = it.data.items[2].remark
                                tv_country_active_time.text = "活动时间:" + it.data.items[2].effective_time + "-" + it.data.items[2].failure_time

                                //个人排名
                                if (it.data.items[0].is_rank) {
                                    // The personal rank label is shown only when is_rank is true
                                    // and then shows the rank text verbatim; otherwise it is
                                    // removed from layout with GONE.
                                    tv_city_ranking.visibility = View.VISIBLE
                                    tv_city_ranking.text = it.data.items[0].rank
                                } else {
                                    tv_city_ranking.visibility = View.GONE
                                }

                                if (it.data.items[1].is_rank) {
                                    tv_province_ranking.visibility = View.VISIBLE
                                    tv_province_ranking.text = it.data.items[1].rank
                                } else {
                                    tv_province_ranking.visibility = View.GONE
                                }

                                if (it.data.items[2].is_rank) {
                                    tv_country_ranking.visibility = View.VISIBLE
                                    tv_country_ranking.text = it.data.items[2].rank
                                } else {
                                    tv_country_ranking.visibility = View.GONE
                                }

                                //竞赛活动所在的位置
                                //城市大赛状态
                                when (it.data.items[0].state) {
                                    // Each state sets the card image and swaps clickability: 0
                                    // (prepare) and 2 (finish) make the card clickable and disable
                                    // the detail link, and 1 (started) does the reverse. Any other
                                    // state value matches no branch and leaves the previous image
                                    // and clickability in place.
                                    0 -> {
                                        rl_va_city_bg.setBackgroundResource(R.drawable.img_active_one_prepare)
                                        rl_va_city_bg.isClickable = true
                                        tv_city_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_city_bg.setBackgroundResource(R.drawable.img_active_one_start)
                                        rl_va_city_bg.isClickable = false
                                        tv_city_check_detail.isClickable = true

                                    }
                                    2 -> {
                                        rl_va_city_bg.setBackgroundResource(R.drawable.img_active_one_finish)
                                        rl_va_city_bg.isClickable = true
                                        tv_city_check_detail.isClickable = false

                                    }
                                }

                                //星光大赛状态
                                when (it.data.items[1].state) {
                                    0 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_prepare)
                                        rl_va_province_bg.isClickable = true
                                        tv_province_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_start)
                                        rl_va_province_bg.isClickable = false
                                        tv_province_check_detail.isClickable = true
                                    }
                                    2 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_finish)
                                        rl_va_province_bg.isClickable = true
                                        tv_province_check_detail.isClickable = false
                                    }
                                }

                                //全国大赛状态
                                when (it.data.items[2].state) {
                                    0 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_prepare)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_start)
                                        rl_va_country_bg.isClickable = false
                                        tv_country_check_detail.isClickable = true
                                    }
                                    2 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_finish)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                }

                                rl_va_province_bg.visibility = View.GONE
                            }
                            //开通两级
                            2 -> {
                                // With two items the province and country slots are used, so
                                // items[0] feeds the province views. The cached area names are not
                                // updated here and keep whatever a previous 3-item response set.
                                tv_province_competition_area.text = it.data.items[0].remark
                                tv_province_active_time.text = "活动时间:" + it.data.items[0].effective_time + "-" + it.data.items[0].failure_time

                                tv_country_competition_area.text = it.data.items[1].remark
                                tv_country_active_time.text = "活动时间:" + it.data.items[1].effective_time + "-" + it.data.items[1].failure_time

                                //个人排名
                                if (it.data.items[0].is_rank) {
                                    tv_province_ranking.visibility = View.VISIBLE
                                    tv_province_ranking.text = it.data.items[0].rank
                                } else {
                                    tv_province_ranking.visibility = View.GONE
                                }

                                if (it.data.items[1].is_rank) {
                                    tv_country_ranking.visibility = View.VISIBLE
                                    tv_country_ranking.text = it.data.items[1].rank
                                } else {
                                    tv_country_ranking.visibility = View.GONE
                                }

                                //竞赛活动所在的位置
                                //将城市大赛背景隐藏掉
                                rl_va_city_bg.visibility = View.GONE
                                //星光大赛状态
                                when (it.data.items[0].state) {
                                    // Same state mapping as the 3-item branch, applied to the
                                    // province card from items[0].
                                    0 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_prepare)
                                        rl_va_province_bg.isClickable = true
                                        tv_province_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_start)
                                        rl_va_province_bg.isClickable = false
                                        tv_province_check_detail.isClickable = true
                                    }
                                    2 -> {
                                        rl_va_province_bg.setBackgroundResource(R.drawable.img_active_two_finish)
                                        rl_va_province_bg.isClickable = true
                                        tv_province_check_detail.isClickable = false
                                    }
                                }

                                //全国大赛状态
                                when (it.data.items[1].state) {
                                    // Same state mapping again, applied to the country card from
                                    // items[1].
                                    0 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_prepare)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_start)
                                        rl_va_country_bg.isClickable = false
                                        tv_country_check_detail.isClickable = true
                                    }
                                    2 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_finish)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                }

                                rl_va_province_bg.visibility = View.GONE
                            }
                            //开通一级
                            1 -> {
                                // With one item only the country slot is filled, from items[0];
                                // the cached area names stay unchanged.
                                tv_country_competition_area.text = it.data.items[0].remark
                                tv_country_active_time.text = "活动时间:" + it.data.items[0].effective_time + "-" + it.data.items[0].failure_time

                                //个人排名
                                if (it.data.items[0].is_rank) {
                                    tv_country_ranking.visibility = View.VISIBLE
                                    tv_country_ranking.text = it.data.items[0].rank
                                } else {
                                    tv_country_ranking.visibility = View.GONE
                                }

                                //竞赛活动所在的位置
                                //将城市、省份大赛背景隐藏掉
                                rl_va_city_bg.visibility = View.GONE
                                // Both lower-tier cards are hidden, so the only remaining card is
                                // the country one filled from items[0].
                                rl_va_province_bg.visibility = View.GONE
                                //全国大赛状态
                                when (it.data.items[0].state) {
                                    // Same state mapping as above, applied to the country card
                                    // from items[0].
                                    0 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_prepare)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                    1 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_start)
                                        rl_va_country_bg.isClickable = false
                                        tv_country_check_detail.isClickable = true
                                    }
                                    2 -> {
                                        rl_va_country_bg.setBackgroundResource(R.drawable.img_active_three_finish)
                                        rl_va_country_bg.isClickable = true
                                        tv_country_check_detail.isClickable = false
                                    }
                                }

                                rl_va_province_bg.visibility = View.GONE
                            }
                            else -> {
                                // Covers an empty list and any count above 3. Every card is
                                // hidden, the sign-up banner set above stays visible and no text
                                // fields are touched.
                                rl_va_city_bg.visibility = View.GONE
                                rl_va_province_bg.visibility = View.GONE
                                rl_va_country_bg.visibility = View.GONE
                            }
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer<Throwable> {
            // Transport or parsing errors end here; the dialog is dismissed and
            // ThrowableCheckUtils reports the throwable, while the views keep their previous
            // content.
            loadingDialog.dismiss()
            ThrowableCheckUtils().showThrowable(mContext, it)
        })
    }

    // Requests the ranking data for area id 1, 2 or 3 and, on success, opens
    // VotingCityAreaActivity with the returned value and the cached area names. It follows the
    // same dialog and threading pattern as getCompetitionAreaDetail.
    private fun getActiveRank(areaId: Int) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val retrofitInterface = HttpManager.getRetrofitInterface()
        // The service takes the area id as a string, so 1 is sent as "1".
        retrofitInterface.getActiveRank(areaId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<String>> {
                    loadingDialog.dismiss()
                    if (it.isSuccess()) {
                        val intent = Intent(mContext, VotingCityAreaActivity::class.java)
                        // The response payload is passed through toString() under the "url2" key
                        // without any checks.
                        intent.putExtra("url2",it.data.toString())

                        // Only ids 1 to 3 add an areaName extra; any other id would start the
                        // activity without one. The name is read from the cache at click time, so
                        // it is empty unless a 3-item detail response has arrived.
                        when(areaId){
                            1->intent.putExtra("areaName",cityName)
                            2->intent.putExtra("areaName",provinceName)
                            3->intent.putExtra("areaName",countryName)
                        }
                        // Sent for every area id; it is the retailer name from the last 3-item
                        // detail response, or empty if none arrived.
                        intent.putExtra("areaNameDetail",areaNameDetail)
                        startActivity(intent)
                    } else {
                        // As in the detail load, a non-success result goes to ResultCheckUtils and
                        // no activity is started.
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, Consumer<Throwable> {
            loadingDialog.dismiss()
            // On a thrown error the dialog is closed and nothing is started; the user stays on
            // this screen.
            ThrowableCheckUtils().showThrowable(mContext, it);
        })
    }

}
