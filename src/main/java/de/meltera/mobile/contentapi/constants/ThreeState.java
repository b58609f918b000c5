/*
 * Holds a four-valued answer read from text. fromValue matches a constant name ignoring case, so
 * "yes" gives YES, and it returns UNKNOWN for null or unmatched text.
 */
package de.meltera.mobile.contentapi.constants;

/**
 * ThreeState
 * <p/>
 * This enum is used to distinguish different states
 */
public enum ThreeState {
    YES,
    NO,
    FALSE,
    UNKNOWN;

    public static ThreeState fromValue(String value) {
        ThreeState enumExpression = UNKNOWN;

        if (value != null) {
            for (ThreeState e :
                    ThreeState.values()) {
                if (e.name().equalsIgnoreCase(value)) {
                    enumExpression = e;
                    break;
                }
            }
        }
        return enumExpression;
    }
}
