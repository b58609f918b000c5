package de.meltera.mobile.contentapi.constants;

/**
 * Targets of a deeplink; the value is the deeplink's path segment.
 */
public enum DeeplinkType {
    ARTICLE("article"),
    GALLERY("gallery"),
    VIDEO("video"),
    WEBURL("weburl"),
    UNKNOWN("unknown");

    private final String value;

    DeeplinkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the value ignoring case. Null or unmatched input returns UNKNOWN.
     */
    public static DeeplinkType fromValue(final String value) {
        if (value != null) {
            for (final DeeplinkType type : DeeplinkType.values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
