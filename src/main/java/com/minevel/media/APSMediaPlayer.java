/*
 * Runs a singleton video player that plays a playlist of media units and standalone events,
 * drawing timed overlays on top of a pluggable renderer and firing tracking URLs as playback moves
 * along. processQueue takes the next playlist entry, picks the highest-priority renderer, hands
 * the unit to processUnit and fills the per-unit event lists. unitFinished tears the unit down and
 * calls processQueue again, so the two form the playback loop until the playlist is empty. A
 * one-second timer started by loadStatePlayable moves events through the pending, preloaded and
 * triggered lists, turns percentage tracking points into seconds once the duration is known, and
 * broadcasts progress. View changes are posted to the handler made in init, preloading runs on
 * AsyncWorker, and tracking requests go through OkHttp on AsyncTask threads. getInstance must be
 * called and init must bind an activity before playback; finish tears everything down and drops
 * the singleton.
 */
package com.minevel.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minevel.hub.KRHub;
import com.minevel.licensing.LicenseInvalidException;
import com.minevel.licensing.LicenseValidator;
import com.minevel.licensing.RootedPhoneException;
import com.minevel.media.events.APSMediaEvent;
import com.minevel.media.events.APSMediaEventStateListener;
import com.minevel.media.events.APSMediaEventTimeoutListener;
import com.minevel.media.events.APSMediaOverlay;
import com.minevel.media.events.APSMediaUnit;
import com.minevel.media.renderers.ExoPlayerRenderer;
import com.minevel.media.renderers.INorrotecRenderer;
import com.minevel.media.renderers.MediaPlayerRenderer;
import com.minevel.overlaycontrollers.APSMediaPlayerButtonOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerControlsOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerHTMLOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerImageOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerMidrollOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerSkipOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerTextOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerVimeoOverlayController;
import com.minevel.overlaycontrollers.APSMediaPlayerYoutubeOverlayController;
import com.minevel.overlaycontrollers.DismissActionContainer;
import com.minevel.utilities.APSMediaPlayerActionDelegate;
import com.minevel.utilities.APSMediaPlayerTrackingEventListener;
import com.minevel.utilities.APSUsageTracker;
import com.minevel.utilities.AsyncWorker;
import com.minevel.utilities.Constants;
import com.minevel.utilities.LivestreamInternalTimer;
import com.minevel.utilities.PersistentCookieStore;
import com.minevel.utilities.UnitManager;
import com.minevel.utilities.VPUtilities;
import com.minevel.utilities.NorrotecFullscreenActivity;
import com.minevel.utilities.VolumeChangeObserver;
import com.minevel.utilities.VolumeChangedInterface;
import com.minevel.utilities.WebBrowser;
import com.minevel.vast.APSVASTXMLNode;
import com.minevel.vastplayer.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

/**
 * Besides being the player, the class receives state changes and timeouts from playlist-level
 * events it preloads in processQueue, and volume changes from the VolumeChangeObserver registered
 * in init.
 */
public class APSMediaPlayer extends KRHub implements APSMediaEventStateListener, APSMediaEventTimeoutListener, VolumeChangedInterface {

    /**
     * Group keys for the adapter registry inherited from KRHub. Overlay controllers and renderers
     * are registered under the first two groups in getInstance, and unit managers are looked up by
     * name in the DRM group in processUnit and unitFinished.
     */
    public static final String kAPSMediaPlayerOverlayControllersGroup = "com.minevel.mp.controllers.overlay";
    public static final String kAPSMediaPlayerRenderersGroup = "com.minevel.mp.renderers";
    public static final String kAPSMediaPlayerDRMPluginsGroup = "com.minevel.mp.drm";
    public static final String kAPSMediaPlayerFrameworkExtensionsGroup = "com.minevel.mp.frameworkextensions";
    /**
     * Built lazily by getInstance and set back to null at the end of finish, so the next
     * getInstance builds a fresh player with its own handler thread and registrations.
     */
    private static APSMediaPlayer instance = null;
    /**
     * Local broadcast action sent on every timer tick that isn't skipped for a running seek.
     */
    public static final String APSMoviePlayerUpdateNotification = "com.minevel.mp.notifications.update";
    /**
     * Sent when processQueue finds the playlist empty, after fullscreen has been left and
     * playlist_finished tracked.
     */
    public static final String APSMoviePlayerFinishedNotification = "com.minevel.mp.notifications.finished";
    /**
     * Used as the description of the PLAYBACK_STATE_CHANGED event passed to tracking listeners; no
     * broadcast with this action is sent here.
     */
    public static final String APSMoviePlayerStatusChangedNotification = "com.minevel.mp.notifications.statuschanged";
    /**
     * Sent by unitFinished when the finish reason is a playback error, before any other teardown.
     */
    public static final String APSMoviePlayerErrorNotification = "com.minevel.mp.notifications.error";
    public static final String APSMoviePlayerControlsDisplayedNotification = "com.minevel.mp.notifications.controlsdisplayed";
    /**
     * Sent near the end of every unitFinished call, after the unit's state has been reset.
     */
    public static final String APSMoviePlayerControlsHiddenNotification = "com.minevel.mp.notifications.controlshidden";
    /**
     * Sent from playerTapped when the gesture detector sees a single tap on the overlay container.
     */
    public static final String APSMoviePlayerWasTappedNotification = "com.minevel.mp.notifications.playertapped";
    private Activity activity; // Activity bound to the handler
    /**
     * Static so runnables built anywhere in the class reach it. init replaces it with a handler on
     * the calling thread's looper, and every view change here is posted through it, so init has to
     * run on the main thread.
     */
    private static Handler handler;
    /**
     * Built in init on every call, using PersistentCookieStore as cookie store with all cookies
     * accepted; getHttpClient builds one lazily if init never ran.
     */
    private OkHttpClient httpClient;

    /**
     * Orientation requested by enterFullscreen; defaultBehaviour leaves the activity's requested
     * orientation as it is.
     */
    public enum FullscreenOrientationBehaviour {
        defaultBehaviour,
        sensorLandscapeOrientation,
        sensorPortraitOrientation
    }

    private FullscreenOrientationBehaviour fullscreenOrientationBehaviour = FullscreenOrientationBehaviour.defaultBehaviour;
    /**
     * Orientation the activity requested before entering fullscreen; exitFullscreen puts it back.
     */
    private int savedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Overrides the User-Agent header on tracking requests; while null, getUserAgent falls back to
     * the http.agent system property.
     */
    private String userAgent = null;

    @SuppressWarnings("WeakerAccess")
    public void setFullscreenOrientationBehaviour(FullscreenOrientationBehaviour fullscreenOrientationBehaviour) {
        this.fullscreenOrientationBehaviour = fullscreenOrientationBehaviour;
    }

    /**
     * The two seeking states are short-lived: with tracking on, playbackStateChanged records them
     * only long enough to track rewind or forward, then stores Paused or Playing according to
     * _paused.
     */
    public enum MPMoviePlaybackState {
        MPMoviePlaybackPaused,
        MPMoviePlaybackPlaying,
        MPMoviePlaybackStopped,
        MPMoviePlaybackSeekingBackward,
        MPMoviePlaybackSeekingForward
    }

    /**
     * The reason steers unitFinished: PlaybackEnded tracks complete, UserExited tracks close and
     * keeps the queue from advancing, PlaybackError broadcasts an error and may queue a fallback
     * unit, and None only finishes and advances.
     */
    public enum MPMovieFinishReason {
        MPMovieFinishReasonNone,
        MPMovieFinishReasonPlaybackEnded,
        MPMovieFinishReasonUserExited,
        MPMovieFinishReasonPlaybackError
    }

    /**
     * Active renderer. setCurrentRenderer swaps it only when the requested type differs; finish
     * releases it and sets it to null.
     */
    private INorrotecRenderer _renderer;
    /**
     * Root view handed to the host through viewController. It holds the renderer container, the
     * overlay container, the loading image and the controls view, and is moved into a dialog while
     * fullscreen.
     */
    private RelativeLayout _mainView;
    private RelativeLayout _rendererContainer;
    private RelativeLayout _overlayContainer;
    /**
     * Recurring one-second task from createTimer; cancelled when a unit finishes, in finish, and
     * before createTimer makes a new one.
     */
    TimerTask timerTask;
    /**
     * Unit being played, null between units. Many methods read a null unit, or a unit without a
     * url, as the sign to hand the call to overlay controllers instead of the renderer.
     */
    public APSMediaUnit _currentUnit;
    /**
     * Set by pause and cleared by play. It also decides whether seeks settle as Paused or Playing,
     * and whether a Playing state change is tracked as resume.
     */
    private boolean _paused = false;
    /**
     * Set by skip so that unitFinished leaves out complete, close and error tracking for the
     * skipped unit; cleared at the end of unitFinished.
     */
    private boolean _skipped = false;
    /**
     * While true, the timer tick does nothing and triggered overlays get no update calls. seekTo
     * sets it after its own event pass, and notifySeekFinished clears it.
     */
    private boolean isSeeking = false;
    public String advertisingIdentifier;
    /**
     * Fullscreen bookkeeping: the original parent and child index let exitFullscreen put _mainView
     * back exactly where the host had it, and the dialog is kept so it can be dismissed.
     */
    private boolean _isFullscreen;
    private ViewGroup mainViewParent;
    private Dialog videoDialog;
    private int videoViewPosition;
    private boolean isGoogleCastEnabled = false;
    /**
     * Last playback time in ms seen by the timer. processQueue resets it to 0 for each new entry,
     * and switchRenderer uses it to resume at the same point.
     */
    private long _cachedPlaybackTime = 0;

    // prefer the MediaPlayer renderer
    private boolean preferMediaPlayer = false;

    /**
     * Checked only in play, which throws RootedPhoneException when this is set and the device is
     * detected as rooted.
     */
    public boolean restrictRootedAccess = false; // by default, allow rooted devices to play Norrotec, unless the host app restricts this

    public boolean isPreferMediaPlayerRenderer() {
        return preferMediaPlayer;
    }

    public void setPreferMediaPlayerRenderer(boolean preferMediaPlayer) {
        this.preferMediaPlayer = preferMediaPlayer;
    }

    /**
     * Fed only touches with two or more pointers; every scale step goes to userPinched.
     */
    private ScaleGestureDetector pinchFullscreen;
    /**
     * Fed touches with a single pointer; a single tap broadcasts the tapped notification.
     */
    private GestureDetectorCompat gestureDetector;


    /**
     * Set once startBackgroundService has started the casting service. From then on every playback
     * state change sends it a start intent again, and finish sends the stop intent.
     */
    public boolean backgroundServiceStarted = false;


    public Handler getHandler() {
        return handler;
    }

    // volume observer-related
    VolumeChangeObserver volumeChangeObserver;
    /**
     * True after volumeChanged has seen a zero volume, so that the next non-zero volume is tracked
     * as unmute exactly once.
     */
    boolean _muted = false;

    /**
     * Pushed by renderers through setPlayableDuration and returned by playableDuration while a
     * unit with a url is playing.
     */
    private int _playableDuration = 0;

    /**
     * Last recorded state; playbackState returns it only when the current unit has a url.
     */
    private MPMoviePlaybackState _playbackState = MPMoviePlaybackState.MPMoviePlaybackStopped;
    /**
     * False until the timer sees a positive duration and durationAvailable has rebased event
     * times. It is cleared on Stopped and Playing state changes and at the end of a unit, so the
     * rebase runs again after those.
     */
    private boolean _durationAvailable = false;

    // playlist management
    private boolean _goBack = false;
    private String youtubeApiKey = null;
    /**
     * Copy-on-write, so listeners can be added or removed while emitEvent is going through them.
     */
    private CopyOnWriteArrayList<APSMediaPlayerTrackingEventListener> eventListeners = new CopyOnWriteArrayList<APSMediaPlayerTrackingEventListener>();

    /**
     * Gets the first chance at any URL in openURL that isn't a player command.
     */
    public APSMediaPlayerActionDelegate actionDelegate;
    /**
     * Animated loading indicator drawn above the renderer and overlays; shown and hidden only
     * through runnables posted to the handler.
     */
    ImageView hudlessLoadImageView;

    private boolean secureSurfaceView = true;

    /**
     * Builds the controls overlay for the current unit: active from 0 to Integer.MAX_VALUE so it
     * never reaches its end, full width, 30 tall, anchored from controlsDisplay, and marked
     * skip_tracking so the overlay usage tracker ignores it. Needs _currentUnit to be set.
     */
    public APSMediaOverlay controlsOverlay() {
        APSMediaOverlay overlay = new APSMediaOverlay();
        overlay.type = "controls";
        overlay.parameters = _currentUnit.controlsParameters;
        overlay.setStartPoint("0");
        overlay.setEndPoint(String.valueOf(Integer.MAX_VALUE));
        overlay.width = "100%";
        overlay.height = "30";
        // Any controlsDisplay other than bottom anchors at the top; processQueue builds this
        // overlay only when the display isn't none.
        overlay.position = _currentUnit.controlsDisplay == APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayBottom ? APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottom : APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTop;
        overlay.zIndex = 0;
        overlay.metadata.put("skip_tracking", "true");
        return overlay;
    }

    /**
     * Builds the singleton lazily and registers the built-in controller and renderer classes under
     * their type keys. It isn't synchronized, so it is meant to be called from one thread. The
     * overlay type strings here are the same values compared with overlay.type elsewhere in the
     * class.
     */
    public static APSMediaPlayer getInstance() {
        if (instance == null) {

            instance = new APSMediaPlayer();

            // overlay controllers
            instance.registerClassInGroup(APSMediaPlayerButtonOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "button");
            instance.registerClassInGroup(APSMediaPlayerTextOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.text");
            instance.registerClassInGroup(APSMediaPlayerImageOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.image");
            instance.registerClassInGroup(APSMediaPlayerSkipOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.skip");
            instance.registerClassInGroup(APSMediaPlayerHTMLOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.html");
            instance.registerClassInGroup(APSMediaPlayerControlsOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "controls");
            instance.registerClassInGroup(APSMediaPlayerMidrollOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.midroll");
            instance.registerClassInGroup(APSMediaPlayerYoutubeOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.youtube");
            instance.registerClassInGroup(APSMediaPlayerVimeoOverlayController.class, kAPSMediaPlayerOverlayControllersGroup, "com.minevel.mp.overlays.vimeo");

            // renderers
            instance.registerClassInGroup(MediaPlayerRenderer.class, kAPSMediaPlayerRenderersGroup, MediaPlayerRenderer.rendererIdentifier);
            // Both renderers are registered; getRendererByPriority later chooses between them by
            // their static priority.
            instance.registerClassInGroup(ExoPlayerRenderer.class, kAPSMediaPlayerRenderersGroup, ExoPlayerRenderer.rendererIdentifier);

        }

        return instance;
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Private so that getInstance controls creation. The handler thread field is initialised
     * before this body runs, so it can be started here; AsyncWorker is set up once per player and
     * stopped in finish.
     */
    private APSMediaPlayer() {
        handlerThread.start();
        AsyncWorker.getInstance().init();
    }

    /**
     * True from the moment processQueue hands a unit to processUnit until the playlist runs out.
     * playMediaUnits and playAlreadySetMediaUnits start the queue only while it is false, so calls
     * during playback just extend the playlist.
     */
    private boolean isProcessing = false;

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Started in the constructor and quit in finish; a quit thread can't be started again, which
     * is why finish also drops the singleton.
     */
    public HandlerThread handlerThread = new HandlerThread("veesoAsyncHandler");

    /**
     * Pinching out (scale above 1) enters fullscreen and pinching in exits, only when the unit
     * allows pinch-to-fullscreen. For example, a scale step of 1.05 while windowed enters
     * fullscreen, and 0.95 while windowed does nothing.
     */
    public void userPinched(float scale) {
        if ((_currentUnit != null) && (_currentUnit.pinchToFullscreen)) {
            // _isFullscreen flips on the first step that qualifies, so later steps of the same
            // pinch in the same direction don't toggle back.
            if (scale > 1 && !_isFullscreen || scale < 1 && _isFullscreen) {
                toggleFullscreen();
            }
        }
    }

    public boolean isFullscreen() {
        return _isFullscreen;
    }

    @SuppressWarnings("WeakerAccess")
    public void toggleFullscreen() {
        if (_renderer == null || _mainView == null) {
            return;
        }

        if (this._isFullscreen) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }

        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            try {
                // Reflection lets controllers opt in; a controller without the method throws, and
                // the exception is caught so the loop moves on to the next overlay.
                Method method = eventOverlay.controller.getClass().getMethod("fullscreenToggled");
                method.invoke(eventOverlay.controller);
            } catch (Exception e) { /* do nothing */}
        }

        _renderer.playingSurfaceSizeChanged();
        resetDisplayedOverlays();
    }

    /**
     * Moves _mainView out of the host layout into a black fullscreen dialog, remembering parent
     * and index for exitFullscreen. Needs init to have bound an activity and _mainView to be
     * attached to a parent.
     */
    public void enterFullscreen() {
        log("Entering fullscreen");

        if (this._isFullscreen || _mainView == null) {
            return;
        }

        this.mainViewParent = (ViewGroup) _mainView.getParent();
        RelativeLayout fullscreenContainer = new RelativeLayout(activity);

        this.videoViewPosition = mainViewParent.indexOfChild(_mainView);

        fullscreenContainer.setBackgroundColor(0xff000000);
        this.videoDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.videoDialog.setCanceledOnTouchOutside(false);
        this.videoDialog.setContentView(fullscreenContainer);
        // Cancelling the dialog, for example with the back button, goes through exitFullscreen, so
        // the view returns to the host instead of staying inside a closed dialog.
        this.videoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitFullscreen();
            }
        });

        // The dialog is shown first, then the view is detached from the host before being added to
        // the dialog container, since a view can have only one parent.
        this.videoDialog.show();

        mainViewParent.removeView(_mainView);
        fullscreenContainer.addView(_mainView);

        // Lets the renderer rebuild its playback surface now that the view sits in a different
        // window.
        _renderer.recylePlayerView();
        this.videoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Saved before the switch below changes it, so exitFullscreen can restore the host's
        // original orientation.
        this.savedOrientation = activity.getRequestedOrientation();

        switch (fullscreenOrientationBehaviour) {
            case defaultBehaviour:
                break;
            case sensorLandscapeOrientation:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case sensorPortraitOrientation:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
        }

        if (_currentUnit != null) {
            trackforEvent(_currentUnit.trackingURLs.get("fullscreen"), "fullscreen", APSMediaTrackingEvents.MediaEventType.FULLSCREEN, _currentUnit);
        } else {
            // With no unit, listeners still get the FULLSCREEN event, with an empty URL list and
            // no source event.
            trackforEvent(new ArrayList<String>(), "fullscreen", APSMediaTrackingEvents.MediaEventType.FULLSCREEN, null);
        }

        // Set after tracking and before the overlays are told, so controllers that read
        // isFullscreen during fullscreenEntered see the new mode.
        this._isFullscreen = true;

        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            try {
                Method method = eventOverlay.controller.getClass().getMethod("fullscreenEntered");
                method.invoke(eventOverlay.controller);
            } catch (Exception e) { /* do nothing */}
        }

    }

    /**
     * Reverses enterFullscreen: puts _mainView back at its saved index in the original parent,
     * closes the dialog, restores the orientation, tracks exitFullscreen and notifies overlays.
     * Does nothing when not fullscreen.
     */
    public void exitFullscreen() {
        log("Exiting fullscreen");
        if (!this._isFullscreen || _mainView == null) {
            return;
        }

        ((ViewGroup) _mainView.getParent()).removeView(_mainView);
        // Putting it back at the saved index keeps the order of the host layout's children
        // unchanged.
        mainViewParent.addView(_mainView, this.videoViewPosition);
        videoDialog.dismiss();

        if (_renderer != null) {
            _renderer.recylePlayerView();
        }

        // Cleared so the player holds no reference to the host layout or the closed dialog.
        this.mainViewParent = null;
        this.videoDialog = null;

        if (activity != null) {
            activity.setRequestedOrientation(savedOrientation);
            // Keeps the activity window awake after leaving the dialog, whose window had the same
            // flag while fullscreen.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (_currentUnit != null) {
            trackforEvent(_currentUnit.trackingURLs.get("exitFullscreen"), "exitFullscreen", APSMediaTrackingEvents.MediaEventType.EXIT_FULLSCREEN, _currentUnit);
        } else {
            trackforEvent(new ArrayList<String>(), "exitFullscreen", APSMediaTrackingEvents.MediaEventType.EXIT_FULLSCREEN, null);
        }

        this._isFullscreen = false;


        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            try {
                Method method = eventOverlay.controller.getClass().getMethod("fullscreenExited");
                method.invoke(eventOverlay.controller);
            } catch (Exception e) { /* do nothing */}
        }
    }

    /**
     * Binds an activity. Every call replaces the handler, HTTP client, activity and status-bar
     * setting, but the views, renderer, gestures and volume observer are built only on the first
     * call, while activity is still null. It must run on a thread with a looper, since new
     * Handler() uses the calling thread's.
     */
    public void init(Activity _activity, boolean statusBarIsVisibleOnFullscreen) {
        log("Norrotec 2.1.44 initializing");
        handler = new Handler();
        httpClient = new OkHttpClient();

        // Tracking requests go through this client; its cookie handler stores cookies in
        // PersistentCookieStore and accepts all of them.
        httpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(_activity.getApplicationContext()), CookiePolicy.ACCEPT_ALL));

        boolean shouldInit = (activity == null); // assume that if we're calling init more use, activity is the same

        activity = _activity;
        // Stored globally on every call, not just the first.
        Constants.statusBarDefaultState = statusBarIsVisibleOnFullscreen;


        if (shouldInit) {
            // License retrieval starts here; play throws LicenseInvalidException only after
            // retrieval has finished and found the license invalid, so playback is allowed while
            // it is still pending.
            LicenseValidator.getInstance().setPackageName(activity.getPackageName());

            LicenseValidator.getInstance().startLicenseRetrieval();

            // device information
            Constants.deviceIsTablet = _activity.getResources().getBoolean(R.bool.isTablet);
            Constants.display = _activity.getWindowManager().getDefaultDisplay();

            // determine status bar height
            int resourceId = _activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                Constants.statusBarHeight = _activity.getResources().getDimensionPixelSize(resourceId);
            }

            // determine navigation bar height
            int navBarResourceId = _activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (navBarResourceId > 0) {
                Constants.navigationBarHeight = _activity.getResources().getDimensionPixelSize(navBarResourceId);
            }

            // a full sceen view
            _mainView = new RelativeLayout(activity);

            // the renderer container
            _rendererContainer = new RelativeLayout(activity);
            // A fresh APSMediaUnit supplies the default renderer type, so a renderer and its view
            // exist before any unit is played.
            setCurrentRenderer(new APSMediaUnit().renderer);

            // the overlay view container
            _overlayContainer = new RelativeLayout(activity);
            // The same full-size, centred params object is reused for the renderer container
            // further down.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            _overlayContainer.setLayoutParams(params2);

            // onScaleBegin returns true so the detector keeps delivering scale steps to
            // userPinched for the rest of the gesture.
            pinchFullscreen = new ScaleGestureDetector(_activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    userPinched(detector.getScaleFactor());
                    return true;
                }
            });

            // Only a single tap does anything; every other callback is empty or returns false.
            gestureDetector = new GestureDetectorCompat(_activity, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    playerTapped();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            _overlayContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // performClick keeps accessibility click handling working for a view that has
                    // its own touch listener.
                    view.performClick();

                    // Two or more pointers go to pinch detection and a single pointer to tap
                    // detection. Returning true claims every touch, so the renderer container
                    // underneath doesn't receive them.
                    boolean needsToHandlePinch = event.getPointerCount() > 1;
                    if (needsToHandlePinch) {
                        pinchFullscreen.onTouchEvent(event);
                    } else {
                        gestureDetector.onTouchEvent(event);
                    }


                    return true;
                }
            });


            // Watches all system settings, nested URIs included, so volume changes reach
            // volumeChanged; finish unregisters it.
            volumeChangeObserver = new VolumeChangeObserver(_activity, new Handler(), APSMediaPlayer.this);
            _activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeChangeObserver);

            hudlessLoadImageView = new ImageView(_activity);
            hudlessLoadImageView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            hudlessLoadImageView.setLayoutParams(params1);
            hudlessLoadImageView.setScaleType(ImageView.ScaleType.CENTER);
            hudlessLoadImageView.setImageResource(R.drawable.loading);
            // Starting the AnimationDrawable is posted rather than done inline, so it runs on the
            // handler's thread after this setup is finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (hudlessLoadImageView != null) {
                        ((AnimationDrawable) hudlessLoadImageView.getDrawable()).start();
                    }
                }
            });

            // The order of addView sets the drawing order: renderer at the bottom, overlays above
            // it, loading image on top.
            _rendererContainer.setGravity(Gravity.CENTER);
            _rendererContainer.setLayoutParams(params2);
            _mainView.addView(_rendererContainer);
            _mainView.addView(_overlayContainer);

            // layer the HUDLess loading image on top the renderer service view
            _mainView.addView(hudlessLoadImageView);
        }


    }

    /**
     * Sends the tapped broadcast; failures, such as having no bound activity, are swallowed.
     */
    public void playerTapped() {
        try {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
            Intent intent = new Intent(APSMoviePlayerWasTappedNotification);
            broadcaster.sendBroadcast(intent);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Points at the next playlist entry to read. Only replayable units move it forward, because
     * every other entry is removed from the playlist when read.
     */
    private int _nextPlaylistIndex = 0;
    /**
     * Bumped on each processQueue call; processQueue compares it before and after processUnit to
     * find out whether processUnit already moved on to another entry.
     */
    private int _processQueueCount = 0;

    /**
     * Returns the next playlist entry, or null when none is left. A forward read removes events
     * and non-replayable units, so the same index then points at the following entry; replayable
     * units stay and move the index on. Example: [A (replay), B, C] at index 0 returns A and sets
     * index 1; the next call returns B and removes it, leaving C at index 1, which comes next.
     */
    private Object getNextUnit() {
        Object unit = null;
        // A back request consumes the flag and steps backwards instead: with index 3 the index
        // becomes 2 and entry 1 is returned; with index 1 or less, entry 0 is returned.
        if (_goBack) {
            _goBack = false;

            if (_nextPlaylistIndex - 1 > 0) {
                _nextPlaylistIndex--;
                unit = _mediaUnits.get(_nextPlaylistIndex - 1);
            } else if (_mediaUnits.size() > 0) {
                unit = _mediaUnits.get(0);
            }

        } else {
            if (this._nextPlaylistIndex < _mediaUnits.size()) {
                unit = _mediaUnits.get(this._nextPlaylistIndex);

                // honor replay condition
                boolean isMediaUnit = unit instanceof APSMediaUnit;
                if (!isMediaUnit) {
                    _mediaUnits.remove(unit);
                } else {
                    boolean canReplay = ((APSMediaUnit) unit).canReplay;
                    if (!canReplay) {
                        _mediaUnits.remove(unit);
                    } else {
                        this._nextPlaylistIndex++;
                    }
                }
            }
        }

        return unit;
    }

    /**
     * Keeps the current renderer if it already has this type. Otherwise it removes and releases
     * the old one, creates the adapter registered for the type in the renderer group, initialises
     * it with the activity, and adds its view, if it has one, to the renderer container.
     */
    private void setCurrentRenderer(String type) {
        if (_renderer != null) {
            if (_renderer.type().equals(type)) {
                return;
            }

            _rendererContainer.removeView(_renderer.getView());
            _renderer.release();
        }

        log("Initializing new renderer of type - " + type);
        _renderer = (INorrotecRenderer) adapterForTypeInGroup(type, kAPSMediaPlayerRenderersGroup);
        _renderer.init(activity);
        if (_renderer.getView() != null) {
            _rendererContainer.addView(_renderer.getView());
        }
    }

    /**
     * Starts playback of one unit. With a url, the renderer view is shown and either the renderer
     * plays the url itself or a unit manager from the DRM group takes over. Without a url, the
     * unit is an overlay-only bumper. Nothing happens unless there is a renderer with a view.
     */
    public void processUnit(APSMediaUnit unit) {
        if (unit.url != null && _renderer != null && _renderer.getView() != null) {
            _renderer.getView().setVisibility(View.VISIBLE);

            if (_currentUnit.manager == null) {
                // Spaces are escaped before the renderer sees the url; for example "a b.mp4"
                // becomes "a%20b.mp4".
                _renderer.playVideo(unit.url.replace(" ", "%20"), unit.subtitlesUrl);
                // Passing _paused as the tracking flag means resume is tracked only when playback
                // starts from a paused state.
                playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackPlaying, _paused);
            } else {
                log("Unit Manager detected - " + unit.manager);

                // The manager is found by name. When none is registered, the unit is abandoned and
                // the queue moves on, which processQueue notices through its counter.
                UnitManager drmPlugin = (UnitManager) adapterForTypeInGroup(unit.manager, kAPSMediaPlayerDRMPluginsGroup);
                if (drmPlugin != null) {
                    drmPlugin.start(_currentUnit);
                    // The loading indicator stays visible while the manager gets playback ready.
                    showHud();
                    playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackPlaying, _paused);
                } else {
                    processQueue();
                }
            }
        }

        if (unit.url == null && _renderer != null && _renderer.getView() != null) {

            // A unit whose only content is one media-route-button overlay has nothing to show, so
            // the queue moves past it at once.
            if (unit.events().size() == 0 && unit.overlays().size() == 1) {
                APSMediaOverlay firstOverlay = unit.overlays().get(0);

                if (firstOverlay.type.equals("media-route-button")) {
                    log("Rendering empty unit -- should skip");
                    processQueue();
                }

            } else {
                log("Rendering bumper");
                _renderer.getView().setVisibility(View.GONE); // don't consume resources by drawing on a hidden surface
            }

            // Overlay-only units don't buffer video, so the loading indicator is hidden.
            hideHud();
        }
    }


    /**
     * Moves to the next playlist entry. A unit with a url or overlays becomes _currentUnit, and
     * its overlays, events, controls overlay and position tracking are scheduled; a unit with
     * neither is tracked as an empty break and skipped. Other events are preloaded, and
     * onEventStateChanged or onEventTimeout later triggers them or moves on. With nothing left, it
     * leaves fullscreen, tracks playlist_finished and sends the finished broadcast.
     */
    private void processQueue() {
        _processQueueCount++;
        // Listeners hear of every attempt, including entries that end up skipped.
        emitEvent(new ArrayList<String>(), "START_PROCESSING_NEW_UNIT", APSMediaTrackingEvents.MediaEventType.START_PROCESSING_NEW_UNIT, new Bundle(), null);

        _cachedPlaybackTime = 0;

        Object nextUnit = getNextUnit();

        if (nextUnit != null) {

            if (nextUnit instanceof APSMediaUnit) {
                final APSMediaUnit unit = (APSMediaUnit) nextUnit;
                // The renderer is chosen by priority for every unit, and is replaced only when the
                // type differs.
                String rendererType = getRendererByPriority();
                setCurrentRenderer(rendererType);

                log("playing new unit");
                trackUnitUsage(unit);

                if (unit.url != null || unit.overlays().size() > 0) {
                    log("unit url: " + unit.url);

                    // display an overlay
                    isProcessing = true;
                    this._currentUnit = unit;
                    // Example: the counter is 4 before processUnit. If processUnit skips the unit,
                    // it calls processQueue, the counter becomes 5, and this call returns so the
                    // abandoned unit's events aren't scheduled on top of the next unit's.
                    int queueCount = _processQueueCount;
                    processUnit(_currentUnit);

                    // processUnit may have skipped this unit by advancing the queue itself.
                    if (queueCount != _processQueueCount) {
                        return;
                    }

                    // populate the events
                    _eventsToTrigger.addAll(unit.overlays());
                    _eventsToTrigger.addAll(unit.events());

                    log("NorroTec_EVENTS: We have " + _eventsToTrigger.size() + " events scheduled");
                    for (Object event : _eventsToTrigger) {
                        if (event instanceof APSMediaEvent) {
                            log("NorroTec_EVENTS: event scheduled at: " + ((APSMediaEvent) event).startPoint());
                            ((APSMediaEvent) event).adjustForAbsoluteDuration();
                        } else {
                            log("NorroTec_EVENTS: overlay/adbreak scheduled at: " + ((APSMediaEvent) event).startPoint());
                        }
                    }

                    // add the controls overlay, as we have a player now
                    if (unit.controlsDisplay != APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayNone) {
                        // Put at the head of the list; with a start of 0 it is triggered on the
                        // first pass.
                        _eventsToTrigger.add(0, controlsOverlay());
                    }

                    // process dynamic events
                    addDynamicTrackingEvents(unit);

                    // schedule the next event to be played
                    processToTriggerEvents(0);
                } else {
                    log("no url");
                    // Even without content, launch and finish tracking fire so the break is
                    // reported before the queue moves on.
                    trackforEvent(unit.trackingURLs.get("launch"), "empty break start", APSMediaTrackingEvents.MediaEventType.LAUNCH, unit);
                    trackforEvent(unit.trackingURLs.get("finish"), "empty break end", APSMediaTrackingEvents.MediaEventType.FINISH, unit);
                    processQueue();
                }
            } else if (nextUnit instanceof APSMediaEvent) {
                final APSMediaEvent event = (APSMediaEvent) nextUnit;

                // An unloaded event is preloaded on the AsyncWorker thread with this player
                // subscribed to its state and timeout callbacks. The queue then waits on it until
                // one of those callbacks arrives.
                if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStateUnloaded) {

                    AsyncWorker.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // preloadPoint records the playback time at which preloading began;
                            // timeout checks in processPreloadedEvents start from it.
                            event.preloadPoint = currentPlaybackTime();

                            event.registerEventStateListener(APSMediaPlayer.this);
                            event.registerTimeoutListener(APSMediaPlayer.this);
                            event.preload();
                        }
                    });

                } else if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloading) {
                    // Already preloading, so the player only subscribes to the outcome.
                    event.registerEventStateListener(this);
                    event.registerTimeoutListener(this);
                } else {
                    // if nothing was successful, skip to the next one

                    processQueue();
                }
            } else {
                // Entries that are neither units nor events are skipped.
                processQueue();
            }
        } else {
            // Playlist finished: the player goes idle, so the next playMediaUnits call starts the
            // queue again.
            isProcessing = false;
            exitFullscreen();
            trackforEvent(new ArrayList<String>(), "playlist_finished", APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED, null);

            try {
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this.activity);
                Intent intent = new Intent(APSMoviePlayerFinishedNotification);
                broadcaster.sendBroadcast(intent);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Copies the unit's position tracking into _dynamicTracking. Quartile names become percentage
     * keys, and other keys that APSVASTXMLNode.durationFromString parses to something other than
     * -1 are stored under the parsed number. Keys that parse to -1 are left out.
     */
    private void addDynamicTrackingEvents(APSMediaUnit unit) {
        for (String dynamicEvent : unit.trackingURLs.keySet()) {
            if (dynamicEvent.equals("firstQuartile")) {
                appendEventToArray(_dynamicTracking, "25%", unit.trackingURLs.get(dynamicEvent));
            } else if (dynamicEvent.equals("midpoint")) {
                appendEventToArray(_dynamicTracking, "50%", unit.trackingURLs.get(dynamicEvent));
            } else if (dynamicEvent.equals("thirdQuartile")) {
                appendEventToArray(_dynamicTracking, "75%", unit.trackingURLs.get(dynamicEvent));
            } else {
                int duration = APSVASTXMLNode.durationFromString(dynamicEvent);

                if (duration != -1) {
                    appendEventToArray(_dynamicTracking, String.valueOf(duration), unit.trackingURLs.get(dynamicEvent));
                }
            }
        }
    }

    /**
     * Merges urls into the list under key, creating the list if missing, so two sources that map
     * to the same second share one entry; for example "50%" converting to 30 adds its URLs to an
     * existing "30" list. It locks the map, and the lock is reentrant for callers that already
     * hold it.
     */
    private void appendEventToArray(HashMap<String, ArrayList<String>> _dynamicTracking, String key, ArrayList<String> urls) {
        synchronized (_dynamicTracking) {
            ArrayList<String> events = _dynamicTracking.get(key);
            if (events == null) {
                events = new ArrayList<String>();
            }
            events.addAll(urls);
            _dynamicTracking.put(key, events);
        }
    }

    /**
     * Reports one usage per unit unless the unit is marked skip_tracking. The unit's aps_meta_type
     * metadata names the resource, and "content_units." is used when it is absent.
     */
    private void trackUnitUsage(APSMediaUnit unit) {
        // usage tracking
        String resourceType = (String) unit.metadata.get("aps_meta_type");
        if (resourceType == null) { // unknown, probably a VAST response
            resourceType = "content_units.";
        }

        if (unit.metadata.get("skip_tracking") == null && activity != null) {
            APSUsageTracker tracker = new APSUsageTracker();
            tracker.execute(resourceType, activity.getPackageName());
        }
    }

    /**
     * All player logging goes to the debug log under one tag.
     */
    public void log(String toLog) {
        Log.d("NorrotecPlayer", toLog);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void trackforEvent(ArrayList<String> _trackers, final String description, final APSMediaTrackingEvents.MediaEventType eventType, final APSMediaEvent sourceEvent) {
        emitEvent(_trackers, description, eventType, new Bundle(), sourceEvent);
        if (_trackers != null) {
            for (String _tracker : _trackers) {
                log("## Tracking for " + description + " ## " + _tracker);
                String trackURL = _tracker.replace("^", "%5E");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new trackURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackURL);
                } else {
                    new trackURL().execute(trackURL);
                }
            }
        }
    }

    /**
     * Needs a current unit; between units _currentUnit is null.
     */
    public String getCurrentPlayingUrl() {
        return _currentUnit.url;
    }

    /**
     * With no unit, autoplay is assumed.
     */
    public boolean shouldAutoplay() {
        return _currentUnit == null || _currentUnit.shouldAutoplay;
    }

    /**
     * Builds a snapshot of the playing unit that can be played again later: a copy set to the
     * current playback time, whose overlays are clones of those on screen (controls and midroll
     * left out) plus pending overlays other than controls, and whose events are the pending
     * non-overlay events. Returns null when nothing is playing.
     */
    public APSMediaUnit currentUnit() {
        APSMediaUnit unit = null;

        if (_currentUnit != null) {
            unit = _currentUnit.copyWithZone();
            unit.initialPlaybackTime = currentPlaybackTime();
            unit.clearOverlays();

            if (_overlaysDisplayed != null) {

                for (APSMediaOverlay overlay : _overlaysDisplayed) {
                    // cut out any controls or midroll overlays
                    if (!overlay.type.equals("controls") && !overlay.type.equals("com.minevel.mp.overlays.midroll")) {
                        APSMediaOverlay newOverlay = overlay.cloneOverlay();

                        // Clones are attached to the copy, and where the controller has
                        // setParentOverlay it is told about its new overlay; controllers without
                        // it keep their old link.
                        newOverlay.parentUnit = unit;

                        try {
                            Method method = newOverlay.controller.getClass().getMethod("setParentOverlay", APSMediaOverlay.class);
                            method.invoke(newOverlay.controller, newOverlay);
                        } catch (Exception e) {
                        }

                        unit.addOverlay(newOverlay);
                    }
                }
            }

            if (_eventsToTrigger != null) {
                // Pending items are split by type: non-overlays replace the copy's events, and
                // overlays other than controls are added after the displayed clones.
                ArrayList pendingEvents = new ArrayList();
                ArrayList overlays = new ArrayList(unit.overlays());
                for (APSMediaEvent event : _eventsToTrigger) {
                    if (!(event instanceof APSMediaOverlay)) {
                        pendingEvents.add(event);
                    } else if (!((APSMediaOverlay) event).type.equals("controls")) {
                        overlays.add(event);
                    }
                }
                unit.setOverlays(overlays);
                unit.setEvents(pendingEvents);
            }
        }

        return unit;
    }

    /**
     * Routes a URL coming from an overlay. apsplayer URLs are player commands chosen by suffix;
     * otherwise the action delegate may claim it, http, https and protocol-relative URLs open in
     * the in-app WebBrowser, and anything else goes to ACTION_VIEW. Returns true when the URL was
     * handled here, or whatever the delegate answered.
     */
    public boolean openURL(String url) {
        url = url.trim();

        boolean shouldStop = false;
        if (url.startsWith("apsplayer")) {
            if (url.endsWith("play")) {
                try {
                    // play can refuse because of the license or a rooted device; here the refusal
                    // is only printed.
                    this.play();
                } catch (LicenseInvalidException e) {
                    e.printStackTrace();
                } catch (RootedPhoneException e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith("pause")) {
                this.pause();
            } else if (url.endsWith("skip")) {
                this.skip();
            } else if (url.endsWith("fullscreen")) {
                toggleFullscreen();
            }
            shouldStop = true;

        } else {
            if (actionDelegate != null && actionDelegate.canRespondTo(url)) {
                shouldStop = actionDelegate.respondTo(url);
            } else {
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("//")) {

                    if (url.startsWith("//")) {
                        url = "http:" + url;
                    }

                    // Nothing opens before init has built the main view, yet the URL is still
                    // reported as handled.
                    if (_mainView != null) {
                        Intent launch = new Intent(_mainView.getContext(), WebBrowser.class);
                        launch.putExtra("url", url);

                        if (activity != null) {
                            activity.startActivityForResult(launch, 999);
                        }
                    }
                    shouldStop = true;
                } else {

                    Intent launch = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

                    // Below Lollipop the viewer is cleared when the task is reset; from Lollipop
                    // on it opens as its own document in the recents list.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    } else {
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    }

                    if (activity != null) {
                        activity.startActivityForResult(launch, 999);
                    }
                    shouldStop = true;
                }
            }
        }


        return shouldStop;
    }

    /**
     * Applies the action stored in DismissActionContainer once a web view closes: hide the stored
     * overlay and clear the action, or skip the unit after 500 ms. new Handler() binds to the
     * calling thread's looper, so it must be called from a thread that has one.
     */
    public void performPostTapAction() {
        log("performing post click action");

        switch (DismissActionContainer.INSTANCE.getDismissAction()) {
            case APSHideOverlayOnWebviewDismiss:
                APSMediaPlayerOverlayController overlay = DismissActionContainer.INSTANCE.getDismissOverlay();
                if (overlay != null) {
                    overlay.hideOverlay();
                    DismissActionContainer.INSTANCE.unsetDismissAction();
                }
                break;
            case APSSkipUnitOnWebviewDismiss:
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skip();
                    }
                }, 500);
                break;
        }

    }

    /**
     * Appends to the playlist. A YouTube or Vimeo overlay anywhere in the batch moves playback to
     * NorrotecFullscreenActivity. Otherwise the queue starts only if idle, so calls during playback
     * just extend it.
     */
    public void playMediaUnits(ArrayList<APSMediaEvent> events) {
        // A null list is ignored; the new entries are added to the playlist before deciding how to
        // start.
        if (events != null) {
            _mediaUnits.addAll(events);
            boolean shouldLaunchSeparateYoutubeView = false;

            // Only the overlays of media units are checked, and one matching overlay anywhere in
            // the batch is enough.
            for (APSMediaEvent event : events) {
                if (event instanceof APSMediaUnit) {
                    APSMediaUnit unit = (APSMediaUnit) event;

                    for (APSMediaOverlay overlay : unit.overlays()) {
                        if (overlay.type.equals("com.minevel.mp.overlays.youtube") || overlay.type.equals("com.minevel.mp.overlays.vimeo")) {
                            shouldLaunchSeparateYoutubeView = true;
                        }
                    }
                }
            }

            if (shouldLaunchSeparateYoutubeView) {
                Intent newRequestIntent = new Intent(activity, NorrotecFullscreenActivity.class);
                activity.startActivity(newRequestIntent);
            } else if (!isProcessing) {
                processQueue();
            }
        }

    }

    /**
     * Starts the queue from whatever setMediaUnits or insertMediaUnits left, unless a unit is
     * already being played.
     */
    public void playAlreadySetMediaUnits() {
        if (!isProcessing) {
            processQueue();
        }
    }

    /**
     * w and h go straight into RelativeLayout.LayoutParams, so pixel sizes as well as MATCH_PARENT
     * and WRAP_CONTENT are accepted; before init nothing happens.
     */
    public void setSize(int w, int h) {
        if (_mainView != null) {
            _mainView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        }
    }

    /**
     * Root view the host adds to its own layout.
     */
    public ViewGroup viewController() {
        return _mainView;
    }

    public INorrotecRenderer player() {
        return _renderer;
    }


    /**
     * Records a new state, notifies listeners and, when trackPlays is true and a unit is current,
     * fires the tracking for that state. In that tracked case, seeking states are tracked as
     * rewind or forward and then stored as Paused or Playing.
     */
    public void playbackStateChanged(final MPMoviePlaybackState state, boolean trackPlays) {

        log("playback state changed" + state.toString());

        final String description = APSMoviePlayerStatusChangedNotification;
        final APSMediaTrackingEvents.MediaEventType eventType = APSMediaTrackingEvents.MediaEventType.PLAYBACK_STATE_CHANGED;
        final Bundle payload = new Bundle();

        // Listeners are notified before the state is stored, with a payload that holds the
        // description but not the state itself.
        emitEvent(new ArrayList<String>(), description, eventType, payload, _currentUnit);

        this._playbackState = state;
        ArrayList<String> tracking;

        if (trackPlays && _currentUnit != null) {
            switch (state) {
                case MPMoviePlaybackStopped: {
                    // Stopped and Playing both clear the duration flag, so the next tick runs
                    // durationAvailable again, and both clear the seeking flag.
                    _durationAvailable = false;
                    isSeeking = false;
                    // A stopped unit no longer needs the loading indicator.
                    hideHud();
                }
                break;
                case MPMoviePlaybackPlaying: {
                    _durationAvailable = false;
                    isSeeking = false;
                    tracking = _currentUnit.trackingURLs.get("resume");
                    trackforEvent(tracking, "resume", APSMediaTrackingEvents.MediaEventType.RESUME, _currentUnit);
                }
                break;
                case MPMoviePlaybackPaused: {
                    tracking = _currentUnit.trackingURLs.get("pause");
                    trackforEvent(tracking, "pause", APSMediaTrackingEvents.MediaEventType.PAUSE, _currentUnit);
                }
                break;
                case MPMoviePlaybackSeekingBackward: {
                    tracking = _currentUnit.trackingURLs.get("rewind");
                    trackforEvent(tracking, "rewind", APSMediaTrackingEvents.MediaEventType.REWIND, _currentUnit);

                    if (_paused) {

                        this._playbackState = MPMoviePlaybackState.MPMoviePlaybackPaused;
                    } else {

                        this._playbackState = MPMoviePlaybackState.MPMoviePlaybackPlaying;

                    }
                }
                break;
                case MPMoviePlaybackSeekingForward: {
                    tracking = _currentUnit.trackingURLs.get("forward");
                    trackforEvent(tracking, "forward", APSMediaTrackingEvents.MediaEventType.FORWARD, _currentUnit);

                    if (_paused) {

                        this._playbackState = MPMoviePlaybackState.MPMoviePlaybackPaused;
                    } else {

                        this._playbackState = MPMoviePlaybackState.MPMoviePlaybackPlaying;
                    }
                }
                break;
            }
        }

        // Once the background service has been started, every state change sends it a start intent
        // again.
        if (this.isBackgroundServiceStarted()) {
            startBackgroundService();
        }
    }

    /**
     * Without a unit that has a url, the first displayed overlay controller with a public
     * playbackState method answers; when none does, the state is Stopped.
     */
    public MPMoviePlaybackState playbackState() {
        if (_currentUnit == null || _currentUnit.url == null) {
            // process the state for all overlays
            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("playbackState");

                    return (MPMoviePlaybackState) method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }
            return MPMoviePlaybackState.MPMoviePlaybackStopped;

        } else {
            return _playbackState;
        }

    }

    /**
     * For overlay-only playback, pause goes to every overlay controller that has a pause method.
     * Otherwise the renderer and live-stream clock stop, pause is tracked, and _paused is set
     * after the tracking.
     */
    public void pause() {
        log("video paused");

        if (_currentUnit == null || _currentUnit.url == null || _renderer == null) {
            // process the state for all overlays
            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("pause");
                    method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }

        } else {
            _renderer.pause();
            LivestreamInternalTimer.INSTANCE.stop();
            playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackPaused, true);
            _paused = true;
        }

    }

    /**
     * Acts only after a pause, and restarts the live-stream clock once play returns. License and
     * rooted-device refusals are printed and swallowed, and then the clock isn't restarted.
     */
    public void resumePlay() {
        log("resume called");

        if (_paused) {
            try {
                play();
                LivestreamInternalTimer.INSTANCE.start();
            } catch (LicenseInvalidException e) {
                e.printStackTrace();
            } catch (RootedPhoneException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPaused() {
        return _paused;
    }

    /**
     * Throws LicenseInvalidException only when the license has been retrieved and found invalid,
     * and RootedPhoneException only when restrictRootedAccess is set on a rooted device.
     * Overlay-only units send play to the controllers and finish if none can take it; otherwise
     * the renderer resumes.
     */
    public void play() throws LicenseInvalidException, RootedPhoneException {
        log("play called");

        if (LicenseValidator.getInstance().isLicenseRetrieved() && !LicenseValidator.getInstance().isLicenseValid()) {
            throw (new LicenseInvalidException());
        }

        if (restrictRootedAccess && VPUtilities.isRooted()) {
            throw new RootedPhoneException();
        }

        // With no current unit at all, control goes to the renderer branch below.
        if ((_currentUnit != null && _currentUnit.url == null)) {
            boolean handled = false;
            // process the state for all overlays
            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("play");
                    method.invoke(eventOverlay.controller);
                    handled = true;
                } catch (Exception e) {
                }
            }

            // no one handled the event, should finish

            if (!handled) {
                // An overlay-only unit that no controller can play is finished, which keeps the
                // queue moving.
                unitFinished(MPMovieFinishReason.MPMovieFinishReasonNone);
            }


        } else if (_renderer != null) {

            // The state changes only if the renderer reports that it resumed. _paused is cleared
            // either way, and the value before clearing decides whether resume is tracked.
            if (_renderer.resumePlay()) {
                this._playbackState = MPMoviePlaybackState.MPMoviePlaybackPlaying;
                playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackPlaying, _paused);
            }

            this._paused = false;
        }
    }

    /**
     * With a unit, stop finishes it with reason None, which moves the queue on; with no unit, each
     * overlay controller's stop method is called.
     */
    public void stop() {
        log("stop called");

        if (_currentUnit != null) {
            unitFinished(MPMovieFinishReason.MPMovieFinishReasonNone);
        } else {
            // process the state for all overlays

            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("stop");
                    method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Milliseconds. Overlay-only playback asks the first controller with a currentPlaybackTime
     * method. A duration of 0 counts as live, so the internal live-stream clock answers; otherwise
     * the renderer position does.
     */
    public int currentPlaybackTime() {
        if (_currentUnit == null || _currentUnit.url == null) {
            // process the state for all overlays

            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("currentPlaybackTime");

                    return (Integer) method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }
            return 0;
        } else {
            if (movieSourceTypeIsLiveStream()) {
                return LivestreamInternalTimer.INSTANCE.getCurrentTime();
            } else {
                return _renderer.getCurrentPosition();
            }
        }
    }

    /**
     * scale multiplies only the controller's value; the renderer-reported value is returned
     * unchanged. For example, a controller value of 12 with scale 1000 gives 12000.
     */
    public int playableDuration(int scale) {
        if (_currentUnit == null || _currentUnit.url == null) {
            // process the state for all overlays

            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("playableDuration");

                    return (Integer) method.invoke(eventOverlay.controller) * scale;

                } catch (Exception e) {
                }
            }
            return 0;
        } else {
            return this._playableDuration;
        }

    }

    /**
     * time is in ms. Before the duration is known, or without a url, the seek goes to overlay
     * controllers. Otherwise a seek to the current time is ignored; triggered overlays that ended
     * before the target are closed, the seek is tracked, events are dropped or restored by the
     * unit's seek policy, and the renderer seeks, limited to one second before the end. For
     * example, duration 60000 and target 65000 seek to 59000.
     */
    public void seekTo(final int time) {
        log("NorroTec_EVENTS: seekTo called for: " + time);

        if (_durationAvailable && _currentUnit != null && _currentUnit.url != null) {
            final MPMoviePlaybackState newState;

            if (currentPlaybackTime() > time) {
                newState = MPMoviePlaybackState.MPMoviePlaybackSeekingBackward;
            } else if (currentPlaybackTime() < time) {
                newState = MPMoviePlaybackState.MPMoviePlaybackSeekingForward;
            } else {
                return;
            }

            // prep to go to new position
            isSeeking = false; // we want events to go off
            processTriggeredEvents(time / 1000); // shut down events not in current time range

            playbackStateChanged(newState, true);

            // Stays true until the renderer calls notifySeekFinished, which keeps the timer from
            // processing events during the seek.
            isSeeking = true;

            handleSeekBehavior(time, newState);

            if (time < duration()) {
                _renderer.seekTo(time);
            } else {
                _renderer.seekTo(duration() - 1000);
            }
        } else {
            // process the state for all overlays

            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("setCurrentPlaybackTime", int.class);
                    method.invoke(eventOverlay.controller, time);

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * seekTo passes only the two seeking states, so the remaining cases are ignored.
     */
    private void handleSeekBehavior(int time, MPMoviePlaybackState newState) {
        switch (newState) {
            case MPMoviePlaybackSeekingBackward:
                handleSeekBackwardBehavior(time);
                break;
            case MPMoviePlaybackSeekingForward:
                handleSeekForwardBehavior(time);
                break;
            case MPMoviePlaybackPaused:
            case MPMoviePlaybackPlaying:
            case MPMoviePlaybackStopped:
            default:
                break;
        }
    }


    /**
     * Chooses which breaks skipped by a forward seek still play, using the unit's seekHandling.
     * Among pending events that start before the target second, PlayFirstBreak keeps the earliest
     * and PlayLastBreak keeps the latest; the rest move to _ignoredEvents so a backward seek can
     * restore them. PlayAllBreaks leaves everything pending.
     */
    private void handleSeekForwardBehavior(int time) {
        if (_currentUnit.seekHandling == APSMediaUnit.APSHandleSeekEvent.APSHandleSeekEventPlayAllBreaks) {
            return;
        }

        // Event start points are in seconds, while the target arrives in ms.
        time = time / 1000;

        // Example: pending starts 10, 20 and 30 with a seek to 25000 ms (25 s) give a minimum of
        // 10 and a maximum of 20; 30 lies after the target and isn't touched.
        int maxStartPoint = -1;
        int minStartPoint = -1;
        boolean poppedOneFirst = false;
        boolean poppedOneLast = false;

        for (APSMediaEvent event : _eventsToTrigger) {
            if (event.startPoint() < time) {
                if (minStartPoint == -1) {
                    minStartPoint = event.startPoint();
                } else {
                    if (event.startPoint() < minStartPoint) {
                        minStartPoint = event.startPoint();
                    }
                }

                if (maxStartPoint == -1) {
                    maxStartPoint = event.startPoint();
                } else {
                    if (event.startPoint() > maxStartPoint) {
                        maxStartPoint = event.startPoint();
                    }
                }
            }
        }

        CopyOnWriteArrayList<APSMediaEvent> eventsToDelete = new CopyOnWriteArrayList<APSMediaEvent>();

        switch (_currentUnit.seekHandling) {
            case APSHandleSeekEventPlayFirstBreak:
                log("seek handling: first");

                // If any event is already preloading or preloaded, every pending event before the
                // target is dropped, the earliest included.
                if (_preloadedEvents.size() > 0) {
                    for (final APSMediaEvent event : _eventsToTrigger) {
                        if (event.startPoint() < time) {
                            eventsToDelete.add(event);
                        }
                    }
                } else {
                    for (APSMediaEvent event : _eventsToTrigger) {
                        if (event.startPoint() < time) {
                            // Only the first event found at the earliest start stays; others at
                            // that same second are dropped. In the example, 10 stays and 20 is
                            // ignored.
                            if (event.startPoint() == minStartPoint) {
                                if (poppedOneFirst) {
                                    eventsToDelete.add(event);
                                } else {
                                    poppedOneFirst = true;
                                }
                            } else {
                                eventsToDelete.add(event);
                            }
                        }
                    }
                }
                _ignoredEvents.addAll(eventsToDelete);

                this._eventsToTrigger.removeAll(eventsToDelete);
                break;

            case APSHandleSeekEventPlayLastBreak:
                log("seek handling: last");

                // With preloaded events and nothing pending there is nothing to choose between.
                if (_preloadedEvents.size() > 0 && _eventsToTrigger.size() == 0) {
                    // do nothing, events are preloaded so we are near the end
                } else {

                    // Preloaded events are unloaded and ignored, since the kept break comes from
                    // the pending list.
                    if (_preloadedEvents.size() > 0) {
                        // cancel these events

                        for (final APSMediaEvent event : _preloadedEvents) {
                            // we're going to be skipping this and can't postpone it
                            event.unload();
                            _ignoredEvents.add(event);
                        }

                        _preloadedEvents.clear(); // get rid of all of them
                    }

                    for (APSMediaEvent event : _eventsToTrigger) {
                        if (event.startPoint() < time) {
                            // Only the first event found at the latest start stays. In the
                            // example, 20 stays and 10 is ignored.
                            if (event.startPoint() == maxStartPoint) {
                                if (poppedOneLast) {
                                    eventsToDelete.add(event);
                                } else {
                                    poppedOneLast = true;
                                }
                            } else {
                                eventsToDelete.add(event);
                            }
                        }
                    }

                    _ignoredEvents.addAll(eventsToDelete);
                    this._eventsToTrigger.removeAll(eventsToDelete);
                }
        }
    }

    /**
     * Puts ignored events that start at or after the target second back into the pending list, so
     * they play again when the clock reaches them. For example, with ignored events at 10 and 20,
     * seeking back to 15000 ms restores only 20.
     */
    private void handleSeekBackwardBehavior(int time) {
        time = time / 1000;

        CopyOnWriteArrayList<APSMediaEvent> eventsToDelete = new CopyOnWriteArrayList<APSMediaEvent>();

        if (_ignoredEvents.size() > 0) {
            for (APSMediaEvent event : _ignoredEvents) {
                if (event.startPoint() >= time) {
                    eventsToDelete.add(event);
                }
            }
        }

        if (eventsToDelete.size() > 0) {
            this._eventsToTrigger.addAll(eventsToDelete);
            _ignoredEvents.removeAll(eventsToDelete);
        }
    }

    /**
     * Milliseconds; 0 when nothing reports a duration, which movieSourceTypeIsLiveStream reads as
     * a live stream.
     */
    public int duration() {
        if (_currentUnit == null || _currentUnit.url == null) {
            // process the state for all overlays

            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("duration");

                    return (Integer) method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }
            return 0;
        } else {
            return _renderer != null ? _renderer.duration() : 0;
        }
    }

    public boolean isPlaying() {
        return (playbackState() == APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPlaying);
    }

    /**
     * A duration of 0 counts as live, so a stream whose duration isn't known yet is also treated
     * as live.
     */
    public boolean movieSourceTypeIsLiveStream() {
        return duration() == 0;
    }

    /**
     * Tracks skip, then finishes with reason None; _skipped keeps unitFinished from also tracking
     * complete, close or error.
     */
    public void skip() {
        if (_currentUnit != null) {
            trackforEvent(_currentUnit.trackingURLs.get("skip"), "skip", APSMediaTrackingEvents.MediaEventType.SKIP, _currentUnit);
        }

        this._skipped = true;

        unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonNone);
    }

    /**
     * The flag makes the next getNextUnit call step backwards; finishing with reason None then
     * moves the queue onto that earlier entry.
     */
    public void back() {
        this._goBack = true;
        unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonNone);
    }

    /**
     * Called once the renderer can play: starts the event timer and the live-stream clock, seeks
     * to the unit's initial time unless the renderer handles that itself, and fires launch,
     * impression, creativeView and start tracking.
     */
    public void loadStatePlayable() {
        log("state playable entered");

        createTimer();

        if (_currentUnit != null) {
            LivestreamInternalTimer.INSTANCE.start(_currentUnit.initialPlaybackTime);

            if (!_currentUnit.shouldAutoplay) {
                // Without autoplay the live clock is started at the initial time and stopped right
                // away, so it holds that position.
                LivestreamInternalTimer.INSTANCE.stop();
            }

            // If seekable, initial playback time contains desired starting point
            // Wait for the loadStateplayable event before seeking, don't seek before this
            if (_currentUnit != null && _renderer != null) {
                boolean initialPlaybackTimeHandled = _renderer.handlesInitialPlaybackTime();
                // An initial time of 0 or less means starting from the beginning.
                if (_currentUnit.initialPlaybackTime > 0 && !initialPlaybackTimeHandled) {
                    _renderer.seekTo(_currentUnit.initialPlaybackTime);
                    log("initial playback set. seeking to " + _currentUnit.initialPlaybackTime);
                } else {
                    log("no initial playback time set");
                }
            }


            trackforEvent(_currentUnit.trackingURLs.get("launch"), "launch for non-linear", APSMediaTrackingEvents.MediaEventType.LAUNCH, _currentUnit);
            trackforEvent(_currentUnit.trackingURLs.get("impression"), "impression", APSMediaTrackingEvents.MediaEventType.IMPRESSION, _currentUnit);
            trackforEvent(_currentUnit.trackingURLs.get("creativeView"), "creativeView", APSMediaTrackingEvents.MediaEventType.CREATIVE_VIEW, _currentUnit);
            trackforEvent(_currentUnit.trackingURLs.get("start"), "start", APSMediaTrackingEvents.MediaEventType.START, _currentUnit);
        }
    }


    /**
     * Ends the current unit and, unless the user exited, starts the next. In order: error
     * broadcast, renderer told, Stopped tracked, finish tracking for overlays other than midrolls,
     * controls view removed, completion tracking unless skipped, finish tracking, overlay views
     * cleared, unit manager ended, per-unit state reset, timers stopped, controls-hidden
     * broadcast, then processQueue.
     */
    public void unitFinished(APSMediaPlayer.MPMovieFinishReason reason) {
        log("Unit finished called: " + reason);

        if (reason == APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackError) {
            if (activity != null) {
                try {
                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent(APSMoviePlayerErrorNotification);
                    broadcaster.sendBroadcast(intent);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        if (_renderer != null) {
            _renderer.unitFinished(reason);
        }

        // Stopped with tracking on also clears the seeking and duration flags and hides the
        // loading indicator.
        playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackStopped, true);

        // trigger finish event for all overlays
        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            if (!eventOverlay.type.equals("com.minevel.mp.overlays.midroll")) {
                trackforEvent(eventOverlay.trackingURLs.get("finish"), "finish for non-linear", APSMediaTrackingEvents.MediaEventType.FINISH, eventOverlay);
            }

            // The controls view sits in _mainView rather than in the overlay container, so it is
            // removed on its own; the removal is posted to the handler.
            if (eventOverlay.type.equals("controls")) {
                // remove the controls view, will get added when needed

                try {
                    Method method = eventOverlay.controller.getClass().getMethod("getView");
                    final View viewToRemove = (View) method.invoke(eventOverlay.controller);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            _mainView.removeView(viewToRemove);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        if (_currentUnit != null && !this._skipped) {
            ArrayList<String> tracking;
            if (reason == APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackEnded) {
                tracking = _currentUnit.trackingURLs.get("complete");
                trackforEvent(tracking, "complete", APSMediaTrackingEvents.MediaEventType.COMPLETE, _currentUnit);
            } else if (reason == APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonUserExited) {

                trackforEvent(_currentUnit.trackingURLs.get("close"), "close", APSMediaTrackingEvents.MediaEventType.CLOSE, _currentUnit);
                trackforEvent(_currentUnit.trackingURLs.get("closeLinear"), "closeLinear", APSMediaTrackingEvents.MediaEventType.CLOSE_LINEAR, _currentUnit);
            } else if (reason == MPMovieFinishReason.MPMovieFinishReasonPlaybackError) {

                trackforEvent(_currentUnit.trackingURLs.get("error"), "linear playback error", APSMediaTrackingEvents.MediaEventType.ERROR, _currentUnit);

                // On a playback error, the first fallback in the unit's buffet list is taken out
                // of it and put at the head of the playlist.
                if (_currentUnit.buffet != null && _currentUnit.buffet.size() > 0) {
                    this._mediaUnits.add(0, _currentUnit.buffet.remove(0));
                }
            }

        }

        if (_currentUnit != null) {
            trackforEvent(_currentUnit.trackingURLs.get("finish"), "finish", APSMediaTrackingEvents.MediaEventType.FINISH, _currentUnit);
        }

        // Overlay views are removed on the handler's thread; the null check covers finish before
        // init.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_overlayContainer != null) {
                        _overlayContainer.removeAllViews();
                    }
                }
            });
        }

        // The manager is looked up by name again to end what processUnit started.
        if (_currentUnit != null && _currentUnit.manager != null) {
            UnitManager drmPlugin = (UnitManager) adapterForTypeInGroup(_currentUnit.manager, kAPSMediaPlayerDRMPluginsGroup);
            if (drmPlugin != null) {
                drmPlugin.end();
            }
        }

        // Reset so the next unit starts clean; the lists are emptied before processQueue schedules
        // new events.
        this._currentUnit = null;
        this._paused = false;
        this._skipped = false;
        this._durationAvailable = false;
        this.isSeeking = false;
        this._overlaysDisplayed.clear();
        this._eventsToTrigger.clear();
        // Locked because the timer thread reads and changes the map under the same lock.
        synchronized (_dynamicTracking) {
            this._dynamicTracking.clear();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        LivestreamInternalTimer.INSTANCE.stop();
        LivestreamInternalTimer.INSTANCE.reset();

        if (activity != null) {
            try {
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
                Intent intent = new Intent(APSMoviePlayerControlsHiddenNotification);
                broadcaster.sendBroadcast(intent);
            } catch (Exception e) {
                // do nothing
            }
        }

        // UserExited, used by finish, stops here without moving to the next playlist entry.
        if (reason != MPMovieFinishReason.MPMovieFinishReasonUserExited) {
            processQueue();
        }
    }

    @Override
    public void volumeChanged(int volume) {
        ArrayList<String> tracking;

        if (volume == 0) {
            this._muted = true;

            if (_currentUnit != null) {
                tracking = _currentUnit.trackingURLs.get("mute");
                trackforEvent(tracking, "mute", APSMediaTrackingEvents.MediaEventType.MUTE, _currentUnit);
            }
        } else {
            if (this._muted) {
                this._muted = false;

                if (_currentUnit != null) {
                    tracking = _currentUnit.trackingURLs.get("unmute");
                    trackforEvent(tracking, "unmute", APSMediaTrackingEvents.MediaEventType.UNMUTE, _currentUnit);
                }
            }
        }
    }

    /**
     * The order of teardown matters: overlays and the timer stop before unitFinished, the renderer
     * is released after it, and the singleton is dropped last so getInstance builds a new player.
     */
    public void finish() { // handled instantly, so when the app is passed a finish intent, all teardown is complete. no async operations.

        log("Finish called - tearing down Norrotec resources.");

        if (isFullscreen()) {
            exitFullscreen();
        }

        if (_overlaysDisplayed != null) {
            for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
                try {
                    Method method = eventOverlay.controller.getClass().getMethod("stop");
                    method.invoke(eventOverlay.controller);

                } catch (Exception e) {
                }
            }
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        // UserExited keeps unitFinished from starting the next playlist entry.
        APSMediaPlayer.this.unitFinished(MPMovieFinishReason.MPMovieFinishReasonUserExited);

        if (_renderer != null) {
            _renderer.release();
        }

        this._renderer = null;

        if (activity != null && volumeChangeObserver != null) {
            activity.getContentResolver().unregisterContentObserver(volumeChangeObserver);
        }

        if (_mainView != null) {
            _mainView.removeAllViews();
        }

        AsyncWorker.getInstance().stop();
        // A quit handler thread can't be started again; the next instance makes its own.
        handlerThread.quit();

        if (backgroundServiceStarted) {
            stopBackgroundService();
        }

        instance = null;
    }

    /**
     * Finishing as PlaybackEnded tracks complete for the unit before moving on.
     */
    public void next() {
        unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackEnded);
    }

    /**
     * Finishes with reason None, so no completion tracking, then moves the queue on.
     */
    public void step() { // should nuke the overlay view
        unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonNone);
    }

    /**
     * Runs on the timer thread once a positive duration in ms is seen. Relative event start points
     * are rebased to seconds of this duration, and percentage tracking keys become keys in
     * absolute seconds. Example: "25%" with a duration of 200000 ms gives floor(25 × 200000 / 1000
     * / 100) = 50, merged under "50".
     */
    private void durationAvailable(int duration) {

        // reposition any triggers relative to movie duration
        for (Object event : _eventsToTrigger) {
            if (event instanceof APSMediaEvent) {
                ((APSMediaEvent) event).adjustRelativeToDuration(duration / 1000);
            }
        }

        // reposition any midroll triggers relative to movie duration
        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            eventOverlay.adjustRelativeToDuration(duration / 1000);
        }

        // 25%, quartiles, timecode tracking
        synchronized (_dynamicTracking) {
            // Goes over a copy because keys are removed and added inside the loop.
            HashMap<String, ArrayList<String>> clone = new HashMap<String, ArrayList<String>>(_dynamicTracking);

            for (String time : clone.keySet()) {
                if (time.contains("%")) {
                    int absoluteTime = (int) Math.floor(((double) Integer.parseInt(time.replace("%", "")) * duration / 1000) / 100);

                    appendEventToArray(_dynamicTracking, String.valueOf(absoluteTime), _dynamicTracking.get(time));
                    _dynamicTracking.remove(time);
                }
            }
        }

        _durationAvailable = true;
    }

    /**
     * Replaces any running timer task with one that runs every 1000 ms, starting at once, on a
     * java.util.Timer thread. Each tick, unless seeking, it rebases times when a duration first
     * shows up, merges overlays from addOverlays, handles pending, preloaded and triggered events
     * for the current second, fires due position tracking, preloads an upcoming playlist event
     * near the end, then broadcasts an update and emits clock_tick.
     */
    public void createTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        Timer timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (!isSeeking) {

                    int duration = duration();
                    if (duration > 0 && !_durationAvailable) { // reposition to abs time
                        durationAvailable(duration);
                    }

                    // Overlays queued by addOverlays join the pending list here, on the timer
                    // thread.
                    if (_eventsToInsert.size() > 0) {
                        _eventsToTrigger.addAll(_eventsToInsert);
                        _eventsToInsert.clear();
                    }

                    int currentPlaybackTime = currentPlaybackTime();
                    _cachedPlaybackTime = currentPlaybackTime;

                    int time;
                    // currentPlaybackTime is in milliseconds, processing triggers expects seconds
                    if (currentPlaybackTime > 0) {
                        // For example, 12750 ms becomes second 12; zero and negative times become
                        // 0.
                        time = currentPlaybackTime / 1000;
                    } else {
                        time = 0;
                    }

                    ArrayList<String> tracking;

                    // process all pending events
                    processToTriggerEvents(time);

                    // process all preloaded events
                    processPreloadedEvents(time);

                    // process triggered events
                    processTriggeredEvents(time);

                    if (_durationAvailable) {

                        // position any midcontent events that have not yet been triggered, that are not positioned and are ready
                        positionDynamicEvents();

                        // 25%, quartiles, timecode tracking
                        synchronized (_dynamicTracking) {
                            HashMap<String, ArrayList<String>> clone = new HashMap<String, ArrayList<String>>(_dynamicTracking);


                            try {
                                for (String _time : clone.keySet()) {
                                    int timeTrigger = Integer.parseInt(_time);
                                    // Each key fires once, on the first tick at or after its
                                    // second, and is then removed.
                                    if (timeTrigger <= time) {
                                        tracking = _dynamicTracking.get(_time);
                                        String description = "progress to " + _time;
                                        trackforEvent(tracking, description, APSMediaTrackingEvents.MediaEventType.POSITION, _currentUnit);

                                        _dynamicTracking.remove(_time);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // preload next events
                        if (_nextPlaylistIndex < _mediaUnits.size()) {
                            Object postrollEvent = _mediaUnits.get(_nextPlaylistIndex);
                            if (!APSMediaPlayer.this.isMediaUnit(postrollEvent)) {
                                APSMediaEvent event = (APSMediaEvent) postrollEvent;
                                if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStateUnloaded) {
                                    int timeLeft = APSMediaPlayer.this.duration() - APSMediaPlayer.this.currentPlaybackTime();

                                    if (timeLeft < event.preloadInterval * 1000) { // the event timeout only takes into account the preloading interval
                                        event.preload();
                                    }
                                }
                            }
                        }
                    }

                    try {
                        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
                        Intent intent = new Intent(APSMoviePlayerUpdateNotification);
                        broadcaster.sendBroadcast(intent);
                    } catch (Exception e) {
                        // do nothing
                    }

                    final Bundle payload = new Bundle();
                    // position is in seconds while duration is in ms.
                    payload.putInt("position", time);
                    payload.putInt("duration", duration);

                    final String description = "clock_tick";
                    final APSMediaTrackingEvents.MediaEventType eventType = APSMediaTrackingEvents.MediaEventType.CLOCK_TICK;
                    emitEvent(new ArrayList<String>(), description, eventType, payload, _currentUnit);

                }
            }
        };

        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Moves pending events on by the current second. An event within preloadInterval seconds
     * before its start is preloaded on the worker and moved to the preloaded list; one whose start
     * has passed is preloaded and, if that finishes at once, triggered on the handler, otherwise
     * left for the preloaded pass. Example: start 30, interval 5: first seen at seconds 25 to 29
     * it preloads early; first seen at 30 or later it preloads and triggers together.
     */
    private void processToTriggerEvents(final int time) {

        // process all pending events
        for (final APSMediaEvent event : _eventsToTrigger) {
            if (time >= event.startPoint() - event.preloadInterval && time < event.startPoint()) { /* within the preloading interval */
                final int currentTime = time;
                AsyncWorker.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        event.preloadPoint = currentTime;
                        event.preload();
                    }
                });

                this._preloadedEvents.add(event);
                // Removing during the loop is allowed on a CopyOnWriteArrayList, whose iterator
                // walks a snapshot.
                this._eventsToTrigger.remove(event);
            } else if (time >= event.startPoint()) { /* already started, no preloading at this point, still trigger it to set up callbacks etc */
                final int currentTime = time;
                AsyncWorker.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        event.preloadPoint = currentTime;
                        event.preload();

                        // The state is checked right after preload returns, so only events that
                        // preload synchronously are triggered here.
                        if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloaded) {
                            APSMediaPlayer.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    event.trigger();

                                    if (event instanceof APSMediaOverlay) {
                                        // usage tracking
                                        APSMediaOverlay overlay = (APSMediaOverlay) event;
                                        if (overlay.metadata.get("skip_tracking") == null) {
                                            APSUsageTracker tracker = new APSUsageTracker();
                                            tracker.execute("overlays.", activity.getPackageName());
                                        }

                                        // The displayed list is updated on the handler's thread,
                                        // then any new views are attached.
                                        _overlaysDisplayed.add((APSMediaOverlay) event);
                                        updateDisplayedOverlays();
                                    }
                                }
                            });
                            if (event.endPoint() != -1) { // add it, it will clean itself up
                                _triggeredEvents.add(event);
                            }
                        } else {
                            // we'll process it on the next cycle
                            _preloadedEvents.add(event);
                        }
                    }
                });
                _eventsToTrigger.remove(event);
            }
        }
    }

    /**
     * Spreads the unit's dynamic midroll events, once per unit, across the duration minus the
     * minimum initial and final offsets, lowering the count until the spacing meets the unit's
     * minimum spacing. Positions start at the initial offset, and the events go to
     * _eventsToTrigger with no end point.
     */
    private void positionDynamicEvents() {
        if (_currentUnit == null || _currentUnit._positionedDynamicEvents || _currentUnit.dynamicEvents().size() == 0) {
            return;
        }

        // calculate initial available time
        int totalAvailableTime = duration() - (_currentUnit.midcontentAdMinimumInitialOffset * 1000) - (_currentUnit.midcontentAdMinimumFinalOffset * 1000);

        if (totalAvailableTime <= 0) {
            log("impossible to position any midcontent events");
            _currentUnit._positionedDynamicEvents = true;
            return;
        }

        int totalEvents = _currentUnit.dynamicEvents().size();

        log("MIDROLLS -- we have " + totalEvents + " events to position in total ad time: " + totalAvailableTime + " for duration: " + duration() + " initial offset" + _currentUnit.midcontentAdMinimumInitialOffset + " final offset " + _currentUnit.midcontentAdMinimumFinalOffset);

        // Example: duration 600000 ms, offsets of 30 s each, four events give 540000 / 4 = 135000
        // ms. With a 120 s minimum that fits; with 200 s the count drops to three (180000) and
        // then two (270000).
        int minimumSpacing = totalAvailableTime / totalEvents;

        // how many events can we actually position within the time range available
        while ((minimumSpacing < _currentUnit.midcontentAdMinimumSpacing * 1000) && totalEvents > 1) {
            totalEvents--;
            minimumSpacing = totalAvailableTime / totalEvents;
        }

        if (totalEvents == 0) {
            log("impossible to position any midcontent events");
            _currentUnit._positionedDynamicEvents = true;
            return;
        }

        // Continuing the example: 270000 ms becomes 270 s and totalEvents becomes 3, so up to
        // three events are placed, at 30, 300 and 570 s.
        minimumSpacing = minimumSpacing / 1000; // convert back to seconds to match time triggers
        int currentPosition = 0;
        totalEvents++; // the first pass jumps onto the first element so we need one more

        log("MIDROLLS -- final optimal spacing: " + minimumSpacing + ". positioning " + totalEvents + " events");

        currentPosition = _currentUnit.midcontentAdMinimumInitialOffset;
        for (APSMediaEvent event : _currentUnit.dynamicEvents()) {
            if (totalEvents > 0) {
                log("MIDROLLS -- positioning event at: " + currentPosition);
                event.setStartPoint(String.valueOf(currentPosition));
                // An end point of -1 keeps the event out of _triggeredEvents once it has
                // triggered.
                event.setEndPoint("-1");

                event.dynamicPosition = false;
                _eventsToTrigger.add(event);

                totalEvents--;
                currentPosition = currentPosition + minimumSpacing;
            } else {
                break; // we're done
            }

        }
        // Set so the timer, which calls this on every tick, places each unit's events only once.
        _currentUnit._positionedDynamicEvents = true;
    }

    /**
     * Checks events preloaded ahead of their start: failed ones are dropped, ones still preloading
     * past their timeout are dropped, and preloaded ones whose start second has come are triggered
     * on the handler. Example: preloadPoint 25 with timeout 5 drops a still-loading event at
     * second 30.
     */
    private void processPreloadedEvents(int time) {
        for (final APSMediaEvent event : _preloadedEvents) {
            if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStateFailed) {
                this._preloadedEvents.remove(event);
            } else if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloading) {
                // check for timeout with interval
                long timeoutPoint = event.preloadPoint + (event.timeout);


                // Keeps the deadline at no less than the timeout itself when preloadPoint is below
                // zero.
                if (timeoutPoint < event.timeout) {
                    timeoutPoint = event.timeout;
                }

                if (time >= timeoutPoint) {
                    this._preloadedEvents.remove(event);

                    log("Removed timed out event. Preload interval: " + event.preloadInterval + " timeout: " + event.timeout + " timeoutPint: " + timeoutPoint);
                }
            } else if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloaded) {

                if (time >= event.startPoint()) { /* already started, no preloading at this point, still trigger it to set up callbacks etc */
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            event.trigger();

                            if (event instanceof APSMediaOverlay) {
                                // usage tracking
                                APSMediaOverlay overlay = (APSMediaOverlay) event;
                                if (overlay.metadata.get("skip_tracking") == null) {
                                    APSUsageTracker tracker = new APSUsageTracker();
                                    tracker.execute("overlays.", activity.getPackageName());
                                }

                                _overlaysDisplayed.add((APSMediaOverlay) event);
                                updateDisplayedOverlays();
                            }
                        }
                    });

                    // Events with an end point are watched by processTriggeredEvents, which closes
                    // them once that second has passed.
                    if (event.endPoint() != -1) { // add it, it will clean itself up
                        this._triggeredEvents.add(event);
                    }
                }
            }
        }
    }

    /**
     * Ends or refreshes triggered events for the current second. One past its end point or
     * finished is unloaded, removed, queued again as a clone shifted by repeatAfter when that
     * isn't -1, and taken off screen; the others get update(duration in ms, current time in ms) on
     * their controller unless a seek is running. seekTo calls this with the target second to close
     * events that end before it.
     */
    private void processTriggeredEvents(final int currentTime) {

        // triggered events are treated as overlays
        for (final APSMediaOverlay event : (CopyOnWriteArrayList<APSMediaOverlay>) (CopyOnWriteArrayList) _triggeredEvents) {
            if (event.endPoint() < currentTime || (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStateFinished)) {
                event.onUnload();

                _triggeredEvents.remove(event);

                // trigger event with repeatAfter

                if (event.repeatAfter != -1) {
                    APSMediaOverlay newOverlay = event.cloneOverlay();
                    newOverlay.incrementStartAndEndPointsWithInterval(event.repeatAfter);
                    _eventsToTrigger.add(newOverlay);
                }

                // Removing from the displayed list is followed by an update pass so the remaining
                // overlays stay attached.
                if (_overlaysDisplayed.contains(event)) {
                    _overlaysDisplayed.remove(event);
                    updateDisplayedOverlays();
                }

            } else if (!isSeeking) { // inform renderer
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method method = event.controller.getClass().getMethod("update", int.class, int.class);
                            method.invoke(event.controller, duration(), (currentTime * 1000));

                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Repositions each displayed overlay whose controller reports a non-zero alpha and stops those
     * at zero; controllers without getAlpha or stop are passed over through the caught exception.
     */
    public void resetDisplayedOverlays() {
        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            try {
                Method method = eventOverlay.controller.getClass().getMethod("getAlpha");


                if ((Float) method.invoke(eventOverlay.controller) != 0) {
                    positionOverlay(eventOverlay);
                } else {
                    method = eventOverlay.controller.getClass().getMethod("stop");
                    method.invoke(eventOverlay.controller);
                }


            } catch (Exception e) { /* do nothing */

            }
        }
    }

    /**
     * Orientation changes reuse the reposition pass so overlays fit the new size.
     */
    public void orientationWillChange() {
        resetDisplayedOverlays();
    }

    /**
     * Attaches displayed overlays whose view is in neither container: lays the view out, hides it
     * with a zero-alpha animation, adds it through the controller's addViewToContainer, sets its
     * z-order, fades it in, then tracks launch, impression and creativeView. Overlays already
     * attached are left alone, so repeated calls track each overlay once per attachment.
     */
    public void updateDisplayedOverlays() {

        for (APSMediaOverlay eventOverlay : _overlaysDisplayed) {
            try {
                Method method = eventOverlay.controller.getClass().getMethod("getView");
                final View view = (View) method.invoke(eventOverlay.controller);

                // indexOfChild returns -1 when the view isn't a direct child.
                boolean ignoreContainingView = (_overlayContainer.indexOfChild(view) == -1);

                if (ignoreContainingView) {
                    ignoreContainingView = (_mainView.indexOfChild(view) == -1);
                }

                if (ignoreContainingView) {
                    if (view != null) {
                        positionOverlay(eventOverlay);

                        AlphaAnimation fader = new AlphaAnimation(0.0f, 0.0f);
                        fader.setDuration(100);
                        fader.setFillAfter(true);
                        view.startAnimation(fader);

                        method = eventOverlay.controller.getClass().getMethod("addViewToContainer", ViewGroup.class);
                        // Controls go into _mainView so positionOverlay can lay the overlay
                        // container out above or below them.
                        if (eventOverlay.type.equals("controls")) {
                            method.invoke(eventOverlay.controller, _mainView);
                        } else {
                            method.invoke(eventOverlay.controller, _overlayContainer);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // zIndex becomes the view's elevation from Lollipop on.
                            eventOverlay.controller.getView().setZ(eventOverlay.zIndex);
                        } else { //hack to move google cast button to the top
                            if (isGoogleCastEnabled()) { //not an pretty solution, reconsider this
                                View chromecastButton = _overlayContainer.findViewWithTag("media-route-button");

                                if (chromecastButton != null) {
                                    chromecastButton.bringToFront();
                                    for (int i = 0; i < _overlayContainer.getChildCount(); i++) {
                                        View child = _overlayContainer.getChildAt(i);
                                        child.invalidate();
                                    }
                                }
                            }
                        }

                        fader = new AlphaAnimation(0.0f, 1.0f);
                        // Whole seconds: the cast is applied before the multiply, so 2.7 gives
                        // 2000 ms.
                        fader.setDuration((int) eventOverlay.fadeInDuration * 1000);

                        fader.setFillAfter(true);
                        view.startAnimation(fader);
                    }
                    // track launch, impression
                    ArrayList<String> tracking = eventOverlay.trackingURLs.get("launch");
                    trackforEvent(tracking, "launch for non-linear", APSMediaTrackingEvents.MediaEventType.LAUNCH, eventOverlay);

                    tracking = eventOverlay.trackingURLs.get("impression");
                    trackforEvent(tracking, "impression for ad", APSMediaTrackingEvents.MediaEventType.IMPRESSION, eventOverlay);

                    tracking = eventOverlay.trackingURLs.get("creativeView");
                    trackforEvent(tracking, "creativeView for non-linear", APSMediaTrackingEvents.MediaEventType.CREATIVE_VIEW, eventOverlay);
                }

            } catch (Exception e) { /* do nothing */

            }
        }
    }

    /**
     * Turns the overlay's string geometry into RelativeLayout params. Sizes accept a percentage of
     * the player size, a plain number, or a ratio of the other side ("h" on width, "w" on height);
     * offsets accept a percentage, a number or, for x, a ratio of height. Any parse or reflection
     * error leaves the view as it was.
     */
    public void positionOverlay(APSMediaOverlay eventOverlay) {
        try {
            Method method = eventOverlay.controller.getClass().getMethod("getView");
            View view = (View) method.invoke(eventOverlay.controller);

            // position
            int xSize = 0;
            int ySize = 0;
            float xPos = 0;
            float yPos = 0;
            float hRatio = -1;

            if (eventOverlay.width.contains("%")) {
                // Example: "50%" with a width of 1080 gives 540. The percentage is cut to a whole
                // number first, so "50.9%" also gives 540.
                xSize = ((int) Float.parseFloat(eventOverlay.width.replace("%", "")) * VPUtilities.getWidth()) / 100;
            } else {
                if (eventOverlay.width.contains("h")) {
                    hRatio = Float.parseFloat(eventOverlay.width.replace("h", ""));
                } else {
                    xSize = Integer.parseInt(eventOverlay.width);
                }
            }

            if (eventOverlay.height.contains("%")) {
                ySize = ((int) Float.parseFloat(eventOverlay.height.replace("%", "")) * VPUtilities.getHeight()) / 100;
            } else {
                if (eventOverlay.height.contains("w")) {
                    // Example: width 540 with "0.5625w" gives floor(540 × 0.5625) = 303. A width
                    // given in the "h" form is still 0 at this point, so pairing it with a "w"
                    // height gives 0.
                    ySize = (int) Math.floor(xSize * Float.parseFloat(eventOverlay.height.replace("w", "")));
                } else {
                    ySize = Integer.parseInt(eventOverlay.height);
                }
            }

            // A width ratio is resolved only once the height is known; for example, height 300
            // with "1.5h" gives 450.
            if (hRatio > 0) {
                xSize = (int) Math.floor(ySize * hRatio);
            }

            if (eventOverlay.absoluteOffsetY != null) {
                if (eventOverlay.absoluteOffsetY.contains("%")) {
                    yPos = (VPUtilities.getHeight() * Float.parseFloat(eventOverlay.absoluteOffsetY.replace("%", ""))) / 100;
                } else {
                    yPos = Float.parseFloat(eventOverlay.absoluteOffsetY);
                }
            }

            if (eventOverlay.absoluteOffsetX != null) {
                if (eventOverlay.absoluteOffsetX.contains("%")) {
                    xPos = (VPUtilities.getWidth() * Float.parseFloat(eventOverlay.absoluteOffsetX.replace("%", ""))) / 100;
                } else {
                    if (eventOverlay.absoluteOffsetX.contains("h")) {
                        xPos = (int) Math.floor(ySize * Float.parseFloat(eventOverlay.absoluteOffsetX.replace("h", "")));
                    } else {
                        xPos = Float.parseFloat(eventOverlay.absoluteOffsetX);
                    }
                }
            }

            // Both sides are scaled by 1.3 before conversion; for example, 540 becomes 702.
            int realWidth = VPUtilities.pixelsToDip((int) (xSize * 1.3), activity);
            int realHeight = VPUtilities.pixelsToDip((int) (ySize * 1.3), activity);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeight);

            switch (eventOverlay.position) {
                case kAPSMediaOverlayPositionTopLeft:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case kAPSMediaOverlayPositionTopRight:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case kAPSMediaOverlayPositionBottomLeft:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case kAPSMediaOverlayPositionBottomRight:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case kAPSMediaOverlayPositionTop:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case kAPSMediaOverlayPositionBottom:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Bottom-anchored overlays get the y offset as a bottom margin, and the top
                    // margin set below also comes from it.
                    params.bottomMargin = VPUtilities.iPhoneYToAndroid((int) yPos);
                    break;
                // Unknown positions fill the parent, keeping only the margins set below.
                default:
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    break;
            }

            params.topMargin = VPUtilities.iPhoneYToAndroid((int) yPos);
            params.leftMargin = VPUtilities.iPhoneXToAndroid((int) xPos);


            // For the controls overlay, the overlay container is laid out below or above the
            // controls view (id controlsoverlay), so overlays don't cover the controls; with any
            // other display it simply fills the parent.
            if (eventOverlay.controller instanceof APSMediaPlayerControlsOverlayController) {
                RelativeLayout.LayoutParams controlsOverlayLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (_currentUnit.controlsDisplay == APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayTop) {
                    controlsOverlayLayout.addRule(RelativeLayout.BELOW, R.id.controlsoverlay);
                } else if (_currentUnit.controlsDisplay == APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayBottom) {
                    controlsOverlayLayout.addRule(RelativeLayout.ABOVE, R.id.controlsoverlay);
                }

                _overlayContainer.setLayoutParams(controlsOverlayLayout);
            }

            view.setLayoutParams(params);

        } catch (Exception e) { /*do nothing */

        }
    }

    /**
     * Visibility changes are posted so they happen on the handler's thread; they need init to have
     * made the handler.
     */
    public void showHud() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (hudlessLoadImageView != null) {
                    hudlessLoadImageView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    public void hideHud() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (hudlessLoadImageView != null) {
                    hudlessLoadImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A url counts as streaming when "m3u8" appears anywhere in it, query string included.
     */
    public boolean isStreamingUrl(String url) {
        return url.contains("m3u8");
    }


    public void setYouTubeApiKey(String key) {
        this.youtubeApiKey = key;
    }

    public String getYoutubeApiKey() {
        return this.youtubeApiKey;
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addTrackingEventListener(APSMediaPlayerTrackingEventListener listener) {
        if (listener != null && !this.eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeTrackingEventListener(APSMediaPlayerTrackingEventListener listener) {
        this.eventListeners.remove(listener);
    }

    public void removeAllTrackingEventListeners() {
        this.eventListeners.clear();
    }


    public RelativeLayout getOverlayContainer() {
        return _overlayContainer;
    }

    /**
     * Fills the payload with urls, description and sourceEvent when given, then calls each
     * listener synchronously on the calling thread with the same Bundle, so a listener that
     * changes it affects the ones after it.
     */
    public void emitEvent(ArrayList<String> urls, String message, APSMediaTrackingEvents.MediaEventType eventType, Bundle payload, APSMediaEvent sourceEvent) {
        if (payload == null) {
            payload = new Bundle();
        }
        if (urls != null) {
            payload.putSerializable("urls", urls);
        }

        if (message != null) {
            payload.putString("description", message);
        }

        if (sourceEvent != null) {
            payload.putParcelable("sourceEvent", sourceEvent);
        }

        for (APSMediaPlayerTrackingEventListener listener : this.eventListeners) {
            listener.onTrackingEventReceived(eventType, payload);
        }
    }

    @Override
    public void onEventStateChanged(final APSMediaEvent event, APSMediaEvent.APSMediaEventState state) {
        if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStateUnloaded) {
            return;
        }

        if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloaded) {
            event.unregisterEventStateListener(this);
            event.unregisterEventTimeoutListener(this);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    event.trigger();
                }
            });
        } else if (event.getState() != APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloading) {
            // it failed
            event.unregisterEventStateListener(this);
            event.unregisterEventTimeoutListener(this);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            });
        }
    }

    @Override
    public void onEventTimeout(APSMediaEvent event) {
        if (event.getState() == APSMediaEvent.APSMediaEventState.APSMediaEventStatePreloading) {
            event.unregisterEventStateListener(this);
            event.unregisterEventTimeoutListener(this);
            event.updateState(APSMediaEvent.APSMediaEventState.APSMediaEventStateFailed);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            });
        }
    }

    public boolean isMediaUnit(Object object) {
        return object instanceof APSMediaUnit;
    }

    /**
     * Only acts when the index is past an entry; the index moves past only replayable units or
     * after back, so the entry just before it is the one just read. That entry is removed and the
     * new units go where it was. With index 0 nothing changes.
     */
    public void replaceCurrentUnitWithUnits(ArrayList<APSMediaUnit> units) {
        if (_nextPlaylistIndex > 0) {
            _nextPlaylistIndex--;

            // get rid of the existing video
            _mediaUnits.remove(this._nextPlaylistIndex);

            // now insert ours
            insertMediaUnits(units);
        }
    }

    /**
     * Inserts at the playlist index in the given order, so the units play next; units with neither
     * a non-empty url nor any tracking URL are left out. Example: index 2 with units X and Y puts
     * X at 2 and Y at 3.
     */
    public void insertMediaUnits(ArrayList<APSMediaUnit> units) {
        int index = _nextPlaylistIndex;

        for (APSMediaUnit unit : units) {
            if ((unit.url != null && !unit.url.equals("")) || (unit.trackingURLs != null && unit.trackingURLs.keySet().size() > 0)) {
                _mediaUnits.add(index, unit);
                index++;
            }
        }
    }

    /**
     * Replaces the playlist and rewinds the index without starting playback;
     * playAlreadySetMediaUnits starts it.
     */
    public void setMediaUnits(ArrayList<APSMediaEvent> _events) {
        this._mediaUnits.clear();
        this._nextPlaylistIndex = 0;

        if (_events != null) {
            _mediaUnits.addAll(_events);
        }
    }

    /**
     * Queues overlays for the timer to merge on its next tick. Once the duration is known they are
     * rebased now, because the one-time rebase in durationAvailable has already run.
     */
    public void addOverlays(ArrayList<APSMediaOverlay> overlays) {
        if (_durationAvailable) {
            // reposition any triggers relative to movie duration
            for (APSMediaOverlay overlay : overlays) {
                overlay.adjustRelativeToDuration(duration() / 1000);
            }
        }
        _eventsToInsert.addAll(overlays);
    }

    @SuppressWarnings("WeakerAccess")
    @Deprecated
    public void setSecureSurfaceView(boolean secureSurfaceView) {
        this.secureSurfaceView = secureSurfaceView;
    }

    @Deprecated
    public boolean isSecureSurfaceView() {
        return secureSurfaceView;
    }

    public void setPlayableDuration(int playableDuration) {
        this._playableDuration = playableDuration;
    }

    // -- Public INorrotecRenderer pass-through accessors, used by INorrotecRenderers

    public int getMainViewWidth() {
        // Returns the layout param value, so MATCH_PARENT or WRAP_CONTENT come back as their
        // negative constants; it needs layout params to have been set, for example by setSize.
        return _mainView.getLayoutParams().width;
    }

    public int getMainViewHeight() {
        return _mainView.getLayoutParams().height;
    }

    /**
     * Plays a url on the current renderer directly, bypassing the playlist; resume is tracked only
     * when paused.
     */
    public void playVideo(String url) {
        if (_renderer != null) {
            playbackStateChanged(MPMoviePlaybackState.MPMoviePlaybackPlaying, _paused);
            _renderer.playVideo(url);
        }
    }

    public void computeSurfaceSize() {
        if (_renderer != null) {
            _renderer.playingSurfaceSizeChanged();
        }
    }


    /**
     * Passes activity lifecycle events on to the renderer.
     */
    public void onActivityPaused() {
        if (_renderer != null) {
            _renderer.onActivityPaused();
        }
    }

    /**
     * After the renderer resumes, overlays are refreshed and attached again.
     */
    public void onActivityResumed() {
        if (_renderer != null) {
            _renderer.onActivityResumed();
        }

        reactivateOverlays();
    }

    /**
     * Picks the registered renderer whose static getPriorityIndex returns the highest value; a
     * class without that method counts as 0. Ties go to whichever entry HashMap iteration reaches
     * first, and with no renderers the empty string is returned.
     */
    private String getRendererByPriority() {
        int maxPriotity = -1;
        String maxRenderer = "";

        HashMap<String, Object> registeredClasses = this.adaptersForGroup(kAPSMediaPlayerRenderersGroup);
        for (Map.Entry<String, Object> entry : registeredClasses.entrySet()) {
            Class type = (Class) entry.getValue();
            String currentRenderer = entry.getKey();

            int currentPriority = 0;
            try {
                Method method = type.getDeclaredMethod("getPriorityIndex", null);
                // Static method, so it is called with a null target and no arguments.
                currentPriority = (int) method.invoke(null, null);
            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {

            }

            log("priority for " + currentRenderer + ": " + currentPriority);

            if (maxPriotity < currentPriority) {
                maxPriotity = currentPriority;
                maxRenderer = currentRenderer;
            }
        }

        return maxRenderer;
    }

    /**
     * Checks renderer priority again mid-unit. On a change it resumes the same unit at the last
     * position the timer sampled: the cached time becomes the initial time that loadStatePlayable
     * seeks to.
     */
    public void switchRenderer() {
        log("should switch renderer");

        String type = getRendererByPriority();

        if (_renderer != null && _currentUnit != null && !type.equals(_renderer.type())) {
            log("switching renderer to " + type);
            // Cached rather than read live, since the outgoing renderer is about to be released.
            _currentUnit.initialPlaybackTime = (int) getCachedPlaybackTime();

            pause();
            setCurrentRenderer(type);
            processUnit(_currentUnit);
            resumePlay();
        }
    }

    public void setGoogleCastEnabled() {
        isGoogleCastEnabled = true;
    }

    public boolean isGoogleCastEnabled() {
        return isGoogleCastEnabled;
    }

    public List<APSMediaEvent> getPlaylist() {
        return this._mediaUnits;
    }

    public void removeMediaUnits(List<APSMediaEvent> units) {
        this._mediaUnits.removeAll(units);
    }

    /**
     * Renderers call this when a seek completes, letting the timer resume event processing.
     */
    public void notifySeekFinished() {

        this.isSeeking = false;
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    /**
     * Built lazily when init hasn't made one; the cookie store is attached only if an activity is
     * bound.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) { //keep it lazy
            this.httpClient = new OkHttpClient();

            if (activity != null) {
                httpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(activity.getApplicationContext()), CookiePolicy.ACCEPT_ALL));
            }
        }

        return httpClient;
    }

    private class trackURL extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            String _trackURL = params[0]; // replace newlines &tabs with ""
            _trackURL = _trackURL.replace("\n", "");
            _trackURL = _trackURL.replace("\t", "");
            _trackURL = _trackURL.startsWith("//") ? "http:" + _trackURL : _trackURL;

            // push out a tracking request
            try {
                Request _request = new Request.Builder()
                        .url(_trackURL)
                        .header("User-Agent", getUserAgent())
                        .build();

                // execute blocks, which is expected on the task's background thread; closing the
                // body releases the connection.
                Response _response = APSMediaPlayer.this.getHttpClient().newCall(_request).execute();
                _response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * True between the first getInstance and finish.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public void setMute(boolean mute) {
        if (_renderer != null) {
            _renderer.setMute(mute);
        }
    }

    public void setVolume(float volume) {
        if (_renderer != null) {
            _renderer.setVolume(volume);
        }
    }

    /**
     * True only while a renderer of type google-cast-renderer is playing.
     */
    public boolean isRenderingToGoogleCast() {
        return _renderer != null && _renderer.type().equals("google-cast-renderer") && isPlaying();
    }

    public boolean isBackgroundServiceStarted() {
        return backgroundServiceStarted;
    }

    /**
     * Looks up the casting service class by name, so the player works without it; when found,
     * starts it and records that it was started. Needs a bound activity.
     */
    public void startBackgroundService() {
        if (activity == null) {
            log("No activity bound to the player yet. Please bind the current activity using init(). ");
        } else {
            Class serviceClass;

            try {
                serviceClass = Class.forName("com.norrotec.cast.NorrotecCastingService");
            } catch (ClassNotFoundException e) {
                log("Unable to find the Norrotec Cast Plugin");
                return;
            }

            Intent startServiceIntent = new Intent(activity, serviceClass);
            activity.startService(startServiceIntent);
            this.backgroundServiceStarted = true;
        }
    }

    /**
     * Sends the same service an intent carrying the stop action instead of stopping it directly.
     */
    public void stopBackgroundService() {
        if (activity == null) {
            log("No activity bound to the player yet. Please bind the current activity using init(). ");
        } else {
            Class serviceClass;

            try {
                serviceClass = Class.forName("com.norrotec.cast.NorrotecCastingService");
            } catch (ClassNotFoundException e) {
                log("Unable to find the Norrotec Cast Plugin");
                return;
            }

            Intent stopServiceIntent = new Intent(activity, serviceClass);
            stopServiceIntent.setAction("norrotec-cast-intent-action-stop-service");
            activity.startService(stopServiceIntent);
        }
    }

    /**
     * After the activity resumes, media-route-button controllers are refreshed against the overlay
     * container, then every displayed overlay is repositioned and any view that is no longer
     * attached is attached again.
     */
    private void reactivateOverlays() {
        for (APSMediaOverlay overlay : _overlaysDisplayed) {
            if (overlay.type.equals("media-route-button")) {
                overlay.controller.refresh(activity, _overlayContainer);
            }
        }

        resetDisplayedOverlays();
        updateDisplayedOverlays();
    }

    /**
     * Sampled each tick, so it can trail the real position by up to a second.
     */
    public long getCachedPlaybackTime() {
        return _cachedPlaybackTime;
    }

    private boolean currentlyInFullscreenOverlayActivity = false;


    public boolean isCurrentlyInFullscreenOverlayActivity() {
        return currentlyInFullscreenOverlayActivity;
    }

    public void setCurrentlyInFullscreenOverlayActivity(boolean currentlyInFullscreenOverlayActivity) {
        this.currentlyInFullscreenOverlayActivity = currentlyInFullscreenOverlayActivity;
    }


    @SuppressWarnings("WeakerAccess")
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        // An explicit user agent wins; otherwise the JVM's http.agent property is used.
        return this.userAgent != null ? this.userAgent : System.getProperty("http.agent");
    }

    /**
     * Playlist of media units and plain events, read at _nextPlaylistIndex; units that can't
     * replay and plain events are removed when read.
     */
    private ArrayList<APSMediaEvent> _mediaUnits = new ArrayList<>();
    /**
     * Overlays on screen. Calls that fall back to overlay controllers go through this list, and it
     * is emptied when a unit finishes.
     */
    public CopyOnWriteArrayList<APSMediaOverlay> _overlaysDisplayed = new CopyOnWriteArrayList<>();
    /**
     * Pending events of the current unit, waiting for their start or preload window on the timer.
     */
    CopyOnWriteArrayList<APSMediaEvent> _eventsToTrigger = new CopyOnWriteArrayList<APSMediaEvent>();
    /**
     * Overlays from addOverlays, held until the next tick merges them into the pending list.
     */
    CopyOnWriteArrayList<APSMediaEvent> _eventsToInsert = new CopyOnWriteArrayList<APSMediaEvent>();
    /**
     * Events preloading or preloaded ahead of their start, checked each tick by
     * processPreloadedEvents.
     */
    CopyOnWriteArrayList<APSMediaEvent> _preloadedEvents = new CopyOnWriteArrayList<APSMediaEvent>();
    /**
     * Triggered events that have an end point; processTriggeredEvents closes them once it has
     * passed.
     */
    CopyOnWriteArrayList<APSMediaEvent> _triggeredEvents = new CopyOnWriteArrayList<APSMediaEvent>();
    /**
     * Events a forward seek dropped; a backward seek before their start returns them to the
     * pending list.
     */
    CopyOnWriteArrayList<APSMediaEvent> _ignoredEvents = new CopyOnWriteArrayList<APSMediaEvent>();
    /**
     * Position tracking URLs keyed by second, or by percentage until the duration is known;
     * guarded by synchronizing on the map itself.
     */
    HashMap<String, ArrayList<String>> _dynamicTracking = new HashMap<String, ArrayList<String>>();
}
