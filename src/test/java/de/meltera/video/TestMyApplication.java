package de.meltera.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import org.robolectric.Robolectric;

/**
 * Test host of the app: gives the package a (non-debug) signature, as a device always does, and
 * installs the manifest's library content provider that Robolectric leaves out (Picasso's, which
 * hands Picasso.get() its context), then starts the app as usual. Robolectric picks this class
 * for MyApplication in tests.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[]{new Signature("00")};
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
