package com.minevel.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Screen sizes and unit conversions for overlay layout, and small URL and device checks.
 */
public class VPUtilities {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

    /**
     * Release builds signed with test keys, or an su binary in a system path.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static DisplayMetrics metrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Constants.display != null) {
            Constants.display.getRealMetrics(metrics);
            return metrics;
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth() {
        return metrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight() {
        return metrics().heightPixels;
    }

    /**
     * Layout units (dip) as device pixels.
     */
    public static int pixelsToDip(int pixels, Context context) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : metrics().density;
        return (int) (pixels * density + 0.5f);
    }

    /**
     * Offsets in iOS points, as given in overlay configurations, as device pixels.
     */
    public static int iPhoneXToAndroid(int x) {
        return (int) (x * metrics().density + 0.5f);
    }

    public static int iPhoneYToAndroid(int y) {
        return (int) (y * metrics().density + 0.5f);
    }

    /**
     * Strips white space and line breaks and gives protocol-relative URLs http; null when nothing
     * is left.
     */
    public static String sanitizeUnitUrl(String url) {
        if (url == null) {
            return null;
        }
        String clean = url.replace("\n", "").replace("\r", "").replace("\t", "").trim();
        if (clean.length() == 0) {
            return null;
        }
        if (clean.startsWith("//")) {
            clean = "http:" + clean;
        }
        return clean;
    }
}
