/*
 * Robolectric tests that call a_2's a with the application context and two keys, then wait on a
 * latch for either a prediction or a failure, and check what the local NuggAdServer received. The
 * shadowed advertising id client answers with id "aaid-1" and a tracking limit that each test
 * sets, so one test expects a prediction and the other expects no request at all.
 */
package ad.nugg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import ad.nugg.android.task.PredictionRequestTask;


import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.meltera.stubs.nugg.NuggAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The prediction request through the SDK's entry point to the nugg.ad stand-in. Play services'
 * advertising id (not on this host) comes from a test shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PredictionRequestTest.ShadowAdvertisingIdClient.class,
        instrumentedPackages = "com.google.android.gms.ads.identifier")
public class PredictionRequestTest {

    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        /**
         * Static, so its value outlives a test; each test therefore sets it before starting the
         * request.
         */
        public static boolean limitAdTracking;

        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("aaid-1", limitAdTracking);
        }
    }

    private final NuggAdServer server = new NuggAdServer();
    /**
     * Released by onPredictionReceived or onFailure; onUrlReady does not count it down, so url is
     * read only after a prediction has arrived.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String url;
    private JSONObject predictions;
    private Exception failure;

    private final PredictionRequestTask.PredictionCallback callback = new PredictionRequestTask.PredictionCallback() {
        public void onUrlReady(String u) { url = u; }
        public void onPredictionReceived(JSONObject p) { predictions = p; done.countDown(); }
        public void onFailure(Exception e) { failure = e; done.countDown(); }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void predictionIsDelivered() throws Exception {
        ShadowAdvertisingIdClient.limitAdTracking = false;
        new a_2(callback).a(RuntimeEnvironment.getApplication(), "artikel", "banner");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The first request's path carries the shadowed id as tok and the first key as key.
        assertEquals("/rc?tok=aaid-1&key=artikel", server.requests().get(0));
        assertTrue(url, url.startsWith(server.baseUrl() + "ia?key=artikel&nuggsid="));
        assertTrue(url, url.endsWith("&tok=aaid-1"));
        assertTrue(predictions.has("age") && !predictions.has("url"));
    }

    @Test
    public void interestBasedAdsDisabledMakesNoRequest() throws Exception {
        ShadowAdvertisingIdClient.limitAdTracking = true;
        new a_2(callback).a(RuntimeEnvironment.getApplication(), "artikel", "banner");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Fully qualified because the imported Robolectric annotation already takes the simple
        // name Config.
        assertTrue(failure instanceof ad.nugg.android.Config.AdvertisingIdConfig.InterestBasedAdsDisabledException);
        assertTrue(server.requests().isEmpty());
    }
}
