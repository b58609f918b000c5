/*
 * Drives the purchase path against the test backend server. Each test starts the app through
 * AppDriver, sets up the session or the billing settings, then calls NavUtils.startPurchase or the
 * BillingManager singleton and compares the resulting message dialog with string resources. The
 * reply test builds PurchaseResponse objects by hand and feeds them straight into onResponse, so
 * each reply status can be checked without a real purchase.
 */
package de.meltera.video;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.logIn;
import static de.meltera.video.AppDriver.messageAfter;
import static de.meltera.video.AppDriver.opened;
import static de.meltera.video.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import de.meltera.video.api.AppState;
import de.meltera.video.api.BillingManager;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PurchaseResponse;
import de.meltera.video.api.model.SettingsResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying from the app's start against the backend stand-in: the purchase path through
 * NavUtils.startPurchase and BillingManager as far as its own checks let it go.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    /**
     * Shared read-only stream item, parsed once from JSON, with its own sku and the buy button
     * switched on.
     */
    private static final ContentItem STREAM = new Gson().fromJson(
            "{\"id\":\"s1\",\"type\":\"stream\",\"name\":\"Finale\",\"sku\":\"de.meltera.video.stream.s1\",\"sktype\":\"stream\",\"showbuybutton\":\"1\"}",
            ContentItem.class);

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void loggedOutBuyOpensLogin() {
        Activity start = startApp();
        // Drops any session so the purchase takes the logged-out branch, which must open the login
        // screen.
        SessionStore.getInstance().reset();
        NavUtils.startPurchase(start, STREAM);
        opened(start, LoginActivity.class);
    }

    @Test
    public void billingSwitchedOffShowsDisabledDialog() {
        Activity start = startApp();
        // Billing is "0" and the sku list is empty. applyConfig must accept these settings before
        // the purchase is tried.
        SettingsResponse settings = new Gson().fromJson("{\"response_status\":\"OK\",\"response\":{\"billing\":\"0\",\"skus\":\"\"}}", SettingsResponse.class);
        assertTrue(AppState.applyConfig(settings.getSettings(), start));
        assertEquals(start.getString(R.string.billing_error_deaktiviert), messageAfter(() -> NavUtils.startPurchase(start, STREAM)));
    }

    @Test
    public void loggedInBuyEndsAtKeyCheckAndLogsIt() {
        Activity start = startApp();
        logIn(start);
        // The log size is read before buying, so the new entry is found at index logged once the
        // wait below ends.
        int logged = AppDriver.backend.eventLog().size();
        assertEquals(start.getString(R.string.billing_error_x, "90001"), messageAfter(() -> NavUtils.startPurchase(start, STREAM)));
        await(() -> AppDriver.backend.eventLog().size() > logged);
        assertTrue(AppDriver.backend.eventLog().get(logged).toString().contains("90001"));
    }

    /** The backend's purchase replies: paid unlocks, unpaid without payload and KO are errors. */
    @Test
    public void purchaseReplyRules() {
        Activity start = startApp();
        logIn(start);
        BillingManager billing = BillingManager.getInstance();
        // The first purchase call is settled here, so the dialog count is stable before each reply
        // below adds one more dialog.
        messageAfter(() -> billing.startBilling(start, STREAM, "stream"));

        assertEquals(start.getString(R.string.billing_okay), messageAfter(() -> billing.onResponse(reply("OK", "{\"is_payed\":\"1\"}"))));
        // is_payed "0" with an empty payload counts as a failure and shows the generic billing
        // error.
        assertEquals(start.getString(R.string.billing_error), messageAfter(() -> billing.onResponse(reply("OK", "{\"is_payed\":\"0\",\"payload\":\"\"}"))));
        // For a KO reply, the dialog shows the reply's own error_text instead of a resource
        // string.
        assertEquals("Kauf abgelehnt.", messageAfter(() -> billing.onResponse(reply("KO", "{}"))));
    }

    private static PurchaseResponse reply(String status, String purchase) {
        // The purchase text is inserted raw as the response object, so callers must pass valid
        // JSON such as "{}".
        return new Gson().fromJson("{\"response_status\":\"" + status + "\",\"error_code\":\"X\",\"error_text\":\"Kauf abgelehnt.\",\"response\":" + purchase + "}", PurchaseResponse.class);
    }
}
