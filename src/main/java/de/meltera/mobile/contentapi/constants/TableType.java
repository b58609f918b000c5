package de.meltera.mobile.contentapi.constants;

/**
 * TableType
 * <p/>
 * This enum is used to define the different kinds of table types
 */
public enum TableType {
    GROUP,
    LEAGUE,
    SINGLE,
    CLUB,
    NATIONAL,
    DOUBLE,
    UNKNOWN;

    /**
     * Case-insensitive match on the constant name. Null or no match returns UNKNOWN, never null.
     */
    public static TableType fromValue(String value) {
        TableType enumExpression = UNKNOWN;

        if (value != null) {
            for (TableType e :
                    TableType.values()) {
                if (e.name().equalsIgnoreCase(value)) {
                    enumExpression = e;
                    break;
                }
            }
        }
        return enumExpression;
    }
}
