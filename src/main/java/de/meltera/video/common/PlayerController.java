/*
 * Drives a playback screen for an Activity. It requests a stream for contentTitle and contentId
 * through ApiClient, renders the returned page blocks as an overlay view or shows an error dialog
 * that finishes the activity, and forwards pause, resume, finish and control show/hide to the
 * APSMediaPlayer singleton. It also shows a bottom advertisement dialog whose button clicks the
 * player's displayed button overlays. After orientation changes it resizes the player surface
 * several times. The controlsVisible flag, set by showControls and hideControls, changes how
 * resizePlayer computes the size.
 */
package de.meltera.video.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.events.APSMediaOverlay;
import com.minevel.overlaycontrollers.APSMediaPlayerButtonOverlayController;
import com.minevel.utilities.VPUtilities;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.PlayRequestData;
import de.meltera.video.view.ContentViewBuilder;

import java.util.HashMap;
import java.util.Map;

public class PlayerController  {
    private Activity activity;

    private Dialog advertisementDialog;

    /**
     * Read by requestContent, so it must be set before the request; a null value is passed into
     * the request as it is.
     */
    public String contentId = null;

    public String contentTitle = null;

    private ContentViewBuilder playerOverlayView;

    private boolean overlayButtonClicked = false;

    private boolean controlsVisible = false;


    public PlayerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Business-Logic Methoden
     */

    public void requestContent(ApiClient apiClient) {
        // The activity must implement ApiClient.ApiListener or this cast throws a
        // ClassCastException; the response goes to that listener, not back to this method.
        ApiClient.create(activity, (ApiClient.ApiListener)activity)
                .loadStreamUrl(new ApiRequest(new PlayRequestData(contentTitle,contentId, AppState.getAdvertisingIdOrKey(), AppState.getContentSection())));
    }

    /**
     * Only a PageBlocksResponse is rendered. Any other response type, and any exception thrown
     * while rendering, shows the server error instead. A non-ok response shows the server's error
     * text, and every error dialog here finishes the activity when its button is clicked.
     */
    public void handleStreamResult(BaseResponse baseResponse ) {
        if (baseResponse instanceof PageBlocksResponse) {
            try {
                LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (baseResponse.isOk()) {
                    playerOverlayView = new ContentViewBuilder(activity, null, baseResponse, inflater, null, null, null);
                    playerOverlayView.render();
                } else {
                    NavUtils.showErrorDialog(activity, baseResponse.getErrorText(), NavUtils.createFinishListener((Context)activity));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showServerError();
            }
        }
        else {
            showServerError();
        }
    }

    public void showServerError() {
        NavUtils.showErrorDialogResource(activity, R.string.server_nicht_erreichbar, NavUtils.createFinishListener((Context)activity));
    }

    public void pausePlayback() {
        APSMediaPlayer.getInstance().pause();
    }

    public void resumePlayback() {
        // On Fire TV devices, audio focus for the music stream is requested before resuming; the
        // listener ignores later focus changes.
        if(NavUtils.isAmazonFireTv()) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        APSMediaPlayer.getInstance().resumePlay();
    }

    /**
     * Stops the player and then closes the activity; stopPlayer only stops the player.
     */
    public void finishPlayback() {
        APSMediaPlayer.getInstance().finish();
        activity.finish();
    }

    /**
     * The null and isShowing checks make repeated calls harmless, and clearing the field lets a
     * later showAdvertisement start fresh.
     */
    public void dismissAdvertisement() {
        if (advertisementDialog != null && advertisementDialog.isShowing()) {
            advertisementDialog.dismiss();
            advertisementDialog = null;
        }
    }

    /**
     * Builds a new dialog on each call and stores it in advertisementDialog; its website button
     * clicks all displayed button overlays and then closes the dialog.
     */
    public void showAdvertisement() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_advertisement, null);

        Button bWebsite = (Button) view.findViewById(R.id.bWebseiteOeffnen);

        bWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOverlayButtons();
                dismissAdvertisement();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AdvertisementDialog);
        builder.setView(view);
        builder.setCancelable(true);
        advertisementDialog = builder.create();

        // let touches outside pass through and disable dim for dialog
        advertisementDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        advertisementDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // no title for dialog
        advertisementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // position at bottom center of view
        advertisementDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The window flags, the no-title feature and the gravity are all applied to the created
        // dialog before it is shown.
        advertisementDialog.show();
    }

    public void handleOrientationChange(Configuration newConfig) {
        resizePlayerWithDelays();
        APSMediaPlayer.getInstance().orientationWillChange();
    }

    /**
     * Resizes at once and again after 1, 3 and 5 seconds. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public void resizePlayerWithDelays() {
        resizePlayer();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resizePlayer();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resizePlayer();
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resizePlayer();
            }
        }, 5000);
    }

    /**
     * Method to handle the resize of the player to get the correct size of the media-player.
     */
    private void resizePlayer() {
        // Returns without action unless the player, its view controller and a RelativeLayout
        // parent all exist.
        if (APSMediaPlayer.getInstance()!=null && APSMediaPlayer.getInstance().viewController()!=null && APSMediaPlayer.getInstance().viewController().getParent()!=null) {
            RelativeLayout parent = null;
            try {
                if (!(APSMediaPlayer.getInstance().viewController().getParent() instanceof RelativeLayout)) {
                    return;
                }
                parent = (RelativeLayout) APSMediaPlayer.getInstance().viewController().getParent();
            } catch (ClassCastException cce) {
                DebugHelper.getInstance().showDebugToast(activity.getBaseContext(), "ClassCastException occurred : "+cce.getMessage());
            }

            if (parent != null) {
                int newWidth = 0;
                int newHeight = 0;

                int screenWidth = VPUtilities.getWidth();
                int screenHeight = VPUtilities.getHeight();
                // Orients the parent's size to match the screen. With a 1920x1080 screen, a stale
                // 1080x1920 parent keeps newWidth 1080 and newHeight 1920, while a 1920x1080
                // parent is swapped to the same values. Either way setSize receives 1920 then
                // 1080, the parent length along the screen width first.
                if ((screenWidth > screenHeight && parent.getWidth() < parent.getHeight()) ||
                        (screenWidth < screenHeight && parent.getWidth() > parent.getHeight())) {
                    newWidth = parent.getWidth();
                    newHeight = parent.getHeight();
                } else {
                    newWidth = parent.getHeight();
                    newHeight = parent.getWidth();
                }

                // With controls showing on a non-TV device that has no hardware menu key, the
                // screen dimensions replace the parent's, so setSize gets the screen width
                // followed by the screen height.
                if (controlsVisible && NavUtils.isTvDevice(activity) == false && ViewConfiguration.get(activity).hasPermanentMenuKey() == false) {
                    newHeight = VPUtilities.getWidth();
                    newWidth = VPUtilities.getHeight();
                }

                // Visible only when DebugHelper has debug mode on.
                DebugHelper.getInstance().showDebugToast(activity, "resize Player: \r\n" + newHeight + " " + newWidth);

                APSMediaPlayer.getInstance().setSize(newHeight, newWidth);
                // Called after setSize so the surface is computed from the new size.
                APSMediaPlayer.getInstance().computeSurfaceSize();
            }
        }
    }

    /**
     * The flag stays true once any button overlay is clicked, until setOverlayButtonClicked(false)
     * resets it. Each overlay of type "button" is assumed to carry an
     * APSMediaPlayerButtonOverlayController.
     */
    public void clickOverlayButtons() {
        for (APSMediaOverlay overlay : APSMediaPlayer.getInstance()._overlaysDisplayed) {
            if (overlay.type.equals("button")) {
                overlayButtonClicked = true;
                ((APSMediaPlayerButtonOverlayController) overlay.controller).overlayClicked();
            }
        }
    }

    /**
     * This method sends a broadcast to the media player to show media player controls.
     */
    public void showControls() {
        // The flag is set before the broadcast, so it reflects the request even if sending fails.
        controlsVisible = true;
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            // Uses a local broadcast action for the media player library's controls receiver; it
            // does not leave the app process.
            localBroadcastManager.sendBroadcast(new Intent("com.minevel.mp.notifications.controls.show"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides/Sets invisible the media player controls.
     */
    public void hideControls() {
        // As in showControls, the flag changes first; here failures to send are swallowed without
        // any output.
        controlsVisible = false;
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            localBroadcastManager.sendBroadcast(new Intent("com.minevel.mp.notifications.controls.hide"));
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only if the current unit's metadata contains the key "aps_meta_type"; the value
     * itself is not examined.
     */
    public  boolean hasMediaMetadata() {
        // Media Metadata check for types
        if (APSMediaPlayer.getInstance() == null) {
            return false;
        } else if (APSMediaPlayer.getInstance().currentUnit() == null) {
            return false;
        } else {
            HashMap<String, Object> metaMap = APSMediaPlayer.getInstance().currentUnit().metadata;
            if (metaMap != null && metaMap.size() > 0) {
                for (Map.Entry<String, Object> entry : metaMap.entrySet()) {
                    String type = entry.getKey();
                    if (type != null && type.equals("aps_meta_type")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Both null and "" count as empty.
     */
    public boolean isNotEmpty(String input) {
        return input != null && !input.equals("");
    }

    public boolean isOverlayButtonClicked() {
        return overlayButtonClicked;
    }

    public void setOverlayButtonClicked(boolean overlayButtonClicked) {
        this.overlayButtonClicked = overlayButtonClicked;
    }

    /**
     * Unlike finishPlayback, this leaves the activity running.
     */
    public void stopPlayer() {
        APSMediaPlayer.getInstance().finish();
    }
}
