/*
 * Lends the shared player's view to a black full-screen activity for the length of a playlist.
 * onCreate detaches the view from its current parent, remembers that parent, registers for the
 * player's finished broadcast and starts the already queued units. The broadcast finishes the
 * activity, and onDestroy then flags the player as out of the overlay activity and hands the view
 * back.
 */
package com.minevel.utilities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.minevel.media.APSMediaPlayer;

/**
 * Full-screen host for playlists with YouTube or Vimeo overlays: it takes the player's view, plays
 * the queued units and closes when the playlist has finished.
 */
public class NorrotecFullscreenActivity extends Activity {

    /**
     * Where the player's view sat before this activity took it; null if it had no parent, in which
     * case onDestroy leaves it detached.
     */
    private ViewGroup previousParent;
    private final BroadcastReceiver finished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APSMediaPlayer player = APSMediaPlayer.getInstance();
        RelativeLayout container = new RelativeLayout(this);
        container.setBackgroundColor(0xff000000);
        ViewGroup playerView = player.viewController();
        if (playerView != null) {
            previousParent = (ViewGroup) playerView.getParent();
            if (previousParent != null) {
                // A view can have only one parent, so it must leave the old one before the
                // container can add it.
                previousParent.removeView(playerView);
            }
            container.addView(playerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(container);
        // Registered before playback starts, so a finish posted during playAlreadySetMediaUnits
        // still reaches this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finished, new IntentFilter(APSMediaPlayer.APSMoviePlayerFinishedNotification));
        player.setCurrentlyInFullscreenOverlayActivity(true);
        player.playAlreadySetMediaUnits();
    }

    /**
     * The player's view goes back to where it came from.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finished);
        APSMediaPlayer player = APSMediaPlayer.getInstance();
        player.setCurrentlyInFullscreenOverlayActivity(false);
        ViewGroup playerView = player.viewController();
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            if (previousParent != null) {
                previousParent.addView(playerView);
            }
        }
        super.onDestroy();
    }
}
