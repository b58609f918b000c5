package de.meltera.mobile.contentapi.beans.views;

import de.meltera.mobile.contentapi.constants.StatsType;

/**
 * One row of a stats comparison: the statistic, the home and away values, an optional unit and
 * the DecimalFormat pattern the values are shown with.
 */
public class StatsViewModel {

    public StatsType type;
    public Number home;
    public Number away;
    public String unit;
    public String format;

    public StatsViewModel(StatsType type, Number home, Number away, String unit, String format) {
        this.type = type;
        this.home = home;
        this.away = away;
        this.unit = unit;
        this.format = format;
    }
}
