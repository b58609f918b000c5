/*
 * Names the tabs of a match view, each with a lowercase tab name, and derives from a tab the
 * tracking code reported for it.
 */
package de.meltera.mobile.contentapi.constants;

/**
 * TabType
 * <p/>
 * This enum is used to define the tab types of the match view
 */
public enum TabType {

    TAB_TABLE("table"),
    TAB_EVENTS("events"),
    TAB_STATS("statistics"),
    TAB_LINEUP("lineup"),
    TAB_APN("apn"),
    TAB_LIVE("live"),
    TAB_GAMEDAYS("gamedays"),
    TAB_DRIVER("driver"),
    TAB_TEAM("team"),
    TAB_RACE("race"),
    TAB_RACING("racing"),
    TAB_QUALIFYING("qualifying"),
    TAB_SCRIBBLE_LIVE("scribble-live"),
    /**
     * Its tab name "..." is also what getGtmTrackingCode returns for UNKNOWN.
     */
    UNKNOWN("...");


    private final String tabName;

    TabType(String s) {
        this.tabName = s;
    }

    public String getTabName() {
        return this.tabName;
    }

    /**
     * Matches on the constant name, not on tabName, ignoring case. So "tab_stats" gives TAB_STATS,
     * but "statistics" gives UNKNOWN. Null or unmatched text also gives UNKNOWN.
     */
    public static TabType fromValue(String value) {
        TabType enumExpression = UNKNOWN;

        if (value != null) {
            for (TabType e :
                    TabType.values()) {
                if (e.name().equalsIgnoreCase(value)) {
                    enumExpression = e;
                    break;
                }
            }
        }
        return enumExpression;
    }


    /**
     * Five tabs get fixed codes that differ from their tab names. Every other constant falls back
     * to getTabName, so TAB_RACE yields "race" and TAB_SCRIBBLE_LIVE yields "scribble-live".
     */
    public String getGtmTrackingCode() {
        String trackingCode;
        switch (this) {
            case TAB_LIVE:
                trackingCode = "ticker";
                break;
            case TAB_APN:
                trackingCode = "alarm";
                break;
            case TAB_TABLE:
                trackingCode = "tabelle";
                break;
            case TAB_LINEUP:
                trackingCode = "aufstellung";
                break;
            case TAB_STATS:
                trackingCode = "statistik";
                break;
            default:
                trackingCode = this.getTabName();
        }
        return trackingCode;
    }
}
