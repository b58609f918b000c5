package de.meltera.mobile.contentapi.constants;

/**
 * How much live data a match carries (the feed's live_status).
 */
public enum LiveStatusType {
    NONE,
    RESULT,
    GOALS,
    DATA,
    FULL,
    UNKNOWN;

    /**
     * Matches the constant name ignoring case. Null or unmatched input returns UNKNOWN.
     */
    public static LiveStatusType fromValue(final String value) {
        if (value != null) {
            for (final LiveStatusType type : LiveStatusType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
