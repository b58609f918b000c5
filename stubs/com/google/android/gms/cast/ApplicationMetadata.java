// Stand-in for com.google.android.gms.cast.ApplicationMetadata (Google Cast SDK, not served):
// the receiver application a cast device runs for a session.
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String name;

    public ApplicationMetadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
