/*
 * Parses MatchModel from small JSON objects built here and checks its derived scores, winner,
 * tennis set count, match type and active state. Every object shares the same two teams, and
 * helpers build result entries from a phase key, a side and a score. setUp rebuilds ContentAPI
 * because getMatchType reads the current date from it, and it sets the fastjson features so that
 * the direct parseObject calls parse as requests do.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.constants.ActiveStateType;
import de.meltera.mobile.contentapi.constants.LiveStatusType;
import de.meltera.mobile.contentapi.constants.MatchType;
import de.meltera.mobile.contentapi.constants.PlaceType;
import de.meltera.mobile.contentapi.toolbox.FastJsonRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatchModelTest {

    /**
     * Home is id 1 named "A" and away is id 2 named "B" in every parsed match, so winner checks
     * compare these names.
     */
    private static final String TEAMS = "\"home\":{\"id\":1,\"name\":\"A\"},\"away\":{\"id\":2,\"name\":\"B\"}";

    @Before
    public void setUp() {
        // getMatchType asks ContentAPI for the current date
        ContentAPI.deleteInstance();
        ContentAPI.getInstance(RuntimeEnvironment.getApplication());
        // Without this call, the direct parseObject calls below would not run with the features
        // FastJsonRequest uses.
        FastJsonRequest.setFeatures();
    }

    private static MatchModel match(String fields) {
        return JSON.parseObject("{" + TEAMS + "," + fields + "}", MatchModel.class);
    }

    /**
     * One match_result entry: at is the phase key, place is the side, and the score is written as
     * a string.
     */
    private static String result(String at, String place, int score) {
        return "{\"match_result_at\":\"" + at + "\",\"place\":\"" + place + "\",\"match_result\":\"" + score + "\"}";
    }

    @Test
    public void lastScoreSumsEndAndPenaltyResults() {
        MatchModel m = match("\"match_result\":[" + result("0", "home", 1) + "," + result("0", "away", 1) + ","
                + result("1", "home", 1) + "," + result("21", "home", 4) + "," + result("21", "away", 3) + "]");
        // Phase 0 and phase 21 are added up: 1+4=5 for home and 1+3=4 for away, and the phase-21
        // results add the " n.E." suffix.
        assertEquals("5:4 n.E.", m.getLastScore());
        // Phase 21 holds home 4 and away 3, and the true flag gives home's 4.
        assertEquals("4", m.getMatchResultAt("21", true));
        // Phase 1 has only a home entry, so the missing away score shows as 0 in this string.
        assertEquals("1:0", m.getHalfTimeScore());
        // The same missing away entry in PART_1 comes back from getScore as -1, not 0.
        assertEquals(Integer.valueOf(-1), m.getScore(PlaceType.AWAY, de.meltera.mobile.contentapi.constants.MatchResultAtType.PART_1));
    }

    @Test
    public void winnerComesFromTheIdElseFromTheEndScore() {
        // An explicit winner_team_id decides even though there are no results.
        assertEquals("B", match("\"winner_team_id\":2,\"match_result\":[]").getWinnerTeam().name);
        // Without an id, the phase-0 score 3:1 makes home the winner.
        assertEquals("A", match("\"match_result\":[" + result("0", "home", 3) + "," + result("0", "away", 1) + "]").getWinnerTeam().name);
        // A 2:2 end score gives no winner.
        assertNull(match("\"match_result\":[" + result("0", "home", 2) + "," + result("0", "away", 2) + "]").getWinnerTeam());
        // an upcoming match has no results yet, and its copy is what the team radios are built from
        MatchModel upcoming = match("\"finished\":\"no\"");
        assertNull(upcoming.getWinnerTeam());
        // The copy constructor keeps the home team of a match that has no results.
        assertEquals("A", new MatchModel(upcoming).home.name);
    }

    @Test
    public void setScoresCountOnlyPlayedSets() {
        // Sets 1 to 3 on the none_home/none_away sides: 6:4 goes to home, 3:6 to away, and 3:2
        // counts for neither, so the result is 1:1.
        MatchModel m = match("\"match_result\":[" + result("1", "none_home", 6) + "," + result("1", "none_away", 4) + ","
                + result("2", "none_home", 3) + "," + result("2", "none_away", 6) + "," + result("3", "none_home", 3) + ","
                + result("3", "none_away", 2) + "]");
        assertArrayEquals(new int[]{1, 1}, m.getTennisSetScores());
    }

    @Test
    public void liveStatusAndFinishedDecideTypeAndState() {
        MatchModel past = match("\"live_status\":\"FULL\",\"finished\":\"yes\",\"match_date\":\"27.12.2017\",\"match_time\":\"19:00\","
                + "\"match_result\":[" + result("0", "home", 3) + "," + result("0", "away", 1) + "]");
        // The string "FULL" maps to the enum constant.
        assertEquals(LiveStatusType.FULL, past.liveStatus);
        // FULL gives a detail view; the "result" status below does not.
        assertTrue(past.hasDetail());
        assertEquals(MatchType.PAST_MATCH_TYPE, past.getMatchType());
        assertEquals("3:1", past.getEndScore());
        assertEquals(ActiveStateType.EXPIRED_GAME, past.getActiveState());

        MatchModel future = match("\"live_status\":\"result\",\"finished\":\"no\",\"match_date\":\"01.01.2099\",\"match_time\":\"20:00\"");
        assertFalse(future.hasDetail());
        assertEquals(MatchType.FUTURE_MATCH_TYPE, future.getMatchType());
        // With no results, getEndScore(false) shows "-:-".
        assertEquals("-:-", future.getEndScore(false));
        assertEquals(ActiveStateType.UPCOMING_GAME, future.getActiveState());

        MatchModel live = match("\"live_status\":\"bogus\",\"finished\":\"no\",\"match_date\":\"28.12.2017\",\"match_time\":\"20:00\"");
        // An unrecognized live_status string becomes UNKNOWN rather than failing the parse.
        assertEquals(LiveStatusType.UNKNOWN, live.liveStatus);
        assertEquals(MatchType.LIVE_MATCH_TYPE, live.getMatchType());
        assertEquals(ActiveStateType.ACTIVE_GAME, live.getActiveState());
    }
}
