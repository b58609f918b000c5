package de.meltera.video;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.minevel.media.APSMediaPlayer;
import com.minevel.utilities.APSMediaPlayerActionDelegate;
import com.norrotec.cast.NorrotecCastManager;

import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.PlayerController;

/**
 * Player Activity.
 */
public class PlayerActivity extends BasicActivity implements APSMediaPlayerActionDelegate {

    /**
     * Assigned in onCreate before the intent extras are read, so the lifecycle callbacks still
     * find a controller after an early finish().
     */
    private PlayerController playerController;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * hideBarsRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Hides the bars again after a timeout
     */
    private Runnable hideBarsRunnable;

    /**
     * ActionBar reference
     */
    private ActionBar actionBar;

    /**
     * Remember visibility state of last system ui
     */
    private int lastSystemUiVisibility;

    /**
     * Define visibility of system ui
     */
    private int immersiveUiFlags = 0;

    /**
     * @see BasicActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set required view
        setContentView(R.layout.activity_player);

        // assign controller wrapper
        playerController = new PlayerController(this);

        // semi-transparent action bar
        actionBar = getSupportActionBar();
        ColorDrawable actionBarBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.SPORT1_ACTIONBAR_BACKGROUND));
        // Alpha is on a 0..255 scale, so 160 makes the bar background about 63% opaque.
        actionBarBackgroundDrawable.setAlpha(160);
        actionBar.setBackgroundDrawable(actionBarBackgroundDrawable);

        // init content id and type
        try {
            // The extra "sendung_id" becomes the content id and "sendung_type" becomes the title.
            // Any exception here ends the activity before keep-screen-on, immersive mode or the
            // content request are set up.
            playerController.contentId = intent.getStringExtra("sendung_id");
            playerController.contentTitle = intent.getStringExtra("sendung_type");
        } catch (Exception e) {
            // finish() does not end onCreate, so the return is needed to skip the remaining setup.
            finish();
            return;
        }

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // immersive mode requires API level 16
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Below API 16 hideBarsRunnable stays null and the bars are never hidden
            // automatically.
            enterImmersiveMode();
        }

        // request content from backend with required information
        playerController.requestContent(contentLoader);
    }

    /**
     * @see de.meltera.video.api.ApiClient.ApiListener#onResponse(de.meltera.video.api.model.BaseResponse)
     */
    @Override
    public void onResponse(final BaseResponse baseResponse) {
        // Backend responses and connection errors are both handed to the controller.
        playerController.handleStreamResult(baseResponse);
    }

    /**
     * @see de.meltera.video.api.ApiClient.ApiListener#onConnectionError()
     */
    @Override
    public void onConnectionError() {
        playerController.showServerError();
    }

    /**
     * @see BasicActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // keep playing while a cast device is connected
        if (NorrotecCastManager.getInstance() == null || !NorrotecCastManager.getInstance().isCastDeviceConnected()) {
            // While a cast device is connected, playback continues in the background.
            // NorrotecCastManager.getInstance() is checked for null before it is used.
            playerController.pausePlayback();
        }
    }

    /**
     * Finish the activity when the cast service is stopped and playback has stopped.
     *
     * @see de.meltera.video.BasicActivity#startService(android.content.Intent)
     */
    @Override
    public ComponentName startService(final Intent service) {
        // super runs first, so the service is started even when the activity finishes below.
        final ComponentName name =  super.startService(service);

        // The constant is on the left, so a null action does not throw. The activity closes only
        // on this stop action and only when the player is already stopped.
        if ("norrotec-cast-intent-action-stop-service".equals(service.getAction())
                && APSMediaPlayer.getInstance().playbackState() == APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackStopped) {
            finish();
        }

        return name;

    }

    /**
     * @see BasicActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        playerController.resumePlayback();
    }

    /**
     * @see BasicActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // The pending hide runnable is removed so it cannot touch the action bar or controller
            // after destroy.
            handler.removeCallbacks(hideBarsRunnable);
        }

        // stop player
        playerController.stopPlayer();
    }

    /**
     * @see BasicActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This cancels the pending hide before playback is finished.
        handler.removeCallbacks(hideBarsRunnable);
        playerController.finishPlayback();
    }

    /**
     * @see BasicActivity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.player, menu);

        try {
            // The cast menu item is added only when the player, the cast manager and its video
            // cast manager all exist.
            if (APSMediaPlayer.getInstance() != null && NorrotecCastManager.getInstance() != null && NorrotecCastManager.getInstance().getVideoCastManager() != null) {
            	NorrotecCastManager.getInstance().getVideoCastManager().a(menu, R.id.media_route_menu_item);
            }
        } catch (IllegalStateException e){
        	// cast button is optional
        }
        // Returning true keeps the menu visible, whether or not the cast item was added.
        return true;
    }

    /**
     * @see BasicActivity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerController.handleOrientationChange(newConfig);
    }

    /**
     * Hide system window bars to achieve full screen and provide listener that detects visibility changes of these bars.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void enterImmersiveMode() {

        // The LAYOUT_* flags lay content out as if the bars were hidden, so the view does not jump
        // when they reappear. Without an immersive flag, the first touch clears HIDE_NAVIGATION
        // again, and the listener below reacts to that.
        immersiveUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // One shared instance, so removeCallbacks can cancel an earlier post of the same runnable.
        hideBarsRunnable = new Runnable() {
            @Override
            public void run() {

                DebugHelper.getInstance().showDebugToast(PlayerActivity.this, "Leisten Weg.");

                // hide action bar
                actionBar.hide();

                // hide advertisement
                playerController.dismissAdvertisement();

                // hide controls
                playerController.hideControls();

                // hide system bars
                getWindow().getDecorView().setSystemUiVisibility(immersiveUiFlags);

            }
        };

        // hide bars immediately when user enters the player
        actionBar.hide();

        // hide system bars immediately when user enters the player
        View decorView = getWindow().getDecorView();
        // The flags are also applied by hideBarsRunnable, so every timeout hides the bars again.
        decorView.setSystemUiVisibility(immersiveUiFlags);

        // show bars again when the navigation bar reappears
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {

                // This reacts only to the change from hidden to visible navigation. Repeated
                // callbacks while the bar is already visible do not restart the timer.
                if ((lastSystemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {

                    showBarsTemporarily();
                }

                // Stored after the check, so the next callback compares against this state.
                lastSystemUiVisibility = flags;

                // make all necessary resizes to keep screen proportion
                playerController.resizePlayerWithDelays();
            }
        });
    }

    /**
     * Show system bars and set timer to hide them later.
     */
    private void showBarsTemporarily() {

        // show action bar
        actionBar.show();

        // With media metadata present, the advertisement is shown instead of the controls.
        if (playerController.hasMediaMetadata()) {

            DebugHelper.getInstance().showDebugToast(this, "Leisten wieder da (klick) und WERBUNG l\u00e4uft.");
            playerController.showAdvertisement();

        } else {

            DebugHelper.getInstance().showDebugToast(this, "Leisten wieder da (klick).");
            playerController.showControls();
        }

        // Rebuilds the menu, so onCreateOptionsMenu runs again and re-adds the cast item.
        invalidateOptionsMenu();

        // remove previous handler callback, otherwise the controls would be hidden by more than one callback
        handler.removeCallbacks(hideBarsRunnable);

        // hide the bars again after 5.5 seconds
        handler.postDelayed(hideBarsRunnable, 5500L);
    }

    /**
     * @see APSMediaPlayerActionDelegate#canRespondTo(String)
     */
    @Override
    public boolean canRespondTo(String ident) {
        return playerController.isNotEmpty(ident);
    }

    /**
     * @see APSMediaPlayerActionDelegate#respondTo(String)
     */
    @Override
    public boolean respondTo(String url) {

        // A URL opens only after an overlay button click and only when the URL is non-null and
        // non-empty. The flag is reset first, so a later call does not open a second URL.
        if (playerController.isOverlayButtonClicked() && url != null && !url.equals("")) {

            playerController.setOverlayButtonClicked(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

            return true;
        }

        // Every other URL is left for the player to handle.
        return false;
    }
}
