// Plain stand-in for org.salient.artplayer (ArtPlayer 0.6.x video player), which no registry here
// serves; a player is not rebuilt: the panel is an empty layer over the video view.
package org.salient.artplayer.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class ControlPanel extends FrameLayout {

    public ControlPanel(Context context) {
        super(context);
    }
}
