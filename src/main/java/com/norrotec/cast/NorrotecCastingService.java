package com.norrotec.cast;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.minevel.media.APSMediaPlayer;

/**
 * The service which shows the notification in the notification area
 * when casting is active.
 */
public class NorrotecCastingService extends Service {
    public static final String ACTION_DISCONNECT   = "norrotec-cast-intent-action-disconnect";
    public static final String ACTION_PAUSE        = "norrotec-cast-intent-action-pause";
    public static final String ACTION_PLAY         = "norrotec-cast-intent-action-play";
    public static final String ACTION_STOP_SERVICE = "norrotec-cast-intent-action-stop-service";

    private static final boolean DEBUG_MODE = false;

    public static final int NOTIFICATION_ID = 1;

    public static final String TAG = "NorrotecCastingService";

    private boolean isForegrounded = false;

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        // Runs on every start command, including taps on notification buttons. The notification is
        // rebuilt before handleAction runs; a play or pause action then changes the player's state,
        // and its playbackStateChanged starts this service again, which rebuilds the notification
        // for the new state.
        startForeground(NOTIFICATION_ID, getNotification());
        isForegrounded = true;
        log("Service foregrounded");
        if (intent != null && intent.getAction() != null) {
            handleAction(intent);
        }
        // The system does not recreate the service after killing the process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * handle an incoming action from the notification item
     * @param intent the intent containing the action
     */
    private void handleAction(Intent intent) {
        switch (intent.getAction()) {
            case ACTION_PAUSE:
                APSMediaPlayer.getInstance().pause();
                break;
            case ACTION_PLAY:
                APSMediaPlayer.getInstance().resumePlay();
                break;
            case ACTION_DISCONNECT:
                // Always true here, because onStartCommand sets it before calling handleAction.
                if (isForegrounded) {
                    stopForeground(true);
                    log("Service backgrounded");
                }
                log("Stopping service");
                // The service is stopped first, then the player is finished, then the cast session
                // is disconnected.
                stopSelf();
                APSMediaPlayer.getInstance().finish();
                NorrotecCastManager.getInstance().disconnect();
                break;
            case ACTION_STOP_SERVICE:
            // Any action not listed above also just stops the service.
            default:
                if (isForegrounded) {
                    stopForeground(true);
                    log("Service backgrounded");
                }
                log("Stopping service");
                stopSelf();
        }
    }

    /**
     * creates the notification to show in the notification area with playback and disconnect buttons
     * @return the notification
     */
    private Notification getNotification() {

        // prepare pause action
        Intent pauseIntent = new Intent(this,NorrotecCastingService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        // All three PendingIntents use request code 0. They stay distinct only because their
        // actions differ.
        PendingIntent pPauseIntent = PendingIntent.getService(this,0,pauseIntent,0);

        // prepare play action
        Intent playIntent = new Intent(this,NorrotecCastingService.class);
        playIntent.setAction(ACTION_PLAY);
        PendingIntent pPlayIntent = PendingIntent.getService(this,0,playIntent,0);

        // prepare stop action
        Intent stopIntent = new Intent(this,NorrotecCastingService.class);
        stopIntent.setAction(ACTION_DISCONNECT);
        PendingIntent pStopIntent = PendingIntent.getService(this,0,stopIntent,0);
        boolean sticky = true;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setOngoing(sticky);
        NorrotecCastConfiguration config = NorrotecCastManager.getInstance().getCastConfiguration();
        // Null when the manager was initialised without a configuration.
        if (config == null) {
            config = NorrotecCastConfiguration.getDefaultCastConfiguration();
        }
        if (config.getCastNotificationTitle() != null) {
            builder.setContentTitle(config.getCastNotificationTitle());
            builder.setTicker(config.getCastNotificationTitle());
        }
        builder.setContentText("");
        builder.setSmallIcon(config.getCastNotificationSmallIcon());

        Bitmap iconBitmap;
        // 0 means no large icon resource is configured, so the bundled cast icon is used.
        if (config.getCastNotificationLargeIcon() != 0)
            iconBitmap = BitmapFactory.decodeResource(getResources(), config.getCastNotificationLargeIcon());
        else
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vp_icon_cast_transparent);

        // Always scaled to 128x128 pixels, without filtering.
        builder.setLargeIcon(Bitmap.createScaledBitmap(iconBitmap, 128, 128, false));

        // buttons
        String pause           = config.getCastNotificationPauseText();
        String play            = config.getCastNotificationPlayText();
        String disconnect      = config.getCastNotificationDisconnectText();
        int playIcon           = config.getCastNotificationPlayIcon();
        int pauseIcon          = config.getCastNotificationPauseIcon();
        int disconnectIcon     = config.getCastNotificationDisconnectIcon();

        // Playback states not listed here get no play/pause button. The disconnect button is added
        // in every case.
        switch (APSMediaPlayer.getInstance().playbackState()) {
            case MPMoviePlaybackPlaying:
            case MPMoviePlaybackSeekingForward:
            case MPMoviePlaybackSeekingBackward: builder.addAction(pauseIcon, pause, pPauseIntent); break;
            case MPMoviePlaybackPaused:
            case MPMoviePlaybackStopped: builder.addAction(playIcon, play, pPlayIntent); break;
        }
        builder.addAction(disconnectIcon, disconnect, pStopIntent);

        // which activity shall be launched when tapping on the notification item
        if (config.getCastNotificationMainIntent() != null) {
            builder.setContentIntent(config.getCastNotificationMainIntent());
        } else {
            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            // A missing launch intent is only logged; no content intent is set then.
            if (notificationIntent == null) {
                APSMediaPlayer.getInstance().log("---- empty launch intent");
            } else {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));
            }
        }
        return builder.build();
    }

    /**
     * @param error the message to log in debug mode
     */
    private void log(String error) {
        // DEBUG_MODE is a constant false, so this method never writes to the log.
        if (DEBUG_MODE) {
            Log.d(TAG, error);
        }
    }
}
