package de.meltera.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.Robolectric;

/**
 * Test host of the app: gives the package a (non-debug) signature, as a device always does, and
 * creates at start the manifest's content providers that Robolectric leaves out (Picasso's, which
 * hands Picasso.get() its context; SearchProvider, which sets its search URI when created), then
 * starts the app as usual. Robolectric picks this class for MyApplication in tests. With
 * -Dhost.leanback=true the host is a TV: the leanback feature is on before the app starts (the
 * launcher's TV start).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[]{new Signature("00")};
        if (Boolean.getBoolean("host.leanback")) {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        Robolectric.setupContentProvider(SearchProvider.class, getString(R.string.search_provider));
        super.onCreate();
    }
}
