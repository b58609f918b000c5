package de.meltera.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.meltera.stubs.backend.BackendServer;
import de.meltera.video.api.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the home and content jobs: the backend stand-in, the app started as the
 * manifest starts it, the screens it opens, and what they show.
 */
final class HomeDriver {

    static BackendServer backend;

    static synchronized void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl());
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 15 s. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    static Activity splash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(CheckDeviceActivity.class, launch).setup().get();
    }

    /** The home screen the splash leads to, once its start page is rendered. */
    static StartseiteActivity home() {
        StartseiteActivity home = opened(splash(), StartseiteActivity.class);
        final ViewGroup content = (ViewGroup) home.findViewById(R.id.layoutContent);
        await(() -> content != null && content.getChildCount() > 0 && texts(home).contains("Fußball-Talk"));
        return home;
    }

    /** The next screen the app asked for (from the activity or the application), created. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = nextIntent(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The next screen asked for; the start page's overlay (opened once per run) is passed over. */
    static Intent nextIntent(Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            await(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(app).getNextStartedActivity();
            if (next.getComponent() == null || !next.getComponent().getClassName().equals(OverlayActivity.class.getName())) {
                return next;
            }
        }
    }

    /** Texts of the activity's visible text views, after a layout pass at screen size. */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        return texts(root, new ArrayList<String>());
    }

    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of the last dialog shown, or an empty list. */
    static String lastDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : String.join("\n", texts(d.getWindow().getDecorView(), new ArrayList<String>()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
