// Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK, not served): one
// entry of a receiver's media queue. The code only names it in consumer callbacks; the stand-in
// device plays one item at a time and keeps no queue.
package com.google.android.gms.cast;

public class MediaQueueItem {
}
