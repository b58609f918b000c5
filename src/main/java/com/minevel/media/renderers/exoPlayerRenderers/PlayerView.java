package com.minevel.media.renderers.exoPlayerRenderers;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ExoPlayer renderer's video view (ExoPlayer is not served, see README): a
 * plain frame the renderer draws nothing into.
 */
public class PlayerView extends FrameLayout {

    public PlayerView(Context context) {
        super(context);
    }
}
