/*
 * Implements the renderer interface by recording state in fields and driving no media. playVideo
 * stores the URL, rewinds to 0 and plays only if the player autoplays. seekTo stores the position
 * and reports the seek finished at once, and unitFinished and release clear it all.
 */
package com.minevel.media.renderers;

import android.app.Activity;
import android.view.View;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.renderers.exoPlayerRenderers.PlayerView;

/**
 * Stand-in for the SDK's ExoPlayer renderer (ExoPlayer is not served, see README): it keeps the
 * play state, position and volume it is given and decodes nothing, so it never reports a duration
 * or an end. It declares no priority, so MediaPlayerRenderer is chosen before it.
 */
public class ExoPlayerRenderer implements INorrotecRenderer {

    public static String rendererIdentifier = "exo-player-renderer";

    private PlayerView playerView;
    private String url;
    private boolean playing;
    private int position;
    private float volume = 1f;

    @Override
    public void init(Activity activity) {
        playerView = new PlayerView(activity);
    }

    @Override
    public View getView() {
        return playerView;
    }

    @Override
    public String type() {
        return rendererIdentifier;
    }

    @Override
    public void playVideo(String mediaUrl) {
        playVideo(mediaUrl, null);
    }

    @Override
    public void playVideo(String mediaUrl, String subtitlesUrl) {
        url = mediaUrl;
        position = 0;
        // The play flag follows the player's shouldAutoplay.
        playing = APSMediaPlayer.getInstance().shouldAutoplay();
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean resumePlay() {
        // True only while a URL is set, between playVideo and unitFinished or release.
        playing = url != null;
        return playing;
    }

    @Override
    public void seekTo(int time) {
        position = time;
        // Reported before seekTo returns, since nothing has to move.
        APSMediaPlayer.getInstance().notifySeekFinished();
    }

    @Override
    public int duration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Does not advance with time: 0 after playVideo or unitFinished, otherwise the last seekTo
        // value.
        return position;
    }

    @Override
    public void unitFinished(APSMediaPlayer.MPMovieFinishReason finishReason) {
        url = null;
        playing = false;
        position = 0;
    }

    @Override
    public void release() {
        // unitFinished ignores the reason, so this just resets the fields.
        unitFinished(APSMediaPlayer.MPMovieFinishReason.MPMovieFinishReasonUserExited);
    }

    @Override
    public boolean handlesInitialPlaybackTime() {
        return false;
    }

    @Override
    public void playingSurfaceSizeChanged() {
    }

    @Override
    public void recylePlayerView() {
    }

    @Override
    public void switchSurface(PlayerView view) {
        // getView returns this view from now on.
        playerView = view;
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void setMute(boolean mute) {
        // Unmuting sets 1, not the volume set before muting.
        volume = mute ? 0f : 1f;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }
}
