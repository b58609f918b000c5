package com.minevel.overlaycontrollers;

import com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction;

/**
 * Holds what the player does once the web view opened by an ad's click-through is closed
 * (APSMediaPlayer.performPostTapAction): nothing, hide the overlay that was tapped, or skip the
 * unit.
 */
public enum DismissActionContainer {
    INSTANCE;

    private APSWebviewDismissedAction dismissAction = APSWebviewDismissedAction.APSDoNothingOnWebviewDismiss;
    private APSMediaPlayerOverlayController dismissOverlay;

    public void setDismissAction(APSWebviewDismissedAction action, APSMediaPlayerOverlayController overlay) {
        this.dismissAction = action != null ? action : APSWebviewDismissedAction.APSDoNothingOnWebviewDismiss;
        this.dismissOverlay = overlay;
    }

    public APSWebviewDismissedAction getDismissAction() {
        return dismissAction;
    }

    public APSMediaPlayerOverlayController getDismissOverlay() {
        return dismissOverlay;
    }

    public void unsetDismissAction() {
        this.dismissAction = APSWebviewDismissedAction.APSDoNothingOnWebviewDismiss;
        this.dismissOverlay = null;
    }
}
