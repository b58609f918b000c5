package com.minevel.media.events;

/**
 * Told whenever an event's state changes.
 */
public interface APSMediaEventStateListener {
    void onEventStateChanged(APSMediaEvent event, APSMediaEvent.APSMediaEventState state);
}
