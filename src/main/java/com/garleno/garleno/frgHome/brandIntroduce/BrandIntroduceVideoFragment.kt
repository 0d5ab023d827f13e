/*
 * Fetches a video list for the stored id, shows it in a RecyclerView and plays the selected entry
 * in a VideoView through the shared artplayer MediaPlayerManager. On each resume, initView
 * rebuilds the adapter around the shared list and requests the list again. The response arrives on
 * the main thread, replaces the list, refreshes the adapter and starts the first video. A tap on a
 * row reaches setVideo through the adapter's listener. isPageInit, set in onViewCreated and
 * cleared in onDestroyView, makes late network callbacks do nothing once the view is gone.
 */
package com.garleno.garleno.frgHome.brandIntroduce

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterActivitySaleVideo
import com.garleno.garleno.model.ActivitySaleVideo
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.ui.ControlPanel

class BrandIntroduceVideoFragment(): Fragment() {
    private lateinit var mContext: Context
    private var isPageInit = false

    /**
     * -1 means no video is set up, so any tapped position, including 0, starts playback.
     */
    private var currentPosition = -1
    /**
     * The adapter holds this same list object, so changing it in place and calling
     * notifyDataSetChanged is how rows are updated.
     */
    private val list: ArrayList<ActivitySaleVideo> = arrayListOf()
    private var id = ""
    /**
     * Kept so onDestroyView can dismiss a dialog whose request has not answered yet.
     */
    private var loadingDialog: ProgressLoadingDialog? = null

    //adapter
    private lateinit var adapter: RVAdapterActivitySaleVideo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context ?: throw NullPointerException()

        //返回
        return inflater.inflate(R.layout.frg_brand_introduce_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit=true
    }

    override fun onResume() {
        super.onResume()
        // Every resume creates a new adapter and sends a new request, so returning to the tab
        // fetches the list again.
        initView()
    }

    //销毁
    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
        // Resetting the position makes a new view start the first video again instead of treating
        // it as already playing.
        currentPosition = -1
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    //onPause
    override fun onPause() {
        super.onPause()
        MediaPlayerManager.instance().pause()
    }

    //onDestory
    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player and its view, which onPause had only paused.
        MediaPlayerManager.instance().releasePlayerAndView(activity)
    }

    private fun initView(){
        //初始化recyclerview
        initRecyclerView()

        //获取活动视频列表
        getActivitySaleVideoList()
    }

    private fun initRecyclerView() {
        //设置recyclerview
        requireView().findViewById<RecyclerView>(R.id.act_biv_rv).layoutManager = LinearLayoutManager(mContext)
        //设置adapter
        adapter = RVAdapterActivitySaleVideo(mContext, list)
        //设置点击事件
        adapter.setOnVideoChangeListener(onVideoChangeListener)
        requireView().findViewById<RecyclerView>(R.id.act_biv_rv).adapter = adapter
    }

    /**
     * The listener is a property initializer, so it already exists when initRecyclerView passes it
     * to the adapter.
     */
    private val onVideoChangeListener=object:RVAdapterActivitySaleVideo.OnVideoChangeListener{
        override fun onVideoChange(position: Int) {
            setVideo(position)
        }
    }

    private fun setVideo(position: Int) {
        // Tapping the row already playing does nothing; with currentPosition 2, a tap on 3 sets up
        // list[3].link_url, attaches a new ControlPanel, starts playback and stores 3.
        if (position != currentPosition) {
            requireView().findViewById<VideoView>(R.id.act_biv_vv).setUp(list[position].link_url)
            requireView().findViewById<VideoView>(R.id.act_biv_vv).setControlPanel(ControlPanel(activity))
            requireView().findViewById<VideoView>(R.id.act_biv_vv).start()
            currentPosition = position
        }
    }

    //获取活动视频列表
    private fun getActivitySaleVideoList() {
        //进度框
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        // The dialog is shown before the request and dismissed in each callback or in
        // onDestroyView, whichever comes first.
        loadingDialog = progressLoadingDialog

        //获取活动视频列表
        HttpManager.getRetrofitInterface()
            .getActivitySaleVideoList(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ArrayList<ActivitySaleVideo>>> {
                override fun accept(t: Result<ArrayList<ActivitySaleVideo>>?) {
                    // After onDestroyView the view and the dialog are already gone, so a late
                    // response is dropped.
                    if (!isPageInit) return
                    progressLoadingDialog.dismiss()

                    if (t!!.isSuccess) {
                        list.clear()
                        // The old entries are replaced, not added to; an empty result leaves the
                        // list empty and no video starts.
                        list.addAll(t.data)
                        //通知数据改变
                        adapter.notifyDataSetChanged()

                        //设置video
                        if (list.isNotEmpty()) setVideo(0)
                    } else ResultCheckUtils().checkResult(mContext, t)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    if (!isPageInit) return
                    progressLoadingDialog.dismiss()
                    // Network and parsing errors end here; the dialog is closed and
                    // ThrowableCheckUtils reports the error.
                    ThrowableCheckUtils().showThrowable(mContext, t!!)
                }
            })
    }

    /**
     * The id must be set before the first resume, because getActivitySaleVideoList sends it with
     * the request.
     */
    fun setId(id:String){
        this.id=id
    }
}
