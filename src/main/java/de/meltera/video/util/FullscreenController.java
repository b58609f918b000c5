/*
 * Picks and defines how an activity's view enters and leaves fullscreen. create returns the
 * immersive variant on Honeycomb or later and the legacy one below it, and both get the same
 * activity, view and option bits, which subclasses test bit by bit. Subclasses report whether
 * system chrome is shown through the shared listener, which starts as one that ignores every call.
 */
package de.meltera.video.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class FullscreenController {

    private static VisibilityListener NO_OP_LISTENER = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean isVisible) {

        }
    };
    protected Activity activity;
    protected View view;
    protected int flags;
    protected VisibilityListener listener = NO_OP_LISTENER;

    protected FullscreenController(Activity activity, View view, int flags) {
        this.activity = activity;
        this.view = view;
        this.flags = flags;
    }

    /**
     * Constructors are protected, so code outside this package and its subclasses gets controllers
     * only through this factory.
     */
    public static FullscreenController create(Activity activity, View view, int defaultFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return new ImmersiveFullscreenController(activity, view, defaultFlags);
        else
            return new LegacyFullscreenController(activity, view, defaultFlags);
    }

    public abstract void enterFullscreen();

    public abstract void exitFullscreen();

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
