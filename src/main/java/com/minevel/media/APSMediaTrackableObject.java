/*
 * Keeps an object's tracking URLs by event name and carries them through a Parcel as one
 * serialized map; a subclass calls this class's Parcel constructor and writeToParcel first, so the
 * map is read back in the order it was written.
 */
package com.minevel.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Anything that fires tracking URLs: the URLs are kept by event name ("start", "complete",
 * "impression", "firstQuartile", ...).
 */
public abstract class APSMediaTrackableObject implements Parcelable {

    public HashMap<String, ArrayList<String>> trackingURLs = new HashMap<String, ArrayList<String>>();

    protected APSMediaTrackableObject() {
    }

    @SuppressWarnings("unchecked")
    protected APSMediaTrackableObject(Parcel in) {
        // A missing map is read back as an empty one, so trackingURLs is never null after
        // unparceling.
        HashMap<String, ArrayList<String>> urls = (HashMap<String, ArrayList<String>>) in.readSerializable();
        trackingURLs = urls != null ? urls : new HashMap<String, ArrayList<String>>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(trackingURLs);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
