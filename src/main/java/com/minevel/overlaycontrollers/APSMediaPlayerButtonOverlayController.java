package com.minevel.overlaycontrollers;

import android.content.Context;
import android.view.View;

import com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents;

import java.util.ArrayList;

/**
 * An invisible button over the video ("button" overlays): a tap fires the click trackings, keeps
 * the dismiss action for when the web view closes and opens the click-through URL.
 */
public class APSMediaPlayerButtonOverlayController extends APSMediaPlayerOverlayController {

    @Override
    public void load(Context context) {
        super.load(context);

        view = new View(context);
        view.setBackgroundColor(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayClicked();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void overlayClicked() {
        APSMediaPlayer player = APSMediaPlayer.getInstance();

        player.trackforEvent((ArrayList<String>) parameters.get("clickTracking"), "click tracking",
                APSMediaTrackingEvents.MediaEventType.CLICK_TRACKING, parentOverlay);

        String clickThrough = (String) parameters.get("clickThrough");

        if (clickThrough != null) {
            DismissActionContainer.INSTANCE.setDismissAction((APSWebviewDismissedAction) parameters.get("dismissAction"), this);
            player.openURL(clickThrough);
        }
    }
}
