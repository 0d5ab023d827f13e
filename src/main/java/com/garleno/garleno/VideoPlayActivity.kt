/*
 * Plays the video whose address arrives in the "url" intent extra, using a ControlPanel overlay.
 * The activity only sets up the view and starts playback. Back handling, pausing and release go to
 * the shared MediaPlayerManager instance, so playback pauses when the screen leaves the foreground
 * and the player is released when the activity is destroyed.
 */
package com.garleno.garleno

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.utils.SharePreUtils

import kotlinx.android.synthetic.main.act_video_play.*

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.ui.ControlPanel

/**
 * 视频播放：播放传入的 "url"
 */
class VideoPlayActivity : AppCompatActivity(), View.OnClickListener {

    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_play)
        // Color.parseColor throws IllegalArgumentException unless the stored main colour is a
        // colour string it accepts, so a bad value stops the screen from opening.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        initActionBar()
        // setUp has to receive the address before start is called, because start plays whatever
        // was set up.
        act_vp_vv.setUp(intent.getStringExtra("url"))
        act_vp_vv.setControlPanel(ControlPanel(mContext))
        act_vp_vv.start()
    }

    override fun onBackPressed() {
        // The manager gets the first chance at the back press. The activity is closed only when
        // backPress returns false.
        if (MediaPlayerManager.instance().backPress()) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) finish()
    }

    override fun onPause() {
        super.onPause()
        MediaPlayerManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release runs after super.onDestroy and is given this activity's context.
        MediaPlayerManager.instance().releasePlayerAndView(mContext)
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "视频播放"
    }
}
