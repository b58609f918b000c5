package com.minevel.utilities;

/**
 * Lets the host app handle URLs opened from the player (overlay click-throughs) itself.
 */
public interface APSMediaPlayerActionDelegate {

    boolean canRespondTo(String url);

    /**
     * True when the player should do nothing more with the URL.
     */
    boolean respondTo(String url);
}
