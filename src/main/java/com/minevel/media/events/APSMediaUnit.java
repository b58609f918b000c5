/*
 * Holds one playlist entry's settings, its overlays and its other events, and moves all of them
 * through an Android Parcel. Overlays and other events live in two separate lists. setOverlays
 * keeps only overlays and setEvents drops them. addOverlay links an overlay back to this unit so
 * it can take itself out of _overlays when unloaded. events() and dynamicEvents() split _events by
 * each event's dynamicPosition flag. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.minevel.media.events;

import android.os.Parcel;

import com.minevel.media.renderers.MediaPlayerRenderer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One playable entry of the playlist: a media URL with its overlays and events (ad breaks).
 */
public class APSMediaUnit extends APSMediaEvent {

    /**
     * Written to a Parcel by ordinal, so adding or reordering constants changes how parceled units
     * are read back; the same holds for APSHandleSeekEvent.
     */
    public enum APSMediaControlsDisplay {
        APSMediaControlsDisplayNone,
        APSMediaControlsDisplayTop,
        APSMediaControlsDisplayBottom
    }

    /**
     * How breaks jumped over by a forward seek are played.
     */
    public enum APSHandleSeekEvent {
        APSHandleSeekEventPlayAllBreaks,
        APSHandleSeekEventPlayFirstBreak,
        APSHandleSeekEventPlayLastBreak
    }

    public String url;
    public String subtitlesUrl;
    /**
     * Type of the UnitManager (DRM plugin) that plays this unit, or null.
     */
    public String manager;
    /**
     * Defaults to the same string MediaPlayerRenderer's type() returns.
     */
    public String renderer = MediaPlayerRenderer.rendererIdentifier;
    public APSMediaControlsDisplay controlsDisplay = APSMediaControlsDisplay.APSMediaControlsDisplayNone;
    public HashMap<String, Object> controlsParameters = new HashMap<String, Object>();
    public APSHandleSeekEvent seekHandling = APSHandleSeekEvent.APSHandleSeekEventPlayAllBreaks;
    public boolean canReplay = false;
    public boolean shouldAutoplay = true;
    public boolean pinchToFullscreen = false;
    public boolean debug = false;
    /**
     * Milliseconds.
     */
    public int initialPlaybackTime = 0;
    /**
     * Seconds.
     */
    public int midcontentAdMinimumInitialOffset = 0;
    public int midcontentAdMinimumFinalOffset = 0;
    public int midcontentAdMinimumSpacing = 0;
    public boolean _positionedDynamicEvents = false;
    /**
     * Fallback units, the next one played when this one fails.
     */
    public ArrayList<APSMediaUnit> buffet;
    /**
     * writeToParcel does not write this field, so a unit rebuilt from a Parcel has it null.
     */
    public APSVastAdBreak sourceAdBreak;

    /**
     * addEvent adds whatever it is given, so only setOverlays and setEvents keep overlays out of
     * _events.
     */
    public ArrayList<APSMediaOverlay> _overlays = new ArrayList<APSMediaOverlay>();
    public ArrayList<APSMediaEvent> _events = new ArrayList<APSMediaEvent>();

    public APSMediaUnit() {
    }

    /**
     * Returns the live list, so adding to it directly skips the parentUnit link that addOverlay
     * sets.
     */
    public ArrayList<APSMediaOverlay> overlays() {
        return _overlays;
    }

    /**
     * The events with a start point; those still waiting for dynamic positioning are left out.
     */
    public ArrayList<APSMediaEvent> events() {
        // Each call builds a new list, so changing the result leaves _events unchanged;
        // dynamicEvents() returns the remaining entries in the same order.
        ArrayList<APSMediaEvent> placed = new ArrayList<APSMediaEvent>();
        for (APSMediaEvent event : _events) {
            if (!event.dynamicPosition) {
                placed.add(event);
            }
        }
        return placed;
    }

    public ArrayList<APSMediaEvent> dynamicEvents() {
        ArrayList<APSMediaEvent> dynamic = new ArrayList<APSMediaEvent>();
        for (APSMediaEvent event : _events) {
            if (event.dynamicPosition) {
                dynamic.add(event);
            }
        }
        return dynamic;
    }

    public void addOverlay(APSMediaOverlay overlay) {
        // Set before adding so that the overlay's onUnload can find this unit and remove itself
        // from _overlays when shouldBeRemoved is true.
        overlay.parentUnit = this;
        _overlays.add(overlay);
    }

    public void addEvent(APSMediaEvent event) {
        _events.add(event);
    }

    public void clearOverlays() {
        _overlays.clear();
    }

    /**
     * Keeps only the overlays of the given events.
     */
    public void setOverlays(ArrayList<?> overlays) {
        // The old list is replaced, not cleared, so a list returned earlier by overlays() no
        // longer tracks the unit. overlays must not be null, and parentUnit is not set on the
        // overlays kept here.
        _overlays = new ArrayList<APSMediaOverlay>();
        for (Object overlay : overlays) {
            if (overlay instanceof APSMediaOverlay) {
                _overlays.add((APSMediaOverlay) overlay);
            }
        }
    }

    /**
     * Keeps the given events that are not overlays.
     */
    public void setEvents(ArrayList<?> events) {
        // Anything that is an overlay or not an event is dropped, e.g. a list of one event, one
        // overlay and one String keeps only the event.
        _events = new ArrayList<APSMediaEvent>();
        for (Object event : events) {
            if (event instanceof APSMediaEvent && !(event instanceof APSMediaOverlay)) {
                _events.add((APSMediaEvent) event);
            }
        }
    }

    /**
     * A copy sharing the overlay and event objects, with its own lists and maps.
     */
    public APSMediaUnit copyWithZone() {
        APSMediaUnit copy = new APSMediaUnit();
        copyEventFields(copy);
        copy.url = url;
        copy.subtitlesUrl = subtitlesUrl;
        copy.manager = manager;
        copy.renderer = renderer;
        copy.controlsDisplay = controlsDisplay;
        // Shared, not copied: changing a controls parameter on the copy changes it on the source
        // too, and buffet and sourceAdBreak are shared the same way.
        copy.controlsParameters = controlsParameters;
        copy.seekHandling = seekHandling;
        copy.canReplay = canReplay;
        copy.shouldAutoplay = shouldAutoplay;
        copy.pinchToFullscreen = pinchToFullscreen;
        copy.debug = debug;
        copy.initialPlaybackTime = initialPlaybackTime;
        copy.midcontentAdMinimumInitialOffset = midcontentAdMinimumInitialOffset;
        copy.midcontentAdMinimumFinalOffset = midcontentAdMinimumFinalOffset;
        copy.midcontentAdMinimumSpacing = midcontentAdMinimumSpacing;
        copy._positionedDynamicEvents = _positionedDynamicEvents;
        copy.buffet = buffet;
        copy.sourceAdBreak = sourceAdBreak;
        // New lists holding the same objects: adding to or removing from the copy's lists leaves
        // the source's alone, but each overlay's parentUnit still points at the source.
        copy._overlays = new ArrayList<APSMediaOverlay>(_overlays);
        copy._events = new ArrayList<APSMediaEvent>(_events);
        return copy;
    }

    @SuppressWarnings("unchecked")
    protected APSMediaUnit(Parcel in) {
        // Each read here must match writeToParcel field for field; changing one side without the
        // other shifts every later value.
        super(in);
        url = in.readString();
        subtitlesUrl = in.readString();
        manager = in.readString();
        renderer = in.readString();
        controlsDisplay = APSMediaControlsDisplay.values()[in.readInt()];
        controlsParameters = (HashMap<String, Object>) in.readSerializable();
        seekHandling = APSHandleSeekEvent.values()[in.readInt()];
        canReplay = in.readByte() != 0;
        shouldAutoplay = in.readByte() != 0;
        pinchToFullscreen = in.readByte() != 0;
        debug = in.readByte() != 0;
        initialPlaybackTime = in.readInt();
        midcontentAdMinimumInitialOffset = in.readInt();
        midcontentAdMinimumFinalOffset = in.readInt();
        midcontentAdMinimumSpacing = in.readInt();
        _positionedDynamicEvents = in.readByte() != 0;
        // A null buffet written by writeTypedList comes back null here, not as an empty list.
        buffet = in.createTypedArrayList(CREATOR);
        // The overlays' own Parcel constructor does not restore controller or parentUnit, so every
        // overlay read here has parentUnit null.
        _overlays = in.createTypedArrayList(APSMediaOverlay.CREATOR);
        _events = new ArrayList<APSMediaEvent>();
        // writeList records each event's class, so readList rebuilds each subclass through its own
        // CREATOR, loaded with this class loader.
        in.readList(_events, APSMediaEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(subtitlesUrl);
        dest.writeString(manager);
        dest.writeString(renderer);
        dest.writeInt(controlsDisplay.ordinal());
        dest.writeSerializable(controlsParameters);
        dest.writeInt(seekHandling.ordinal());
        dest.writeByte(canReplay ? (byte) 1 : 0);
        dest.writeByte(shouldAutoplay ? (byte) 1 : 0);
        dest.writeByte(pinchToFullscreen ? (byte) 1 : 0);
        dest.writeByte(debug ? (byte) 1 : 0);
        dest.writeInt(initialPlaybackTime);
        dest.writeInt(midcontentAdMinimumInitialOffset);
        dest.writeInt(midcontentAdMinimumFinalOffset);
        dest.writeInt(midcontentAdMinimumSpacing);
        dest.writeByte(_positionedDynamicEvents ? (byte) 1 : 0);
        dest.writeTypedList(buffet);
        dest.writeTypedList(_overlays);
        dest.writeList(_events);
    }

    public static final Creator<APSMediaUnit> CREATOR = new Creator<APSMediaUnit>() {
        @Override
        public APSMediaUnit createFromParcel(Parcel in) {
            return new APSMediaUnit(in);
        }

        @Override
        public APSMediaUnit[] newArray(int size) {
            return new APSMediaUnit[size];
        }
    };
}
