// Stand-in for com.google.android.gms.cast.CastDevice (Google Cast SDK, not served): a cast
// device as found on a media route (its id and friendly name ride in the route's extras).
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    public static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    public static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_FRIENDLY_NAME";

    private final String friendlyName;

    private CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** The device a route's extras describe, or null when they describe none. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || extras.getString(EXTRA_DEVICE_ID) == null) {
            return null;
        }
        return new CastDevice(extras.getString(EXTRA_FRIENDLY_NAME));
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
