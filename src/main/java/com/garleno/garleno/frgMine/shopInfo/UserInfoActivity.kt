/*
 * Shows the personal settings menu: it loads the avatar from the "data" extra, shows or hides rows
 * by whether the stored user's store_logo is "KA", and sends each row tap to its own screen. The
 * company-switch row is also set by getCheckShopChangeable, which runs in onCreate and again in
 * onRestart, so its state is refreshed when the user comes back. The exit button removes the push
 * alias, marks the user logged out and clears the activity stack back to login.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.CompanySelectActivity
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.base.BaseApplication
import com.garleno.garleno.frgMine.feedback.FeedbackActivity
import com.garleno.garleno.utils.ActivityClearUtils
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.VersionCodeUtils
import com.garleno.garleno.utils.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_user_info.*

class UserInfoActivity : AppCompatActivity(), View.OnClickListener {
    private val mContext: Context = this

    /**
     * 重写相关方法
     */
    /*-重写Create方法-*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_user_info)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()               //初始化标题栏

        //图片加载
        GlideUtils.loadImgWithGlide( mContext,intent.getStringExtra("data"), R.drawable.img_head, act_ui_iv_hd)
        //如果是KA店，专票信息和公司切换不显示
        if (SharePreUtils.getUser(mContext)?.store_logo == "KA") {
            act_ui_rl_ticket.visibility = View.GONE
            act_ui_rl_change.visibility = View.GONE
        } else {
            act_ui_rl_ticket.visibility = View.VISIBLE
            act_ui_rl_change.visibility = View.VISIBLE
        }

        //职员账户管理,如果是普通店不显示，如果是KA店显示
        if (SharePreUtils.getUser(mContext)?.store_logo == "KA") {
            act_ui_rl_account.visibility = View.VISIBLE
        } else {
            act_ui_rl_account.visibility = View.GONE
        }

        //设置监听点击事件
        act_ui_rl_info.setOnClickListener(this)
        act_ui_rl_psd.setOnClickListener(this)
        act_ui_rl_account.setOnClickListener(this)
        act_ui_rl_rebate.setOnClickListener(this)
        act_ui_rl_help.setOnClickListener(this)
        act_ui_rl_about.setOnClickListener(this)
        act_ui_rl_ticket.setOnClickListener(this)
        act_ui_rl_change.setOnClickListener(this)
        act_ui_bt_exit.setOnClickListener(this)

        // Runs after the visibility setup above, so its reply can override the company-switch row
        // once it arrives.
        getCheckShopChangeable()
    }

    override fun onRestart() {
        super.onRestart()
        // Rechecks whenever the user returns from another screen, such as the company selection,
        // because onCreate does not run again then.
        getCheckShopChangeable()
    }

    /*-点击事件-*/
    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> finish()           //返回键
            // Tapping the title shows the app info together with the current HttpManager host.
            ab_tv_centre -> AlertDialog.Builder(mContext)
                .setMessage(VersionCodeUtils.getAppInfo(mContext) + "\nURL:" + HttpManager.getHost())
                .setCancelable(true)
                .show()                      //弹出相关信息
            act_ui_rl_info -> startActivity(Intent(mContext, ShopInfoActivity::class.java))
            act_ui_rl_psd -> startActivity(Intent(mContext, ModifyPsdActivity::class.java))//修改密码
            act_ui_rl_account -> startActivity(Intent(mContext, CheckAccountActivity::class.java))//员工账户
            act_ui_rl_rebate -> {   //意见反馈
                startActivity(Intent(mContext, FeedbackActivity::class.java))
            }
            act_ui_rl_help -> {   //帮助说明
                val intent = Intent(mContext, HelpExplainActivity::class.java)
                intent.putExtra("data", "帮助说明")
                startActivity(intent)
            }
            act_ui_rl_about -> {   //关于我们
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("title", "关于我们")
                intent.putExtra("flag", 2)
                intent.putExtra("data", "http://portal.example/site/hfive?id=2")
                startActivity(intent)
            }
            act_ui_rl_ticket -> startActivity(    //专票信息
                Intent(
                    mContext,
                    SpecialTicketActivity::class.java
                )
            )
            act_ui_rl_change -> {  //公司切换
                val intent = Intent(mContext, CompanySelectActivity::class.java)
                intent.putExtra("isFromSetting", true)               //是从设置界面来
                startActivity(intent)
            }
            act_ui_bt_exit -> {   //如果点击的是act_ui_bt_exit
                //退出前删除推送别名并清除登录状态
                val user = SharePreUtils.getUser(mContext)
                (application as BaseApplication).deleteAlias(user.phone, user.id)

                SharePreUtils.setLogin(mContext, false)
                ActivityClearUtils.clearActivityToLogin(mContext)
            }
        }
    }


    /**
     * 自定义方法
     */
    /*自定义：初始化标题栏*/
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.setOnClickListener(this)

        ab_tv_centre.text = "个人信息"
    }

    /*-检查是否可以切换公司-*/
    private fun getCheckShopChangeable() {

        // The reply is observed on the main thread because both callbacks change view visibility.
        // An error leaves every row as onCreate or the last check set it.
        HttpManager.getRetrofitInterface().getCheckShopChangeable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // Success allows the company switch, but the KA check still decides the final
                // state. For example, a KA store ends with the switch row GONE even though the
                // line below first sets it VISIBLE. Other stores show both the switch row and the
                // ticket row.
                if (it.isSuccess) {
                    act_ui_rl_change.visibility = View.VISIBLE
                    if (SharePreUtils.getUser(mContext)?.store_logo == "KA") {
                        act_ui_rl_ticket.visibility = View.GONE
                        act_ui_rl_change.visibility = View.GONE
                    } else {
                        act_ui_rl_ticket.visibility = View.VISIBLE
                        act_ui_rl_change.visibility = View.VISIBLE
                    }
                } else {
                     // A failed check hides only the switch row and leaves the ticket row as it
                     // was.
                     act_ui_rl_change.visibility = View.GONE
                }

            }, {
                //失败也不处理
            })
    }

}
