// Stand-in for com.google.android.gms.cast.TextTrackStyle (Google Cast SDK, not served): the
// caption style passed to consumer callbacks. The stand-in device shows no captions.
package com.google.android.gms.cast;

public class TextTrackStyle {
}
