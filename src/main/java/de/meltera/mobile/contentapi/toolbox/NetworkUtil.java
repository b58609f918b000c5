/*
 * Reports the device's current connection as a fixed status text, read from the active network of
 * the system ConnectivityManager.
 */
package de.meltera.mobile.contentapi.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.meltera.mobile.contentapi.Constants;

public class NetworkUtil {

    /**
     * The active network as one of the Constants.Strings status texts.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service may be absent, so a null manager is treated like having no active
        // network.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return Constants.Strings.WIFI_IS_ENABLED;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return Constants.Strings.MOBILE_DATA_ENABLED;
            }
        }
        // Reached when nothing is connected, and also for a connected network that is neither
        // Wi-Fi nor mobile.
        return Constants.Strings.NOT_CONNECTED;
    }
}
