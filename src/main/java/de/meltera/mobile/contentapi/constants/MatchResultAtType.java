package de.meltera.mobile.contentapi.constants;

/**
 * The section a match result is reported at (the feed's match_result_at): "0" is the end result,
 * "1" to "5" are the parts (halves, periods, sets), "20" extra time.
 */
public enum MatchResultAtType {
    END("0"),
    PART_1("1"),
    PART_2("2"),
    PART_3("3"),
    PART_4("4"),
    PART_5("5"),
    OVERTIME("20");

    private final String value;

    MatchResultAtType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
