/*
 * Handles fullscreen through window flags only. enterFullscreen extends the layout over the whole
 * screen unless option bit 1 is set. exitFullscreen sets the window fullscreen flag when bit 2 is
 * set, then reports chrome as hidden and clears active.
 */
package de.meltera.video.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacyFullscreenController extends FullscreenController {

    private boolean active = true;

    protected LegacyFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);
    }
    @Override
    public void enterFullscreen() {
        if ((flags & 1) == 0) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void exitFullscreen() {
        if ((flags & 2) != 0) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        listener.onVisibilityChanged(false);
        active = false;
    }
}
