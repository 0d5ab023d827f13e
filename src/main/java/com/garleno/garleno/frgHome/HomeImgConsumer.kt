package com.garleno.garleno.frgHome

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.convenientbanner.ConvenientBanner
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterHomeIcon
import com.garleno.garleno.model.HomeImg
import com.garleno.garleno.model.Img
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import io.reactivex.functions.Consumer

/**
 * func: 首页图片
 */
class HomeImgConsumer <T>(val homeFragment: HomeFragmentOld): Consumer<Result<HomeImg>> {

    override fun accept(result: Result<HomeImg>) {
        if (homeFragment.isPageInit){
            val swipeRefreshLayout: SwipeRefreshLayout = homeFragment.requireView().findViewById(R.id.frg_home_srl)
            swipeRefreshLayout.isRefreshing = false
            if (result.isSuccess){
                if (result.data.level>0) GlideUtils.loadImgWithGlide(homeFragment.mContext,result.data.level_img,R.color.transparent,homeFragment.requireView().findViewById(R.id.frg_home_iv_vip))
                if (result.data.unread_news=="0"){
                    homeFragment.requireView().findViewById<ImageView>(R.id.frg_home_iv_msg).setImageResource(R.drawable.img_home_msg)
                    val tv:TextView = homeFragment.requireView().findViewById(R.id.frg_home_tv_msg)
                    tv.visibility = View.GONE
                }else{
                    homeFragment.requireView().findViewById<ImageView>(R.id.frg_home_iv_msg).setImageResource(R.drawable.img_home_msg_)
                    val tv:TextView = homeFragment.requireView().findViewById(R.id.frg_home_tv_msg)
                    tv.visibility = View.GONE
                    homeFragment.requireView().findViewById<TextView>(R.id.frg_home_tv_msg).text = result.data.unread_news
                }


                val cb: ConvenientBanner<Img> = homeFragment.requireView().findViewById(R.id.frg_home_cb)
                cb.setPages(HomeBannerHolderCreator,result.data.banner)
                    .setPageIndicator(intArrayOf(R.drawable.bg_whiteffffff_round_5, R.drawable.bg_blue2573fb_round_5))
                    .setOnItemClickListener(HomeImgBannerClickListener(this, result))
                 cb.setScrollDuration(3000)

                val rv: RecyclerView = homeFragment.requireView().findViewById(R.id.frg_home_rv_icons)
                rv.layoutManager = GridLayoutManager(homeFragment.mContext, 4)
                val rvAdapterHomeIcon = RVAdapterHomeIcon(homeFragment.mContext,result.data.icons)
                rvAdapterHomeIcon.setOnIvClickListener(HomeImgIconClickListener(this))
                homeFragment.requireView().findViewById<RecyclerView>(R.id.frg_home_rv_icons).adapter = rvAdapterHomeIcon

                val cbSign: ConvenientBanner<Img> = homeFragment.requireView().findViewById(R.id.frg_home_cb_sign)
                cbSign.setPages(HomeSignBannerHolderCreator,result.data.sign)
                    .setOnItemClickListener(HomeSignClickListener(this, result))
                cbSign.setScrollDuration(3000)

            }else{
                ResultCheckUtils().checkResult(homeFragment.mContext,result)
            }
        }
    }
}
