/*
 * Plays three VAST scenarios through the player SDK against a local ad server, each in a new
 * activity and player. play clears the server's pixel log and configures one content unit with a
 * pre-content ad tag and optional extra ads. runUntil then polls the playing unit's URL and the
 * logged pixels, and finish ends the player and prints what the server received. The server and
 * player fields are shared by these helpers, so play must come before any of them in a scenario.
 * The server is stopped in the finally block even when a wait fails.
 */
package de.meltera.video.examples;

import static com.minevel.media.PlayerTestHost.playerIn;
import static com.minevel.media.PlayerTestHost.runUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.events.APSMediaOverlay;
import com.minevel.media.events.APSMediaUnit;

import de.meltera.stubs.ads.VastAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Example of the player SDK's VAST ads against the ad server stand-in (not part of the test run):
 *   mvn -B -ntp test -Dtest=VastAdExample -Dsurefire.failIfNoSpecifiedTests=false
 * 1. a pre-roll (inline linear ad) before a content unit that also carries a banner (non-linear
 *    ad at 2 s): impression and quartile pixels, skip button at the skip offset, skip, content,
 *    banner; 2. a wrapper followed to the same inline ad; 3. a wrapper whose tag answers 404: its
 *    error pixel (code 301), then the content. Prints what plays and the pixels the server got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VastAdExample {

    private VastAdServer server;
    private APSMediaPlayer player;

    @Test
    public void run() throws Exception {
        // Gives the JVM the user-agent property an Android runtime would set, since it is
        // otherwise unset outside a device.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // the device's media player: every media URL is an 8 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        server = VastAdServer.start();

        try {
            System.out.println("== 1. pre-roll " + server.tagUrl("inline.xml") + ", banner " + server.tagUrl("nonlinear.xml"));
            // The banner entry is appended inside the ads object beside preContent, as a
            // nonLinears item with offset "2".
            play(server.tagUrl("inline.xml"), ", \"nonLinears\": [{\"urls\": [\"" + server.tagUrl("nonlinear.xml") + "\"], \"offset\": \"2\"}]");
            runUntil(20, () -> url("ad.mp4").equals(playingUrl()));
            System.out.println("playing the ad: " + playingUrl());
            // skipButton() returns null until the skip overlay and its button exist, so the &&
            // keeps getVisibility from being called on null. The button is searched anew on each
            // poll.
            runUntil(20, () -> skipButton() != null && skipButton().getVisibility() == View.VISIBLE);
            System.out.println("skip button shown at " + player.currentPlaybackTime() + " ms; tapping it");
            // Clicking the found Button skips the ad; the next wait sees the current unit switch
            // to the content URL.
            skipButton().performClick();
            runUntil(20, () -> url("content.mp4").equals(playingUrl()));
            System.out.println("playing the content: " + playingUrl());
            // The banner is confirmed by its impression pixel reaching the server, after which the
            // displayed overlay types are listed.
            runUntil(20, () -> server.pixels().contains("/track/impression?ad=banner"));
            System.out.println("banner shown: " + overlayTypes());
            finish();

            System.out.println("== 2. wrapper " + server.tagUrl("wrapper.xml"));
            play(server.tagUrl("wrapper.xml"), "");
            // The wrapper must lead to the same ad media and also log its own impression pixel;
            // both hold before the scenario goes on.
            runUntil(20, () -> url("ad.mp4").equals(playingUrl()) && server.pixels().contains("/track/impression?ad=wrapper"));
            System.out.println("playing the wrapped ad: " + playingUrl());
            finish();

            System.out.println("== 3. wrapper with a tag that answers 404: " + server.tagUrl("wrapper-404.xml"));
            play(server.tagUrl("wrapper-404.xml"), "");
            // No ad plays when the wrapper's tag fails. The wait is for content playing and for an
            // error pixel with code 301 logged for this wrapper.
            runUntil(20, () -> url("content.mp4").equals(playingUrl()) && server.pixels().contains("/track/error?ad=wrapper-404&code=301"));
            System.out.println("playing the content: " + playingUrl());
            finish();
        } finally {
            server.stop();
        }
    }

    private void play(String tag, String moreAds) {
        // Clears pixels from the previous scenario, so each wait and each printed list covers this
        // scenario only.
        server.clearPixels();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = playerIn(activity);

        APSMediaBuilder builder = new APSMediaBuilder();
        // Tag and moreAds are inserted verbatim into the JSON. moreAds must therefore be empty or
        // start with a comma, and tag must contain no quotes. With an empty moreAds, the ads
        // object holds only preContent.
        builder.configureFromData("{\"units\": [{\"url\": \"" + url("content.mp4") + "\","
                + " \"ads\": {\"preContent\": [{\"urls\": [\"" + tag + "\"]}]" + moreAds + "}}]}");
        player.playMediaUnits(builder.mediaUnits());
    }

    private void finish() {
        player.finish();
        System.out.println("pixels received by the ad server:");
        for (String pixel : server.pixels()) {
            System.out.println("  " + pixel);
        }
    }

    private String url(String media) {
        // Appends "/media/" and the name to baseUrl as returned; the result is compared with the
        // current unit's url in the waits.
        return server.baseUrl() + "/media/" + media;
    }

    private String playingUrl() {
        APSMediaUnit unit = player.currentUnit();
        // Returns an empty string when no unit is current, so the equals checks in run compare
        // against a non-null value.
        return unit != null ? unit.url : "";
    }

    private String overlayTypes() {
        StringBuilder types = new StringBuilder();
        // Reads the player's _overlaysDisplayed field directly and joins the type strings with
        // spaces, trimming the last one.
        for (APSMediaOverlay overlay : player._overlaysDisplayed) {
            types.append(overlay.type).append(' ');
        }
        return types.toString().trim();
    }

    private View skipButton() {
        // Matches the skip overlay by its type string and takes the first Button among the direct
        // children of its controller's view, which is cast to ViewGroup. Returns null while there
        // is no such overlay, controller or button.
        for (APSMediaOverlay overlay : player._overlaysDisplayed) {
            if ("com.minevel.mp.overlays.skip".equals(overlay.type) && overlay.controller != null) {
                ViewGroup view = (ViewGroup) overlay.controller.getView();
                for (int i = 0; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i) instanceof Button) {
                        return view.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }
}
