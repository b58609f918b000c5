package de.infonline.a;

/**
 * Stand-in for the INFOnline measurement SDK's event types (not served; the app names them
 * de.infonline.a.b). Only the types the app sends.
 */
public enum b {
    ViewAppeared,
    VideoPlay,
    VideoStop
}
