/*
 * Lists the statistic kinds that a stats row can carry and maps text onto them. fromValue walks
 * values() in declaration order and returns the first constant whose name equals the text,
 * ignoring case. If the text is null or matches no name, it falls back to UNKNOWN.
 */
package de.meltera.mobile.contentapi.constants;

/**
 * StatsType
 * <p/>
 * This enum is used to define the different kind of statistic values for different sports
 */
public enum StatsType {

    STAT_AVERAGE_AGE,
    STAT_BALLS_TOUCHED,
    STAT_BALLS_TOUCHED_PERCENTAGE,
    STAT_CARD_RED,
    STAT_CARD_SENT_OFF,
    STAT_CARD_TWO_MINUTE_SUSPENSION,
    STAT_CARD_YELLOW,
    STAT_CARD_YELLOW_RED,
    STAT_CORNER_KICKS,
    STAT_CORNER_KICKS_LEFT,
    STAT_CORNER_KICKS_RIGHT,
    STAT_CROSSES,
    STAT_CROSSES_LEFT,
    STAT_CROSSES_RIGHT,
    STAT_DUELS_LOST,
    STAT_DUELS_LOST_GROUND,
    STAT_DUELS_LOST_HEADER,
    STAT_DUELS_LOST_PERCENTAGE,
    STAT_DUELS_WON,
    STAT_DUELS_WON_GROUND,
    STAT_DUELS_WON_HEADER,
    STAT_DUELS_WON_PERCENTAGE,
    STAT_FOULS_COMMITED,
    STAT_FOULS_SUFFERED,
    STAT_FREEKICKS,
    STAT_OFFSIDES,
    STAT_PASSES_COMPLETE,
    STAT_PASSES_COMPLETE_PERCENTAGE,
    STAT_PASSES_FAILED,
    STAT_PASSES_FAILED_PERCENTAGE,
    STAT_PENALTY_DOUBLE_MINOR,
    STAT_PENALTY_MAJOR,
    STAT_PENALTY_MATCH,
    STAT_PENALTY_MINOR,
    STAT_PENALTY_MINOR_MISCONDUCT,
    STAT_PENALTY_MISCONDUCT,
    STATS_SAVES,
    STATS_SCORE,
    STATS_SCORE_AGAINST,
    STATS_SCORE_FOOT,
    STATS_SCORE_FOOT_AGAINST,
    STATS_SCORE_HEADER,
    STATS_SCORE_HEADER_AGAINST,
    STATS_SCORE_PENALTY,
    STATS_SCORE_PENALTY_AGAINST,
    STATS_SHOT_ASSISTS,
    STATS_SHOTS,
    STATS_SHOTS_FOOT,
    STATS_SHOTS_HEADER,
    STATS_SHOTS_INSIDE_BOX,
    STATS_SHOTS_ON_GOAL,
    STATS_SHOTS_OUTSIDE_BOX,
    STATS_TRACKING_AVARAGE_SPEED,
    STATS_TRACKING_DISTANCE,
    STATS_TRACKING_FAST_RUNS,
    STATS_TRACKING_MAX_SPEED,
    STATS_TRACKING_SPRINTS,
    UNKNOWN;

    /**
     * Matching uses the constant name itself, so "stats_shots" or "STATS_SHOTS" gives STATS_SHOTS.
     * "STAT_SHOTS" gives UNKNOWN, because the shot, score, saves and tracking constants carry the
     * STATS_ prefix while the rest carry STAT_. Null, empty or unmatched text returns UNKNOWN
     * rather than throwing, which is how this differs from valueOf.
     */
    public static StatsType fromValue(String value) {
        StatsType enumExpression = UNKNOWN;

        if (value != null) {
            for (StatsType e :
                    StatsType.values()) {
                if (e.name().equalsIgnoreCase(value)) {
                    enumExpression = e;
                    break;
                }
            }
        }
        return enumExpression;
    }

}
