// Plain stand-in for org.salient.artplayer (ArtPlayer 0.6.x video player), which no registry here
// serves; a player is not rebuilt: this view only keeps the video it was given and its state.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.ControlPanel;

/**
 * Holds the video's address and its control panel; start() marks it as the playing video.
 */
public class VideoView extends FrameLayout {

    private String url;
    private View controlPanel;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        this.url = url;
    }

    /**
     * Replaces the shown control panel.
     */
    public void setControlPanel(ControlPanel controlPanel) {
        if (this.controlPanel != null) removeView(this.controlPanel);
        this.controlPanel = controlPanel;
        addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        MediaPlayerManager.instance().play(this);
    }
}
