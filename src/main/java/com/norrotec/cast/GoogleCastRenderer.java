/*
 * Plays media on a connected Google Cast device as one renderer for APSMediaPlayer, and reports a
 * higher priority index while a device is connected. playVideo builds a MediaInfo for the current
 * unit. If a device is connected, it passes the MediaInfo straight to castManager. If not, it sets
 * waitingForDevice and the load waits until mVideoCastConsumer sees the application status "Ready
 * To Cast". The same listener turns remote player states into APSMediaPlayer HUD, playback-state
 * and buffering events, and moves to the next unit when the player goes idle with a finished or no
 * reason, or a load fails. init hands the listener to castManager and adds this object as a
 * tracking listener; release undoes both.
 */
package com.norrotec.cast;

import android.app.Activity;
import android.os.Bundle;
import androidx.mediarouter.media.MediaRouter;
import android.view.View;
import android.widget.TextView;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents;
import com.minevel.media.renderers.INorrotecRenderer;
import com.minevel.media.renderers.exoPlayerRenderers.PlayerView;
import com.minevel.utilities.APSMediaPlayerTrackingEventListener;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.a.c;
import com.google.android.libraries.cast.companionlibrary.cast.e;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleCastRenderer implements INorrotecRenderer, APSMediaPlayerTrackingEventListener {

    /**
     * Returned by type() and shared by all instances.
     */
    public static String rendererIdentifier = "google-cast-renderer";

    /**
     * Taken from NorrotecCastManager when the renderer is constructed; every remote call in this
     * class goes through this one object.
     */
    e castManager = NorrotecCastManager.getInstance().getVideoCastManager();
    private MediaInfo currentMediaInfo;
    /**
     * Start offset captured in playVideo so the deferred load can still use it after the player's
     * current unit is read again.
     */
    private int pendingStartTime = 0;

    /**
     * Set by the buffering state so that the next playing state emits exactly one BUFFER_END to
     * match the BUFFER_START already sent.
     */
    private boolean isBuffering = false;
    /**
     * True from a successful load request until onMediaLoadResult arrives; unitFinished uses it to
     * spot a user exit while a load is still in flight.
     */
    private boolean isMediaLoading = false;
    /**
     * Marks a load that playVideo could not send for lack of a connection; only the ready-status
     * handler clears it, after its single attempt.
     */
    private boolean waitingForDevice = false;

    private APSMediaPlayer norrotecInstance = APSMediaPlayer.getInstance();

    TextView statusTextView;

    public static int getPriorityIndex(){
        NorrotecCastManager vcManager = NorrotecCastManager.getInstance();
        // For example, a connected device gives 2 and no device gives 0.
        return vcManager.isCastDeviceConnected() ? 2 : 0;
    }

    /**
     * currentMediaInfo is stored before the connection check because the deferred load in
     * onApplicationStatusChanged reuses it once a device reports ready. That deferred load starts
     * at initialPlaybackTime.
     */
    @Override
    public void playVideo(String mediaUrl) {
        // Started on every call, connected or not; onTrackingEventReceived stops it once the
        // playlist finishes.
        APSMediaPlayer.getInstance().startBackgroundService();
        currentMediaInfo = CastUtilities.getMediaInfo(mediaUrl, norrotecInstance._currentUnit.metadata);
        pendingStartTime = norrotecInstance._currentUnit.initialPlaybackTime;
        NorrotecCastManager vcManager = NorrotecCastManager.getInstance();
        // With no device nothing is sent: the HUD is hidden and the load waits for the ready
        // status in onApplicationStatusChanged.
        if (!vcManager.isCastDeviceConnected()) {
            waitingForDevice = true;
            norrotecInstance.hideHud();
        } else {
            try {
                int initialPlaybackTime = norrotecInstance._currentUnit.initialPlaybackTime;
                castManager.a(currentMediaInfo, true, initialPlaybackTime);
                isMediaLoading = true;
            } catch(TransientNetworkDisconnectionException ex) {
                ex.printStackTrace();
            } catch(NoConnectionException ex) {
                // A lost connection falls back to the same deferred path as the not-connected
                // branch.
                waitingForDevice = true;
                norrotecInstance.hideHud();
            }
        }
    }

    @Override
    public void playVideo(String mediaUrl, String mediaFormat) {
        // The format argument is dropped; the MediaInfo comes only from the URL and the unit
        // metadata.
        playVideo(mediaUrl);
    }

    @Override
    public int duration() {
        int duration = 0;
        try {
            // Any connection exception leaves the result at 0; the value from K is narrowed to int
            // by the cast.
            duration = (int)castManager.K();
        } catch(TransientNetworkDisconnectionException | NoConnectionException ex) {
            ex.printStackTrace();
        }
        return duration;
    }

    @Override
    public void init(Activity activity) {
        // A new view is made on each init, with the activity as context, and getView returns it.
        statusTextView = new TextView(activity);
        updateStatusTextView();
        castManager.a(mVideoCastConsumer);
        APSMediaPlayer.getInstance().addTrackingEventListener(this);
    }

    /**
     * Reads connection state and device name fresh on each call, which is why the connect and
     * disconnect callbacks call it again.
     */
    private void updateStatusTextView() {
        if(NorrotecCastManager.getInstance().isCastDeviceConnected()) {
            statusTextView.setText(("Playing on "+NorrotecCastManager.getInstance().getConnectedDeviceName()));
        } else {
            statusTextView.setText("No Google Cast devices connected.");
        }
    }

    @Override
    public View getView() {
        return statusTextView;
    }

    @Override
    public void pause() {
        // Forwarded only when NorrotecCastManager reports loaded media; otherwise the call does
        // nothing.
        if(NorrotecCastManager.getInstance().isMediaLoaded()) {
            try {
                castManager.P();
            } catch (NoConnectionException | TransientNetworkDisconnectionException | CastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean resumePlay() {
        if(NorrotecCastManager.getInstance().isMediaLoaded()) {
            try {
                castManager.N();
            } catch (NoConnectionException | TransientNetworkDisconnectionException | CastException e) {
                e.printStackTrace();
            }
        }
        // Always true, even when no media is loaded or the remote call threw.
        return true;
    }

    @Override
    public void unitFinished(APSMediaPlayer.MPMovieFinishReason finishReason) {
        // Only a user exit is acted on; other finish reasons leave the remote session alone.
        if(finishReason == APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonUserExited) {
            // A load still in flight has no loaded media yet, so NorrotecCastManager is told to
            // stop it as soon as it loads.
            if(isMediaLoading && !NorrotecCastManager.getInstance().isMediaLoaded()) {
                NorrotecCastManager.getInstance().stopMediaImmediatelyAfterLoad();
            }
            // Media that is already loaded is handed to castManager.O instead.
            if(NorrotecCastManager.getInstance().isMediaLoaded()) {
                try {
                    castManager.O();
                } catch(NoConnectionException | TransientNetworkDisconnectionException | CastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void playingSurfaceSizeChanged() {

    }

    @Override
    public void release() {
        // release relies on init having created statusTextView and registered the listener.
        castManager.b(mVideoCastConsumer);
        APSMediaPlayer.getInstance().removeTrackingEventListener(this);
        statusTextView.setText("");
    }

    @Override
    public void seekTo(int time) {
        try {
            // The time is passed through unchanged; on a connection exception the seek is logged
            // and dropped.
            castManager.i(time);
        } catch(NoConnectionException | TransientNetworkDisconnectionException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public int getCurrentPosition() {
        int cPosition = 0;
        try {
            // Same fallback as duration: 0 on a connection exception, narrowed to int otherwise.
            cPosition = (int)castManager.M();
        } catch (TransientNetworkDisconnectionException | NoConnectionException ex) {
            ex.printStackTrace();
        }
        return cPosition;
    }

    @Override
    public boolean handlesInitialPlaybackTime() {
        // Matches playVideo, which passes initialPlaybackTime along with the load itself.
        return true;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void switchSurface(PlayerView view) {

    }

    @Override
    public void recylePlayerView() {

    }

    @Override
    public String type() {
        return rendererIdentifier;
    }

    /**
     * Most callbacks only log. Those that change state are the connect and disconnect handlers
     * (status text), application status (deferred load), remote player status and media load
     * result.
     */
    private c mVideoCastConsumer = new c() {

        @Override
        public void onApplicationConnected(ApplicationMetadata applicationMetadata,
                                           String sessionId, boolean wasLaunched) {
            log("application connected to: "+castManager.i());
            updateStatusTextView();
        }

        @Override
        public void onApplicationConnectionFailed(int errorCode) {
            log("application connection failed");
        }

        @Override
        public void onApplicationStopFailed(int errorCode) {
            log("application stop failed");
        }

        @Override
        public void onApplicationStatusChanged(String appStatus) {
            log("application status changed "+appStatus);
            // The null check runs before the literal comparison. For example, playVideo with no
            // device sets waitingForDevice; a later "Ready To Cast" then loads currentMediaInfo at
            // pendingStartTime and shows the HUD.
            if(appStatus != null && appStatus.equals("Ready To Cast") && waitingForDevice) {
                try {
                    castManager.a(currentMediaInfo, true, pendingStartTime);
                    isMediaLoading = true;
                    norrotecInstance.showHud();
                } catch (TransientNetworkDisconnectionException ex) {
                    ex.printStackTrace();
                } catch (NoConnectionException ex) {
                    ex.printStackTrace();
                    castManager.p();
                }
                // Cleared whether the load was sent or threw, so a later ready status will not try
                // again.
                waitingForDevice = false;
            }
        }

        @Override
        public void onVolumeChanged(double volume, boolean isMute) {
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
            // The result of R is matched against MediaStatus player states; T is read only in the
            // idle case and matched against idle reasons.
            switch(castManager.R()) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    switch(castManager.T()) {
                        case MediaStatus.IDLE_REASON_CANCELED:
                            log("state idle canceled");
                            break;
                        case MediaStatus.IDLE_REASON_ERROR:
                            log("state idle error");
                            break;
                        // Finished and none both advance to the next unit; canceled, error and
                        // interrupted only log.
                        case MediaStatus.IDLE_REASON_FINISHED:
                            log("state idle finished");
                            norrotecInstance.next();
                            break;
                        case MediaStatus.IDLE_REASON_INTERRUPTED:
                            log("state idle interrupted");
                            break;
                        case MediaStatus.IDLE_REASON_NONE:
                            log("state idle none");
                            norrotecInstance.next();
                            break;
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    log("state buffering");
                    // Sets the flag before emitting BUFFER_START so the playing case can close it.
                    isBuffering = true;
                    norrotecInstance.showHud();
                    norrotecInstance.emitEvent(new ArrayList<String>(), "com.minevel.mp.notifications.statuschanged", APSMediaTrackingEvents.MediaEventType.BUFFER_START, new Bundle(), norrotecInstance._currentUnit);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    norrotecInstance.playbackStateChanged(APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPaused, true);
                    log("state paused");
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    log("state playing");
                    // Each playing update marks the unit playable, hides the HUD, reports playing
                    // and calls notifySeekFinished, even when no seek happened.
                    norrotecInstance.loadStatePlayable();
                    norrotecInstance.hideHud();
                    norrotecInstance.playbackStateChanged(APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPlaying, true);
                    // For example, buffering then playing gives one START and one END, while
                    // paused then playing gives neither.
                    if(isBuffering) {
                        isBuffering = false;
                        norrotecInstance.emitEvent(new ArrayList<String>(), "com.minevel.mp.notifications.statuschanged", APSMediaTrackingEvents.MediaEventType.BUFFER_END, new Bundle(), norrotecInstance._currentUnit);
                    }
                    norrotecInstance.notifySeekFinished();
                    break;
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    log("state unknown");
                    break;
            }
        }

        public void onNamespaceRemoved() {
            log("namespace removed");
        }

        public void onDataMessageSendFailed(int errorCode) {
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
            log("media load result: "+statusCode);
            // Cleared for every result, success or not, so unitFinished no longer treats the load
            // as in flight.
            isMediaLoading = false;
            // 2100: load failed
            if(statusCode == 2100) {
                log("media load failed");
                norrotecInstance.next();
            }
        }

        @Override
        public void onMediaQueueUpdated(List<MediaQueueItem> mediaQueueItems, MediaQueueItem mediaQueueItem,
                                        int value,
                                        boolean repeatMode) {
        }

        @Override
        public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem mediaQueueItem) {
        }

        @Override
        public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
        }

        @Override
        public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {
        }

        @Override
        public void onMediaQueueOperationResult(int operationId, int status) {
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
            updateStatusTextView();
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
            log("cast device detected");
        }

        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            log("cast availability changed");
        }

        @Override
        public void onFailed(int resourceId, int statusCode) {
            log("failed");
        }

        @Override
        public void onRouteRemoved(MediaRouter.RouteInfo route) {
        }

        @Override
        public void onConnectivityRecovered() {
            log("connectivity recovered");
        }

        @Override
        public void onUiVisibilityChanged(boolean best) {
            log("ui visibility changed");
        }

        @Override
        public void onReconnectionStatusChanged(int status) {
            log("reconnection status changed");
        }

        @Override
        public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info) {
        }
    };

    private void log(String message) {
        // Adds a fixed prefix to every message before passing it to APSMediaPlayer.log.
        norrotecInstance.log("GoogleCastPlugin -- "+message);
    }

    @Override
    public void onTrackingEventReceived(APSMediaTrackingEvents.MediaEventType mediaEventType, Bundle eventDetailBundle) {
        // Only PLAYLIST_FINISHED is handled; the service is stopped only if it is running, pairing
        // with the start in playVideo.
        if(mediaEventType == APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED) {
            if(APSMediaPlayer.getInstance().isBackgroundServiceStarted()) {
                APSMediaPlayer.getInstance().stopBackgroundService();
            }
        }
    }
}
