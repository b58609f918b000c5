package com.minevel.overlaycontrollers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text overlay, used as the ad countdown: "text" (with %d for the seconds left, default
 * "Ad: %d s"), "font", "size", "color". Each clock tick shows the seconds left in the unit.
 */
public class APSMediaPlayerTextOverlayController extends APSMediaPlayerOverlayController {

    private String format;

    @Override
    public void load(Context context) {
        super.load(context);

        format = stringParameter("text", "Ad: %d s");

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(parseColor(stringParameter("color", null), Color.WHITE));

        if (parameters.get("size") != null) {
            text.setTextSize(intParameter("size", 14));
        }

        if (parameters.get("font") != null) {
            text.setTypeface(Typeface.create(stringParameter("font", null), Typeface.NORMAL));
        }

        view = text;
    }

    @Override
    public void update(int duration, int currentTime) {
        if (view == null) {
            return;
        }

        int remaining = Math.max(0, (duration - currentTime) / 1000);
        String shown = format.contains("%d") ? String.format(Locale.US, format, remaining) : format + " " + remaining;
        ((TextView) view).setText(shown);
    }

    static int parseColor(String color, int fallback) {
        try {
            return color != null ? Color.parseColor(color) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
