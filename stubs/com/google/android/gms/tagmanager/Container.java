package com.google.android.gms.tagmanager;

/**
 * Stand-in for a Tag Manager container (play-services-tagmanager, not served): the container id
 * and the default container's bytes, read from the app's raw resource.
 */
public class Container {

    private final String containerId;
    private final byte[] data;

    Container(String containerId, byte[] data) {
        this.containerId = containerId;
        this.data = data;
    }

    public String getContainerId() {
        return containerId;
    }

    byte[] getData() {
        return data;
    }
}
