package com.minevel.utilities;

import android.view.Display;

/**
 * Device facts the player collects in init.
 */
public class Constants {
    public static boolean statusBarDefaultState = false;
    public static boolean deviceIsTablet = false;
    public static Display display;
    public static int statusBarHeight = 0;
    public static int navigationBarHeight = 0;
}
