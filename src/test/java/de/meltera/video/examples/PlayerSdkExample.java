/*
 * Drives the player SDK through one whole playback on Robolectric against a local server that
 * serves the stream playlist and answers the licence and usage calls. The stream's length is read
 * from its playlist and registered with ShadowMediaPlayer. A JSON config becomes media units,
 * which the player plays in a fresh activity. The listener's event list is the shared state that
 * every runUntil condition polls: play, pause and resume (by idling the main looper), seek, and
 * playlist end. The licence answer is held back until that point; once it is released, a further
 * play() is expected to throw LicenseInvalidException.
 */
package de.meltera.video.examples;

import static com.minevel.media.PlayerTestHost.playerIn;
import static com.minevel.media.PlayerTestHost.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.minevel.licensing.LicenseInvalidException;
import com.minevel.licensing.LicenseValidator;
import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents.MediaEventType;
import com.minevel.utilities.APSMediaPlayerTrackingEventListener;

import de.meltera.stubs.player.PlayerServicesServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The player SDK's own jobs through its public calls, Robolectric as the device, the licence/usage
 * stand-in as its servers. Not part of the test run; run it with
 * mvn -B -ntp -q test -Dtest=PlayerSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerSdkExample {

    /**
     * The listener appends to this list while the runUntil conditions iterate it with contains and
     * lastIndexOf. A copy-on-write list lets those reads run while appends happen.
     */
    private final List<MediaEventType> events = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        PlayerServicesServer server = PlayerServicesServer.start();
        // the licence server's answer is held back while the playback part runs, then let out
        server.holdLicenceAnswers(true);
        // what the device runtime sets; the player sends it with its tracking requests
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");

        // The media info for this URL is registered before playMediaUnits, so the shadow knows the
        // source's length when the player sets it as its data source.
        String stream = server.streamUrl("match.m3u8");
        // the device's decoder: ShadowMediaPlayer plays the stream for the length its playlist gives
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(playlistMillis(stream), 0));

        // One unit with no on-screen controls and a title. The config is built by concatenation,
        // so the stream URL is inserted verbatim and must contain no quotes or backslashes.
        String config = "{\"units\": [{\"url\": \"" + stream + "\", \"controls\": {\"position\": \"none\"},"
                + " \"metadata\": {\"title\": \"Match\"}}]}";
        APSMediaBuilder builder = new APSMediaBuilder();
        builder.configureFromData(config);
        say("configured " + builder.mediaUnits().size() + " unit(s) from " + config);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APSMediaPlayer player = playerIn(activity);
        player.addTrackingEventListener(new APSMediaPlayerTrackingEventListener() {
            @Override
            public void onTrackingEventReceived(MediaEventType type, Bundle data) {
                // Clock ticks and state changes are too frequent to print, but they are still
                // recorded, because the seek step waits on CLOCK_TICK.
                if (type != MediaEventType.CLOCK_TICK && type != MediaEventType.PLAYBACK_STATE_CHANGED) {
                    say("  event " + type);
                }
                events.add(type);
            }
        });
        player.playMediaUnits(builder.mediaUnits());
        // Waits for START and a known, non-zero duration before reading the player's URL, engine
        // type and duration.
        runUntil(20, () -> events.contains(MediaEventType.START) && player.duration() > 0);
        say("playing " + player.getCurrentPlayingUrl() + " through " + player.player().type()
                + ", duration " + player.duration() + " ms");

        // idle advances the main looper's simulated clock, so 2000 here is 2 s of simulated
        // playback, not wall time. The idle after pause shows whether the position holds still.
        idle(2000);
        player.pause();
        int pausedAt = player.currentPlaybackTime();
        idle(2000);
        say("paused at " + pausedAt + " ms, 2 s later still " + player.currentPlaybackTime() + " ms, state " + player.playbackState());

        player.resumePlay();
        idle(1000);
        say("resumed: " + player.playbackState() + " at " + player.currentPlaybackTime() + " ms");

        // Seeks only after a CLOCK_TICK has arrived since the last RESUME. lastIndexOf returns -1
        // for an absent event, so if RESUME sits at index 10 and no tick follows, -1 or any
        // earlier index is not greater and the wait goes on.
        runUntil(20, () -> events.lastIndexOf(MediaEventType.CLOCK_TICK) > events.lastIndexOf(MediaEventType.RESUME));
        player.seekTo(7000);
        runUntil(20, () -> !player.isSeeking());
        say("seeked to " + player.currentPlaybackTime() + " ms");

        // Playback from 7000 ms runs to the end of the length given to the shadow, and the
        // server's usage count is then printed.
        runUntil(20, () -> events.contains(MediaEventType.PLAYLIST_FINISHED));
        say("playlist finished; usage tracker counted " + server.usage());

        // Releasing the licence answer only now means everything above ran before any licence was
        // retrieved. The try/catch prints which way play() behaves once the validator has an
        // answer.
        server.holdLicenceAnswers(false);
        runUntil(20, () -> LicenseValidator.getInstance().isLicenseRetrieved());
        say("licence server answered, licence valid: " + LicenseValidator.getInstance().isLicenseValid());
        try {
            player.play();
            say("play() went on without a licence (must not happen)");
        } catch (LicenseInvalidException e) {
            say("play() threw " + e);
        }

        player.finish();
        server.stop();
    }

    /** Sum of the playlist's #EXTINF segment lengths. */
    private static int playlistMillis(String url) throws Exception {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#EXTINF:")) {
                    // "#EXTINF:" is 8 characters, so substring(8, first comma) is the segment
                    // length in seconds. For example, three lines of "#EXTINF:4.5," give 13.5 s,
                    // returned as 13500 ms, with the int cast dropping any fraction. A tag line
                    // without a comma makes substring throw.
                    seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
                }
            }
        }
        return (int) (seconds * 1000);
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks due within that much simulated time; work on other threads
        // is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void say(String line) {
        System.out.println("[player example] " + line);
    }
}
