// Stand-in for the Cast Companion Library's BaseCastManager (not served), under the shortened
// names the code uses: it discovers cast routes through androidx MediaRouter (the stand-in device
// of this machine, StandInCastDevice, answers), wires route buttons and menu items to them,
// connects when a cast route is selected, launches the receiver application, disconnects and
// reconnects, and tells the registered consumers (a.c) about each step.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.libraries.cast.companionlibrary.cast.a.c;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class a_2 {
    protected static final String TAG = "CastManager";
    /** onDisconnectionReason: the sender asked to disconnect. */
    public static final int DISCONNECT_REASON_EXPLICIT = 3;

    protected final Context context;
    protected final b configuration;
    protected final MediaRouter router;
    protected final MediaRouteSelector selector;
    protected final StandInCastDevice device;
    protected final Set<c> consumers = new CopyOnWriteArraySet<>();
    private CastDevice selectedDevice;
    private String sessionId;
    private String lastRouteId;
    private boolean connected;
    private boolean castAvailable;

    private final MediaRouter.Callback routerCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
            for (c consumer : consumers) {
                consumer.onCastDeviceDetected(route);
            }
            updateAvailability();
        }

        @Override
        public void onRouteRemoved(MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
            for (c consumer : consumers) {
                consumer.onRouteRemoved(route);
            }
            updateAvailability();
        }

        @Override
        public void onRouteSelected(MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
            connect(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
            if (route.getId().equals(lastRouteId)) {
                disconnectDevice();
            }
        }
    };

    protected a_2(Context context, b configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        selector = new MediaRouteSelector.Builder()
                .addControlCategory(StandInCastDevice.CATEGORY_CAST + "/" + configuration.applicationId).build();
        router = MediaRouter.getInstance(this.context);
        device = StandInCastDevice.get(this.context);
        router.addCallback(selector, routerCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        updateAvailability();
    }

    /** checkGooglePlayServices: true when Google Play services can be used on this device. */
    public static boolean a(Activity activity) {
        int status;
        try {
            status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity);
        } catch (IllegalStateException e) { // the manifest lacks com.google.android.gms.version
            Log.w(TAG, e.getMessage());
            return false;
        }
        if (status != ConnectionResult.SUCCESS) {
            Log.w(TAG, "Google Play services not available: " + status);
        }
        return status == ConnectionResult.SUCCESS;
    }

    private void updateAvailability() {
        boolean present = router.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE);
        if (present != castAvailable) {
            castAvailable = present;
            for (c consumer : consumers) {
                consumer.onCastAvailabilityChanged(present);
            }
        }
    }

    /** Connects to the device of a selected cast route and launches the receiver application. */
    private void connect(MediaRouter.RouteInfo route) {
        if (!route.matchesSelector(selector)) {
            return;
        }
        CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
        for (c consumer : consumers) {
            consumer.onDeviceSelected(castDevice, route);
        }
        if (castDevice == null || connected) {
            return;
        }
        selectedDevice = castDevice;
        lastRouteId = route.getId();
        connected = true;
        for (c consumer : consumers) {
            consumer.onConnected();
        }
        boolean wasLaunched = device.applicationStatus() == null;
        sessionId = device.launch(configuration.applicationId, session());
        ApplicationMetadata metadata = new ApplicationMetadata("Default Media Receiver");
        for (c consumer : consumers) {
            consumer.onApplicationConnected(metadata, sessionId, wasLaunched);
        }
        for (c consumer : consumers) {
            consumer.onApplicationStatusChanged(device.applicationStatus());
        }
    }

    /** How the connected device reaches this manager; the subclass handles media. */
    protected abstract StandInCastDevice.Session session();

    /** Ends the session: the receiver application stops and consumers learn of the disconnect. */
    protected void disconnectDevice() {
        if (!connected) {
            return;
        }
        connected = false;
        device.stopApplication();
        selectedDevice = null;
        sessionId = null;
        for (c consumer : consumers) {
            consumer.onDisconnectionReason(DISCONNECT_REASON_EXPLICIT);
        }
        for (c consumer : consumers) {
            consumer.onDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** disconnect */
    public void h() {
        disconnectDevice();
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        if (selected.getId().equals(lastRouteId)) {
            router.selectRoute(router.getDefaultRoute());
        }
    }

    /** getDeviceName: the connected device's name, or null. */
    public String i() {
        return selectedDevice != null ? selectedDevice.getFriendlyName() : null;
    }

    /** reconnectSessionIfPossible: selects the last device's route again while it is in reach. */
    public void p() {
        if (connected || lastRouteId == null) {
            return;
        }
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.getId().equals(lastRouteId) && route.isEnabled()) {
                router.selectRoute(route);
                return;
            }
        }
    }

    /** addMediaRouterButton: the button offers the cast routes. */
    public MediaRouteButton a(MediaRouteButton button) {
        button.setRouteSelector(selector);
        return button;
    }

    /** addMediaRouterButton(menu, id): the menu item's route action provider offers the cast routes. */
    public MenuItem a(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        ActionProvider provider = item != null ? MenuItemCompat.getActionProvider(item) : null;
        if (!(provider instanceof MediaRouteActionProvider)) {
            throw new IllegalStateException("menu item " + menuResourceId + " has no MediaRouteActionProvider");
        }
        ((MediaRouteActionProvider) provider).setRouteSelector(selector);
        return item;
    }
}
