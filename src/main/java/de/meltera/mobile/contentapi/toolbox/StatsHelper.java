/*
 * Turns a home and an away StatsModel into the ordered rows of a match statistics list, one
 * StatsViewModel per StatsType. Each row pairs the home value with the away value and a number
 * format pattern. getStatsItems picks the builder by sport. Only the soccer builder fills a list;
 * the darts and handball builders, and any other sport, yield null. No state is kept between
 * calls, and each soccer call builds a new list.
 */
package de.meltera.mobile.contentapi.toolbox;

import de.meltera.mobile.contentapi.beans.sportsapi.StatsModel;
import de.meltera.mobile.contentapi.beans.views.StatsViewModel;
import de.meltera.mobile.contentapi.constants.SportType;
import de.meltera.mobile.contentapi.constants.StatsType;

import java.util.ArrayList;
import java.util.List;

/**
 * StatsHelper
 * <p/>
 * This helper class builds the list of stat items, assigning the needed StatsTypes to the values of the Stats model
 */
public class StatsHelper {

    /**
     * Returns the chosen builder's result unchanged, so callers must accept null: only
     * SportsTypeFussball yields rows, 45 of them. A null sport throws NullPointerException at the
     * switch, since switching on a null enum does so.
     */
    public static List<StatsViewModel> getStatsItems(SportType sport, StatsModel home, StatsModel away) {

        List<StatsViewModel> stats;
        switch (sport) {
            case SportsTypeFussball:
                stats = getStatItemsSoccer(home, away);
                break;
            case SportsTypeDartsSport:
                stats = getStatItemsDarts(home, away);
                break;
            case SportsTypeHandball:
                stats = getStatItemsHandball(home, away);
                break;
            // Any SportType value without its own case lands here and gets null, the same result
            // that darts and handball give.
            default:
                stats = null;
                break;
        }
        return stats;
    }


    /**
     * Reads fields of both models directly, so a null home or away throws NullPointerException at
     * the first row. The values themselves are passed on unchecked. Every row gets null as its
     * fourth argument.
     */
    private static List<StatsViewModel> getStatItemsSoccer(StatsModel home, StatsModel away) {

        // The three patterns are identical, so today every row formats alike. Giving one variable
        // a new pattern changes only the rows that pass it. formatAverage reaches just the average
        // age and average speed rows. formatSignificantPercentage reaches only passes complete,
        // balls touched and duels won percentages.
        String formatSignificant = "#,###.##";
        String formatAverage = "#,###.##";
        String formatSignificantPercentage = "#,###.##";

        // Rows are appended in a fixed order and the list keeps that order, so moving an add moves
        // that row. The list is a new ArrayList that the caller may change.
        List<StatsViewModel> stats = new ArrayList<StatsViewModel>();

        stats.add(new StatsViewModel(StatsType.STAT_AVERAGE_AGE, home.averageAge, away.averageAge, null, formatAverage));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS, home.shots, away.shots, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS_ON_GOAL, home.shotsOnGoal, away.shotsOnGoal, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOT_ASSISTS, home.shotAssists, away.shotAssists, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_PASSES_COMPLETE, home.passesComplete, away.passesComplete, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_PASSES_COMPLETE_PERCENTAGE, home.passesCompletePercentage, away.passesCompletePercentage, null, formatSignificantPercentage));
        stats.add(new StatsViewModel(StatsType.STAT_BALLS_TOUCHED_PERCENTAGE, home.ballsTouchedPercentage, away.ballsTouchedPercentage, null, formatSignificantPercentage));
        stats.add(new StatsViewModel(StatsType.STAT_BALLS_TOUCHED, home.ballsTouched, away.ballsTouched, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_WON_PERCENTAGE, home.duelsWonPerecentage, away.duelsWonPerecentage, null, formatSignificantPercentage));
        stats.add(new StatsViewModel(StatsType.STAT_FOULS_COMMITED, home.foulsCommitted, away.foulsCommitted, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_TRACKING_DISTANCE, home.trackingDistance, away.trackingDistance, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_TRACKING_AVARAGE_SPEED, home.trackingAverageSpeed, away.trackingAverageSpeed, null, formatAverage));
        stats.add(new StatsViewModel(StatsType.STATS_TRACKING_SPRINTS, home.trackingSprints, away.trackingSprints, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_TRACKING_FAST_RUNS, home.trackingFastRuns, away.trackingFastRuns, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_TRACKING_MAX_SPEED, home.trackingMaxSpeed, away.trackingMaxSpeed, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_OFFSIDES, home.offsides, away.offsides, null, formatSignificant));


        // The second block extends the same list with cards, goals by type, shot breakdowns,
        // corners, crosses, duels, fouls suffered, free kicks, failed passes, saves and the score.
        // The duels lost and passes failed percentage rows here pass formatSignificant rather than
        // the percentage pattern.
        stats.add(new StatsViewModel(StatsType.STAT_CARD_YELLOW, home.card_yellow, away.card_yellow, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CARD_YELLOW_RED, home.cardYellowRed, away.cardYellowRed, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CARD_RED, home.cardRed, away.cardRed, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SCORE_FOOT, home.scoreFoot, away.scoreFoot, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SCORE_HEADER, home.scoreHeader, away.scoreHeader, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SCORE_PENALTY, home.scorePenalty, away.scorePenalty, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS_FOOT, home.shotsFoot, away.shotsFoot, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS_HEADER, home.shotsHeader, away.shotsHeader, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS_INSIDE_BOX, home.shotsInsideBox, away.shotsInsideBox, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SHOTS_OUTSIDE_BOX, home.shotsOutsideBox, away.shotsOutsideBox, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CORNER_KICKS, home.cornerKicks, away.cornerKicks, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CORNER_KICKS_LEFT, home.cornerKicksLeft, away.cornerKicksLeft, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CORNER_KICKS_RIGHT, home.cornerKicksRight, away.cornerKicksRight, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CROSSES, home.crosses, away.crosses, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CROSSES_LEFT, home.crossesLeft, away.crossesLeft, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_CROSSES_RIGHT, home.crossesRight, away.crossesRight, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_WON, home.duelsWon, away.duelsWon, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_WON_GROUND, home.duelsWonGround, away.duelsWonGround, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_WON_HEADER, home.duelsWonHeader, away.duelsWonHeader, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_LOST, home.duelsLost, away.duelsLost, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_LOST_GROUND, home.duelsLostGround, away.duelsLostGround, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_LOST_HEADER, home.duelsLostHeader, away.duelsLostHeader, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_DUELS_LOST_PERCENTAGE, home.duelsLostPercentage, away.duelsLostPercentage, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_FOULS_SUFFERED, home.foulsSuffered, away.foulsSuffered, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_FREEKICKS, home.freekicks, away.freekicks, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_PASSES_FAILED, home.passesFailed, away.passesFailed, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STAT_PASSES_FAILED_PERCENTAGE, home.passesFailedPercentage, away.passesFailedPercentage, null, formatSignificant));
        stats.add(new StatsViewModel(StatsType.STATS_SAVES, home.saves, away.saves, null, formatSignificant));
        // The score row is added last, making it the 45th entry, at index 44.
        stats.add(new StatsViewModel(StatsType.STATS_SCORE, home.score, away.score, null, formatSignificant));

        return stats;
    }


    /**
     * Public and takes both models, but ignores them and always returns null, so getStatsItems
     * gives null for SportsTypeDartsSport.
     */
    public static List<StatsViewModel> getStatItemsDarts(StatsModel home, StatsModel away) {

        return null;
    }

    /**
     * Likewise ignores both models and always returns null, so SportsTypeHandball yields no rows
     * either.
     */
    public static List<StatsViewModel> getStatItemsHandball(StatsModel home, StatsModel away) {

        return null;
    }

}
