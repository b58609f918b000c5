/*
 * Lists home and away placements and parses them from text by case-insensitive constant name.
 */
package de.meltera.mobile.contentapi.constants;

public enum PlaceType {
    HOME,
    AWAY,
    NONE_HOME,
    NONE_AWAY,
    NONE,
    UNKNOWN;

    /**
     * Asking about HOME also accepts NONE_HOME, and AWAY also accepts NONE_AWAY, so
     * NONE_HOME.contains(HOME) is true but HOME.contains(NONE_HOME) is false; a null argument
     * throws NullPointerException.
     */
    public boolean contains(PlaceType placeType) {
        if (placeType.equals(HOME)) {
            return equals(HOME) || equals(NONE_HOME);

        } else if (placeType.equals(AWAY)) {
            return equals(AWAY) || equals(NONE_AWAY);
        } else {
            return equals(placeType);
        }
    }

    public static PlaceType fromValue(final String value) {
        if (value != null) {
            for (final PlaceType type : PlaceType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

}
