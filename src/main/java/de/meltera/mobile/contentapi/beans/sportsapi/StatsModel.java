/*
 * Carries one row of statistics that fastjson fills from JSON: table standing, goal and player
 * figures and darts scores sit side by side in one flat class. Numeric values are boxed, so a key
 * missing from the payload leaves null rather than zero. The copy constructor and clone() both
 * produce a second row but treat team and person differently, and rankType() turns rank against
 * lastRank into a RankingType.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.RankingType;

/**
 * Representing the statistics of a team or a person.
 */

public class StatsModel extends BaseModel {
    /**
     * Kept as a String here, unlike the int ids of the team and squad models.
     */
    @JSONField(name = "id")
    public String id;

    /**
     * The copy constructor rebuilds this through SportTeamModel's copy constructor, while clone()
     * replaces it with the team's own clone.
     */
    @JSONField(name = "team")
    public SportTeamModel team;

    /**
     * Neither this nor textcolor carries a JSONField name, so any mapping by fastjson goes by the
     * field name itself.
     */
    public String color;

    public String textcolor;

    // Table
    @JSONField(name = "rank")
    public Integer rank;
    @JSONField(name = "points")
    public Integer points;
    /**
     * Previous position. rankType() only compares when this is set and above zero, so null and 0
     * both lead to RANK_SAME.
     */
    @JSONField(name = "last_rank")
    public Integer lastRank;

    /**
     * Like the other numeric fields, boxed so that an absent key can be told apart from a real
     * zero.
     */
    @JSONField(name = "matches")
    public Integer matches;
    @JSONField(name = "win")
    public Integer win;
    @JSONField(name = "draw")
    public Integer draw;
    @JSONField(name = "lost")
    public Integer lost;

    // goals
    @JSONField(name = "score")
    public Integer score;
    @JSONField(name = "score_against")
    public Integer scoreAgainst;

    /**
     * Both difference and differenceName come straight from the payload; nothing here computes the
     * difference from score and scoreAgainst.
     */
    @JSONField(name = "difference")
    public Integer difference;
    @JSONField(name = "difference_name")
    public String differenceName;

    /**
     * Read from the JSON key spelled exactly poStrings, so a payload using any other spelling
     * leaves this null.
     */
    @JSONField(name = "poStrings")
    public Integer poStrings;
    /**
     * clone() gives the copy its own clone of this person instead of sharing it.
     */
    @JSONField(name = "person")
    public SportPersonModel person;

    // Player
    @JSONField(name = "playing")
    public Integer playing;
    /**
     * A Double, unlike the Integer counts around it, so fractional values keep their decimals.
     */
    @JSONField(name = "rating")
    public Double rating;

    /**
     * The goals and goals_against families map each key to its field by dropping the underscores,
     * e.g. goals_115 to goals115 and goals_against_7690 to goalsAgainst7690.
     */
    @JSONField(name = "goals_1630")
    public Integer goals1630;
    @JSONField(name = "goals_115")
    public Integer goals115;
    @JSONField(name = "goals_3145")
    public Integer goals3145;
    @JSONField(name = "goals_4660")
    public Integer goals4660;
    @JSONField(name = "goals_6175")
    public Integer goals6175;
    @JSONField(name = "goals_7690")
    public Integer goals7690;
    @JSONField(name = "goals_against_1630")
    public Integer goalsAgainst1630;
    @JSONField(name = "goals_against_115")
    public Integer goalsAgainst115;
    @JSONField(name = "goals_against_3145")
    public Integer goalsAgainst3145;
    @JSONField(name = "goals_against_4660")
    public Integer goalsAgainst4660;
    @JSONField(name = "goals_against_6175")
    public Integer goalsAgainst6175;
    @JSONField(name = "goals_against_7690")
    public Integer goalsAgainst7690;
    @JSONField(name = "saves")
    public Integer saves;
    @JSONField(name = "attendance")
    public Integer attendance;
    @JSONField(name = "attendance_average")
    public Integer attendanceAverage;
    @JSONField(name = "games_played")
    public Integer gamesPlayed;

    @JSONField(name = "average_age")
    public Double averageAge;
    @JSONField(name = "corner_kicks")
    public Integer cornerKicks;
    @JSONField(name = "corner_kicks_left")
    public Integer cornerKicksLeft;
    @JSONField(name = "corner_kicks_right")
    public Integer cornerKicksRight;
    @JSONField(name = "crosses")
    public Integer crosses;
    @JSONField(name = "crosses_left")
    public Integer crossesLeft;
    @JSONField(name = "crosses_right")
    public Integer crossesRight;
    @JSONField(name = "duels_lost")
    public Integer duelsLost;
    @JSONField(name = "duels_lost_ground")
    public Integer duelsLostGround;
    @JSONField(name = "duels_lost_header")
    public Integer duelsLostHeader;
    @JSONField(name = "duels_lost_percentage")
    public Double duelsLostPercentage;
    @JSONField(name = "duels_won")
    public Integer duelsWon;
    @JSONField(name = "duels_won_ground")
    public Integer duelsWonGround;
    @JSONField(name = "duels_won_header")
    public Integer duelsWonHeader;
    /**
     * The field keeps the spelling duelsWonPerecentage while its key is duels_won_percentage, so
     * code reading it must use the field's spelling.
     */
    @JSONField(name = "duels_won_percentage")
    public Double duelsWonPerecentage;
    @JSONField(name = "card_red")
    public Integer cardRed;
    @JSONField(name = "card_sum")
    public Integer cardSum;
    /**
     * Unlike its neighbours this field keeps the underscore in its Java name, and the copy
     * constructor refers to it as card_yellow.
     */
    @JSONField(name = "card_yellow")
    public Integer card_yellow;
    @JSONField(name = "card_yellow_red")
    public Integer cardYellowRed;
    /**
     * Its key is fairplay_poStrings, spelled like the poStrings key above.
     */
    @JSONField(name = "fairplay_poStrings")
    public Integer fairplayPoStrings;
    @JSONField(name = "fouls_committed")
    public Integer foulsCommitted;
    @JSONField(name = "fouls_suffered")
    public Integer foulsSuffered;
    @JSONField(name = "freekicks")
    public Integer freekicks;
    @JSONField(name = "offsides")
    public Integer offsides;
    @JSONField(name = "passes_complete")
    public Integer passesComplete;
    @JSONField(name = "passes_complete_percentage")
    public Double passesCompletePercentage;
    @JSONField(name = "passes_failed")
    public Integer passesFailed;
    @JSONField(name = "passes_failed_percentage")
    public Double passesFailedPercentage;
    @JSONField(name = "scorerpoints")
    public Integer scorerpoints;
    @JSONField(name = "score_foot")
    public Integer scoreFoot;
    @JSONField(name = "score_foot_against")
    public Integer scoreFootAgainst;
    @JSONField(name = "score_header")
    public Integer scoreHeader;
    @JSONField(name = "score_header_against")
    public Integer scoreHeaderAgainst;
    @JSONField(name = "score_penalty")
    public Integer scorePenalty;
    @JSONField(name = "score_penalty_against")
    public Integer scorePenaltyAgainst;
    @JSONField(name = "shot_assists")
    public Integer shotAssists;
    @JSONField(name = "shots")
    public Integer shots;
    @JSONField(name = "shots_foot")
    public Integer shotsFoot;
    @JSONField(name = "shots_header")
    public Integer shotsHeader;
    @JSONField(name = "shots_inside_box")
    public Integer shotsInsideBox;
    @JSONField(name = "shots_on_goal")
    public Integer shotsOnGoal;
    @JSONField(name = "shots_outside_box")
    public Integer shotsOutsideBox;
    /**
     * The tracking figures mix Double speeds and distance with Integer counts of runs and sprints.
     */
    @JSONField(name = "tracking_average_speed")
    public Double trackingAverageSpeed;
    @JSONField(name = "tracking_distance")
    public Double trackingDistance;
    @JSONField(name = "tracking_fast_runs")
    public Integer trackingFastRuns;
    @JSONField(name = "tracking_max_speed")
    public Double trackingMaxSpeed;
    @JSONField(name = "tracking_sprints")
    public Integer trackingSprints;
    @JSONField(name = "balls_touched")
    public Integer ballsTouched;
    @JSONField(name = "balls_touched_percentage")
    public Double ballsTouchedPercentage;

    // darts
    @JSONField(name = "average")
    public String average;
    /**
     * Like average above and checkoutPer below, held as a String, so arithmetic on it needs
     * parsing first.
     */
    @JSONField(name = "percentage")
    public String percentage;
    @JSONField(name = "checkout_per")
    public String checkoutPer;
    @JSONField(name = "checkout_pos")
    public Integer checkoutPos;

    /**
     * The JSON key is checkout_aAbs, not checkout_abs. Only a payload using that exact key fills
     * checkoutAbs.
     */
    @JSONField(name = "checkout_aAbs")
    public Integer checkoutAbs;
    @JSONField(name = "points_100")
    public Integer points100;
    @JSONField(name = "points_140")
    public Integer points140;
    @JSONField(name = "points_170")
    public Integer points170;
    @JSONField(name = "points_180")
    public Integer points180;

    @JSONField(name = "darter_9")
    public Integer darter9;

    @JSONField(name = "high_finish")
    public Integer highFinish;

    /**
     * Leaves every field null, since each one is a reference type.
     */
    public StatsModel() {
    }

    /**
     * The copy constructor.
     */
    public StatsModel(StatsModel o) {
        // Copies the figures one at a time rather than through clone(), so a field added to the
        // class is carried over only once it is also listed here. A null source leaves every field
        // null. Boxed numbers and Strings cannot be changed in place, so sharing them with the
        // source lets neither row alter the other's values.
        if (o != null) {
            // Builds a separate team object, so editing the copy's team leaves the source's
            // untouched. A null o.team is still passed on, and that constructor then returns a
            // team with default fields.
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
        // Starts from super.clone() and then gives the copy its own clones of person and team, so
        // changing either on the copy leaves this row's objects alone. The covariant return type
        // spares callers a cast.
        StatsModel o = (StatsModel) super.clone();
        if (person != null)
            o.person = (SportPersonModel) o.person.clone();
        if (team != null)
            o.team = (SportTeamModel) o.team.clone();
        return o;
    }

    /**
     * A higher rank number than lastRank yields RANK_DOWN and a lower one yields RANK_UP. Rank 5
     * with lastRank 3 gives RANK_DOWN, rank 2 with lastRank 4 gives RANK_UP, and rank 3 with
     * lastRank 3 gives RANK_SAME. Without a positive lastRank the result is also RANK_SAME.
     */
    public RankingType rankType() {
        // rank must be non-null whenever lastRank is positive, because it is unboxed for the
        // comparisons below.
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
