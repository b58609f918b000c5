/*
 * Turns settings change callbacks, which come for any setting, into volume events: each callback
 * rereads the music stream volume and notifies the listener only when it differs from the last
 * value seen.
 */
package com.minevel.utilities;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings and reports the music stream's volume whenever it changes.
 */
public class VolumeChangeObserver extends ContentObserver {

    private final AudioManager audioManager;
    private final VolumeChangedInterface listener;
    private int previousVolume;

    public VolumeChangeObserver(Context context, Handler handler, VolumeChangedInterface listener) {
        super(handler);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        // Seeded at construction, so a callback before any real volume change reports nothing.
        this.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume != previousVolume) {
            previousVolume = volume;
            listener.volumeChanged(volume);
        }
    }
}
