package com.minevel.overlaycontrollers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minevel.media.APSMediaBuilder;
import com.minevel.media.events.APSMediaOverlay;

import java.util.HashMap;

/**
 * Base of the overlay controllers. APSMediaOverlay creates one per triggered overlay through
 * APSMediaPlayer.adapterForTypeInGroup(type, kAPSMediaPlayerOverlayControllersGroup), hands it
 * the overlay with setParentOverlay and calls load(activity) on the main thread. The player then
 * adds the view to its overlay layer with addViewToContainer and calls update(duration ms,
 * position ms) every second while the overlay is displayed; stop() removes the view.
 */
public class APSMediaPlayerOverlayController {

    protected APSMediaOverlay parentOverlay;
    protected HashMap<String, Object> parameters = new HashMap<>();
    protected Context context;
    protected View view;

    public String type() {
        return parentOverlay != null ? parentOverlay.type : null;
    }

    public void setParentOverlay(APSMediaOverlay overlay) {
        this.parentOverlay = overlay;

        if (overlay != null && overlay.parameters != null) {
            this.parameters = overlay.parameters;
        }
    }

    /**
     * Builds the view from the overlay's parameters. Subclasses call super first.
     */
    public void load(Context context) {
        this.context = context;
    }

    /**
     * Builds the view again for another activity and puts it into the given container.
     */
    public void refresh(Context context, ViewGroup viewGroup) {
        removeFromParent();
        load(context);
        addViewToContainer(viewGroup);
    }

    public void addViewToContainer(ViewGroup viewGroup) {
        if (view != null && viewGroup != null) {
            removeFromParent();
            viewGroup.addView(view);
        }
    }

    public View getView() {
        return view;
    }

    public float getAlpha() {
        return view != null ? view.getAlpha() : 0;
    }

    public void hideOverlay() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Called every clock tick while displayed: duration and position in milliseconds.
     */
    public void update(int duration, int currentTime) {
    }

    public void stop() {
        removeFromParent();
    }

    protected void removeFromParent() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Parameter helpers: values come from APSVastAdBreak (typed) or from a JSON config (strings,
     * doubles).
     */
    protected String stringParameter(String key, String fallback) {
        Object value = parameters.get(key);
        return value != null ? String.valueOf(value) : fallback;
    }

    protected int intParameter(String key, int fallback) {
        return APSMediaBuilder.number(parameters.get(key), fallback);
    }
}
