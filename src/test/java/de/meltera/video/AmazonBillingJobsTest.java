/*
 * Makes the test device look like a debug build installed from the Amazon Appstore in sandbox mode
 * with the App Tester present, then starts a purchase through NavUtils. Service intents the IAP
 * SDK starts are handed to AppTesterService, whose unpaid answer returns through the SDK. The test
 * polls until the backend's event log grows, then checks the last event and the message shown.
 */
package de.meltera.video;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.meltera.stubs.amazon.AppTesterService;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.common.NavUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/**
 * Buying on a device the app came to from the Amazon Appstore: the Amazon IAP SDK in
 * sandbox mode asks the App Tester stand-in, whose unpaid answer comes back through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonBillingJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /** Installs the App Tester and makes this a debug build on a sandbox-mode device. */
    private static Application amazonDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the app debuggable; the SDK's sandbox path expects a debug build.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Puts the device in sandbox mode through the system property the SDK reads.
        ShadowSystemProperties.override("debug.amazon.sandboxmode", "debug");
        // Records the Appstore's package as the app's installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        PackageInfo tester = new PackageInfo();
        tester.packageName = AppTesterService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(tester);
        // Registers the App Tester's service so the SDK's service intents resolve.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(AppTesterService.PACKAGE, AppTesterService.COMPONENT));
        return app;
    }

    /** Hands the requests the SDK started to the App Tester, as the device would. */
    private static void runAppTester(Application app) {
        Intent request;
        // Drains every service start the app has queued since the last call.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            if (AppTesterService.PACKAGE.equals(request.getComponent().getPackageName())) {
                // Creates the App Tester service with that intent and delivers one start command,
                // with flags 0 and start id 1.
                Robolectric.buildService(AppTesterService.class, request).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void purchaseTheStoreDoesNotCompleteIsLoggedAsFailed() {
        Application app = amazonDevice();
        Activity start = startApp();
        // A logged-in user is needed for the purchase to reach the backend.
        AppDriver.logIn(start);

        // A stream item whose sku is what the SDK asks the App Tester to buy.
        ContentItem item = new Gson().fromJson("{\"type\":\"KSTREAM\",\"id\":\"s4\",\"sku\":\"de.meltera.video.stream.s1\",\"sktype\":\"stream\"}", ContentItem.class);
        // Counted before the purchase, so only the event it causes ends the wait.
        int logged = AppDriver.backend.eventLog().size();
        NavUtils.startPurchase(start, item);
        await(() -> {
            // Forwarded on each poll, because the SDK can start further requests after earlier
            // answers.
            runAppTester(app);
            return AppDriver.backend.eventLog().size() > logged;
        });

        List<JsonObject> events = AppDriver.backend.eventLog();
        // The newest event is the one this purchase logged.
        String event = events.get(events.size() - 1).toString();
        assertTrue(event, event.contains("FAILED") && event.contains("AppTesterUser"));
        // The message shows the result status formatted into the billing error text.
        assertEquals(app.getString(R.string.billing_kauf_error_x, "FAILED"), AppDriver.lastMessage());
    }
}
