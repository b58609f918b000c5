package com.norrotec.cast;

import android.app.Activity;
import android.content.Context;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.minevel.media.APSMediaPlayer;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.a.c;
import com.google.android.libraries.cast.companionlibrary.cast.a_2;
import com.google.android.libraries.cast.companionlibrary.cast.b;
import com.google.android.libraries.cast.companionlibrary.cast.e;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * NorrotecCastManager is the main interface class of Norrotec Cast to the rest of the
 * application.
 * It handles all relevant cast operations like
 *  - initialize cast device manager
 *  - manage cast devices
 */
public class NorrotecCastManager {

    public static String TAG = "NorrotecCastPlugin"; // used for logging

    /**
     * Created eagerly when the class loads. getInstance always returns this one object, so the
     * state below is shared by every caller.
     */
    public static NorrotecCastManager INSTANCE = new NorrotecCastManager(); // shared instance
    private NorrotecCastConfiguration castConfiguration;
    private String connectedCastDevice;
    private e mCastManager;
    private ArrayList<MediaRouteButton> mediaRouteButtons;
    /**
     * Replaced only when init gets a castAppId that is neither null nor empty. Otherwise the
     * options are built from this value.
     */
    private String applicationId = "YOUR_CAST_APP_ID";
    private boolean castDeviceConnected = false;
    private boolean castDevicePresent = false;
    /**
     * Set by stopMediaImmediatelyAfterLoad and cleared by the first status update that reports
     * PLAYING, so each request issues one stop.
     */
    private boolean shouldStopMedia = false;

    private c mVideoCastConsumer = new c() {
        @Override
        public void onApplicationConnected(ApplicationMetadata metaData, String sessionId, boolean wasLaunched) {
            log("application connected to " + mCastManager.i());
            // Connected state is recorded before the renderer switch. onDisconnected clears it
            // before switching back.
            castDeviceConnected = true;
            connectedCastDevice = mCastManager.i();
            APSMediaPlayer.getInstance().switchRenderer();
        }

        @Override
        public void onApplicationConnectionFailed(int error) {
            log("application connection failed");
        }

        @Override
        public void onApplicationStopFailed(int errorCode) {
            log("application stop failed");
        }

        @Override
        public void onApplicationStatusChanged(String status) {
            log("application status changed " + status);
        }

        @Override
        public void onVolumeChanged(double value, boolean isMute) {
            log("volume changed");
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            log("application disconnected");
        }

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            log("mediaplayer metadata updated");
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            // check if we should stop the media
            if (mCastManager.R() == MediaStatus.PLAYER_STATE_PLAYING && shouldStopMedia) {
                APSMediaPlayer.getInstance().log("should stop media");
                // Cleared before the call so that a failing call is not retried on every later
                // status update.
                shouldStopMedia = false;
                try {
                    mCastManager.O();
                } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
                    e.printStackTrace();
                }
            }
            log("mediaplayer status updated");
        }

        public void onNamespaceRemoved() {
            log("namespace removed");
        }

        public void onDataMessageSendFailed(int error) {
            log("data message send failed");
        }

        @Override
        public void onDataMessageReceived(String message) {
        }

        @Override
        public void onTextTrackStyleChanged(TextTrackStyle style) {
        }

        @Override
        public void onTextTrackEnabledChanged(boolean isEnabled) {
        }

        @Override
        public void onTextTrackLocaleChanged(Locale locale) {
        }

        @Override
        public void onMediaLoadResult(int statusCode) {
            log("media load result: " + statusCode);
        }

        @Override
        public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int position,
                                        boolean shuffle) {
        }

        @Override
        public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
        }

        @Override
        public void onUpcomingPlayClicked(View view, MediaQueueItem item) {
        }

        @Override
        public void onUpcomingStopClicked(View view, MediaQueueItem item) {
        }

        @Override
        public void onMediaQueueOperationResult(int operationId, int statusCode) {
        }

        @Override
        public void onConnected() {
            log("connected");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            log("connection suspended");
        }

        @Override
        public void onDisconnected() {
            log("disconnected");
            // Null matches what getConnectedDeviceName documents for the disconnected case.
            connectedCastDevice = null;
            castDeviceConnected = false;
            APSMediaPlayer.getInstance().stopBackgroundService();
            APSMediaPlayer.getInstance().switchRenderer();
        }

        @Override
        public void onDisconnectionReason(int reason) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            log("connection failed");
        }

        @Override
        public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
            log("cast device detected: " + info.getName());
        }

        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            log("cast availability changed");
            // Buttons are faded to alpha 0 rather than removed or hidden, so they keep their place
            // in the layout.
            castDevicePresent = castPresent;
            // Null until the first getMediaRouteButton call.
            if (mediaRouteButtons != null) {
                for (MediaRouteButton button : mediaRouteButtons) {
                    if (castPresent) {
                        // Fade lasts 400 ms in both directions.
                        button.animate().setDuration(400);
                        button.animate().alpha(1.0f);
                    } else {
                        button.animate().setDuration(400);
                        button.animate().alpha(0.0f);
                    }
                }
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter.RouteInfo info) {
        }

        @Override
        public void onConnectivityRecovered() {
            log("connectivity recovered");
        }

        @Override
        public void onUiVisibilityChanged(boolean visible) {
            log("ui visibility changed");
        }

        @Override
        public void onReconnectionStatusChanged(int status) {
            log("reconnection status changed");
        }

        @Override
        public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info) {
        }

        @Override
        public void onFailed(int resourceId, int statusCode) {
            log("failed");
        }
    };

    /**
     * access for the outside world to the shared instance
     * @return the shared instance to access the NorrotecCastManager
     */
    public static NorrotecCastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Entry method to initialize the singleton
     * @param activity  the current activity
     * @param castAppId the application id from the ChromeCast Developer Console. This is the ID of the receiver
     */
    public void init(Activity activity, String castAppId) {
        init(activity, castAppId, null);
    }

    /**
     * Entry method to initialize the singleton
     * @param activity          the current activity
     * @param castAppId         the application id from the ChromeCast Developer Console. This is the ID of the receiver
     * @param castConfiguration the cast configuration used in background mode and with multiple cast devices.
     *                          See NorrotecCastConfiguration for specific options
     */
    public void init(Activity activity, String castAppId, NorrotecCastConfiguration castConfiguration) {
        a_2.a(activity);
        if (castAppId != null && !castAppId.equals("")) {
            this.applicationId = castAppId;
        }
        // build the cast options and assign it to the CastManager as class
        b options = new b.a_2(this.applicationId)
                .g()
                .f()
                .b()
                .c()
                .d()
                .e()
                .a(true)
                .a(false, Locale.getDefault())
                .a(2)
                .a(5, false)
                .a(1, true)
                .a(4, true)
                .b(10)
                .a();
        e.a(activity, options);
        // Taken only after e.a has received the options built above.
        mCastManager = e.z();

        // add the consumer which handles callbacks from the CastManager
        mCastManager.a(mVideoCastConsumer);
        // Null when the two-argument init is used. Readers such as the casting service fall back
        // to the default configuration.
        this.castConfiguration = castConfiguration;
    }

    /**
     * Call this method in Activity.onPause
     */
    public void onActivityPaused() {
    }

    /**
     * Call this method in Activity.onResume
     */
    public void onActivityResumed() {
    }

    /**
     * Disconnects the activity from the cast device
     */
    public void disconnect() {
        // Requires init to have run, because mCastManager is null before that.
        mCastManager.h();
    }

    /**
     * @return the cast device manager. This is the class Norrotec is using to access the cast devices.
     */
    public e getVideoCastManager() {
        // Lets this getter be used before init; the other methods do not fetch the manager lazily.
        if (mCastManager == null) {
            mCastManager = e.z();
        }
        return mCastManager;
    }

    /**
     * @return the cast configuration.
     */
    public NorrotecCastConfiguration getCastConfiguration() {
        return castConfiguration;
    }

    /**
     * @param castConfiguration sets the cast configuration
     */
    public void updateCastConfiguration(NorrotecCastConfiguration castConfiguration) {
        this.castConfiguration = castConfiguration;
    }

    /**
     * set the cast configuration
     * @param castConfiguration the configuration
     * @deprecated Use {@code updateCastConfiguration(NorrotecCastConfiguration castConfiguration)} instead
     */
    @Deprecated
    public void setCastConfiguration(NorrotecCastConfiguration castConfiguration) {
        updateCastConfiguration(castConfiguration);
    }

    /**
     * @return the name of the connected device or null if disconnected
     */
    public String getConnectedDeviceName() {
        return connectedCastDevice;
    }

    /**
     * @return true if there is a connected cast device
     */
    public boolean isCastDeviceConnected() {
        return castDeviceConnected;
    }

    /**
     * @return true if there is a cast device in reach
     */
    public boolean isCastDevicePresent() {
        return castDevicePresent;
    }

    /**
     * @return true if media is loaded otherwise false
     */
    public boolean isMediaLoaded() {
        boolean isLoaded = false;
        try {
            // Transient or missing connections are swallowed and reported as not loaded.
            if (mCastManager.G())
                isLoaded = true;
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {}

        return isLoaded;
    }

    /**
     * @param cxt the context
     * @return a MediaRouteButton for an application's context. This will create a new MediaRouteButton
     *         and it's up to the application to hook it up to the view hierarchy.
     */
    public MediaRouteButton getMediaRouteButton(Context cxt) {
        MediaRouteButton view = new MediaRouteButton(cxt);
        // Requires init to have run, because mCastManager is null before that.
        mCastManager.a(view);
        if (mediaRouteButtons == null)
            mediaRouteButtons = new ArrayList<>();
        // Kept so that availability changes can fade every button. The list holds each button
        // until removeMediaRouteButton is called.
        mediaRouteButtons.add(view);
        return view;
    }

    /**
     * Removes a media route button
     * @param view the button to remove
     */
    public void removeMediaRouteButton(MediaRouteButton view) {
        if (mediaRouteButtons != null)
            mediaRouteButtons.remove(view);
    }

    /**
     * Stop media immediately after load.
     */
    public void stopMediaImmediatelyAfterLoad() {
        // Takes effect on the next remote status update that reports PLAYING.
        shouldStopMedia = true;
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
