/*
 * Holds the title, icons, button texts and main PendingIntent for the cast notification. Values
 * come from the nested Builder or the ten-argument constructor and can be changed later with
 * setters. Getters fill in defaults when a value is unset: an icon id of 0 falls back to a bundled
 * or platform drawable, and a null text falls back to a fixed English label. Title, large icon and
 * main intent have no default and are returned as stored, so they may be null or 0.
 */
package com.norrotec.cast;

import android.app.PendingIntent;

public class NorrotecCastConfiguration {

    /**
     * Fields keep raw values; 0 for icons and null for strings mean unset, and the getters replace
     * them at read time rather than at build time.
     */
    private String castNotificationTitle;
    private int castNotificationSmallIcon;
    private int castNotificationLargeIcon;
    private int castNotificationPauseIcon;
    private int castNotificationPlayIcon;
    private int castNotificationDisconnectIcon;
    private String castNotificationPauseText;
    private String castNotificationPlayText;
    private String castNotificationDisconnectText;
    private PendingIntent castNotificationMainIntent;

    /**
     * Nothing is set, so the small, play, pause and disconnect icons and the three texts come from
     * fallbacks, while title and intent stay null and the large icon 0.
     */
    public static NorrotecCastConfiguration getDefaultCastConfiguration() {
        return new Builder().build();
    }

    /**
     * The play icon comes before the pause icon in the parameter order, though the pause field is
     * assigned first; build passes them in matching order.
     */
    public NorrotecCastConfiguration(String castNotificationTitle, int castNotificationSmallIcon, int castNotificationLargeIcon, int castNotificationPlayIcon, int castNotificationPauseIcon, int castNotificationDisconnectIcon, String castNotificationPauseText, String castNotificationPlayText, String castNotificationDisconnectText, PendingIntent castNotificationMainIntent) {
        this.castNotificationTitle = castNotificationTitle;
        this.castNotificationSmallIcon = castNotificationSmallIcon;
        this.castNotificationLargeIcon = castNotificationLargeIcon;
        this.castNotificationPauseIcon = castNotificationPauseIcon;
        this.castNotificationPlayIcon = castNotificationPlayIcon;
        this.castNotificationDisconnectIcon = castNotificationDisconnectIcon;
        this.castNotificationPauseText = castNotificationPauseText;
        this.castNotificationPlayText = castNotificationPlayText;
        this.castNotificationDisconnectText = castNotificationDisconnectText;
        this.castNotificationMainIntent = castNotificationMainIntent;
    }

    public String getCastNotificationTitle() {
        return castNotificationTitle;
    }

    /**
     * Setters store values without checks; setting an icon to 0 or a text to null brings back that
     * getter's default.
     */
    public void setCastNotificationTitle(String castNotificationTitle) {
        this.castNotificationTitle = castNotificationTitle;
    }

    public int getCastNotificationSmallIcon() {
        // Because 0 is the unset marker, a resource id of 0 can never be returned; it maps to
        // vp_icon_cast_transparent.
        return castNotificationSmallIcon != 0 ? castNotificationSmallIcon : R.drawable.vp_icon_cast_transparent;
    }

    public void setCastNotificationSmallIcon(int castNotificationSmallIcon) {
        this.castNotificationSmallIcon = castNotificationSmallIcon;
    }

    public int getCastNotificationLargeIcon() {
        // No fallback here, unlike the other icons: an unset large icon reads as 0.
        return castNotificationLargeIcon;
    }

    public void setCastNotificationLargeIcon(int castNotificationLargeIcon) {
        this.castNotificationLargeIcon = castNotificationLargeIcon;
    }

    public int getCastNotificationPauseIcon() {
        // An unset pause icon falls back to the platform ic_media_pause drawable.
        return castNotificationPauseIcon != 0 ? castNotificationPauseIcon : android.R.drawable.ic_media_pause;
    }

    public void setCastNotificationPauseIcon(int castNotificationPauseIcon) {
        this.castNotificationPauseIcon = castNotificationPauseIcon;
    }

    public int getCastNotificationDisconnectIcon() {
        // An unset disconnect icon falls back to the platform close-and-clear drawable.
        return castNotificationDisconnectIcon != 0 ? castNotificationDisconnectIcon : android.R.drawable.ic_menu_close_clear_cancel;
    }

    public void setCastNotificationDisconnectIcon(int castNotificationDisconnectIcon) {
        this.castNotificationDisconnectIcon = castNotificationDisconnectIcon;
    }

    public String getCastNotificationPauseText() {
        // Only null triggers the fallback; any other string set by a caller is returned as is.
        return castNotificationPauseText != null ? castNotificationPauseText : "Pause";
    }

    public void setCastNotificationPauseText(String castNotificationPauseText) {
        this.castNotificationPauseText = castNotificationPauseText;
    }

    public String getCastNotificationPlayText() {
        return castNotificationPlayText != null ? castNotificationPlayText : "Play";
    }

    public void setCastNotificationPlayText(String castNotificationPlayText) {
        this.castNotificationPlayText = castNotificationPlayText;
    }

    public String getCastNotificationDisconnectText() {
        return castNotificationDisconnectText != null ? castNotificationDisconnectText : "Disconnect";
    }

    public void setCastNotificationDisconnectText(String castNotificationDisconnectText) {
        this.castNotificationDisconnectText = castNotificationDisconnectText;
    }

    public int getCastNotificationPlayIcon() {
        // An unset play icon falls back to the platform ic_media_play drawable.
        return castNotificationPlayIcon != 0 ? castNotificationPlayIcon : android.R.drawable.ic_media_play;
    }

    public void setCastNotificationPlayIcon(int castNotificationPlayIcon) {
        this.castNotificationPlayIcon = castNotificationPlayIcon;
    }

    public PendingIntent getCastNotificationMainIntent() {
        // No default; null when never set.
        return castNotificationMainIntent;
    }

    public void setCastNotificationMainIntent(PendingIntent castNotificationMainIntent) {
        this.castNotificationMainIntent = castNotificationMainIntent;
    }

    /**
     * Collects the same ten values through chainable setters, each returning this builder. Unset
     * values stay 0 or null and are filled in later by the getters, not by build.
     */
    public static class Builder {
        private String castNotificationTitle;
        private int castNotificationSmallIcon;
        private int castNotificationLargeIcon;
        private int castNotificationPauseIcon;
        private int castNotificationPlayIcon;
        private int castNotificationDisconnectIcon;
        private String castNotificationPauseText;
        private String castNotificationPlayText;
        private String castNotificationDisconnectText;
        private PendingIntent castNotificationMainIntent;

        public Builder() {
        }

        public Builder setCastNotificationTitle(String castNotificationTitle) {
            this.castNotificationTitle = castNotificationTitle;
            return this;
        }

        public Builder setCastNotificationSmallIcon(int castNotificationSmallIcon) {
            this.castNotificationSmallIcon = castNotificationSmallIcon;
            return this;
        }

        public Builder setCastNotificationLargeIcon(int castNotificationLargeIcon) {
            this.castNotificationLargeIcon = castNotificationLargeIcon;
            return this;
        }

        public Builder setCastNotificationPlayIcon(int castNotificationPlayIcon) {
            this.castNotificationPlayIcon = castNotificationPlayIcon;
            return this;
        }

        public Builder setCastNotificationPauseIcon(int castNotificationPauseIcon) {
            this.castNotificationPauseIcon = castNotificationPauseIcon;
            return this;
        }

        public Builder setCastNotificationDisconnectIcon(int castNotificationDisconnectIcon) {
            this.castNotificationDisconnectIcon = castNotificationDisconnectIcon;
            return this;
        }

        public Builder setCastNotificationPauseText(String castNotificationPauseText) {
            this.castNotificationPauseText = castNotificationPauseText;
            return this;
        }

        public Builder setCastNotificationPlayText(String castNotificationPlayText) {
            this.castNotificationPlayText = castNotificationPlayText;
            return this;
        }

        public Builder setCastNotificationDisconnectText(String castNotificationDisconnectText) {
            this.castNotificationDisconnectText = castNotificationDisconnectText;
            return this;
        }

        public Builder setCastNotificationMainIntent(PendingIntent castNotificationMainIntent) {
            this.castNotificationMainIntent = castNotificationMainIntent;
            return this;
        }

        public NorrotecCastConfiguration build() {
            // Each call makes a new configuration from the builder's current values, so one
            // builder can produce several instances, and changing the builder afterwards does not
            // affect ones already built.
            return new NorrotecCastConfiguration(castNotificationTitle, castNotificationSmallIcon, castNotificationLargeIcon, castNotificationPlayIcon, castNotificationPauseIcon, castNotificationDisconnectIcon, castNotificationPauseText, castNotificationPlayText, castNotificationDisconnectText, castNotificationMainIntent);
        }
    }
}
