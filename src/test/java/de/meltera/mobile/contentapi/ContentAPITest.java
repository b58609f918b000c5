/*
 * Runs ContentAPI's fetch methods against a SportsServer that is started once for the class, and
 * checks the models they parse. The server's URL goes into a system property before any test
 * builds ContentAPI, and setUp rebuilds the singleton for each test. Each call gets an
 * AtomicReference setter as its success listener, or as its error listener in the error cases, and
 * await pumps the main looper until that reference is filled. The ids used in the assertions are
 * the ones the class comment lists.
 */
package de.meltera.mobile.contentapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;

import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchesBySeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportPersonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerWithMatchAndStatsModel;
import de.meltera.mobile.contentapi.constants.PlaceType;
import de.meltera.stubs.sports.SportsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The jobs of ContentAPI against the sports server stand-in (a darts season: competition 7,
 * season 101, players/teams 501-504, persons 9001-9004, live final 3004).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentAPITest {

    /**
     * Shared by every test: started in startServer and stopped in stopServer.
     */
    private static SportsServer server;
    private ContentAPI api;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SportsServer.start(0);
        // Set before any setUp runs, so every ContentAPI built below can find the server through
        // this property.
        System.setProperty(ContentAPI.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the stop so that nothing later in the same JVM keeps pointing at a server
        // that is gone.
        System.clearProperty(ContentAPI.BASE_URL_PROPERTY);
        server.stop();
    }

    @Before
    public void setUp() {
        // Drops the singleton, so getInstance builds a new instance and no state carries over from
        // an earlier test.
        ContentAPI.deleteInstance();
        api = ContentAPI.getInstance(RuntimeEnvironment.getApplication());
        // as AppState does after getInstance: the local setting must survive it
        api.useStaging();
    }

    /** Waits for Volley's delivery on the main looper. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Ten-second limit; on timeout await returns null and the test fails on its next
        // dereference instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Volley posts its callbacks to the main thread, and under Robolectric they run only
            // when the main looper is idled like this.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the network thread time to answer between looper pumps.
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void matchesBySeasonDeliversRoundsAndMatchesWithResults() throws Exception {
        AtomicReference<SeasonModel> season = new AtomicReference<>();
        // No error listener is passed, so a failure shows only as a timeout with a null season.
        api.getMatchesBySeason(7, 101, season::set, null);
        SeasonModel s = await(season);
        assertEquals(3, s.round.size());
        assertEquals("Finale", s.round.get(2).name);
        // The first match of the first round, two rounds before the final at index 2.
        MatchModel semi = s.round.get(0).match.get(0);
        assertEquals("3:1", semi.getLastScore());
        assertEquals("Pieter van Berg", semi.getWinnerTeam().name);
        // getScore returns an Integer, so the expected value is boxed to compare the objects.
        assertEquals(Integer.valueOf(3), semi.getScore(PlaceType.HOME));
    }

    @Test
    public void teamSquadsBySeasonDeliverTeamsWithTheirPlayer() throws Exception {
        AtomicReference<List<SportTeamModel>> teams = new AtomicReference<>();
        api.getTeamSquadsBySeason(101, teams::set, null);
        List<SportTeamModel> t = await(teams);
        assertEquals(4, t.size());
        // The team at index 1 carries person 9002; the ticker test finds the same person through
        // team 502.
        assertEquals(9002, t.get(1).getPerson().id);
        assertEquals("Gary Holt", t.get(1).getPerson().fullname);
    }

    @Test
    public void personDeliversMetaAndAchievements() throws Exception {
        AtomicReference<SportPersonModel> person = new AtomicReference<>();
        api.getPerson(9001, person::set, null);
        SportPersonModel p = await(person);
        assertEquals("nickname", p.personMeta.get(0).kind);
        assertEquals("The Flying Dutchman", p.personMeta.get(0).content);
        assertEquals("Niederlande", p.getCountry().name);
        assertEquals("right", p.personDetail.preferredSide);
        // The first entry of the sorted performances holds the text "Sieger" in its second
        // component.
        assertEquals("Sieger", p.performancesSortedInArray().get(0).second);
    }

    @Test
    public void matchesBySeasonTeamDeliverOnlyThatTeamsMatches() throws Exception {
        AtomicReference<MatchesBySeasonModel> matches = new AtomicReference<>();
        // Only team 504's matches: two of the season's matches, 3001 and 3003.
        api.getMatchesBySeasonTeam(7, 101, 504, matches::set, null);
        MatchesBySeasonModel m = await(matches);
        assertEquals(2, m.match.size());
        assertEquals(3001, m.match.get(0).id);
        assertEquals(3003, m.match.get(1).id);
        // Index 1 of the result phases is the first set.
        assertEquals("Satz 1", m.matchResultAt.get(1).name);
    }

    @Test
    public void livetickerWithStatsAndSetDeliversTickerStatsAndSets() throws Exception {
        AtomicReference<TickerWithMatchAndStatsModel> model = new AtomicReference<>();
        // Match 3004 is the live final, so one call yields ticker entries, the match, player stats
        // and set results.
        api.completeLivetickerWithStatsAndSet(3004, model::set, null);
        TickerWithMatchAndStatsModel m = await(model);
        assertEquals(3, m.liveTicker.size());
        assertNotNull(m.liveTicker.get(0).tickertime);
        assertEquals("Finale", m.match.round.name);
        assertEquals(2, m.stats.size());
        assertEquals("101.25", m.stats.get(0).average);
        // points180 is an Integer, so the expected value is boxed.
        assertEquals(Integer.valueOf(6), m.stats.get(0).points180);
        assertEquals("2:1", m.matchSet.getMatch().getLastScore());
        assertEquals(6, m.matchSet.getMatchResultAt().size());
        // Finds a person through the team id, 502, linking stats to players.
        assertEquals("Gary Holt", m.getPersonByTeamId(502).fullname);
    }

    @Test
    public void unknownIdGoesToTheErrorListener() throws Exception {
        AtomicReference<SportPersonModel> person = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        // Person id 1 is not on the server, so Volley reports the 404 to the error listener.
        api.getPerson(1, person::set, error::set);
        assertEquals(404, await(error).networkResponse.statusCode);
        // The success listener was never called.
        assertNull(person.get());
    }

    /** A forced split without a current gameplan has nothing to split: only the fetch goes out. */
    @Test
    public void completeGameplanWithoutACurrentOneOnlyFetches() throws Exception {
        AtomicReference<VolleyError> error = new AtomicReference<>();
        // The third argument is null, no current gameplan, and true asks for the forced split; the
        // success lambda ignores any plan.
        api.completeGameplan(7, 1, null, true, false, plan -> { }, error::set);
        // The 404 from the fetch is what reaches the error listener.
        assertEquals(404, await(error).networkResponse.statusCode);
    }
}
