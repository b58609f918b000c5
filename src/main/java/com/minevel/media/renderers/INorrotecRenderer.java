package com.minevel.media.renderers;

import android.app.Activity;
import android.view.View;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.renderers.exoPlayerRenderers.PlayerView;

/**
 * Plays a unit's media for APSMediaPlayer. Positions and durations are in milliseconds. A renderer
 * class may declare a static int getPriorityIndex(); the player picks the highest.
 */
public interface INorrotecRenderer {

    void init(Activity activity);

    View getView();

    String type();

    void playVideo(String mediaUrl);

    void playVideo(String mediaUrl, String subtitlesUrl);

    void pause();

    /**
     * True when playback (re)started.
     */
    boolean resumePlay();

    void seekTo(int time);

    int duration();

    int getCurrentPosition();

    void unitFinished(APSMediaPlayer.MPMovieFinishReason finishReason);

    void release();

    boolean handlesInitialPlaybackTime();

    void playingSurfaceSizeChanged();

    void recylePlayerView();

    void switchSurface(PlayerView view);

    void onActivityPaused();

    void onActivityResumed();

    void setMute(boolean mute);

    void setVolume(float volume);
}
