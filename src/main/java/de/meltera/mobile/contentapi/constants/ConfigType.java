/*
 * Names the keys of the config map as enum constants, each paired with the literal key text that
 * getValue returns.
 */
package de.meltera.mobile.contentapi.constants;

/**
 * Keys of the config map (ConfigModel).
 */
public enum ConfigType {
    ANDROID_FALLBACK_BANNER("android_fallback_banner"),
    ANDROID_APP_LIST("android_app_list");

    private final String value;

    ConfigType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
