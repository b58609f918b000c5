package de.a.a;

import android.content.Context;

/**
 * Stand-in for the second measurement SDK the start screen drives (not served; the app names it
 * de.a.a.b_2). Plain: it sends nothing and keeps nothing.
 */
public class b_2 {

    /** Start measuring with the app's SDK key. */
    public static void a(Context context, String key, boolean debug) {
    }

    /** A measured screen is shown. */
    public static void a() {
    }

    /** Stop measuring. */
    public static void b() {
    }
}
