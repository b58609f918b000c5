package de.meltera.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.opened;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the home and content jobs (with AppDriver's backend, await and opened): the app
 * started as the manifest starts it, the screens it opens, and what they show.
 */
final class HomeDriver {

    /** The manifest's launcher activity, started as the launcher starts it. */
    static Activity splash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(CheckDeviceActivity.class, launch).setup().get();
    }

    /** The home screen the splash leads to, once its start page and its drawer's navigation are shown. */
    static StartseiteActivity home() {
        StartseiteActivity home = opened(splash(), StartseiteActivity.class);
        final ViewGroup content = (ViewGroup) home.findViewById(R.id.layoutContent);
        await(() -> content != null && content.getChildCount() > 0 && texts(home).contains("Fußball-Talk"));
        // the navigation is a request of its own, which can answer after the start page
        View drawer = home.getFragmentManager().findFragmentById(R.id.startseite_navigation_drawer).getView();
        await(() -> ((ExpandableListView) drawer).getExpandableListAdapter().getGroupCount() > 0);
        return home;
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
