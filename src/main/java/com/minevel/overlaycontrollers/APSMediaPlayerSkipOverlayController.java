/*
 * Builds a horizontal LinearLayout holding a styled skip Button and a progress TextView, ordered
 * by "position". update turns playback time into seconds left before skipping. While that value is
 * positive, the button is gone and the count shows. At zero or below, the button is visible and
 * the count is cleared. The button's visibility is the skippable state that skip checks before
 * asking APSMediaPlayer to skip.
 */
package com.minevel.overlaycontrollers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevel.media.APSMediaPlayer;

/**
 * The skip button of a video ad. Until "defaultOffset" seconds of the ad have played only the
 * progress (seconds left until skipping) is shown, left or right of where the button will be, or
 * nothing; from the offset on the button is shown and a tap skips the ad.
 */
public class APSMediaPlayerSkipOverlayController extends APSMediaPlayerOverlayController {

    /**
     * Left places the progress before the button. Right and Hidden place it after, and Hidden also
     * hides it.
     */
    public enum APSSkipOverlayProgressPosition {
        kAPSSkipOverlayProgressPositionLeft,
        kAPSSkipOverlayProgressPositionRight,
        kAPSSkipOverlayProgressPositionHidden
    }

    private Button skipButton;
    private TextView progress;
    /**
     * Whole seconds from "defaultOffset"; 0 makes the ad skippable from the first tick.
     */
    private int skipOffset;

    @Override
    public void load(Context context) {
        super.load(context);

        skipOffset = intParameter("defaultOffset", 0);

        Object position = parameters.get("position");
        // Only an enum instance is honoured; a string from a JSON config falls back to Right.
        APSSkipOverlayProgressPosition progressPosition = position instanceof APSSkipOverlayProgressPosition
                ? (APSSkipOverlayProgressPosition) position : APSSkipOverlayProgressPosition.kAPSSkipOverlayProgressPositionRight;

        int padding = intParameter("padding", 5);

        skipButton = new Button(context);
        skipButton.setText(stringParameter("text", "Skip"));
        skipButton.setTextColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("textColor", null), Color.WHITE));
        skipButton.setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        background.setColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("color", null), Color.argb(160, 0, 0, 0)));
        // A negative radius is clamped to 0.
        background.setCornerRadius(Math.max(0, intParameter("radius", 0)));
        background.setStroke(1, APSMediaPlayerTextOverlayController.parseColor(stringParameter("borderColor", null), Color.WHITE));
        skipButton.setBackground(background);
        // Starts hidden so the ad is not skippable before update has checked the offset.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });

        progress = new TextView(context);
        progress.setGravity(Gravity.CENTER);
        progress.setTextColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("circleColor", null), Color.WHITE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        if (progressPosition == APSSkipOverlayProgressPosition.kAPSSkipOverlayProgressPositionLeft) {
            layout.addView(progress);
            layout.addView(skipButton);
        } else {
            layout.addView(skipButton);
            layout.addView(progress);
        }

        if (progressPosition == APSSkipOverlayProgressPosition.kAPSSkipOverlayProgressPositionHidden) {
            progress.setVisibility(View.GONE);
        }

        view = layout;
        // Runs the first update so the layout starts in the right state. With skipOffset 5 it
        // shows "5". With 0 the button is visible at once.
        update(0, 0);
    }

    /**
     * currentTime in ms since the start of the ad.
     */
    @Override
    public void update(int duration, int currentTime) {
        // Guards calls that arrive before load has built the views.
        if (skipButton == null) {
            return;
        }

        // Integer seconds. For example, skipOffset 5 and currentTime 3400 give 5 - 3 = 2, which is
        // shown. At 5000 ms the result is 0, so the button appears.
        int left = skipOffset - currentTime / 1000;

        if (left <= 0) {
            skipButton.setVisibility(View.VISIBLE);
            progress.setText("");
        } else {
            skipButton.setVisibility(View.GONE);
            progress.setText(String.valueOf(left));
        }
    }

    public boolean isSkippable() {
        // Button visibility is the only record of whether skipping is allowed.
        return skipButton != null && skipButton.getVisibility() == View.VISIBLE;
    }

    public void skip() {
        // Rejects direct calls made before the offset is reached.
        if (isSkippable()) {
            APSMediaPlayer.getInstance().skip();
        }
    }
}
