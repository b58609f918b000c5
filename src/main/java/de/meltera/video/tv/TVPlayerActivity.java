/*
 * Plays a video on TV with remote-control input. onCreate reads the content id and title from the
 * launching intent, hides the system bars, opens a MediaSession on Lollipop and up, and asks the
 * PlayerController to request the content. The response reaches onResponse, which hands it to the
 * controller and, for page-block responses, publishes session metadata from a worker thread. Key
 * presses seek or toggle play/pause when enabled, and a shared handler hides the temporarily shown
 * controls after 5.5 seconds. On pause, playback either stops or keeps running visibly behind
 * other activities.
 */
package de.meltera.video.tv;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.minevel.media.APSMediaPlayer;
import com.minevel.utilities.APSMediaPlayerActionDelegate;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.PlayerController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * Activity class handling the player on TV. Navigation is done with the remote control.
 */
@SuppressWarnings("ResourceType")
public class TVPlayerActivity extends TVBasicActivity implements APSMediaPlayerActionDelegate, ApiClient.ApiListener {

    ApiClient controller;
    private PlayerController uiHelper;

    /**
     * Created with the activity instance on the main thread, so hideControlsRunnable runs there;
     * showControlsTemporarily and onBackPressed both cancel pending posts on it.
     */
    private Handler handler = new Handler();

    /**
     * Built in hideSystemUI, so it is only set when that ran (Jelly Bean and up).
     */
    private Runnable hideControlsRunnable;
    /**
     * Last flags seen by the visibility listener, kept to detect the moment HIDE_NAVIGATION goes
     * from set to cleared.
     */
    private int lastSystemUiVisibility;
    /**
     * Reapplied by hideControlsRunnable each time the controls go away.
     */
    private int immersiveUiFlags = 0;

    /**
     * Only created on Lollipop and up; stays null when onCreate returns early.
     */
    MediaSession mediaSession;

    Intent intent;

    /**
     * Assumed player state, starting true and flipped on each play/pause key; it is not read back
     * from the player.
     */
    private boolean playing = true;

    private BaseResponse currentMedia;

    /**
     * False by default, so both key handlers pass every key to super until setSeekEnabled(true) is
     * called.
     */
    private boolean seekEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        uiHelper = new PlayerController(this);

        intent = getIntent();

        // If reading the extras throws, the activity finishes before any window, session or
        // content setup.
        try {
            uiHelper.contentId = intent.getStringExtra("sendung_id");
            uiHelper.contentTitle = intent.getStringExtra("sendung_type");
        }
        catch (Exception e) {
            finish();
            return;
        }

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hideSystemUI();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The session tag includes the content id read from the same extra as above.
            mediaSession = new MediaSession(this, "SPORT1 Video PlayingSession " + intent.getStringExtra("sendung_id"));
            mediaSession.setCallback(new MediaSessionCallback());
            // Lets the session receive media buttons and transport controls; MediaSessionCallback
            // overrides nothing, so these reach the empty default handlers.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setActive(true);
        }

        // Starts loading the content whose id was stored on the controller above.
        uiHelper.requestContent(controller);
    }

    @Override
    public void onResponse(BaseResponse response) {
        currentMedia = response;
        uiHelper.handleStreamResult(currentMedia);
        // publishMediaMetadata casts currentMedia to PageBlocksResponse, so other response types
        // get no session metadata.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && currentMedia instanceof PageBlocksResponse)
            publishMediaMetadata();
    }




    @Override
    public void onStreamLoaded(InputStream inputStream, String url) {
        //UNUSED
    }

    @Override
    public void onConnectionError() {
        uiHelper.showServerError();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On Lollipop and up playback may continue behind other activities; older versions always
        // pause.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            handlePauseWithVisibleBehind();
        }else{
            uiHelper.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.resumePlayback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The session is released here and again in onDestroy; releaseMediaSession only checks for
        // null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            releaseMediaSession();
        }
        // Drops a pending hide so it cannot touch the controls after leaving.
        handler.removeCallbacks(hideControlsRunnable);
        uiHelper.finishPlayback();
    }

    @Override
    protected void onDestroy() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            releaseMediaSession();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        uiHelper.handleOrientationChange(newConfig);
    }

    /**
     * Hides the system bars and shows the controls again for a while
     * when the navigation bar comes back.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void hideSystemUI() {

        // Immersive mode is not in use.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        immersiveUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // Hide status bar

        // The system can clear the hide flags when the user interacts, so the runnable hides the
        // ad and controls and reapplies immersiveUiFlags.
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                DebugHelper.getInstance().showDebugToast(TVPlayerActivity.this, "Leisten Weg.");
                uiHelper.dismissAdvertisement();
                uiHelper.hideControls();
                getWindow().getDecorView().setSystemUiVisibility(immersiveUiFlags);
            }
        };

        View decorView = getWindow().getDecorView();
        // Hide the nav bar and status bar
        decorView.setSystemUiVisibility(immersiveUiFlags);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Example: last flags had HIDE_NAVIGATION set and the new ones lack it, so the
                // controls show; a second change with the flag still cleared does not show them
                // again.
                if ((lastSystemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                        && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    //FLAG_HIDE_NAVIGATION has been cleared
                    showControlsTemporarily();
                }
                // Stored for the next comparison; the player is resized on every visibility
                // change, not only on the transition above.
                lastSystemUiVisibility = visibility;
                uiHelper.resizePlayerWithDelays();
            }
        });
    }


    private void showControlsTemporarily() {
        // When hasMediaMetadata is true the advertisement is shown in place of the controls; both
        // paths share the same hide timer.
        if(uiHelper.hasMediaMetadata()){
            DebugHelper.getInstance().showDebugToast(TVPlayerActivity.this, "Leisten wieder da (klick) und WERBUNG läuft.");
            uiHelper.showAdvertisement();
        } else {
            DebugHelper.getInstance().showDebugToast(TVPlayerActivity.this, "Leisten wieder da (klick).");
            uiHelper.showControls();
        }
        // Removing before posting makes repeated calls restart the 5.5 second timer instead of
        // stacking several hides.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5500);
    }

    @Override
    public boolean canRespondTo(String url) {
        return uiHelper.isNotEmpty(url);
    }

    @Override
    public boolean respondTo(String url) {
        // Opens the url with an ACTION_VIEW intent only after an overlay button click and for a
        // non-empty url; the click flag is cleared so one click opens one url.
        boolean result = false;
        if(uiHelper.isOverlayButtonClicked()) {
            if(url != null && !url.equals("")) {
                uiHelper.setOverlayButtonClicked(false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * Seeks three seconds backward or forward with the left/right and rewind/fast forward keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to super unchanged when hasMediaMetadata is true or seeking is off.
        if(uiHelper.hasMediaMetadata() || !seekEnabled)
            return super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Controls are shown first, so every seek restarts the hide timer.
                showControlsTemporarily();
                int position = APSMediaPlayer.getInstance().currentPlaybackTime();
                // Example: at position 10000, DPAD_LEFT or REWIND seeks to 7000 and DPAD_RIGHT or
                // FAST_FORWARD seeks to 13000.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
                    position -= 3000;
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                    position += 3000;
                APSMediaPlayer.getInstance().seekTo(position);
                return true;
        }

        // Keys not listed in the switch keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same gate as onKeyDown; play/pause is handled on key up, so one press toggles once.
        if(uiHelper.hasMediaMetadata() || !seekEnabled)
            return super.onKeyUp(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                showControlsTemporarily();
                // Chooses pause or resume from the local playing flag, then flips it.
                if (playing)
                    APSMediaPlayer.getInstance().pause();
                else
                    APSMediaPlayer.getInstance().resumePlay();
                playing = !playing;
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only hides the controls; it does not stop the player.
     */
    public void releasePlayer() {
        uiHelper.hideControls();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class MediaSessionCallback extends MediaSession.Callback {

    }

    /**
     * Fire TV always pauses; elsewhere the activity asks to keep playing behind others and pauses
     * only if the system refuses.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handlePauseWithVisibleBehind() {
        // on Fire TV playback is always paused instead of playing behind
        if (NavUtils.isAmazonFireTv())
            uiHelper.pausePlayback();
        else {
            boolean visibleBehindSuccess = requestVisibleBehind(true);
            if(!visibleBehindSuccess)
                uiHelper.pausePlayback();
        }
    }

    /**
     * Called when the system withdraws visible-behind; the session is released and the player
     * stopped instead of paused.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onVisibleBehindCanceled()
    {
        super.onVisibleBehindCanceled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            releaseMediaSession();
        APSMediaPlayer.getInstance().stop();
    }

    /**
     * Maps the player's isPlaying flag onto the two PlaybackState codes used here.
     */
    private int getPlaybackStateCode() {
        if(APSMediaPlayer.getInstance().isPlaying())
            return PlaybackState.STATE_PLAYING;
        else
            return PlaybackState.STATE_PAUSED;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updatePlaybackState() {
        // No state is published when hasMediaMetadata is true, there is no player instance, or on
        // Fire TV.
        if(uiHelper.hasMediaMetadata() || APSMediaPlayer.getInstance() == null || NavUtils.isAmazonFireTv())
            return;
        // The position is reported only while playing; otherwise PLAYBACK_POSITION_UNKNOWN is
        // sent, with playback speed 1.
        long position = APSMediaPlayer.getInstance().isPlaying() ? APSMediaPlayer.getInstance().currentPlaybackTime() : PlaybackState.PLAYBACK_POSITION_UNKNOWN;
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                .setActions(getPlaybackActions());
        stateBuilder.setState(getPlaybackStateCode(), position, 1);
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private long getPlaybackActions() {
        // PLAY is already in the base set, so only PAUSE depends on the state: it is added while
        // playing.
        long actions =  PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH;
        if(getPlaybackStateCode() == PlaybackState.STATE_PLAYING)
            actions = actions | PlaybackState.ACTION_PAUSE;
        else
            actions = actions | PlaybackState.ACTION_PLAY;
        return actions;
    }

    /**
     * Grabs the needed data from the current stream json object and displays it in all media control elements (Titel, Description ,...)
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void publishMediaMetadata() {
        ContentItem foundItem = null;
        // Looks up blocks by integer keys 0 to size-1 and takes the first element of the first
        // block whose type id is 1005.
        LinkedHashMap<Integer, PageBlock> blockLinkedHashMap = ((PageBlocksResponse)currentMedia).getBlocks();
        for(int i=0; i < blockLinkedHashMap.size(); i++){
            PageBlock block = blockLinkedHashMap.get(i);
            if(block.getTypeId() == 1005){
                foundItem = block.getElement(0);
                break;
            }
        }
        // With no matching block, no metadata is set.
        if(foundItem != null) {
            final ContentItem item = foundItem;
            final MediaMetadata.Builder builder = new MediaMetadata.Builder();
            // The image download is network I/O, so it runs off the main thread. The session
            // metadata is set from that worker thread once the image download has finished or failed.
            new Thread(new Runnable() {
                public void run() {
                    Bitmap bitmap = null;
                    HttpURLConnection conn = null;
                    try {
                        // If the download throws an IOException, bitmap stays null and the
                        // metadata is still published without art.
                        URL imageUrl = new URL(item.getImageUrl());
                        conn = (HttpURLConnection) imageUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // The inner finally closes the stream even when decoding throws.
                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null)
                            conn.disconnect();
                    }
                    // The builder is filled only after the download, so title, date, description
                    // and art all reach the session in one setMetadata call.
                    builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, item.getName())
                            .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, item.getDisplayDate())
                            .putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, item.getImageUrl())
                            .putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, item.getDescription())
                            .putString(MediaMetadata.METADATA_KEY_DATE, item.getDate())
                            .putString(MediaMetadata.METADATA_KEY_GENRE, item.getCategory())
                            .putString(MediaMetadata.METADATA_KEY_TITLE, item.getName())
                            .putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap)
                            .putLong(MediaMetadata.METADATA_KEY_DURATION, item.getDuration());

                    mediaSession.setMetadata(builder.build());
                    // Reactivates the session if it was made inactive in the meantime.
                    if (!mediaSession.isActive())
                        mediaSession.setActive(true);
                }
            }).start();
        }
    }


    /**
     * Gates both onKeyDown seeking and onKeyUp play/pause.
     */
    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void releaseMediaSession(){
        // The null check covers the case where onCreate returned before the session was created.
        if (mediaSession != null){
            mediaSession.release();
        }
    }
}
