/*
 * Lists match kinds; fromValue maps a string onto one, ignoring case.
 */
package de.meltera.mobile.contentapi.constants;

public enum MatchType {
    PAST_MATCH_TYPE,
    LIVE_MATCH_TYPE,
    FUTURE_MATCH_TYPE,
    RESCHEDULED_MATCH_TYPE,
    UNKNOWN;

    public static MatchType fromValue(final String value) {
        if (value != null) {
            for (final MatchType type : MatchType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        // Null or partial input such as "past" gives UNKNOWN; only a full name like
        // "past_match_type" matches.
        return UNKNOWN;
    }
}
