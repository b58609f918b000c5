package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Tag Manager's container holder (play-services-tagmanager, not served).
 */
public interface ContainerHolder extends Result, Releasable {

    Container getContainer();
}
