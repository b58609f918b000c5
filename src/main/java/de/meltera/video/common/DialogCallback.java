/*
 * Called by MessageDialog when its positive button is clicked.
 */
package de.meltera.video.common;

import android.content.DialogInterface;

public interface DialogCallback {
    void onButtonClicked(DialogInterface dialog, int which);
}
