package com.minevel.utilities;

import android.os.Bundle;

import com.minevel.media.APSMediaTrackingEvents;

/**
 * Receives every tracking event the player emits, with its payload ("urls", "description",
 * "sourceEvent", and for clock ticks "position" in seconds and "duration" in ms).
 */
public interface APSMediaPlayerTrackingEventListener {
    void onTrackingEventReceived(APSMediaTrackingEvents.MediaEventType eventType, Bundle data);
}
