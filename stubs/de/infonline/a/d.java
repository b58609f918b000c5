package de.infonline.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the INFOnline (IVW) measurement SDK's session (not served; the app names it
 * de.infonline.a.d). Plain: it sends nothing, it only keeps the session state and the events
 * logged while the session is started and not opted out, for anyone to read.
 */
public class d {

    /** One logged event: type, category (page or asset), comment. */
    public static class Event {
        public final b type;
        public final String category;
        public final String comment;

        Event(b type, String category, String comment) {
            this.type = type;
            this.category = category;
            this.comment = comment;
        }
    }

    private static String offerId;
    private static boolean optedIn = true;
    private static int activeActivities;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** Initialise the session with the app's offer identifier. */
    public static void a(Context context, String offer, boolean debugMode) {
        offerId = offer;
    }

    /** Log one event. */
    public static void a(b type, String category, String comment) {
        if (offerId != null && optedIn) {
            events.add(new Event(type, category, comment));
        }
    }

    /** An activity started. */
    public static void h() {
        activeActivities++;
    }

    /** An activity stopped. */
    public static void i() {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }

    /** Opt in: events are logged again. */
    public static void j() {
        optedIn = true;
    }

    /** Opt out: events are dropped. */
    public static void k() {
        optedIn = false;
    }

    public static List<Event> getEvents() {
        return events;
    }

    public static boolean isOptedIn() {
        return optedIn;
    }
}
