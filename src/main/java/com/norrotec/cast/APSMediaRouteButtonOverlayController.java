/*
 * Shows a Cast route button as a media player overlay and fades it in or out with the player's
 * controls. load gets the button from NorrotecCastManager, sets its starting opacity from whether
 * a cast device is present, and registers two local broadcast receivers for the controls-hidden
 * and controls-displayed notifications. refresh detaches and releases the old button, loads a new
 * one and adds it to the given container. stop releases the button and unregisters both receivers.
 * Fades change only alpha, so the faded button keeps its place in the layout.
 */
package com.norrotec.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;
import android.view.View;
import android.view.ViewGroup;

import com.minevel.media.APSMediaPlayer;
import com.minevel.overlaycontrollers.APSMediaPlayerOverlayController;

/**
 * APSMediaRouteButtonOverlayController is a representation of the Google Cast
 * button as a media player overlay.
 */
public class APSMediaRouteButtonOverlayController extends APSMediaPlayerOverlayController {

    /**
     * Set by load and replaced on each refresh; stays null until load runs with a
     * FragmentActivity.
     */
    private MediaRouteButton mediaRouteButton;

    /**
     * Overlay type returned by type() and set as the button's view tag in load.
     */
    public static final String APSMediaRouteOverlay = "media-route-button";

    /**
     * Fades the button out when the player broadcasts that its controls were hidden.
     */
    private BroadcastReceiver setBarInvisible = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setInvisible();
        }
    };
    /**
     * Fades the button in when the controls are shown, but setVisibile acts only while a cast
     * device is present.
     */
    private BroadcastReceiver setBarVisible = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setVisibile();
        }
    };
    /**
     * Last requested fade state; it becomes true only when a device is present and both the
     * activity and the button exist.
     */
    private boolean isVisible = false;

    @Override
    public String type() {
        return APSMediaRouteOverlay;
    }

    @Override
    public void load(Context context) {
        // A button is created only for a FragmentActivity. Otherwise mediaRouteButton stays unset,
        // and hideOverlay and stop dereference it.
        if (context instanceof FragmentActivity) {
            this.mediaRouteButton = NorrotecCastManager.getInstance().getMediaRouteButton(context);
            this.mediaRouteButton.setTag(type());

            // The button starts faded in only when a cast device is already known.
            if (NorrotecCastManager.getInstance().isCastDevicePresent()) {
                setVisibile();
            } else {
                setInvisible();
            }

            // Any exception from registration is swallowed, so load still finishes with the button
            // in its starting state.
            try {
                LocalBroadcastManager.getInstance(context).registerReceiver(setBarInvisible,
                        new IntentFilter("com.minevel.mp.notifications.controlshidden"));
            } catch (Exception e) {
            }

            try {
                LocalBroadcastManager.getInstance(context).registerReceiver(setBarVisible,
                        new IntentFilter("com.minevel.mp.notifications.controlsdisplayed"));
            } catch (Exception e) {
            }

        } else {
            APSMediaPlayer.getInstance().log("Google Cast functionality requires that the main activity is a child of FragmentActivity. Google Cast functionality is disabled");

        }
    }

    @Override
    public void refresh(Context context, ViewGroup viewGroup) {
        // Detach the old button first, because Android won't add a view that already has a parent
        // to another container.
        if (mediaRouteButton != null && mediaRouteButton.getParent() != null)
            ((ViewGroup) mediaRouteButton.getParent()).removeView(mediaRouteButton);

        // Release the old button in the manager before load asks it for a new one.
        if (mediaRouteButton != null)
            NorrotecCastManager.getInstance().removeMediaRouteButton(mediaRouteButton);

        load(context);

        addViewToContainer(viewGroup);

    }

    @Override
    public void addViewToContainer(ViewGroup viewGroup) {
        // Before a successful load the button is null and nothing is added.
        if (mediaRouteButton != null)
            viewGroup.addView(mediaRouteButton);

    }

    @Override
    public View getView() {
        return mediaRouteButton;
    }

    @Override
    public float getAlpha() {
        // Fixed at 1 whatever the button's animated alpha is.
        return 1;
    }

    @Override
    public void hideOverlay() {
        // GONE takes the button out of layout, unlike the fades, which keep its space.
        mediaRouteButton.setVisibility(View.GONE);
    }

    /**
     * Removes the button from the cast manager and unregisters the controls visibility receivers.
     */
    public void stop() {
        // The button's context gives the same app-wide LocalBroadcastManager the receivers were
        // registered with.
        NorrotecCastManager.getInstance().removeMediaRouteButton(mediaRouteButton);
        try {
            LocalBroadcastManager.getInstance(mediaRouteButton.getContext()).unregisterReceiver(setBarInvisible);
        } catch (Exception e) {
        }

        try {
            LocalBroadcastManager.getInstance(mediaRouteButton.getContext()).unregisterReceiver(setBarVisible);
        } catch (Exception e) {
        }
    }

    /**
     * If no device is present or the activity or button is missing, nothing happens and isVisible
     * keeps its value.
     */
    private void setVisibile() {
        if (NorrotecCastManager.getInstance().isCastDevicePresent()) {
            if (APSMediaPlayer.getInstance().getActivity() != null && this.mediaRouteButton != null) {
                this.isVisible = true;
                // View animation must run on the UI thread, so the fade is posted to the player's
                // activity.
                APSMediaPlayer.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A 400 ms fade to full opacity; the duration is set on the button's
                        // animator before alpha starts it.
                        mediaRouteButton.animate().setDuration(400);
                        mediaRouteButton.animate().alpha(1);

                    }
                });
            }
        }

    }

    private void setInvisible() {
        // Cleared before the null checks, so the flag reads false even when no fade runs.
        this.isVisible = false;
        if (APSMediaPlayer.getInstance().getActivity() != null && this.mediaRouteButton != null) {
            APSMediaPlayer.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediaRouteButton.animate().setDuration(400);
                    mediaRouteButton.animate().alpha(0);
                }
            });
        }

    }

}
