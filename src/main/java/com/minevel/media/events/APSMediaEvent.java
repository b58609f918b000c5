package com.minevel.media.events;

import android.os.Parcel;

import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackableObject;
import com.minevel.vast.APSVASTXMLNode;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Something the player schedules inside or between units: it is preloaded, triggered at its start
 * point and unloaded after its end point. Start and end points are whole seconds, written as "N"
 * (seconds), "N%" (of the unit's duration, unknown until adjustRelativeToDuration), "+N"
 * (a start N seconds after the point where the unit starts playing, an end N seconds after the
 * start) or "-1" (an end that never comes).
 */
public class APSMediaEvent extends APSMediaTrackableObject {

    public enum APSMediaEventState {
        APSMediaEventStateUnloaded,
        APSMediaEventStatePreloading,
        APSMediaEventStatePreloaded,
        APSMediaEventStateTriggered,
        APSMediaEventStateFinished,
        APSMediaEventStateFailed
    }

    private static final Timer timeoutTimer = new Timer("APSMediaEventTimeouts", true);

    /**
     * Seconds before the start point at which preloading begins.
     */
    public int preloadInterval = 5;
    /**
     * Seconds a preload may take.
     */
    public int timeout = 10;
    public int preloadPoint = 0;
    /**
     * Seconds after which a finished overlay is shown again; -1 never.
     */
    public int repeatAfter = -1;
    /**
     * Placed by the player between the unit's midcontent offsets instead of at a start point.
     */
    public boolean dynamicPosition = false;
    public HashMap<String, Object> metadata = new HashMap<String, Object>();

    private String startPointString = "0";
    private String endPointString = "-1";
    private int _startPoint = 0;
    private int _endPoint = -1;
    /**
     * Duration of the unit in seconds, -1 while unknown.
     */
    private int durationSeconds = -1;
    /**
     * Second at which the unit started playing, the base of "+N" start points.
     */
    private int absoluteBase = 0;
    /**
     * Seconds added by incrementStartAndEndPointsWithInterval.
     */
    private int shift = 0;

    private volatile APSMediaEventState state = APSMediaEventState.APSMediaEventStateUnloaded;
    private final CopyOnWriteArrayList<APSMediaEventStateListener> stateListeners = new CopyOnWriteArrayList<APSMediaEventStateListener>();
    private final CopyOnWriteArrayList<APSMediaEventTimeoutListener> timeoutListeners = new CopyOnWriteArrayList<APSMediaEventTimeoutListener>();
    private TimerTask timeoutTask;

    public APSMediaEvent() {
    }

    @SuppressWarnings("unchecked")
    protected APSMediaEvent(Parcel in) {
        super(in);
        preloadInterval = in.readInt();
        timeout = in.readInt();
        preloadPoint = in.readInt();
        repeatAfter = in.readInt();
        dynamicPosition = in.readByte() != 0;
        HashMap<String, Object> meta = (HashMap<String, Object>) in.readSerializable();
        metadata = meta != null ? meta : new HashMap<String, Object>();
        startPointString = in.readString();
        endPointString = in.readString();
        durationSeconds = in.readInt();
        absoluteBase = in.readInt();
        shift = in.readInt();
        state = APSMediaEventState.values()[in.readInt()];
        resolvePoints();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(preloadInterval);
        dest.writeInt(timeout);
        dest.writeInt(preloadPoint);
        dest.writeInt(repeatAfter);
        dest.writeByte(dynamicPosition ? (byte) 1 : 0);
        dest.writeSerializable(metadata);
        dest.writeString(startPointString);
        dest.writeString(endPointString);
        dest.writeInt(durationSeconds);
        dest.writeInt(absoluteBase);
        dest.writeInt(shift);
        dest.writeInt(state.ordinal());
    }

    // -- start and end points

    public int startPoint() {
        return _startPoint;
    }

    public int endPoint() {
        return _endPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPointString = startPoint;
        resolvePoints();
    }

    public void setEndPoint(String endPoint) {
        this.endPointString = endPoint;
        resolvePoints();
    }

    /**
     * Called when the unit starts: "+N" start points count from the unit's initial playback time.
     */
    public void adjustForAbsoluteDuration() {
        APSMediaUnit unit = APSMediaPlayer.isInitialized() ? APSMediaPlayer.getInstance()._currentUnit : null;
        absoluteBase = unit != null ? unit.initialPlaybackTime / 1000 : 0;
        resolvePoints();
    }

    /**
     * duration is the unit's duration in seconds; percentages become seconds.
     */
    public void adjustRelativeToDuration(int duration) {
        durationSeconds = duration;
        resolvePoints();
    }

    public void incrementStartAndEndPointsWithInterval(int interval) {
        shift += interval;
        resolvePoints();
    }

    private void resolvePoints() {
        _startPoint = resolve(startPointString, 0, true);
        _endPoint = resolve(endPointString, -1, false);
    }

    private int resolve(String point, int fallback, boolean isStart) {
        if (point == null || point.trim().length() == 0) {
            return fallback;
        }
        String p = point.trim();
        try {
            int value;
            if (p.endsWith("%")) {
                if (durationSeconds < 0) {
                    return Integer.MAX_VALUE; // not before the duration is known
                }
                value = (int) Math.floor(Double.parseDouble(p.substring(0, p.length() - 1)) * durationSeconds / 100);
            } else if (p.startsWith("+")) {
                int offset = seconds(p.substring(1));
                if (isStart) {
                    value = absoluteBase + offset;
                } else {
                    if (_startPoint == Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    }
                    return _startPoint + offset; // the start already carries the shift
                }
            } else {
                value = seconds(p);
                if (value == -1) {
                    return -1;
                }
            }
            return value + shift;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * "N", "N.n" or a VAST time "HH:MM:SS(.mmm)" as whole seconds.
     */
    private static int seconds(String s) {
        if (s.contains(":")) {
            return APSVASTXMLNode.durationFromString(s);
        }
        return (int) Math.floor(Double.parseDouble(s));
    }

    // -- life cycle

    public APSMediaEventState getState() {
        return state;
    }

    /**
     * Sets the state and tells the state listeners; leaving the preloading state ends the timeout.
     */
    public void updateState(APSMediaEventState newState) {
        this.state = newState;
        if (newState != APSMediaEventState.APSMediaEventStatePreloading) {
            cancelTimeout();
        }
        for (APSMediaEventStateListener listener : stateListeners) {
            listener.onEventStateChanged(this, newState);
        }
    }

    /**
     * Only an unloaded event preloads. The timeout starts before onPreload, which may finish
     * synchronously.
     */
    public void preload() {
        synchronized (this) {
            if (state != APSMediaEventState.APSMediaEventStateUnloaded) {
                return;
            }
            state = APSMediaEventState.APSMediaEventStatePreloading;
        }
        startTimeout();
        updateState(APSMediaEventState.APSMediaEventStatePreloading);
        onPreload();
    }

    /**
     * The triggered state is set without telling the listeners, before onTrigger, so a failure
     * reported from onTrigger stays.
     */
    public void trigger() {
        this.state = APSMediaEventState.APSMediaEventStateTriggered;
        onTrigger();
    }

    public void update() {
        onUpdate();
    }

    public void unload() {
        updateState(APSMediaEventState.APSMediaEventStateUnloaded);
        onUnload();
    }

    /**
     * Default: nothing to load.
     */
    public void onPreload() {
        updateState(APSMediaEventState.APSMediaEventStatePreloaded);
    }

    public void onTrigger() {
    }

    public void onUpdate() {
    }

    public void onUnload() {
    }

    private synchronized void startTimeout() {
        cancelTimeout();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (state == APSMediaEventState.APSMediaEventStatePreloading) {
                    for (APSMediaEventTimeoutListener listener : timeoutListeners) {
                        listener.onEventTimeout(APSMediaEvent.this);
                    }
                }
            }
        };
        timeoutTimer.schedule(timeoutTask, Math.max(0, timeout) * 1000L);
    }

    private synchronized void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public void registerEventStateListener(APSMediaEventStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregisterEventStateListener(APSMediaEventStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerTimeoutListener(APSMediaEventTimeoutListener listener) {
        if (!timeoutListeners.contains(listener)) {
            timeoutListeners.add(listener);
        }
    }

    public void unregisterEventTimeoutListener(APSMediaEventTimeoutListener listener) {
        timeoutListeners.remove(listener);
    }

    /**
     * Copies the scheduling fields into a fresh, unloaded event.
     */
    protected void copyEventFields(APSMediaEvent copy) {
        copy.trackingURLs = new HashMap<String, java.util.ArrayList<String>>(trackingURLs);
        copy.metadata = new HashMap<String, Object>(metadata);
        copy.preloadInterval = preloadInterval;
        copy.timeout = timeout;
        copy.preloadPoint = preloadPoint;
        copy.repeatAfter = repeatAfter;
        copy.dynamicPosition = dynamicPosition;
        copy.startPointString = startPointString;
        copy.endPointString = endPointString;
        copy.durationSeconds = durationSeconds;
        copy.absoluteBase = absoluteBase;
        copy.shift = shift;
        copy.resolvePoints();
    }

    public static final Creator<APSMediaEvent> CREATOR = new Creator<APSMediaEvent>() {
        @Override
        public APSMediaEvent createFromParcel(Parcel in) {
            return new APSMediaEvent(in);
        }

        @Override
        public APSMediaEvent[] newArray(int size) {
            return new APSMediaEvent[size];
        }
    };
}
