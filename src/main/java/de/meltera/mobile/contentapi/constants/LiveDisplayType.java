package de.meltera.mobile.contentapi.constants;

/**
 * Live-score layout of a sport (see SportType.getLiveDisplayType).
 */
public enum LiveDisplayType {
    RACE,
    SETS_5,
    PERIODS_4,
    PERIODS_3,
    PERIODS_2,
    PERIODS_1,
    UNKNOWN
}
