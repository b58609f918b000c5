/*
 * Builds a FrameLayout with a full-size image and, optionally, a square close button in the
 * top-end corner. load assigns the view and then starts a background thread that fetches and
 * decodes the bitmap. The result is posted to the player's handler, which sets the image and fires
 * view or error tracking. update, called each clock tick, reveals the close button once the
 * playback second reaches the overlay's start point plus "activationOffset". Taps on the image go
 * through overlayClicked, and taps on the close button go through closeClicked.
 */
package com.minevel.overlaycontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * An image overlay: a banner (non-linear ad) or an ad icon. The image at "url" is fetched in the
 * background; if it cannot be had the "errorTracking" URLs fire. A tap fires "clickTracking" and
 * opens "clickThrough". "viewTracking" fires once the image shows. Unless "show" is set, a close
 * button appears "activationOffset" seconds after the overlay started; closing fires "tracking".
 */
public class APSMediaPlayerImageOverlayController extends APSMediaPlayerOverlayController {

    private ImageView image;
    /**
     * Stays null unless load built a close button; update relies on that to skip the reveal.
     */
    private TextView close;

    @Override
    public void load(Context context) {
        super.load(context);

        FrameLayout layout = new FrameLayout(context);

        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayClicked();
            }
        });
        layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The close button exists only when "show" is absent and "activationOffset" is present.
        if (parameters.get("show") == null && parameters.get("activationOffset") != null) {
            close = new TextView(context);
            close.setText("\u00d7");
            close.setGravity(Gravity.CENTER);
            close.setTextColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("xColor", null), Color.WHITE));
            close.setBackgroundColor(APSMediaPlayerTextOverlayController.parseColor(stringParameter("closeBackgroundColor", null), Color.BLACK));
            // Only a Float is honoured; a value stored as a Double or a string falls back to 0.5.
            close.setAlpha(parameters.get("initialAlpha") instanceof Float ? (Float) parameters.get("initialAlpha") : 0.5f);
            // Hidden at first; update makes it visible once the activation second is reached.
            close.setVisibility(View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeClicked();
                }
            });

            // The layout sizes and margins are plain pixel values, a 20 by 20 square by default.
            int size = intParameter("size", 20);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            params.topMargin = intParameter("offsetY", 0);
            params.rightMargin = intParameter("offsetX", 0);
            layout.addView(close, params);
        }

        view = layout;
        fetchImage(stringParameter("url", null));
    }

    private void fetchImage(final String url) {
        // Captures the ImageView current at call time, so the bitmap goes to the view this load
        // built even if a later load replaces the field.
        final ImageView target = image;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;

                // A failed fetch leaves bitmap null. So does data that BitmapFactory cannot
                // decode. Both lead to error tracking below.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    APSMediaPlayer.getInstance().log("Could not load overlay image " + url);
                }

                final Bitmap loaded = bitmap;

                // Setting the bitmap and firing tracking are posted to the player's handler rather
                // than run on the fetch thread.
                APSMediaPlayer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (loaded != null) {
                            target.setImageBitmap(loaded);
                            // View tracking fires only after a successful decode, so an image that
                            // never shows is reported only as an error.
                            APSMediaPlayer.getInstance().trackforEvent((ArrayList<String>) parameters.get("viewTracking"),
                                    "icon view", APSMediaTrackingEvents.MediaEventType.CREATIVE_VIEW, parentOverlay);
                        } else {
                            APSMediaPlayer.getInstance().trackforEvent((ArrayList<String>) parameters.get("errorTracking"),
                                    "could not load image", APSMediaTrackingEvents.MediaEventType.ERROR, parentOverlay);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void update(int duration, int currentTime) {
        // currentTime is in milliseconds and is cut to whole seconds. With startPoint 10 and
        // activationOffset 5, 14999 ms gives 14, so the button stays hidden; 15000 ms gives 15, so
        // it shows. The condition holds on every later tick, so visibility and finalAlpha are
        // reapplied each time.
        if (close != null && parentOverlay != null
                && currentTime / 1000 >= parentOverlay.startPoint() + intParameter("activationOffset", 0)) {
            close.setVisibility(View.VISIBLE);

            if (parameters.get("finalAlpha") instanceof Float) {
                close.setAlpha((Float) parameters.get("finalAlpha"));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void overlayClicked() {
        String clickThrough = (String) parameters.get("clickThrough");

        // Without a click-through a tap does nothing, and click tracking does not fire either.
        if (clickThrough == null) {
            return;
        }

        APSMediaPlayer.getInstance().trackforEvent((ArrayList<String>) parameters.get("clickTracking"), "click tracking",
                APSMediaTrackingEvents.MediaEventType.CLICK_TRACKING, parentOverlay);

        // Storing this controller with the action lets the player act on this overlay after the
        // browser closes. The result of openURL is ignored.
        DismissActionContainer.INSTANCE.setDismissAction((APSWebviewDismissedAction) parameters.get("dismissAction"), this);
        APSMediaPlayer.getInstance().openURL(clickThrough);
    }

    @SuppressWarnings("unchecked")
    public void closeClicked() {
        APSMediaPlayer.getInstance().trackforEvent((ArrayList<String>) parameters.get("tracking"), "close",
                APSMediaTrackingEvents.MediaEventType.CLOSE, parentOverlay);
        // Only hides the view; it stays in its container until stop removes it.
        hideOverlay();
    }
}
