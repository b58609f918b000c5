/*
 * Lists navigation slugs, each carrying a string value, and parses text by constant name.
 */
package de.meltera.mobile.contentapi.constants;

public enum NavigationSlugType {
    NEWS("NEWS"),
    VIDEOS("VIDEOS"),
    GALLERY("GALLERY"),
    CAREER("CAREER"),
    LIVE("LIVE"),
    RANK("RANK"),
    RANKPLAYER("RANKPLAYER"),
    LIVECOMPETITION("LIVECOMPETITION"),
    LIVECOMPETITIONS("LIVECOMPETITIONS"),
    LIVESPORT("LIVESPORT"),
    LIVESPORTS("LIVESPORTS"),
    GAMEPLAN("GAMEPLAN"),
    EPG("EPG"),
    APPS("APPS"),
    IMPRINT("IMPRINT"),
    DATAPRIVACY("DATAPRIVACY"),
    WEB("WEB"),
    UNKNOWN("unknown");

    /**
     * Equal to the constant name for every constant except UNKNOWN, which holds lowercase
     * "unknown".
     */
    private String mStringValue;

    NavigationSlugType(String stringValue) {
        mStringValue = stringValue;
    }

    public String getValue() {
        return mStringValue;
    }

    /**
     * Matches against name(), not getValue(), ignoring case, so "rankplayer" gives RANKPLAYER;
     * null or unmatched text gives UNKNOWN.
     */
    public static NavigationSlugType fromValue(final String value) {
        if (value != null) {
            for (final NavigationSlugType type : NavigationSlugType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
