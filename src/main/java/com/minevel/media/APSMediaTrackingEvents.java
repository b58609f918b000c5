/*
 * Holds only the enum of event kinds, with no behaviour: playlist and unit progress, playback
 * state and clock ticks, and ad events such as impressions, quartile-free start and complete,
 * clicks and fullscreen changes.
 */
package com.minevel.media;

/**
 * Kinds of events the player reports to its APSMediaPlayerTrackingEventListeners.
 */
public class APSMediaTrackingEvents {

    public enum MediaEventType {
        START_PROCESSING_NEW_UNIT,
        PLAYBACK_STATE_CHANGED,
        CLOCK_TICK,
        PLAYLIST_FINISHED,
        LAUNCH,
        IMPRESSION,
        CREATIVE_VIEW,
        START,
        POSITION,
        COMPLETE,
        FINISH,
        PAUSE,
        RESUME,
        REWIND,
        FORWARD,
        SKIP,
        CLOSE,
        CLOSE_LINEAR,
        ERROR,
        MUTE,
        UNMUTE,
        FULLSCREEN,
        EXIT_FULLSCREEN,
        BUFFER_START,
        BUFFER_END,
        USER_PAUSE,
        USER_UNPAUSE,
        CLICK,
        CLICK_TRACKING,
        ACCEPT_INVITATION,
        EXPAND,
        COLLAPSE
    }
}
