package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.RankingType;

/**
 * Representing the statistics of a team or a person.
 */

public class StatsModel extends BaseModel {
    /**
     * The id is a String here, unlike the int ids of the team models.
     */
    @b(b = "id")
    public String id;

    @b(b = "team")
    public SportTeamModel team;

    /**
     * color and textcolor carry no key annotation, and the copy constructor leaves them unset.
     */
    public String color;

    public String textcolor;

    // Table
    @b(b = "rank")
    public Integer rank;
    @b(b = "points")
    public Integer points;
    @b(b = "last_rank")
    public Integer lastRank;

    @b(b = "matches")
    public Integer matches;
    @b(b = "win")
    public Integer win;
    @b(b = "draw")
    public Integer draw;
    @b(b = "lost")
    public Integer lost;

    // goals
    @b(b = "score")
    public Integer score;
    @b(b = "score_against")
    public Integer scoreAgainst;

    @b(b = "difference")
    public Integer difference;
    @b(b = "difference_name")
    public String differenceName;

    @b(b = "poStrings")
    public Integer poStrings;
    @b(b = "person")
    public SportPersonModel person;

    // Player
    @b(b = "playing")
    public Integer playing;
    @b(b = "rating")
    public Double rating;

    @b(b = "goals_1630")
    public Integer goals1630;
    @b(b = "goals_115")
    public Integer goals115;
    @b(b = "goals_3145")
    public Integer goals3145;
    @b(b = "goals_4660")
    public Integer goals4660;
    @b(b = "goals_6175")
    public Integer goals6175;
    @b(b = "goals_7690")
    public Integer goals7690;
    @b(b = "goals_against_1630")
    public Integer goalsAgainst1630;
    @b(b = "goals_against_115")
    public Integer goalsAgainst115;
    @b(b = "goals_against_3145")
    public Integer goalsAgainst3145;
    @b(b = "goals_against_4660")
    public Integer goalsAgainst4660;
    @b(b = "goals_against_6175")
    public Integer goalsAgainst6175;
    @b(b = "goals_against_7690")
    public Integer goalsAgainst7690;
    @b(b = "saves")
    public Integer saves;
    @b(b = "attendance")
    public Integer attendance;
    @b(b = "attendance_average")
    public Integer attendanceAverage;
    @b(b = "games_played")
    public Integer gamesPlayed;

    @b(b = "average_age")
    public Double averageAge;
    @b(b = "corner_kicks")
    public Integer cornerKicks;
    @b(b = "corner_kicks_left")
    public Integer cornerKicksLeft;
    @b(b = "corner_kicks_right")
    public Integer cornerKicksRight;
    @b(b = "crosses")
    public Integer crosses;
    @b(b = "crosses_left")
    public Integer crossesLeft;
    @b(b = "crosses_right")
    public Integer crossesRight;
    @b(b = "duels_lost")
    public Integer duelsLost;
    @b(b = "duels_lost_ground")
    public Integer duelsLostGround;
    @b(b = "duels_lost_header")
    public Integer duelsLostHeader;
    @b(b = "duels_lost_percentage")
    public Double duelsLostPercentage;
    @b(b = "duels_won")
    public Integer duelsWon;
    @b(b = "duels_won_ground")
    public Integer duelsWonGround;
    @b(b = "duels_won_header")
    public Integer duelsWonHeader;
    @b(b = "duels_won_percentage")
    public Double duelsWonPerecentage;
    @b(b = "card_red")
    public Integer cardRed;
    @b(b = "card_sum")
    public Integer cardSum;
    @b(b = "card_yellow")
    public Integer card_yellow;
    @b(b = "card_yellow_red")
    public Integer cardYellowRed;
    @b(b = "fairplay_poStrings")
    public Integer fairplayPoStrings;
    @b(b = "fouls_committed")
    public Integer foulsCommitted;
    @b(b = "fouls_suffered")
    public Integer foulsSuffered;
    @b(b = "freekicks")
    public Integer freekicks;
    @b(b = "offsides")
    public Integer offsides;
    @b(b = "passes_complete")
    public Integer passesComplete;
    @b(b = "passes_complete_percentage")
    public Double passesCompletePercentage;
    @b(b = "passes_failed")
    public Integer passesFailed;
    @b(b = "passes_failed_percentage")
    public Double passesFailedPercentage;
    @b(b = "scorerpoints")
    public Integer scorerpoints;
    @b(b = "score_foot")
    public Integer scoreFoot;
    @b(b = "score_foot_against")
    public Integer scoreFootAgainst;
    @b(b = "score_header")
    public Integer scoreHeader;
    @b(b = "score_header_against")
    public Integer scoreHeaderAgainst;
    @b(b = "score_penalty")
    public Integer scorePenalty;
    @b(b = "score_penalty_against")
    public Integer scorePenaltyAgainst;
    @b(b = "shot_assists")
    public Integer shotAssists;
    @b(b = "shots")
    public Integer shots;
    @b(b = "shots_foot")
    public Integer shotsFoot;
    @b(b = "shots_header")
    public Integer shotsHeader;
    @b(b = "shots_inside_box")
    public Integer shotsInsideBox;
    @b(b = "shots_on_goal")
    public Integer shotsOnGoal;
    @b(b = "shots_outside_box")
    public Integer shotsOutsideBox;
    @b(b = "tracking_average_speed")
    public Double trackingAverageSpeed;
    @b(b = "tracking_distance")
    public Double trackingDistance;
    @b(b = "tracking_fast_runs")
    public Integer trackingFastRuns;
    @b(b = "tracking_max_speed")
    public Double trackingMaxSpeed;
    @b(b = "tracking_sprints")
    public Integer trackingSprints;
    @b(b = "balls_touched")
    public Integer ballsTouched;
    @b(b = "balls_touched_percentage")
    public Double ballsTouchedPercentage;

    // darts
    @b(b = "average")
    public String average;
    @b(b = "percentage")
    public String percentage;
    @b(b = "checkout_per")
    public String checkoutPer;
    @b(b = "checkout_pos")
    public Integer checkoutPos;

    /**
     * The key here is checkout_aAbs; the annotation must match the feed's key exactly, whatever
     * the field is called.
     */
    @b(b = "checkout_aAbs")
    public Integer checkoutAbs;
    @b(b = "points_100")
    public Integer points100;
    @b(b = "points_140")
    public Integer points140;
    @b(b = "points_170")
    public Integer points170;
    @b(b = "points_180")
    public Integer points180;

    @b(b = "darter_9")
    public Integer darter9;

    @b(b = "high_finish")
    public Integer highFinish;

    public StatsModel() {
    }

    /**
     * The copy constructor.
     */
    public StatsModel(StatsModel o) {
        // A null source leaves every field null.
        if (o != null) {
            // A new team is built even when o.team is null; that team then holds only default
            // values.
            this.team = new SportTeamModel(o.team);
            this.playing = o.playing;
            this.rating = o.rating;
            this.ballsTouched = o.ballsTouched;
            this.cardRed = o.cardRed;
            this.card_yellow = o.card_yellow;
            this.cardYellowRed = o.cardYellowRed;
            this.duelsWon = o.duelsWon;
            this.duelsWonPerecentage = o.duelsWonPerecentage;
            this.cardSum = o.cardSum;
            this.fairplayPoStrings = o.fairplayPoStrings;
            this.foulsCommitted = o.foulsCommitted;
            this.foulsSuffered = o.foulsSuffered;
            this.passesComplete = o.passesComplete;
            this.passesCompletePercentage = o.passesCompletePercentage;
            this.score = o.score;
            this.scorerpoints = o.scorerpoints;
            this.trackingDistance = o.trackingDistance;
            this.attendance = o.attendance;
            this.attendanceAverage = o.attendanceAverage;
            this.gamesPlayed = o.gamesPlayed;
            this.averageAge = o.averageAge;
            this.cornerKicks = o.cornerKicks;
            this.cornerKicksLeft = o.cornerKicksLeft;
            this.cornerKicksRight = o.cornerKicksRight;
            this.crosses = o.crosses;
            this.crossesLeft = o.crossesLeft;
            this.crossesRight = o.crossesRight;
            this.duelsLost = o.duelsLost;
            this.duelsLostGround = o.duelsLostGround;
            this.duelsLostHeader = o.duelsLostHeader;
            this.duelsLostPercentage = o.duelsLostPercentage;
            this.duelsWonGround = o.duelsWonGround;
            this.duelsWonHeader = o.duelsWonHeader;
            this.freekicks = o.freekicks;
            this.offsides = o.offsides;
            this.passesFailed = o.passesFailed;
            this.passesFailedPercentage = o.passesFailedPercentage;
            this.saves = o.saves;
            this.scoreAgainst = o.scoreAgainst;
            this.scoreFoot = o.scoreFoot;
            this.scoreFootAgainst = o.scoreFootAgainst;
            this.scoreHeader = o.scoreHeader;
            this.scoreHeaderAgainst = o.scoreHeaderAgainst;
            this.scorePenalty = o.scorePenalty;
            this.scorePenaltyAgainst = o.scorePenaltyAgainst;
            this.shotAssists = o.shotAssists;
            this.shots = o.shots;
            this.shotsFoot = o.shotsFoot;
            this.shotsHeader = o.shotsHeader;
            this.shotsInsideBox = o.shotsInsideBox;
            this.shotsOnGoal = o.shotsOnGoal;
            this.shotsOutsideBox = o.shotsOutsideBox;
            this.trackingAverageSpeed = o.trackingAverageSpeed;
            this.trackingFastRuns = o.trackingFastRuns;
            this.trackingMaxSpeed = o.trackingMaxSpeed;
            this.trackingSprints = o.trackingSprints;
            this.ballsTouchedPercentage = o.ballsTouchedPercentage;
            this.goals1630 = o.goals1630;
            this.goals115 = o.goals115;
            this.goals3145 = o.goals3145;
            this.goals4660 = o.goals4660;
            this.goals6175 = o.goals6175;
            this.goals7690 = o.goals7690;
            this.goalsAgainst1630 = o.goalsAgainst1630;
            this.goalsAgainst115 = o.goalsAgainst115;
            this.goalsAgainst3145 = o.goalsAgainst3145;
            this.goalsAgainst4660 = o.goalsAgainst4660;
            this.goalsAgainst6175 = o.goalsAgainst6175;
            this.goalsAgainst7690 = o.goalsAgainst7690;
            this.matches = o.matches;
            this.difference = o.difference;
            this.differenceName = o.differenceName;
            this.draw = o.draw;
            this.lastRank = o.lastRank;
            this.lost = o.lost;
            this.poStrings = o.poStrings;
            this.rank = o.rank;
            this.win = o.win;

            this.average = o.average;
            this.percentage = o.percentage;
            this.checkoutAbs = o.checkoutAbs;
            this.checkoutPer = o.checkoutPer;
            this.checkoutPos = o.checkoutPos;
            this.darter9 = o.darter9;
            this.highFinish = o.highFinish;
            this.points = o.points;
            this.points100 = o.points100;
            this.points140 = o.points140;
            this.points170 = o.points170;
            this.points180 = o.points180;
        }
    }

    /**
     * Implement the clone() method.
     */
    @Override
    public StatsModel clone() throws CloneNotSupportedException {
        // person and team get their own clones. All other fields are boxed numbers or Strings,
        // which the original and the clone can share.
        StatsModel o = (StatsModel) super.clone();
        if (person != null)
            o.person = (SportPersonModel) o.person.clone();
        if (team != null)
            o.team = (SportTeamModel) o.team.clone();
        return o;
    }

    /**
     * A larger rank number than lastRank means RANK_DOWN, a smaller one RANK_UP, and an equal one
     * RANK_SAME. For example, lastRank 5 with rank 3 gives RANK_UP, and rank 7 gives RANK_DOWN. A
     * null, zero or negative lastRank always gives RANK_SAME. rank must be set whenever lastRank
     * is positive, since it is unboxed for the comparison.
     */
    public RankingType rankType() {
        if (lastRank != null && Integer.valueOf(lastRank) > 0) {
            if (Integer.valueOf(rank) > Integer.valueOf(lastRank)) {
                return RankingType.RANK_DOWN;
            } else if (Integer.valueOf(rank) < Integer.valueOf(lastRank)) {
                return RankingType.RANK_UP;
            } else {
                return RankingType.RANK_SAME;
            }
        }
        return RankingType.RANK_SAME;
    }

}
