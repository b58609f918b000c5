package de.meltera.video.util;

/**
 * A point of a video's playing time (a share of its duration) that is tracked once, with the
 * label sent to the tracker.
 */
public class ProgressMarker {

    private final float threshold;
    private final String label;
    private boolean tracked;

    public ProgressMarker(float threshold, String label, boolean tracked) {
        this.threshold = threshold;
        this.label = label;
        this.tracked = tracked;
    }

    public float getThreshold() {
        return threshold;
    }

    public String getLabel() {
        return label;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }
}
