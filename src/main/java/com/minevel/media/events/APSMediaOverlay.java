package com.minevel.media.events;

import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.minevel.media.APSMediaPlayer;
import com.minevel.overlaycontrollers.APSMediaPlayerOverlayController;

import java.util.HashMap;

/**
 * A view shown over the unit between its start and end points. The controller registered for
 * type in the player's overlay controllers group draws it from parameters.
 */
public class APSMediaOverlay extends APSMediaEvent {

    public enum APSMediaOverlayPosition {
        kAPSMediaOverlayPositionUnspecified,
        kAPSMediaOverlayPositionFullscreen,
        kAPSMediaOverlayPositionCenter,
        kAPSMediaOverlayPositionTop,
        kAPSMediaOverlayPositionBottom,
        kAPSMediaOverlayPositionTopLeft,
        kAPSMediaOverlayPositionTopRight,
        kAPSMediaOverlayPositionBottomLeft,
        kAPSMediaOverlayPositionBottomRight
    }

    public String type;
    public HashMap<String, Object> parameters = new HashMap<String, Object>();
    /**
     * Pixels, "N%" of the player, or "Nh" (a multiple of the height); height also "Nw".
     */
    public String width = "100%";
    public String height = "100%";
    public String absoluteOffsetX;
    public String absoluteOffsetY;
    public APSMediaOverlayPosition position = APSMediaOverlayPosition.kAPSMediaOverlayPositionFullscreen;
    public int zIndex = 0;
    /**
     * Seconds.
     */
    public float fadeInDuration = 0;
    public APSMediaPlayerOverlayController controller;
    public APSMediaUnit parentUnit;
    /**
     * Taken out of its parent unit once unloaded, so a replay of the unit does not show it again.
     */
    public boolean shouldBeRemoved = false;

    public APSMediaOverlay() {
    }

    /**
     * Fails when no controller is registered for the type.
     */
    @Override
    public void onPreload() {
        boolean known = type != null && APSMediaPlayer.getInstance()
                .adaptersForGroup(APSMediaPlayer.kAPSMediaPlayerOverlayControllersGroup).containsKey(type);
        updateState(known ? APSMediaEventState.APSMediaEventStatePreloaded : APSMediaEventState.APSMediaEventStateFailed);
    }

    /**
     * Runs on the main thread; the player then adds the controller's view.
     */
    @Override
    public void onTrigger() {
        controller = (APSMediaPlayerOverlayController) APSMediaPlayer.getInstance().adapterForTypeInGroup(type, APSMediaPlayer.kAPSMediaPlayerOverlayControllersGroup);
        if (controller != null) {
            controller.setParentOverlay(this);
            controller.load(APSMediaPlayer.getInstance().getActivity());
        }
    }

    /**
     * Stops the controller and takes its view out of the player.
     */
    @Override
    public void onUnload() {
        if (shouldBeRemoved && parentUnit != null) {
            parentUnit._overlays.remove(this);
        }
        final APSMediaPlayerOverlayController current = controller;
        if (current == null) {
            return;
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                try {
                    current.stop();
                } catch (Exception e) {
                    // a controller without a view to stop
                }
                View view = current.getView();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        };
        Handler handler = APSMediaPlayer.getInstance().getHandler();
        if (handler != null) {
            handler.post(remove);
        } else {
            remove.run();
        }
    }

    /**
     * An unloaded copy with the same controller, parameters and points.
     */
    public APSMediaOverlay cloneOverlay() {
        APSMediaOverlay copy = new APSMediaOverlay();
        copyEventFields(copy);
        copy.type = type;
        copy.parameters = parameters;
        copy.width = width;
        copy.height = height;
        copy.absoluteOffsetX = absoluteOffsetX;
        copy.absoluteOffsetY = absoluteOffsetY;
        copy.position = position;
        copy.zIndex = zIndex;
        copy.fadeInDuration = fadeInDuration;
        copy.controller = controller;
        copy.parentUnit = parentUnit;
        copy.shouldBeRemoved = shouldBeRemoved;
        return copy;
    }

    @SuppressWarnings("unchecked")
    protected APSMediaOverlay(Parcel in) {
        super(in);
        type = in.readString();
        parameters = (HashMap<String, Object>) in.readSerializable();
        width = in.readString();
        height = in.readString();
        absoluteOffsetX = in.readString();
        absoluteOffsetY = in.readString();
        position = APSMediaOverlayPosition.values()[in.readInt()];
        zIndex = in.readInt();
        fadeInDuration = in.readFloat();
    }

    /**
     * Parameters must be serializable; the controller and parent unit are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeSerializable(parameters);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(absoluteOffsetX);
        dest.writeString(absoluteOffsetY);
        dest.writeInt(position.ordinal());
        dest.writeInt(zIndex);
        dest.writeFloat(fadeInDuration);
    }

    public static final Creator<APSMediaOverlay> CREATOR = new Creator<APSMediaOverlay>() {
        @Override
        public APSMediaOverlay createFromParcel(Parcel in) {
            return new APSMediaOverlay(in);
        }

        @Override
        public APSMediaOverlay[] newArray(int size) {
            return new APSMediaOverlay[size];
        }
    };
}
