// Stand-in for the Cast Companion Library's VideoCastConsumerImpl (not served), under the
// shortened name the code uses: the callbacks a cast manager (e) sends to its registered
// consumers about the device, the session and the remote media. Every callback does nothing
// unless overridden.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Locale;

public abstract class c {
    // device discovery and connection
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {}
    public void onCastAvailabilityChanged(boolean castPresent) {}
    public void onRouteRemoved(MediaRouter.RouteInfo info) {}
    public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info) {}
    public void onConnected() {}
    public void onConnectionSuspended(int cause) {}
    public void onConnectivityRecovered() {}
    public void onConnectionFailed(ConnectionResult result) {}
    public void onDisconnected() {}
    public void onDisconnectionReason(int reason) {}
    public void onReconnectionStatusChanged(int status) {}
    public void onUiVisibilityChanged(boolean visible) {}
    public void onFailed(int resourceId, int statusCode) {}

    // receiver application
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {}
    public void onApplicationConnectionFailed(int errorCode) {}
    public void onApplicationStopFailed(int errorCode) {}
    public void onApplicationStatusChanged(String appStatus) {}
    public void onApplicationDisconnected(int errorCode) {}
    public void onVolumeChanged(double value, boolean isMute) {}
    public void onDataMessageReceived(String message) {}

    // remote media
    public void onRemoteMediaPlayerMetadataUpdated() {}
    public void onRemoteMediaPlayerStatusUpdated() {}
    public void onMediaLoadResult(int statusCode) {}
    public void onTextTrackStyleChanged(TextTrackStyle style) {}
    public void onTextTrackEnabledChanged(boolean isEnabled) {}
    public void onTextTrackLocaleChanged(Locale locale) {}
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {}
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {}
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {}
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {}
    public void onMediaQueueOperationResult(int operationId, int statusCode) {}
}
