/*
 * Plays units through the player while a cast route is selected. The first test checks that
 * connecting hands the current unit to the device at its local position, that the device finishing
 * a unit moves the player on, and that disconnecting returns to MediaPlayerRenderer on the same
 * unit. Units point at HLS playlists written by hls() into a temporary folder, while the shadow
 * player gives local playback 60 s for any URL. setUp registers the cast renderer and route-button
 * controller before any unit plays; tearDown disconnects, finishes the player and clears
 * MediaRouter's static router. The second test connects first and follows the renderer through
 * buffering, pause, seek and a unit that cannot be loaded.
 */
package com.norrotec.cast;

import static com.minevel.media.PlayerTestHost.playerIn;
import static com.minevel.media.PlayerTestHost.runUntil;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.e;
import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents.MediaEventType;
import com.minevel.media.renderers.MediaPlayerRenderer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Casting through NorrotecCastManager and GoogleCastRenderer to the stand-in cast device: the
 * switch on connect, the device finishing a unit, disconnect; then the status branches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleCastRendererTest {

    /**
     * Holds the playlists; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private APSMediaPlayer player;
    /**
     * Every tracking event type in arrival order, read to check for BUFFER_START and BUFFER_END.
     */
    private final List<MediaEventType> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Local playback reports 60 s, which differs from every playlist length. So a 20000 ms
        // duration can only come from the playlist on the device side.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = playerIn(activity);
        // as ContentViewBuilder does with the chromecast setting on
        NorrotecCastManager.getInstance().init(activity, "STANDIN");
        player.registerClassInGroup(GoogleCastRenderer.class, "com.minevel.mp.renderers", GoogleCastRenderer.rendererIdentifier);
        player.registerClassInGroup(APSMediaRouteButtonOverlayController.class, "com.minevel.mp.controllers.overlay", "media-route-button");
        player.addTrackingEventListener((type, data) -> events.add(type));
    }

    @After
    public void tearDown() throws Exception {
        if (NorrotecCastManager.getInstance().isCastDeviceConnected()) {
            NorrotecCastManager.getInstance().disconnect();
        }
        player.finish();
        // Drains the main looper after disconnect and finish, before the router static is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // androidx MediaRouter keeps its router in a static; the next test has a new application
        Field global = MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        global.set(null, null);
    }

    /** An HLS playlist of the given length, as a file URL the device can read. */
    private String hls(String name, int seconds) throws Exception {
        // hls("first", 20) writes first.m3u8 with a target duration of 20 and one 20.0 s segment
        // followed by the end tag, so the playlist is 20 s long.
        File file = folder.newFile(name + ".m3u8");
        Files.write(file.toPath(), ("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds
                + ".0,\nsegment.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        // A file URI, which the device can read without a server.
        return file.toURI().toString();
    }

    private void play(String... urls) {
        StringBuilder units = new StringBuilder();
        for (String url : urls) {
            // Every unit carries a title and the route-button overlay. The comma goes before every
            // unit except the first.
            units.append(units.length() > 0 ? "," : "").append("{\"url\": \"").append(url)
                    .append("\", \"controls\": {\"position\": \"none\"}, \"metadata\": {\"title\": \"t\"},"
                            + " \"overlays\": [{\"type\": \"media-route-button\", \"position\": \"topRight\"}]}");
        }
        APSMediaBuilder builder = new APSMediaBuilder();
        builder.configureFromData("{\"units\": [" + units + "]}");
        player.playMediaUnits(builder.mediaUnits());
    }

    /**
     * Waits, at 250 ms of device time per poll, for the route to appear in MediaRouter, then
     * selects it.
     */
    private void selectCastRoute() throws Exception {
        runUntil(250, () -> castRoute() != null);
        castRoute().select();
    }

    private MediaRouter.RouteInfo castRoute() {
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(activity).getRoutes()) {
            if (route.getName().equals("Stand-in cast device")) {
                return route;
            }
        }
        return null;
    }

    private e device() {
        return NorrotecCastManager.getInstance().getVideoCastManager();
    }

    /**
     * Returns null when no unit is current; the waits put the expected URL first in equals to
     * allow for that.
     */
    private String url() {
        return player.currentUnit() != null ? player.currentUnit().url : null;
    }

    @Test
    public void connectingCastsTheUnitAtItsPositionAndTheDeviceFinishingMovesOn() throws Exception {
        // The two lengths differ, 20 s and 30 s, so the length the device reports shows which unit
        // it holds.
        String first = hls("first", 20);
        String second = hls("second", 30);
        play(first, second);

        runUntil(250, () -> NorrotecCastManager.getInstance().isCastDevicePresent()
                && player.getOverlayContainer().findViewWithTag("media-route-button") != null);
        assertEquals(MediaPlayerRenderer.rendererIdentifier, player.player().type());
        runUntil(250, () -> player.getCachedPlaybackTime() >= 3000);

        selectCastRoute();
        runUntil(250, () -> device().R() == MediaStatus.PLAYER_STATE_PLAYING);
        long localPosition = player.getCachedPlaybackTime();
        assertEquals(GoogleCastRenderer.rendererIdentifier, player.player().type());
        assertEquals("Stand-in cast device", NorrotecCastManager.getInstance().getConnectedDeviceName());
        assertTrue(localPosition >= 3000 && device().M() >= localPosition);
        // The cast renderer reports the first playlist's 20 s, not the 60 s the shadow player
        // gives local playback.
        assertEquals(20000, player.player().duration());

        // Reaching the second URL shows the player moved on when the device finished the first
        // unit.
        runUntil(250, () -> second.equals(url()) && device().R() == MediaStatus.PLAYER_STATE_PLAYING);
        // 30000 matches the second playlist's 30 s. The next line requires device().M() to be
        // under 5000.
        assertEquals(30000, device().K());
        assertTrue(device().M() < 5000);

        NorrotecCastManager.getInstance().disconnect();
        runUntil(250, () -> MediaPlayerRenderer.rendererIdentifier.equals(player.player().type()));
        // Disconnecting returns to local playback on the same, second, unit.
        assertEquals(second, url());
    }

    @Test
    public void rendererFollowsPlayingBufferingPausedAndLoadErrorOfTheDevice() throws Exception {
        // Connecting before play() makes the units load straight onto the device.
        selectCastRoute();
        runUntil(250, () -> NorrotecCastManager.getInstance().isCastDeviceConnected());
        // Never written to the folder, so this unit cannot be loaded.
        String missing = folder.getRoot().toURI() + "missing.m3u8";
        String last = hls("last", 10);
        play(hls("one", 10), missing, last);

        runUntil(250, () -> device().R() == MediaStatus.PLAYER_STATE_PLAYING);
        GoogleCastRenderer renderer = (GoogleCastRenderer) player.player();
        // Loading the first unit on the device produced both a buffering start and a buffering
        // end.
        assertTrue(events.contains(MediaEventType.BUFFER_START) && events.contains(MediaEventType.BUFFER_END));
        assertEquals(APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPlaying, player.playbackState());

        // Pause, seek and resume go to the renderer directly, and the player's state is expected
        // to follow.
        renderer.pause();
        runUntil(250, () -> player.playbackState() == APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPaused);
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, device().R());

        renderer.seekTo(9000);
        // The renderer reports the seek target at once, before the looper runs again.
        assertEquals(9000, renderer.getCurrentPosition());
        renderer.resumePlay();
        runUntil(250, () -> player.playbackState() == APSMediaPlayer.MPMoviePlaybackState.MPMoviePlaybackPlaying);

        // the first unit ends on the device; the next one cannot be loaded, so the player moves on
        runUntil(250, () -> last.equals(url()) && device().R() == MediaStatus.PLAYER_STATE_PLAYING);
    }
}
