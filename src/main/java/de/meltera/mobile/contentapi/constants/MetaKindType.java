/*
 * Lists kinds of metadata; fromValue maps a string onto one, ignoring case.
 */
package de.meltera.mobile.contentapi.constants;

public enum MetaKindType {
    DESCRIPTION,
    WALK_ON_MUSIC,
    NICKNAME,
    PERFORMANCES,
    UNKNOWN;

    public static MetaKindType fromValue(final String value) {
        if (value != null) {
            for (final MetaKindType type : MetaKindType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        // Never returns null: null or unmatched text, such as "walk on music" written with spaces,
        // gives UNKNOWN.
        return UNKNOWN;
    }

}
