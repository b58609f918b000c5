/*
 * Drives the darts screens against the test backend and a local sports server. openFromDrawer
 * starts the app, sends a built NavigationItem of the wanted type and resource through
 * NavUtils.handleNavigationAction, and builds the screen the app asks for. Tests then read the
 * activities' fields and adapters directly, collect texts by view id, and check that key views can
 * be scrolled into the window. Several tests feed hand-made MatchModel, RoundModel or TickerModel
 * objects to an adapter or the ticker, so display rules can be checked without server data.
 */
package de.meltera.video;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.messageAfter;
import static de.meltera.video.AppDriver.opened;
import static de.meltera.video.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerModel;
import de.meltera.stubs.sports.SportsServer;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The darts jobs from the app's start against the backend and sports stand-ins
 * (competition 7, season 101: rounds Halbfinale, Spiel um Platz 3, Finale; live match 3004).
 */
@RunWith(RobolectricTestRunner.class)
public class DartsJobsTest {

    /**
     * Static, so the null check in standIns starts the server only once and later test classes
     * reuse it.
     */
    static SportsServer sports;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startBackend();
        if (sports == null) {
            sports = SportsServer.start(0);
        }
        // Set on every class start, including when the server already runs, so ContentAPI finds
        // it.
        System.setProperty(ContentAPI.BASE_URL_PROPERTY, sports.baseUrl());
    }

    /** The screen a drawer item of the given type opens, with the item's resource ids. */
    private static <T extends Activity> T openFromDrawer(String type, String resource, Class<T> screen) {
        Activity start = startApp();
        // Calls the drawer's dispatch directly with a built item instead of clicking through the
        // drawer.
        NavUtils.handleNavigationAction(start, null, 0, new NavigationItem(type, type, "nav", null, null, null, resource));
        return opened(start, screen);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        collect(root, id, out);
        return out;
    }

    /**
     * Visits the whole tree depth first, so texts come in layout order. A matching view's children
     * are still searched.
     */
    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Scrolled to as a user would, the view is laid out with a height and its top inside the window. */
    private static void assertOnScreen(View v) {
        // Idling before lays the view out. Idling after lets the scroll request take effect before
        // the position is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Passes only for a nonzero height with the top in 0 up to the root height. For example, a
        // top at 1200 in a 1000-high root fails.
        assertTrue(v.getHeight() > 0 && at[1] >= 0 && at[1] < v.getRootView().getHeight());
    }

    @Test
    public void scheduleHasATabPerRoundAndAMatchOpensItsTicker() {
        SpielplanActivity plan = openFromDrawer("APP_GAMEPLAN", "22:7:101", SpielplanActivity.class);
        // pagerAdapter stays null until the schedule loads. The unknown-season test relies on it
        // staying null on failure.
        await(() -> plan.pagerAdapter != null);
        assertEquals(3, plan.pagerAdapter.getCount());
        assertEquals("Halbfinale", plan.pagerAdapter.getPageTitle(0));
        assertEquals("Finale", plan.pagerAdapter.getPageTitle(2));

        plan.pager.setCurrentItem(2);
        // FragmentPagerAdapter tags a page's fragment as android:switcher:<pager id>:<position>,
        // so page 2 is found once the pager has made it.
        String tag = "android:switcher:" + R.id.spielplan_pager + ":2";
        await(() -> plan.getFragmentManager().findFragmentByTag(tag) != null && plan.getFragmentManager().findFragmentByTag(tag).getView() != null);
        ListView matches = (ListView) plan.getFragmentManager().findFragmentByTag(tag).getView();
        assertEquals(1, matches.getAdapter().getCount());
        // getView without a recycled view builds a fresh row, whose click listener is then tested.
        View row = matches.getAdapter().getView(0, null, matches);
        // The first name is removed, so only the surname is compared.
        assertEquals("van Berg", texts(row, R.id.tvNamePlayer1).get(0).replace("Pieter ", ""));

        row.performClick();
        // The ids travel as int extras. A missing extra would read as the default 0 and fail the
        // checks below.
        Intent ticker = shadowOf(plan).getNextStartedActivity();
        assertEquals(LivetickerActivity.class.getName(), ticker.getComponent().getClassName());
        assertEquals(3004, ticker.getIntExtra("match_id", 0));
        assertEquals(7, ticker.getIntExtra("competition_id", 0));
        assertEquals(101, ticker.getIntExtra("season_id", 0));
    }

    @Test
    public void matchesOfOneTimeShareOneDateHeading() {
        SpielplanActivity plan = openFromDrawer("APP_GAMEPLAN", "22:7:101", SpielplanActivity.class);
        await(() -> plan.pagerAdapter != null);
        de.meltera.mobile.contentapi.beans.sportsapi.RoundModel round = new de.meltera.mobile.contentapi.beans.sportsapi.RoundModel();
        round.match = new ArrayList<MatchModel>();
        // The date box shows when a row's time differs from the row before. Here that gives 19:00
        // shown, 19:00 again hidden, 21:00 shown.
        for (String time : new String[]{"19:00", "19:00", "21:00"}) {
            MatchModel m = new MatchModel();
            m.matchDate = "27.12.2099";
            m.matchTime = time;
            m.setFinished("no");
            round.match.add(m);
        }
        de.meltera.video.view.MatchAdapter adapter = new de.meltera.video.view.MatchAdapter(plan, round, 7, 101);
        int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals("row " + i, expected[i], adapter.getView(i, null, null).findViewById(R.id.rlDateBox).getVisibility());
        }
    }

    @Test
    public void liveTickerFindsTheLiveMatchAndShowsSetsStatsAndTexts() {
        LivetickerActivity ticker = openFromDrawer("APP_LIVETICKER", "22:7:101", LivetickerActivity.class);
        // The ticker section turning visible signals that the live match was found and loaded.
        await(() -> ticker.tickerView.getVisibility() == View.VISIBLE);
        assertEquals(3004, ticker.matchId);
        assertEquals("Pieter van Berg", ((TextView) ticker.overviewView.findViewById(R.id.tvNamePlayer1)).getText().toString());

        TableLayout sets = ticker.setsView.findViewById(R.id.tlSetsTable);
        assertEquals(View.VISIBLE, ticker.setsView.getVisibility());
        // divider, heading, divider, then a row and a divider per player; sets 1-3 of "2:1"
        assertEquals(7, sets.getChildCount());
        // Child 1 is the heading row, after the first divider.
        assertEquals("Best of 3 Sets", ((TextView) ((TableRow) sets.getChildAt(1)).getChildAt(0)).getText().toString());
        // Child 3 is the home player's row, after divider, heading and divider.
        TableRow home = (TableRow) sets.getChildAt(3);
        assertEquals("van Berg", ((TextView) home.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("3", "1", "3"), Arrays.asList(cell(home, 1).getText().toString(), cell(home, 2).getText().toString(), cell(home, 3).getText().toString()));
        // a won set is set in black, a lost one keeps the set colour
        assertEquals(ticker.getResources().getColor(R.color.black), cell(home, 1).getCurrentTextColor());
        assertEquals(ticker.getResources().getColor(R.color.SPORT1_BACKGROUND), cell(home, 2).getCurrentTextColor());
        TableLayout stats = ticker.statsView.findViewById(R.id.tlStatsTable);
        assertEquals("3-Dart Average", ((TextView) stats.getChildAt(0).findViewById(R.id.tvStatName)).getText().toString());
        // The average uses a comma as its decimal separator.
        assertEquals("101,25", ((TextView) stats.getChildAt(0).findViewById(R.id.tvStatPlayer1)).getText().toString());

        LinearLayout marks = ticker.tickerView.findViewById(R.id.livetickerMeldungen);
        // Three texts fit into one batch, so the more button stays hidden.
        assertEquals(3, marks.getChildCount());
        assertEquals(View.GONE, ticker.tickerView.findViewById(R.id.buttonMehrSehen).getVisibility());
        assertOnScreen(sets);
        assertOnScreen(stats.getChildAt(0));
        assertOnScreen(marks.getChildAt(2));
    }

    private static TextView cell(TableRow row, int column) {
        return row.getChildAt(column).findViewById(R.id.tvlivetickerSetItem);
    }

    @Test
    public void tickerTextsComeInBatchesOfHundredNewestFirst() {
        LivetickerActivity ticker = openFromDrawer("APP_LIVETICKER", "22:7:101", LivetickerActivity.class);
        await(() -> ticker.tickerView.getVisibility() == View.VISIBLE);
        List<TickerModel> list = new ArrayList<TickerModel>();
        // 150 texts with ids 0 to 149 exceed one batch of 100 by 50.
        for (int i = 0; i < 150; i++) {
            TickerModel t = new TickerModel();
            t.id = i;
            t.tickertime = new Date();
            t.content = "Text " + i;
            list.add(t);
        }
        ticker.showTickerList(list);
        LinearLayout marks = ticker.tickerView.findViewById(R.id.livetickerMeldungen);
        View more = ticker.tickerView.findViewById(R.id.buttonMehrSehen);
        assertEquals(100, marks.getChildCount());
        // Newest first, so the last id, 149, is the top row.
        assertEquals("Text 149", texts(marks.getChildAt(0), R.id.tvText).get(0));
        assertEquals(View.VISIBLE, more.getVisibility());
        // One click adds the remaining 50, reaching 150, and hides the button because nothing is
        // left.
        more.performClick();
        assertEquals(150, marks.getChildCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void setAndScoreRules() {
        MatchModel m = new MatchModel();
        LivetickerActivity ticker = openFromDrawer("APP_LIVETICKER", "22:7:101", LivetickerActivity.class);
        // a set counts as finished once both results are numbers; diff is home minus away
        LivetickerActivity.SetScoreTracker set = ticker.new SetScoreTracker("S1");
        set.setHomeResult("3");
        assertFalse(set.isFinished());
        set.setAwayResult("2");
        assertTrue(set.isFinished());
        // 3 minus 2 gives a diff of 1.
        assertEquals(1, set.getDiff());
        LivetickerActivity.SetScoreTracker open = ticker.new SetScoreTracker("S2");
        open.setHomeResult("1");
        // A dash is not a number, so this set stays open.
        open.setAwayResult("-");
        assertFalse(open.isFinished());
        // A blank MatchModel is expected to get the SETS mode label.
        assertEquals("SETS", LivetickerActivity.getModeLabel(m));
    }

    @Test
    public void playerListFiltersByNameAndOpensTheDetail() {
        SpielerListeActivity list = openFromDrawer("APP_PLAYERS", "22:7:101", SpielerListeActivity.class);
        await(() -> list.squadAdapter != null);
        // Four players before filtering. Row 0 is the first by surname.
        assertEquals(4, list.squadAdapter.getCount());
        // sorted by surname
        assertEquals("Dunmore, Ray", texts(list.squadAdapter.getView(0, null, list.listView), R.id.tvName).get(0));

        // The lower-case query matches a capitalised surname, so the filter ignores case. Submit
        // is false, yet the list still filters.
        list.searchView.setQuery("holt", false);
        await(() -> list.squadAdapter.getCount() == 1);
        assertEquals("Holt, Gary", texts(list.squadAdapter.getView(0, null, list.listView), R.id.tvName).get(0));

        // A click at position 0 of the filtered list, passing no view, opens that one player's
        // detail.
        list.listView.performItemClick(null, 0, 0);
        SpielerDetailActivity detail = opened(list, SpielerDetailActivity.class);
        // Waits for both the detail and its tournament course section to be shown.
        await(() -> detail.detailView.getVisibility() == View.VISIBLE
                && detail.detailView.findViewById(R.id.llTurnierVerlauf).getVisibility() == View.VISIBLE);
        TableLayout meta = detail.detailView.findViewById(R.id.tlPersonStats);
        List<String> titles = texts(meta, R.id.tvStatPlayerTitle);
        assertEquals("Name", titles.get(0));
        assertTrue(titles.contains("Spitzname"));
        assertTrue(texts(meta, R.id.tvStatPlayerText).contains("The Highlander"));
        assertEquals(View.VISIBLE, detail.detailView.findViewById(R.id.llOrderOfMerit).getVisibility());
        LinearLayout course = detail.detailView.findViewById(R.id.llTurnierVerlaufList);
        // Two entries in the player's tournament course.
        assertEquals(2, course.getChildCount());
        assertOnScreen(meta);
        assertOnScreen(course.getChildAt(1));
    }

    @Test
    public void tournamentTreeHasAColumnPerShownRound() {
        TurnierbaumActivity tree = openFromDrawer("APP_TURNIERBAUM", "22:7:101", TurnierbaumActivity.class);
        await(() -> tree.roundsContainer.getChildCount() > 0);
        // an empty column at each end, the removed round left out
        assertEquals(4, tree.roundsContainer.getChildCount());
        // Each row list is halved before comparing: 2 matches in column 1 and 1 in column 2.
        assertEquals(2, tree.matchViewRows.get(1).size() / 2);
        assertEquals(1, tree.matchViewRows.get(2).size() / 2);
    }

    @Test
    public void unknownSeasonEndsInTheErrorDialog() {
        // Only the last part differs from 22:7:101. This season is expected to end in the server
        // error dialog.
        SpielplanActivity plan = openFromDrawer("APP_GAMEPLAN", "22:7:999", SpielplanActivity.class);
        // lastMessage skips loading dialogs, so this waits for the error text itself.
        await(() -> AppDriver.lastMessage() != null);
        assertTrue(AppDriver.lastMessage().startsWith(plan.getString(R.string.server_nicht_erreichbar)));
        // On failure the schedule adapter is never set.
        assertEquals(null, plan.pagerAdapter);
        // the loading dialog does not stay up behind the error dialog
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A shown loading dialog passes only if it has been dismissed.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
