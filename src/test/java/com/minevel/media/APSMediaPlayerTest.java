/*
 * Drives the player singleton end to end. play() builds a JSON unit list, registers each stream
 * URL with ShadowMediaPlayer so the shadow decoder knows its length, and hands the built units to
 * playMediaUnits. Each test then advances the main looper with runUntil until a tracking event, a
 * clock value or a pixel shows up. Tracking events reach the test through a listener that records
 * them in events and copies the CLOCK_TICK duration into tickDuration. The last tests check event
 * time points, unreadable builder input and hub lookup without building a player.
 */
package com.minevel.media;

import static com.minevel.media.PlayerTestHost.playerIn;
import static com.minevel.media.PlayerTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.minevel.hub.KRHub;
import com.minevel.licensing.LicenseInvalidException;
import com.minevel.licensing.LicenseValidator;
import com.minevel.media.events.APSMediaEvent;
import com.minevel.media.events.APSMediaUnit;
import com.minevel.media.renderers.MediaPlayerRenderer;
import com.minevel.utilities.APSMediaPlayerTrackingEventListener;

import de.meltera.stubs.ads.VastAdServer;
import de.meltera.stubs.player.PlayerServicesServer;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The player SDK's jobs through APSMediaBuilder and APSMediaPlayer, with the licence/usage
 * stand-in running and ShadowMediaPlayer as the device's decoder; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APSMediaPlayerTest {

    /**
     * Started fresh in each setUp. Its streamUrl builds the URLs the units play, and
     * holdLicenceAnswers decides whether the licence check gets a verdict.
     */
    private PlayerServicesServer server;
    /**
     * Set by play() or by a test itself. It stays null in the tests that never build a player,
     * which is why tearDown checks it before calling finish().
     */
    private APSMediaPlayer player;
    /**
     * Filled by the tracking listener while runUntil conditions read it. The copy-on-write list
     * lets the test call contains or indexOf while events may still be added.
     */
    private final List<APSMediaTrackingEvents.MediaEventType> events = new CopyOnWriteArrayList<>();
    /**
     * Last duration carried by a CLOCK_TICK event, 0 until one arrives. It is volatile so a value
     * the listener writes is seen by the code polling it in runUntil.
     */
    private volatile int tickDuration = 0;

    @Before
    public void setUp() throws Exception {
        server = PlayerServicesServer.start();
        // While answers are held, LicenseValidator has not retrieved a licence and playback goes
        // on. playThrowsOnceTheLicenceServerHasRefused releases the answers to get a refusal.
        server.holdLicenceAnswers(true);
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
        }
        server.stop();
    }

    /** Stream units of the given lengths (ms) on the stand-in, configured and queued. */
    private void play(int... durations) {
        // A fresh activity per call, since playerIn sets the player's view as the activity's
        // content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = playerIn(activity);
        // Registered before playMediaUnits so the first START and clock events are recorded.
        player.addTrackingEventListener(new APSMediaPlayerTrackingEventListener() {
            @Override
            public void onTrackingEventReceived(APSMediaTrackingEvents.MediaEventType type, Bundle data) {
                events.add(type);
                if (type == APSMediaTrackingEvents.MediaEventType.CLOCK_TICK) {
                    // The "duration" entry is read only from CLOCK_TICK bundles; other events
                    // leave tickDuration unchanged.
                    tickDuration = data.getInt("duration");
                }
            }
        });
        StringBuilder units = new StringBuilder();
        for (int i = 0; i < durations.length; i++) {
            // For play(2000, 4000) this gives two URLs ending in part=0 and part=1, each
            // registered below with its own length.
            String url = server.streamUrl("match.m3u8?part=" + i);
            // Gives the shadow player the unit's duration in ms. The second argument is
            // ShadowMediaPlayer's preparation delay, 0 here so preparing takes no device time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            // The comma goes only before units after the first, which keeps the array valid JSON.
            // Every unit gets controls with "position": "none".
            units.append(i > 0 ? "," : "").append("{\"url\": \"").append(url).append("\", \"controls\": {\"position\": \"none\"}}");
        }
        APSMediaBuilder builder = new APSMediaBuilder();
        // configureFromData returns false on input it cannot read (see
        // builderWithoutDocumentGivesNoUnits). Asserting true stops the test at once on a
        // malformed unit list.
        assertTrue(builder.configureFromData("{\"units\": [" + units + "]}"));
        player.playMediaUnits(builder.mediaUnits());
    }

    /**
     * A single 3 s unit plays through MediaPlayerRenderer: START, then COMPLETE before
     * PLAYLIST_FINISHED, after which the player has no current unit.
     */
    @Test
    public void configuredStreamUnitPlaysThroughMediaPlayerToItsEnd() throws Exception {
        play(3000);
        assertTrue(player.player() instanceof MediaPlayerRenderer);
        // runUntil(100, ...) advances 100 ms of device time per 20 ms poll, so the 3000 ms unit
        // reaches its end after about 30 polls.
        runUntil(100, () -> events.contains(APSMediaTrackingEvents.MediaEventType.START));
        assertTrue(player.isPlaying());
        assertEquals(3000, player.duration());

        runUntil(100, () -> events.contains(APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED));
        // indexOf finds the first occurrence of each event, so the unit's completion must be
        // recorded before the end of the playlist.
        assertTrue(events.indexOf(APSMediaTrackingEvents.MediaEventType.COMPLETE) < events.indexOf(APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED));
        assertNull(player.currentUnit());
    }

    @Test
    public void pauseResumeAndSeekReachTheMediaPlayer() throws Exception {
        play(20000);
        // Waiting for a tick that reports 20000 makes sure the player's clock knows the duration
        // before pause and seek are tried.
        runUntil(100, () -> tickDuration == 20000);

        player.pause();
        assertEquals(APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPaused, player.playbackState());
        int pausedAt = player.currentPlaybackTime();
        // Two seconds of device time pass while paused, and the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(pausedAt, player.currentPlaybackTime());

        // Cleared so the later wait needs a tick sent after the resume, not the one already seen
        // before the pause.
        tickDuration = 0;
        player.resumePlay();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 2000 ms of device time after resuming must move the position at least that far past
        // pausedAt.
        assertTrue(player.currentPlaybackTime() >= pausedAt + 2000);
        runUntil(100, () -> tickDuration == 20000); // the clock takes the duration again after a resume

        player.seekTo(12000);
        // Checked right after seekTo with no looper run in between, so FORWARD has to be sent by
        // the seek call itself.
        assertTrue(events.contains(APSMediaTrackingEvents.MediaEventType.FORWARD));
        runUntil(100, () -> !player.isSeeking());
        // Once seeking is over, the position is at or past the 12000 ms target.
        assertTrue(player.currentPlaybackTime() >= 12000);
    }

    /**
     * With units of 2000 and 4000 ms, the first finishes while the second still has time left. So
     * COMPLETE is recorded, but PLAYLIST_FINISHED is not.
     */
    @Test
    public void queueMovesOnWhenAUnitFinishes() throws Exception {
        play(2000, 4000);
        String first = player.getCurrentPlayingUrl();
        // Reads _currentUnit directly. The null check keeps the condition from failing when no
        // unit is current.
        runUntil(100, () -> player._currentUnit != null && !first.equals(player._currentUnit.url));
        assertTrue(player.getCurrentPlayingUrl().endsWith("part=1"));
        assertTrue(events.contains(APSMediaTrackingEvents.MediaEventType.COMPLETE));
        assertFalse(events.contains(APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED));
    }

    @Test
    public void aUnitWhoseStreamCannotOpenFiresOnlyItsErrorPixel() throws Exception {
        VastAdServer pixels = VastAdServer.start(); // records the tracking pixels
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // The finally block stops the pixel server even when an assertion fails.
        try {
            player = playerIn(Robolectric.buildActivity(Activity.class).setup().get());
            String missing = server.streamUrl("missing.m3u8");
            // The shadow player throws FileNotFoundException when this URL is set as its data
            // source, so unit u1 fails at opening.
            ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
            String next = server.streamUrl("match.m3u8");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(30000, 0));
            APSMediaBuilder builder = new APSMediaBuilder();
            String track = pixels.baseUrl() + "/track/";
            assertTrue(builder.configureFromData("{\"units\": [" + trackedUnit(missing, "u1", track) + ","
                    + trackedUnit(next, "u2", track) + "]}"));
            player.playMediaUnits(builder.mediaUnits());

            // the clock may send the 5 s pixel (at 5 s) and the first quartile (at 7 s) in one tick or in two
            runUntil(100, () -> pixels.pixels().containsAll(List.of("/track/5s?u=u2", "/track/firstQuartile?u=u2")));
            // The error pixel is the only one sent for u1. A unit that never opened sends no time
            // or quartile pixels, while u2 goes on to send its own.
            assertEquals(List.of("/track/error?u=u1"), pixels.pixels().stream().filter(p -> p.endsWith("u=u1")).toList());
        } finally {
            pixels.stop();
        }
    }

    /**
     * Builds one unit JSON whose tracking map has an error URL, a firstQuartile URL and a time key
     * "00:00:05". Each URL is track plus the event name and ?u=id, for example track + "5s?u=u2".
     */
    private static String trackedUnit(String url, String id, String track) {
        return "{\"url\": \"" + url + "\", \"controls\": {\"position\": \"none\"}, \"tracking\": {"
                + "\"error\": [\"" + track + "error?u=" + id + "\"], \"firstQuartile\": [\"" + track + "firstQuartile?u=" + id
                + "\"], \"00:00:05\": [\"" + track + "5s?u=" + id + "\"]}}";
    }

    /**
     * A refused licence makes play() throw LicenseInvalidException, while pause and resumePlay do
     * not throw and leave the player stopped.
     */
    @Test
    public void playThrowsOnceTheLicenceServerHasRefused() throws Exception {
        play(20000);
        runUntil(100, () -> events.contains(APSMediaTrackingEvents.MediaEventType.START));
        player.pause();
        player.play(); // licence not yet retrieved: playback goes on
        assertTrue(player.isPlaying());

        server.holdLicenceAnswers(false);
        // Releasing the held answers lets the server reply. The wait ends once the validator has
        // its verdict, which here is a refusal.
        runUntil(100, () -> LicenseValidator.getInstance().isLicenseRetrieved());
        assertFalse(LicenseValidator.getInstance().isLicenseValid());
        try {
            player.play();
            fail("played without a licence");
        } catch (LicenseInvalidException expected) {
        }
        player.pause();
        // resumePlay does not throw in this state, but the player stays stopped.
        player.resumePlay();
        assertFalse(player.isPlaying());
    }

    @Test
    public void startAndEndPointsParse() {
        APSMediaEvent event = new APSMediaEvent();
        event.setStartPoint("30");
        // "+10" is taken relative to the start point: 30 + 10 = 40.
        event.setEndPoint("+10");
        assertEquals(30, event.startPoint());
        assertEquals(40, event.endPoint());

        // A percentage needs a duration, so startPoint() reports Integer.MAX_VALUE until
        // adjustRelativeToDuration supplies one. Then 25% of 120 gives 30.
        event.setStartPoint("25%");
        event.setEndPoint("-1");
        assertEquals(Integer.MAX_VALUE, event.startPoint()); // not before the duration is known
        assertEquals(-1, event.endPoint());
        event.adjustRelativeToDuration(120);
        assertEquals(30, event.startPoint());

        event.setEndPoint("100%");
        // Adds 60 to both points: the start becomes 30 + 60 = 90, and the end, 100% of 120 = 120,
        // becomes 120 + 60 = 180.
        event.incrementStartAndEndPointsWithInterval(60);
        assertEquals(90, event.startPoint());
        assertEquals(180, event.endPoint());

        // The clock form drops the fraction, so 1 min 5.5 s is 65 s. The expected 125 is 65 plus
        // the 60 added by the increment above.
        event.setStartPoint("00:01:05.500");
        assertEquals(125, event.startPoint());
    }

    /**
     * Null input and a non-JSON document both make configureFromData return false and leave the
     * unit list empty.
     */
    @Test
    public void builderWithoutDocumentGivesNoUnits() {
        APSMediaBuilder builder = new APSMediaBuilder();
        assertFalse(builder.configureFromData(null));
        assertFalse(builder.configureFromData("<html>"));
        assertTrue(builder.mediaUnits().isEmpty());
    }

    /**
     * Registration maps a type name within a group to a class. Each lookup creates a new instance,
     * and an unknown group or type gives null.
     */
    @Test
    public void hubGivesANewAdapterPerLookup() {
        KRHub hub = new KRHub();
        hub.registerClassInGroup(APSMediaUnit.class, "g", "unit");
        Object a = hub.adapterForTypeInGroup("unit", "g");
        assertTrue(a instanceof APSMediaUnit);
        assertNotSame(a, hub.adapterForTypeInGroup("unit", "g"));
        assertNull(hub.adapterForTypeInGroup("unit", "other"));
        assertNull(hub.adapterForTypeInGroup("none", "g"));
        assertEquals(APSMediaUnit.class, hub.adaptersForGroup("g").get("unit"));
    }
}
