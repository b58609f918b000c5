package com.minevel.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the player SDK's tests and examples share as its host: the player shown in an activity,
 * and the main looper run in step with real time (the player's clock is a real Timer).
 */
public final class PlayerTestHost {

    private PlayerTestHost() {
    }

    /** The player initialised in the activity, its view the activity's content. */
    public static APSMediaPlayer playerIn(Activity activity) {
        APSMediaPlayer player = APSMediaPlayer.getInstance();
        player.init(activity, false);
        activity.setContentView(player.viewController());
        return player;
    }

    /**
     * Until condition holds: every 20 ms of real time the main looper runs deviceMillis of device
     * time. Fails after 20 s.
     */
    public static void runUntil(long deviceMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(deviceMillis));
        }
    }
}
