package de.meltera.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program on this machine (not part of the test run; surefire runs it when named):
 * <pre>mvn -B -ntp -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.tv=true]</pre>
 * It starts the backend stand-in on 127.0.0.1, then the app under Robolectric from the manifest's
 * launcher activity (the splash CheckDeviceActivity), follows the activities the app starts until
 * one stays, prints that screen (activity, title, visible texts, an open dialog's texts) and saves
 * it as target/screen.png (target/screen-tv.png as a TV: the leanback feature is on before the app
 * starts). Only the host's part: no class of the app is made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @BeforeClass
    public static void host() throws Exception {
        AppDriver.startBackend();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        System.setProperty("host.leanback", String.valueOf(Boolean.getBoolean("launcher.tv")));
        System.out.println("backend stand-in: " + AppDriver.backend.baseUrl());
    }

    @AfterClass
    public static void stop() {
        AppDriver.backend.stop();
    }

    @Test
    public void start() throws Exception {
        boolean tv = Boolean.getBoolean("launcher.tv");
        if (tv) {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-mdpi");
        }
        Application app = RuntimeEnvironment.getApplication();
        Activity current = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // follow the screens the app opens, until none follows for a while
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000) {
            settle(200);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        settle(500);
        report(current, new File("target", tv ? "screen-tv.png" : "screen.png").getAbsoluteFile());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-> " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper for a while; network answers arrive on other threads meanwhile. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void report(Activity activity, File png) throws Exception {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("title: " + title);
        System.out.println("texts:");
        for (String t : HomeDriver.texts(activity)) {
            System.out.println("  " + t.trim().replace('\n', ' '));
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        View dialogView = null;
        if (dialog != null) {
            dialogView = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            for (String t : HomeDriver.texts(dialogView, new ArrayList<String>())) {
                System.out.println("  " + t.trim().replace('\n', ' '));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogView != null) {
            int w = root.getWidth() * 9 / 10;
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - w) / 2f, (root.getHeight() - dialogView.getMeasuredHeight()) / 2f);
            dialogView.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }
}
