/*
 * Receives the new music stream volume each time it changes.
 */
package com.minevel.utilities;

public interface VolumeChangedInterface {
    void volumeChanged(int volume);
}
