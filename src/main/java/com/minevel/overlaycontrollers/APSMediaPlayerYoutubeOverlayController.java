/*
 * Shows a WebView page wrapping embedURL in an iframe and drives it by evaluating postMessage
 * commands built by command(). Nothing is read back from the embedded player, so state and time
 * are kept locally. position holds the milliseconds reached before the last play or seek, and
 * startedAt is the elapsed-realtime mark of that play or seek. Subclasses override only embedURL
 * and command.
 */
package com.minevel.overlaycontrollers;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

import com.minevel.media.APSMediaPlayer.MPMoviePlaybackState;

/**
 * Plays a YouTube video ("videoId", "duration" in seconds if known) in an embedded web player;
 * the unit has no URL of its own, so the player asks this controller for state, position and
 * duration and sends it play, pause, stop and seek.
 */
public class APSMediaPlayerYoutubeOverlayController extends APSMediaPlayerOverlayController {

    private MPMoviePlaybackState state = MPMoviePlaybackState.MPMoviePlaybackStopped;
    private long startedAt;
    private int position;

    protected String embedURL(String videoId) {
        return "https://www.youtube.com/embed/" + videoId + "?enablejsapi=1&autoplay=1&playsinline=1";
    }

    /**
     * Only seekTo carries arguments: the target in seconds and true.
     */
    protected String command(String name, int seconds) {
        String args = name.equals("seekTo") ? "[" + seconds + ", true]" : "[]";
        return "document.querySelector('iframe').contentWindow.postMessage(JSON.stringify({event:'command',func:'"
                + name + "',args:" + args + "}), '*');";
    }

    @Override
    public void load(Context context) {
        WebView old = view instanceof WebView ? (WebView) view : null;
        super.load(context);
        if (old != null && old != view) {
            old.destroy();
        }

        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        web.loadDataWithBaseURL("https://www.youtube.com", "<html><body style=\"margin:0\"><iframe src=\""
                + embedURL(stringParameter("videoId", "")) + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" allow=\"autoplay\"></iframe></body></html>",
                "text/html", "utf-8", null);
        view = web;
        // Resetting to Stopped before play() lets play's guard pass, so the clock restarts from 0
        // for the new page.
        position = 0;
        state = MPMoviePlaybackState.MPMoviePlaybackStopped;
        play();
    }

    private void send(String name, int seconds) {
        // Before load there is no WebView, and commands are dropped.
        if (view != null) {
            ((WebView) view).evaluateJavascript(command(name, seconds), null);
        }
    }

    public MPMoviePlaybackState playbackState() {
        return state;
    }

    public void play() {
        if (state != MPMoviePlaybackState.MPMoviePlaybackPlaying) {
            // Marks when playing resumed; time played earlier stays in position.
            startedAt = SystemClock.elapsedRealtime();
            state = MPMoviePlaybackState.MPMoviePlaybackPlaying;
            send("playVideo", 0);
        }
    }

    public void pause() {
        // The position must be frozen before the state changes, because currentPlaybackTime adds
        // running time only while the state is Playing.
        position = currentPlaybackTime();
        state = MPMoviePlaybackState.MPMoviePlaybackPaused;
        send("pauseVideo", 0);
    }

    @Override
    public void stop() {
        position = 0;
        state = MPMoviePlaybackState.MPMoviePlaybackStopped;
        send("stopVideo", 0);
        super.stop();
    }

    /**
     * Milliseconds.
     */
    public int currentPlaybackTime() {
        int time = position;

        if (state == MPMoviePlaybackState.MPMoviePlaybackPlaying) {
            // For example, position 4000 and a play 2500 ms ago give 6500. A "duration" of 5
            // seconds caps the result at 5000.
            time += (int) (SystemClock.elapsedRealtime() - startedAt);
        }

        return duration() > 0 ? Math.min(time, duration()) : time;
    }

    public int playableDuration() {
        return duration();
    }

    public void setCurrentPlaybackTime(int time) {
        // Sends whole seconds, so 12750 ms seeks to 12. Resetting startedAt stops time before the
        // seek from being counted while playing.
        position = time;
        startedAt = SystemClock.elapsedRealtime();
        send("seekTo", time / 1000);
    }

    /**
     * Milliseconds; 0 when not given.
     */
    public int duration() {
        // "duration" is given in seconds. When it is absent the result is 0, and
        // currentPlaybackTime is then left uncapped.
        return intParameter("duration", 0) * 1000;
    }
}
