/*
 * Sends ApiClient requests to a BackendServer started fresh for each test on a free port, whose
 * URL reaches the client through ApiClient.BASE_URL_PROPERTY. Each call hands its answer to a
 * Recorder, whose await() runs the main looper until a response, a connection error or a file
 * arrives, or ten seconds pass. Because the test uses a plain Application, setUp must init
 * SessionStore and LoadingDialog before any ApiClient.create. The session in SessionStore is
 * shared state: login() fills it, reset() and KO answers end it, and later requests in the same
 * test depend on it.
 */
package de.meltera.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import de.meltera.stubs.backend.BackendServer;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.LoginRequest;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.RegistrationData;
import de.meltera.video.api.model.SettingsResponse;
import de.meltera.video.api.model.TargetRequest;
import de.meltera.video.common.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The portal backend jobs through ApiClient against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    /**
     * One server per test; the page test stops it and starts a new one so tearDown still has a
     * running server to stop.
     */
    private BackendServer server;
    private Activity activity;

    /** Records what ApiClient hands to its listener. */
    static class Recorder implements ApiClient.ApiListener {
        /**
         * Each field is set by one callback; await() stops as soon as any one of them is set.
         */
        BaseResponse response;
        boolean connectionError;
        String fileName;
        byte[] file;

        public void onResponse(BaseResponse response) { this.response = response; }
        public void onConnectionError() { connectionError = true; }
        /**
         * Reads the whole stream in 4096-byte chunks; the loop ends at the first read that returns
         * no bytes, which is -1 at the end of the stream.
         */
        public void onStreamLoaded(InputStream in, String name) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                file = out.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            fileName = name;
        }

        /**
         * Each round runs the tasks queued on the main looper, so callbacks posted there reach
         * this recorder, then sleeps 10 ms; on timeout it still returns this, and the caller's
         * assertion then meets empty fields.
         */
        Recorder await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (response == null && !connectionError && file == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl() reports the one it got.
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        // The plain Application in @Config means the app's own start-up does not run, so the
        // session store and loading dialog are set up here.
        SessionStore.init(RuntimeEnvironment.getApplication());
        LoadingDialog.init();
        // A bare activity serves only as the context ApiClient.create needs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so no later test reaches a stopped server by a leftover URL.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private Recorder login(String email, String password) throws InterruptedException {
        Recorder r = new Recorder();
        ApiClient.create(activity, r).login(new ApiRequest(new LoginRequest(email, password)));
        return r.await();
    }

    @Test
    public void settingsLoadWithProfileAndBillingOn() throws Exception {
        Recorder r = new Recorder();
        ApiClient.create(activity, r).loadSettings();
        SettingsResponse.SettingsData settings = ((SettingsResponse) r.await().response).getSettings();
        assertTrue(settings.isProfileEnabled());
        assertTrue(settings.isBillingEnabled());
        assertEquals("Login", settings.getScreenNames().get("login"));
    }

    @Test
    public void loginStoresSessionAndWrongPasswordIsKo() throws Exception {
        BaseResponse ok = login("max@example.org", "geheim123").response;
        assertTrue(ok.isOk());
        assertTrue(SessionStore.getInstance().hasCompleteSession());
        assertEquals("max@example.org", SessionStore.getInstance().getProfileName());

        // The same account with a wrong password; the session the successful login created is
        // checked to be gone.
        BaseResponse ko = login("max@example.org", "falsch").response;
        assertTrue(ko.isKo());
        assertEquals("ERROR_LOGIN_ERROR", ko.getErrorCode());
        assertFalse(ko.getErrorText().isEmpty());
        // a KO without userdata ends the session
        assertFalse(SessionStore.getInstance().hasSession());
    }

    @Test
    public void registrationThenLoginAndDuplicateIsKo() throws Exception {
        // The same data object is sent twice, so the second registration meets an email already
        // stored by the first.
        RegistrationData data = new RegistrationData("neu@example.org", "pw12345", null, "Neu", "Nutzer", null, null,
                null, null, null, null, null, null, false, true, true, true);
        Recorder r = new Recorder();
        ApiClient.create(activity, r).register(new ApiRequest(data));
        assertTrue(r.await().response.isOk());
        assertTrue(login("neu@example.org", "pw12345").response.isOk());

        Recorder again = new Recorder();
        ApiClient.create(activity, again).register(new ApiRequest(data));
        assertEquals("EMAIL_EXISTS", again.await().response.getErrorCode());
    }

    @Test
    public void pageOfBlocksLoadsAndIsReplayedFromTheSavedState() throws Exception {
        ApiRequest request = new ApiRequest(new TargetRequest("page", "darts"));
        Recorder r = new Recorder();
        ApiClient client = ApiClient.create(activity, r);
        client.loadPage(null, request);
        PageBlocksResponse page = (PageBlocksResponse) r.await().response;
        // Index 1 is the second block of the page: a type 1002 band with two elements.
        PageBlock band = page.getBlocks().get(1);
        assertEquals(1002, band.getTypeId());
        assertEquals(2, band.getElements().size());

        // restoreLastResponse: the saved response of the same request is handed over without a call
        Bundle saved = new Bundle();
        // loadPage reads its earlier answer back from the bundle under this key.
        saved.putSerializable("lastRestResponse", client.getLastResponse());
        // With the server stopped, any network call could only end in a connection error, so a
        // response here must come from the bundle.
        server.stop();
        Recorder replay = new Recorder();
        ApiClient.create(activity, replay).loadPage(saved, request);
        // Checked without await(): the restored answer is handed over before loadPage returns.
        assertNotNull(replay.response);
        assertEquals(1002, ((PageBlocksResponse) replay.response).getBlocks().get(1).getTypeId());

        // another request is not replayed: it goes to the (stopped) server
        Recorder other = new Recorder();
        // A different target does not match the saved request, so the client calls the stopped
        // server and reports a connection error.
        ApiClient.create(activity, other).loadPage(saved, new ApiRequest(new TargetRequest("page", "fussball")));
        assertTrue(other.await().connectionError);
        server = BackendServer.start(0);
    }

    @Test
    public void profileAnswersEchoTheSessionAndNeedOne() throws Exception {
        login("max@example.org", "geheim123");
        // Kept to show that a profile answer leaves the session token as it was.
        String token = SessionStore.getInstance().getSessionToken();
        Recorder menu = new Recorder();
        ApiClient.create(activity, menu).loadProfileMenu();
        assertTrue(menu.await().response.isOk());
        assertEquals(token, SessionStore.getInstance().getSessionToken());

        // With the session cleared, the same call is answered with LOGIN_NEEDED.
        SessionStore.getInstance().reset();
        Recorder noSession = new Recorder();
        ApiClient client = ApiClient.create(activity, noSession);
        client.loadProfileMenu();
        assertEquals("LOGIN_NEEDED", noSession.await().response.getErrorCode());
        // only OK answers are kept for restoring
        assertNull(client.getLastResponse());
    }

    @Test
    public void invoiceDownloadsAsPdfAndWithoutSessionIsKo() throws Exception {
        Recorder noSession = new Recorder();
        ApiClient.create(activity, noSession).loadInvoicePdf(new ApiRequest(new TargetRequest("rechnung", "r1")));
        assertEquals("LOGIN_NEEDED", noSession.await().response.getErrorCode());

        login("max@example.org", "geheim123");
        Recorder pdf = new Recorder();
        ApiClient.create(activity, pdf).loadInvoicePdf(new ApiRequest(new TargetRequest("rechnung", "r1")));
        // A PDF answer arrives through onStreamLoaded, so only file and fileName are filled, not
        // response.
        pdf.await();
        assertEquals("rechnung-r1.pdf", pdf.fileName);
        // ISO-8859-1 maps each byte to one char, so the binary body can be checked for its PDF
        // header as text.
        assertTrue(new String(pdf.file, "ISO-8859-1").startsWith("%PDF-"));
    }
}
