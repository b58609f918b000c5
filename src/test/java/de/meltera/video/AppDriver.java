package de.meltera.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.meltera.stubs.backend.BackendServer;
import de.meltera.video.api.ApiClient;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support for the account and darts jobs: starts the backend stand-in once, starts the app
 * from its splash screen and follows the screens it opens.
 */
public final class AppDriver {

    public static BackendServer backend;

    public static synchronized void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl());
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 15 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last message: " + lastMessage());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The splash screen, after it has loaded the settings and opened the next screen. */
    static Activity startApp() {
        Activity splash = Robolectric.buildActivity(CheckDeviceActivity.class).setup().get();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    /** Creates the screen the app just asked for, checking that it is of the expected class. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The text of the last message dialog shown (loading dialogs left out), or null. */
    static String lastMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                TextView message = d.findViewById(R.id.text);
                return message != null ? message.getText().toString() : null;
            }
        }
        return null;
    }

    static int messageDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the action, waits for the message dialog it leads to and returns its text. */
    static String messageAfter(Runnable action) {
        int before = messageDialogs();
        action.run();
        await(() -> messageDialogs() > before);
        String text = lastMessage();
        assertNotNull(text);
        return text;
    }

    static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The login screen as the drawer's profile entry opens it without a session. */
    static LoginActivity openLogin(Activity start) {
        SessionStore.getInstance().reset();
        NavUtils.openProfileOrLogin(start);
        return opened(start, LoginActivity.class);
    }

    /** Logs in from the screen as the stand-in's user max@example.org. */
    static void logIn(Activity start) {
        LoginActivity login = openLogin(start);
        setText(login, R.id.etEmail, "max@example.org");
        setText(login, R.id.etPasswort, "geheim123");
        login.onClickLogin(null);
        await(() -> SessionStore.getInstance().hasCompleteSession());
    }

    private AppDriver() {
    }
}
