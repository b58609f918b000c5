package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Tag Manager's data layer (play-services-tagmanager, not served). Plain: it
 * sends nothing, it keeps the pushed events (the map with its "event" key) for anyone to read.
 */
public class DataLayer {

    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> pushed = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    DataLayer() {
    }

    /** Builds a map from alternating keys and values. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<String, Object>(update);
        map.put(EVENT_KEY, eventName);
        pushed.add(map);
    }

    public List<Map<String, Object>> getPushed() {
        return pushed;
    }
}
