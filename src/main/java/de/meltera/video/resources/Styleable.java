package de.meltera.video.resources;

import de.meltera.video.R;

/**
 * The custom attributes of the app's own views, as declared in res/values (declare-styleable).
 */
public final class Styleable {

    /** index 0: repeatCount (integer), index 1: textFont (font file name under assets/fonts) */
    public static final int[] MyTextView = R.styleable.MyTextView;

    /** index 0: triangleColor (colour resource), index 1: triangleDirection (up/down/...) */
    public static final int[] MyTriangle = R.styleable.MyTriangle;

    private Styleable() {
    }
}
