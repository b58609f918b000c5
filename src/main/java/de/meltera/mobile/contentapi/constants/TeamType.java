package de.meltera.mobile.contentapi.constants;

/**
 * TeamType
 * <p/>
 * This enum is used to define the different kind of team types
 */
public enum TeamType {
    CLUB,
    NATIONAL,
    NONE,
    UNKNOWN;

    /**
     * NONE is a parsed value of its own. Only null or an unmatched string falls back to UNKNOWN.
     */
    public static TeamType fromValue(String value) {
        TeamType enumExpression = UNKNOWN;

        if (value != null) {
            for (TeamType e :
                    TeamType.values()) {
                if (e.name().equalsIgnoreCase(value)) {
                    enumExpression = e;
                    break;
                }
            }
        }
        return enumExpression;
    }
}
