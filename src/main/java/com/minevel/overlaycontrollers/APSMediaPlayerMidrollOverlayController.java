package com.minevel.overlaycontrollers;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Locale;

/**
 * Announces a coming mid-roll: shows "text" (with %d for the seconds until the overlay's end
 * point, where the ad break starts; default "Advertising in %d s").
 */
public class APSMediaPlayerMidrollOverlayController extends APSMediaPlayerOverlayController {

    @Override
    public void load(Context context) {
        super.load(context);

        TextView text = new TextView(context);
        text.setTextColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("color", null), Color.WHITE));
        view = text;
    }

    @Override
    public void update(int duration, int currentTime) {
        if (view == null || parentOverlay == null) {
            return;
        }

        int left = Math.max(0, parentOverlay.endPoint() - currentTime / 1000);
        ((TextView) view).setText(String.format(Locale.US, stringParameter("text", "Advertising in %d s"), left));
    }
}
