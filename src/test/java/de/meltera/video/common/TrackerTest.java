package de.meltera.video.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import ad.nugg.android.PredictionRequestTest.ShadowAdvertisingIdClient;

import com.google.android.gms.tagmanager.TagManager;

import de.infonline.a.b;
import de.infonline.a.d;
import de.meltera.stubs.nugg.NuggAdServer;
import de.meltera.video.api.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tracker's jobs and switch rules: page views and video start/stop reach the measurement stand-in
 * while IVW is on, events go to Tag Manager while GTM is on, an article's nugg.ad request reaches
 * the nugg.ad stand-in while nugg.ad is on and its result lands in AppState.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAdvertisingIdClient.class,
        instrumentedPackages = "com.google.android.gms.ads.identifier")
public class TrackerTest {

    private final NuggAdServer nugg = new NuggAdServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        d.a(app, "aads1vid", false);
        d.j();
        d.getEvents().clear();
        nugg.start();
        ShadowAdvertisingIdClient.limitAdTracking = false;
    }

    @After
    public void tearDown() {
        nugg.stop();
    }

    private static boolean logged(b type, String category) {
        for (d.Event e : d.getEvents()) {
            if (e.type == type && e.category.equals(category)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageViewAndVideoStartStopReachMeasurementWhileIvwOn() {
        Tracker tracker = new Tracker(app, "Startseite", "home");
        tracker.trackPageView(false);
        tracker.trackVideoPlay(app, "Startseite", "finale", "Darts/Finale");
        tracker.trackVideoStop(app, "Startseite", "finale", "Darts/Finale");

        assertTrue(logged(b.ViewAppeared, "home"));
        assertTrue(logged(b.VideoPlay, "finale_start"));
        assertTrue(logged(b.VideoStop, "finale_stop"));
    }

    /** The IVW switch is stored, opts the SDK out, and a new tracker then sends nothing to IVW. */
    @Test
    public void ivwSwitchedOffSendsNoMeasurement() {
        new Tracker(app, "", "").setIvwActivated(false);
        assertFalse(d.isOptedIn());

        Tracker tracker = new Tracker(app, "Startseite", "home");
        tracker.trackPageView(false);
        tracker.trackVideoPlay(app, "Startseite", "finale", "Darts/Finale");
        assertTrue(d.getEvents().isEmpty());
    }

    /** noTracking suppresses only IVW; GTM still gets the screen view until GTM is switched off. */
    @Test
    public void noTrackingAndGtmSwitch() {
        int pushed = TagManager.getInstance(app).getDataLayer().getPushed().size();
        Tracker tracker = new Tracker(app, "Startseite", "home");
        tracker.trackPageView(true);
        assertTrue(d.getEvents().isEmpty());
        assertEquals(pushed + 1, TagManager.getInstance(app).getDataLayer().getPushed().size());
        assertEquals("screenView", TagManager.getInstance(app).getDataLayer().getPushed().get(pushed).get("event"));

        tracker.setGtmActivated(false);
        tracker.trackPageView(true);
        assertEquals(pushed + 1, TagManager.getInstance(app).getDataLayer().getPushed().size());
    }

    @Test
    public void articleRequestsNuggAdPredictionIntoAppState() throws Exception {
        new Tracker(app, "Artikel", "artikel").requestNuggAd(app, "artikel", "https://fallback.example/x?a=1", "banner");

        long end = System.currentTimeMillis() + 10000;
        while (AppState.getInstance().getEffectiveNuggAdUrl().equals(Uri.encode("https://fallback.example/x?a=1"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String url = Uri.decode(AppState.getInstance().getEffectiveNuggAdUrl());
        assertTrue(url, url.startsWith(nugg.baseUrl() + "ia?key=artikel&nuggsid="));
        assertTrue(url, url.endsWith("&tok=aaid-1"));
    }

    /** With nugg.ad switched off no request is made; the fallback is what the player gets. */
    @Test
    public void nuggAdSwitchedOffMakesNoRequest() throws Exception {
        new Tracker(app, "", "").setNuggAdActivated(false);
        new Tracker(app, "Artikel", "artikel").requestNuggAd(app, "artikel", "https://fallback.example/x?a=1", "banner");

        Thread.sleep(500);
        assertTrue(nugg.requests().isEmpty());
        assertEquals(Uri.encode("https://fallback.example/x?a=1"), AppState.getInstance().getEffectiveNuggAdUrl());
    }
}
