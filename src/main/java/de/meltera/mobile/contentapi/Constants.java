/*
 * Holds constant values in nested classes; the status texts are fixed strings, so callers can
 * compare a returned status with them directly.
 */
package de.meltera.mobile.contentapi;

public class Constants {

    /**
     * Connection status texts that NetworkUtil.getConnectivityStatusString returns.
     */
    public static class Strings {
        public static final String WIFI_IS_ENABLED = "Wifi enabled";
        public static final String MOBILE_DATA_ENABLED = "Mobile data enabled";
        public static final String NOT_CONNECTED = "Not connected to Internet";
    }
}
