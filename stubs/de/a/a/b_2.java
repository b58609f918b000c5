package de.a.a;

import android.content.Context;

/**
 * Stand-in for the second measurement SDK the start screen drives (not served; the app names it
 * de.a.a.b_2). Plain: it sends nothing, it only keeps whether it is started and how many measured
 * screens were reported.
 */
public class b_2 {

    private static String sdkKey;
    private static boolean started;
    private static int screens;

    /** Start measuring with the app's SDK key. */
    public static void a(Context context, String key, boolean debug) {
        sdkKey = key;
        started = true;
    }

    /** A measured screen is shown. */
    public static void a() {
        if (started) {
            screens++;
        }
    }

    /** Stop measuring. */
    public static void b() {
        started = false;
    }

    public static boolean isStarted() {
        return started;
    }

    public static int getScreens() {
        return screens;
    }

    public static String getSdkKey() {
        return sdkKey;
    }
}
