/*
 * Runs VAST ad breaks through the player. play() builds one content unit whose preContent break
 * points at a tag URL on the ad server, and tests wait with runUntil for the playing URL, the skip
 * overlay and the pixels the server records. The shadow player reports every media URL as an 8 s
 * clip, so ad and content lengths, quartiles and the post-roll preload point all follow from that
 * one length. runUntil is given 20 ms of device time per 20 ms poll, keeping the main looper close
 * to real time for the player's Timer-based clock. The parsing tests call APSVastAdBreak and
 * APSVASTXMLNode directly on VAST strings built by inline(), with no player.
 */
package com.minevel.media.events;

import static com.minevel.media.PlayerTestHost.playerIn;
import static com.minevel.media.PlayerTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaPlayer;
import com.minevel.overlaycontrollers.APSMediaPlayerSkipOverlayController;
import com.minevel.vast.APSVASTRootNode.APSAdPodFallback;
import com.minevel.vast.APSVASTXMLNode;

import de.meltera.stubs.ads.VastAdServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * VAST ad breaks through the player SDK against the ad server stand-in: pre-roll with pixels and
 * skip, wrapper, failed tag; then the parsing rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APSVastAdBreakTest {

    /**
     * Started per test. Its tagUrl, baseUrl and pixels() serve the VAST documents and media and
     * list the tracking requests it has received.
     */
    private VastAdServer server;
    /**
     * Stays null in the parsing tests, which never build a player; tearDown checks for that.
     */
    private APSMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        server = VastAdServer.start();
        // set on a device by the runtime; pixels go out with it
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // the device's media player: every media URL is an 8 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
        }
        server.stop();
    }

    /**
     * The tag is the only URL of the content's pre-content break. The result of configureFromData
     * is not checked here.
     */
    private void play(String tag) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = playerIn(activity);

        APSMediaBuilder builder = new APSMediaBuilder();
        builder.configureFromData("{\"units\": [{\"url\": \"" + server.baseUrl() + "/media/content.mp4\","
                + " \"ads\": {\"preContent\": [{\"urls\": [\"" + tag + "\"]}]}}]}");
        player.playMediaUnits(builder.mediaUnits());
    }

    /**
     * Returns null when no unit is current, so callers put the expected URL first in equals.
     */
    private String playingUrl() {
        APSMediaUnit unit = player.currentUnit();
        return unit != null ? unit.url : null;
    }

    /**
     * Searches only the overlays displayed at this moment, so it returns null both before the skip
     * overlay appears and after it is gone.
     */
    private APSMediaPlayerSkipOverlayController skipController() {
        for (APSMediaOverlay overlay : player._overlaysDisplayed) {
            if (overlay.controller instanceof APSMediaPlayerSkipOverlayController) {
                return (APSMediaPlayerSkipOverlayController) overlay.controller;
            }
        }
        return null;
    }

    @Test
    public void prerollPlaysWithPixelsAndSkipsToContentAtSkipOffset() throws Exception {
        play(server.tagUrl("inline.xml"));

        // The ad's media file from inline.xml has to become the current unit before its skip
        // overlay can appear.
        runUntil(20, () -> (server.baseUrl() + "/media/ad.mp4").equals(playingUrl()));
        runUntil(20, () -> skipController() != null);
        // Right after the skip overlay appears, it is not yet skippable.
        assertFalse(skipController().isSkippable());

        runUntil(20, () -> skipController().isSkippable());
        // Skipping opens only once playback reaches at least 5000 ms of the 8 s ad.
        assertTrue(player.currentPlaybackTime() >= 5000);
        // The midpoint of the 8 s ad is at 4 s, already passed when skipping opens, so this only
        // waits for the pixel to be delivered.
        runUntil(20, () -> server.pixels().contains("/track/midpoint?ad=inline"));
        assertTrue(server.pixels().containsAll(java.util.Arrays.asList(
                "/track/impression?ad=inline", "/track/start?ad=inline", "/track/firstQuartile?ad=inline")));

        // The Button children of the skip view are clicked directly, as a tap would do.
        android.view.ViewGroup skip = (android.view.ViewGroup) skipController().getView();
        for (int i = 0; i < skip.getChildCount(); i++) {
            if (skip.getChildAt(i) instanceof android.widget.Button) {
                skip.getChildAt(i).performClick();
            }
        }
        runUntil(20, () -> (server.baseUrl() + "/media/content.mp4").equals(playingUrl()));
        runUntil(20, () -> server.pixels().contains("/track/skip?ad=inline"));
        // A skipped ad reports skip and never complete.
        assertFalse(server.pixels().contains("/track/complete?ad=inline"));
    }

    /**
     * A wrapper tag is followed to the inline ad it wraps. The ad media plays, and the impression
     * pixels of both documents are sent.
     */
    @Test
    public void wrapperIsFollowedToItsInlineAdWithBothTrackings() throws Exception {
        play(server.tagUrl("wrapper.xml"));

        runUntil(20, () -> (server.baseUrl() + "/media/ad.mp4").equals(playingUrl()));
        runUntil(20, () -> server.pixels().contains("/track/impression?ad=wrapper")
                && server.pixels().contains("/track/impression?ad=inline"));
    }

    /**
     * When the tag a wrapper points to cannot be fetched, the wrapper's error pixel goes out with
     * code=301 and no impression is sent. Playback then falls through to the content.
     */
    @Test
    public void failedWrappedTagFiresWrapperErrorAndContentPlays() throws Exception {
        play(server.tagUrl("wrapper-404.xml"));

        runUntil(20, () -> (server.baseUrl() + "/media/content.mp4").equals(playingUrl()));
        runUntil(20, () -> server.pixels().contains("/track/error?ad=wrapper-404&code=301"));
        assertFalse(server.pixels().contains("/track/impression?ad=wrapper-404"));
    }

    /**
     * breakStart is sent as the break begins, and breakEnd only once it is over and the content
     * plays. Numeric maxWidth and maxHeight in the banners entry must not stop the break from
     * being built.
     */
    @Test
    public void breakPixelsFireAroundTheBreakWhoseBannerSizesAreNumbers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = playerIn(activity);
        String track = server.baseUrl() + "/track/";

        APSMediaBuilder builder = new APSMediaBuilder();
        builder.configureFromData("{\"units\": [{\"url\": \"" + server.baseUrl() + "/media/content.mp4\","
                + " \"ads\": {\"banners\": {\"maxWidth\": 300, \"maxHeight\": 250},"
                + " \"preContent\": [{\"urls\": [\"" + server.tagUrl("inline.xml") + "\"],"
                + " \"tracking\": {\"breakStart\": [\"" + track + "breakStart\"], \"breakEnd\": [\"" + track + "breakEnd\"]}}]}}]}");
        player.playMediaUnits(builder.mediaUnits());

        runUntil(20, () -> server.pixels().contains("/track/breakStart"));
        // When breakStart arrives the break is still running, so breakEnd must not have arrived
        // yet.
        assertFalse(server.pixels().contains("/track/breakEnd"));
        runUntil(20, () -> (server.baseUrl() + "/media/content.mp4").equals(playingUrl()));
        runUntil(20, () -> server.pixels().contains("/track/breakEnd"));
    }

    @Test
    public void postRollPreloadsWithinItsIntervalBeforeTheContentEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = playerIn(activity);

        APSMediaBuilder builder = new APSMediaBuilder();
        builder.configureFromData("{\"units\": [{\"url\": \"" + server.baseUrl() + "/media/content.mp4\","
                + " \"ads\": {\"postContent\": [{\"urls\": [\"" + server.tagUrl("inline.xml") + "\"]}]}}]}");
        // mediaUnits() holds the content at index 0 and the post-content break event at index 1.
        // Keeping a reference to it lets the test watch its state.
        APSMediaEvent postRoll = builder.mediaUnits().get(1);
        player.playMediaUnits(builder.mediaUnits());

        // 5 s (the default interval) before the end of the 8 s content
        runUntil(20, () -> postRoll.getState() != APSMediaEvent.APSMediaEventState.APSMediaEventStateUnloaded);
        assertEquals(server.baseUrl() + "/media/content.mp4", playingUrl());
        // The break leaves the Unloaded state while the content still plays, at 8000 − 5000 = 3000
        // ms or later.
        assertTrue(player.currentPlaybackTime() >= 3000);
    }

    // parsing rules

    private static final String POD = "<VAST version=\"3.0\">"
            + "<Ad id=\"b\" sequence=\"2\">" + inline("b", "00:00:10", "50%") + "</Ad>"
            + "<Ad id=\"solo\">" + inline("solo", "00:00:10", null) + "</Ad>"
            + "<Ad id=\"a\" sequence=\"1\">" + inline("a", "00:00:20", "00:00:04.500") + "</Ad></VAST>";

    /**
     * Two ads with no sequence attribute form no pod, so the fallback strategy decides what is
     * played.
     */
    private static final String STANDALONE = "<VAST version=\"3.0\">"
            + "<Ad id=\"x\">" + inline("x", "00:00:10", null) + "</Ad>"
            + "<Ad id=\"y\">" + inline("y", "00:00:10", null) + "</Ad></VAST>";

    /**
     * Builds an InLine ad with an impression, an error URL holding the [ERRORCODE] macro, and one
     * Linear of the given duration with a webm and an mp4 media file. A non-null skip adds a
     * skipoffset attribute; null leaves it out.
     */
    private static String inline(String id, String duration, String skip) {
        return "<InLine><Impression>http://t/imp-" + id + "</Impression><Error>http://t/err?c=[ERRORCODE]</Error>"
                + "<Creatives><Creative><Linear" + (skip != null ? " skipoffset=\"" + skip + "\"" : "") + ">"
                + "<Duration>" + duration + "</Duration><MediaFiles>"
                + "<MediaFile type=\"video/webm\">http://m/" + id + ".webm</MediaFile>"
                + "<MediaFile type=\"video/mp4\">http://m/" + id + ".mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine>";
    }

    /**
     * Returns the defaultOffset parameter of the unit's skip overlay, or -1 when the unit has
     * none.
     */
    private static int skipOffset(APSMediaUnit unit) {
        for (APSMediaOverlay overlay : unit.overlays()) {
            if ("com.minevel.mp.overlays.skip".equals(overlay.type)) {
                return (Integer) overlay.parameters.get("defaultOffset");
            }
        }
        return -1;
    }

    /**
     * Results are whole seconds: 01:02:03.900 is 3600 + 120 + 3 = 3723, with the fraction dropped.
     * Percentages, event names and null give -1.
     */
    @Test
    public void durationsAreVastTimesInWholeSeconds() {
        assertEquals(5, APSVASTXMLNode.durationFromString("00:00:05"));
        assertEquals(3723, APSVASTXMLNode.durationFromString("01:02:03.900"));
        assertEquals(-1, APSVASTXMLNode.durationFromString("25%"));
        assertEquals(-1, APSVASTXMLNode.durationFromString("firstQuartile"));
        assertEquals(-1, APSVASTXMLNode.durationFromString(null));
    }

    @Test
    public void podIsPlayedInSequenceWithSkipOffsetsAndErrorCodes() {
        APSVastAdBreak adBreak = new APSVastAdBreak();
        HashMap<String, ArrayList<com.minevel.vast.APSVASTInLineNode>> result = adBreak.adsForDatawithWrappers(POD, null, 0, null);

        // Ads with a sequence form the pod, ordered by it, so a (1) comes before b (2). solo,
        // which has no sequence, goes to the "buffet" list.
        assertEquals(2, result.get("pod").size());
        assertEquals("a", result.get("pod").get(0).adId);
        assertEquals("solo", result.get("buffet").get(0).adId);

        ArrayList<APSMediaUnit> units = adBreak.unitsForLinearsInInlineNodesWithBuffet(result.get("pod"), null);
        // Of each Linear's two files the mp4 is chosen, even though the webm is listed first.
        assertEquals("http://m/a.mp4", units.get(0).url);
        // a's skipoffset 00:00:04.500 becomes 4 s, and b's 50% of its 10 s duration becomes 5.
        assertEquals(4, skipOffset(units.get(0)));
        assertEquals(5, skipOffset(units.get(1)));
        // The unit's error URL has the [ERRORCODE] macro filled with 400, while errorURLsWithCode
        // fills in whatever code it is given.
        assertEquals("http://t/err?c=400", units.get(0).trackingURLs.get("error").get(0));
        assertEquals("http://t/err?c=403", result.get("pod").get(0).errorURLsWithCode(403).get(0));
    }

    @Test
    public void withoutPodTheFallbackChoosesTheAds() {
        APSVastAdBreak adBreak = new APSVastAdBreak();
        // With the default strategy, both standalone ads are played as the pod.
        assertEquals(2, adBreak.adsForDatawithWrappers(STANDALONE, null, 0, null).get("pod").size());

        // SelectFirst keeps only the first ad in document order, x.
        adBreak.adPodFallbackStrategy = APSAdPodFallback.APSAdPodFallbackSelectFirst;
        ArrayList<com.minevel.vast.APSVASTInLineNode> first = adBreak.adsForDatawithWrappers(STANDALONE, null, 0, null).get("pod");
        assertEquals(1, first.size());
        assertEquals("x", first.get(0).adId);

        // Drop plays none of them, so the result has no "pod" entry.
        adBreak.adPodFallbackStrategy = APSAdPodFallback.APSAdPodFallbackDrop;
        assertNull(adBreak.adsForDatawithWrappers(STANDALONE, null, 0, null).get("pod"));
    }
}
