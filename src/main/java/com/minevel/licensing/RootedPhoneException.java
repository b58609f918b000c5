package com.minevel.licensing;

/**
 * Thrown by play() on a rooted device when the host app restricts rooted access.
 */
public class RootedPhoneException extends Exception {
    public RootedPhoneException() {
        super("Playback on rooted devices is restricted");
    }
}
