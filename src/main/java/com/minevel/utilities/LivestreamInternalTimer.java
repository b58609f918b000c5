package com.minevel.utilities;

import android.os.SystemClock;

/**
 * Clock for live streams, which report no duration or position of their own: milliseconds played
 * since start, not counting stopped time.
 */
public enum LivestreamInternalTimer {
    INSTANCE;

    private long accumulated = 0;
    private long startedAt = -1;

    /**
     * Resets the clock to initialTime (ms) and runs it.
     */
    public synchronized void start(int initialTime) {
        accumulated = initialTime;
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Runs the clock on from where it stopped.
     */
    public synchronized void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startedAt >= 0) {
            accumulated += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public synchronized void reset() {
        accumulated = 0;
        startedAt = -1;
    }

    public synchronized int getCurrentTime() {
        long running = startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0;
        return (int) (accumulated + running);
    }
}
