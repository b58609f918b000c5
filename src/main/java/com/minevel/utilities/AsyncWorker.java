package com.minevel.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread on which the player preloads events, in the order they are posted.
 */
public class AsyncWorker {

    private static final AsyncWorker instance = new AsyncWorker();
    private ExecutorService executor;

    public static AsyncWorker getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void post(Runnable runnable) {
        init();
        executor.execute(runnable);
    }

    /**
     * Work already posted still runs.
     */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
