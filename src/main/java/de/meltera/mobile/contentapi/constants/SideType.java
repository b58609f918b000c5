/*
 * Lists sides; fromValue matches a string to a constant name ignoring case, giving UNKNOWN for
 * null or no match.
 */
package de.meltera.mobile.contentapi.constants;

public enum SideType {
    LEFT,
    RIGHT,
    BOTH,
    UNKNOWN;

    public static SideType fromValue(final String value) {
        if (value != null) {
            for (final SideType type : SideType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

}
