package com.google.android.gms.tagmanager;

/**
 * Stand-in for a Tag Manager container (play-services-tagmanager, not served): there only when
 * the app's default container resource could be read.
 */
public class Container {

    Container() {
    }
}
