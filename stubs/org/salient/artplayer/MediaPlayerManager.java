// Plain stand-in for org.salient.artplayer (ArtPlayer 0.6.x video player), which no registry here
// serves; a player is not rebuilt: this keeps only which video view plays and whether it is paused.
package org.salient.artplayer;

import android.content.Context;

/**
 * The one player the app shares between its video views.
 */
public class MediaPlayerManager {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private VideoView current;
    private boolean playing;

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    void play(VideoView videoView) {
        current = videoView;
        playing = true;
    }

    /**
     * Whether the player consumed a back press; there is no full-screen mode to leave here.
     */
    public boolean backPress() {
        return false;
    }

    public void pause() {
        playing = false;
    }

    public void releasePlayerAndView(Context context) {
        current = null;
        playing = false;
    }
}
