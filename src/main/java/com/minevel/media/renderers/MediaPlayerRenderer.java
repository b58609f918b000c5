/*
 * Wraps one android.media.MediaPlayer per unit. playVideo releases the previous player, creates a
 * new one with this object as every listener and prepares it asynchronously. onPrepared then marks
 * it prepared, starts it if the player autoplays and reports the unit playable. Callbacks other
 * than seek completion are acted on only when they come from the current player, so late calls
 * from a released one are ignored. The prepared flag gates pause, resume, seek, duration and
 * position, and the surface callbacks keep the display attached to whichever surface exists.
 */
package com.minevel.media.renderers;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.renderers.exoPlayerRenderers.PlayerView;

/**
 * Plays units on the framework's android.media.MediaPlayer into a SurfaceView, and reports
 * preparation, seeks, buffering, the end and errors to APSMediaPlayer.
 */
public class MediaPlayerRenderer implements INorrotecRenderer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    public static String rendererIdentifier = "media-player-renderer";

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * False from playVideo until onPrepared and again after releasePlayer; calls the MediaPlayer
     * only accepts once prepared check it first.
     */
    private volatile boolean prepared = false;
    /**
     * Outlives each MediaPlayer so the next one created in playVideo gets the last setVolume or
     * setMute value.
     */
    private float volume = 1f;

    /**
     * Chosen before the ExoPlayer stand-in, which declares none; a connected cast device (2) wins.
     */
    public static int getPriorityIndex() {
        return 1;
    }

    @Override
    public void init(Activity activity) {
        surfaceView = new SurfaceView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
        // Lets surfaceCreated and surfaceDestroyed track the holder the player must draw into.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public String type() {
        return rendererIdentifier;
    }

    @Override
    public void playVideo(String mediaUrl) {
        playVideo(mediaUrl, null);
    }

    /**
     * Subtitles are not rendered by this renderer.
     */
    @Override
    public void playVideo(String mediaUrl, String subtitlesUrl) {
        // Drops the previous player first; its pending callbacks then fail the mp == mediaPlayer
        // checks.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(mediaUrl);
            // The surface may not exist yet; surfaceCreated attaches the display when it does.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setVolume(volume, volume);
            // Hidden again in onPrepared.
            APSMediaPlayer.getInstance().showHud();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            APSMediaPlayer.getInstance().log("MediaPlayerRenderer cannot open " + mediaUrl + ": " + e);
            // reported after playVideo has returned, as MediaPlayer's onError is
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    APSMediaPlayer.getInstance().unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackError);
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a late prepare from a player already replaced by playVideo or released.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        APSMediaPlayer player = APSMediaPlayer.getInstance();
        player.hideHud();
        if (player.shouldAutoplay()) {
            // Without autoplay the player stays prepared but paused until resumePlay starts it.
            mp.start();
        }
        player.loadStatePlayable();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            APSMediaPlayer.getInstance().unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackEnded);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            APSMediaPlayer.getInstance().log("MediaPlayerRenderer error " + what + "/" + extra);
            APSMediaPlayer.getInstance().unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonPlaybackError);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and report the unit finished twice.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        APSMediaPlayer.getInstance().notifySeekFinished();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (prepared) {
            // Percent of the duration buffered, e.g. a 120000 ms duration at 25% gives 30000 ms.
            APSMediaPlayer.getInstance().setPlayableDuration(mp.getDuration() * percent / 100);
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean resumePlay() {
        // Before preparation nothing starts, and false tells the caller so.
        if (!prepared) {
            return false;
        }
        mediaPlayer.start();
        return true;
    }

    @Override
    public void seekTo(int time) {
        // A seek before preparation is dropped, and no notifySeekFinished follows it.
        if (prepared) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public int duration() {
        // Local copy, since releasePlayer can null the field; getDuration returns -1 when no
        // duration is known, which max turns into 0.
        MediaPlayer mp = mediaPlayer;
        return prepared && mp != null ? Math.max(mp.getDuration(), 0) : 0;
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer mp = mediaPlayer;
        return prepared && mp != null ? mp.getCurrentPosition() : 0;
    }

    /**
     * The unit's player is released whatever the reason; the next unit opens a new one.
     */
    @Override
    public void unitFinished(APSMediaPlayer.MPMovieFinishReason finishReason) {
        releasePlayer();
    }

    @Override
    public void release() {
        releasePlayer();
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    /**
     * prepared is cleared and the field nulled before release, so guarded methods and callbacks
     * stop using the released player.
     */
    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
    }

    @Override
    public boolean handlesInitialPlaybackTime() {
        return false;
    }

    @Override
    public void playingSurfaceSizeChanged() {
        if (surfaceView != null) {
            surfaceView.requestLayout();
        }
    }

    /**
     * The surface is recreated when the view moves to another parent; the player is attached
     * again in surfaceCreated.
     */
    @Override
    public void recylePlayerView() {
        // Reattaches the current player to the holder kept by surfaceCreated, if both exist.
        if (mediaPlayer != null && surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void switchSurface(PlayerView view) {
    }

    @Override
    public void onActivityPaused() {
        // onActivityResumed does nothing, so playback stays paused until resumePlay.
        pause();
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void setMute(boolean mute) {
        // Unmuting restores 1, not an earlier volume: setVolume(0.5), setMute(true),
        // setMute(false) leaves 1.
        setVolume(mute ? 0f : 1f);
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player so it stops drawing into the destroyed surface.
            mediaPlayer.setDisplay(null);
        }
    }
}
