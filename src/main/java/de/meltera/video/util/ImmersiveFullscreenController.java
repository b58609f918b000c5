/*
 * Drives the view's system UI visibility flags on Honeycomb and later. The constructor turns
 * option bits into three masks: flags to restore when chrome shows, flags to apply when hiding,
 * and the bits whose presence in a visibility report counts as hidden. enterFullscreen only
 * registers the change listener, and exitFullscreen applies the hidden flags. The listener then
 * reacts to whatever visibility the system reports, and on platforms before Jelly Bean it also
 * toggles the action bar and the window fullscreen flag.
 */
package de.meltera.video.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImmersiveFullscreenController extends LegacyFullscreenController {

    private int visibleFlags = 0;
    private int hiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private boolean chromeVisible = true;
    private int hideMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private View.OnSystemUiVisibilityChangeListener uiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Any hideMask bit present counts as hidden. With hideMask
            // LOW_PROFILE|HIDE_NAVIGATION, a report with only HIDE_NAVIGATION set takes this
            // branch.
            if ((hideMask & visibility) != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().hide();
                    }
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                listener.onVisibilityChanged(false);
                chromeVisible = false;
            } else {
                // Sets the view back to the layout-only flags, so content keeps its full-screen
                // layout while the bars are shown.
                view.setSystemUiVisibility(visibleFlags);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().show();
                    }
                    activity.getWindow().setFlags(
                            0,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                listener.onVisibilityChanged(true);
                chromeVisible = true;
            }
        }
    };

    protected ImmersiveFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);

        // Bit 2 adds full-screen layout and status bar hiding, and bit 2 or 4 (mask 6) adds
        // navigation hiding. For flags 2 both blocks run. For flags 4 only the second runs, which
        // gives hiddenFlags LOW_PROFILE|LAYOUT_HIDE_NAVIGATION|HIDE_NAVIGATION.
        if ((this.flags & 2) != 0) {
            visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((this.flags & 6) != 0) {
            visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    @Override
    public void enterFullscreen() {
        // Replaces the parent's window-flag logic without calling it. Nothing is hidden here; only
        // the listener is attached, and it must be in place before exitFullscreen for the change
        // callback to run.
        view.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
    }

    @Override
    public void exitFullscreen() {
        // Applying hiddenFlags produces a visibility change, which reaches uiVisibilityListener
        // and through it the listener.
        view.setSystemUiVisibility(hiddenFlags);
    }
}
