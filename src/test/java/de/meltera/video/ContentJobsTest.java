/*
 * Checks the content screens against the test backend server. Each activity is built with
 * Robolectric, AppDriver.await runs the main looper, and the test then reads the shown texts or
 * the next started intent. A screen is opened either directly from an intent with string extras,
 * or by following the app's navigation: the requested intent is taken with nextIntent and the
 * activity is built by hand from it. Views are found by their exact shown text. Some tests change
 * process-wide state, such as a system property, the StrictMode policy, AppState's run flag or
 * SearchProvider's flag.
 */
package de.meltera.video;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;


import de.meltera.video.api.AppState;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.Tracker;
import de.meltera.video.navigation.StartseiteNavigationDrawerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import pl.droidsonroids.gif.GifImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.HomeDriver.find;
import static de.meltera.video.HomeDriver.home;
import static de.meltera.video.AppDriver.lastMessage;
import static de.meltera.video.HomeDriver.nextIntent;
import static de.meltera.video.AppDriver.opened;
import static de.meltera.video.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content screens as the app opens them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // startBackend reuses an already running server and points ApiClient at its address each
        // time.
        AppDriver.startBackend();
    }

    /**
     * Extras come in key/value pairs, so ("page_id", "x") puts one extra. An odd count throws on
     * the unpaired last key.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The clickable row that shows the text, after a layout pass. */
    private static View row(Activity activity, String text) {
        // The returned list is ignored. The call is made first so the search runs after the layout
        // pass that the method comment mentions.
        texts(activity);
        View v = findText(activity.getWindow().getDecorView(), text);
        // Climbs from the matching TextView to the nearest ancestor with a click listener. If the
        // text is not shown, findText returns null and this line throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the row that shows the text, as a tap on it does. */
    private static void tap(Activity activity, String text) {
        row(activity, text).performClick();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose whole text equals the
     * argument, or null if there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aStartPageBlockOpensTheBroadcastDetailWithItsPlaylist() {
        StartseiteActivity home = home();
        // The block is tapped by its title. The screen it asks for is read as the next intent and
        // built by hand below.
        tap(home, "Darts-Magazin");
        Intent detail = nextIntent(home);
        assertEquals(SendungDetailActivity.class.getName(), detail.getComponent().getClassName());
        SendungDetailActivity screen = Robolectric.buildActivity(SendungDetailActivity.class, detail).setup().get();
        // Both episodes must appear, which shows that the broadcast's playlist loaded in the
        // detail screen.
        await(() -> texts(screen).containsAll(Arrays.asList("Darts-Magazin: Folge 1", "Darts-Magazin: Folge 2")));
    }

    @Test
    public void anUnknownPageIsAnsweredWithTheServersErrorText() {
        start(PageActivity.class, "page_type", "page", "page_id", "gibtsnicht");
        // String.valueOf turns a null message into "null", so the condition stays false instead of
        // throwing while no dialog is up.
        await(() -> String.valueOf(lastMessage()).contains("Diese Seite gibt es nicht."));
    }

    @Test
    public void theBroadcastListSwitchesBetweenSmallAndLargeRows() {
        PageActivity page = start(PageActivity.class, "page_type", "page", "page_id", "livestreams");
        await(() -> texts(page).contains("Darts live: Court 2"));
        // RoboMenu lets the test fill and query the options menu directly. At first the large-list
        // action is expected to be visible.
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_grosse_liste).isVisible());
        // The small-mode height is the baseline. Large mode must make the same row taller, and
        // switching back must restore exactly this value.
        int small = rowHeight(page);

        page.onOptionsItemSelected(menu.findItem(R.id.action_grosse_liste));
        await(() -> rowHeight(page) > small);

        page.onOptionsItemSelected(menu.findItem(R.id.action_kleine_liste));
        await(() -> rowHeight(page) == small);
    }

    private static int rowHeight(Activity page) {
        return row(page, "Darts live: Court 2").getHeight();
    }

    @Test
    public void imprintAndPrivacyWithItsTrackingSwitches() {
        ContentActivity imprint = start(ContentActivity.class, "content_type", "APP_CONTENT_IMPRESSUM");
        // The text list is searched as one string, so the name may sit inside a longer text. The
        // privacy check below instead needs an exact element.
        await(() -> texts(imprint).toString().contains("Videoportal GmbH"));

        ContentActivity privacy = start(ContentActivity.class, "content_type", "APP_CONTENT_DATENSCHUTZ");
        await(() -> texts(privacy).contains("Reichweitenmessung (IVW)"));
        Switch ivw = (Switch) privacy.findViewById(R.id.swIVW);
        assertTrue(ivw.isChecked());
        // A fresh Tracker reads the switch's effect each time, so the setting must be kept outside
        // this screen.
        ivw.setChecked(false);
        assertFalse(new Tracker(privacy, "", "").isIvwActivated());
        ivw.setChecked(true);
        assertTrue(new Tracker(privacy, "", "").isIvwActivated());
    }

    @Test
    public void theFootballPagesOverlayOpensOncePerRunAndATapOpensItsUrl() {
        // Clears the run flag so the once-per-run overlay is due again.
        AppState.setInitialized(false);  // a new run
        PageActivity page = start(PageActivity.class, "page_type", "page", "page_id", "fussball");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), shown.getComponent().getClassName());

        // A second start in the same run loads the page but must start no activity, so no overlay
        // is shown.
        PageActivity again = start(PageActivity.class, "page_type", "page", "page_id", "fussball");
        await(() -> texts(again).contains("Fußball-Videos"));
        assertNull(shadowOf(again).getNextStartedActivity());

        // The overlay is built from the intent captured above. A tap on its image must fire a VIEW
        // intent for its URL and finish the overlay.
        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, shown).setup().get();
        GifImageView image = (GifImageView) overlay.findViewById(R.id.ivOverlayBackground);
        image.performClick();
        Intent view = shadowOf(overlay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://tv.videoportal.example/darts"), view.getData());
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void theWeeklyEpgBrowsesDaysAndDaytimesAndOpensABroadcast() {
        // A device reports a spinner's new selection once, after layout. Robolectric also reports
        // each setSelection(int) at once, and the week list, which swallows one report per rebuild
        // of itself, would then rebuild for ever.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The try block exists so that the finally below always clears the spinner property.
        try {
            StartseiteActivity home = home();
            StartseiteNavigationDrawerFragment drawer = (StartseiteNavigationDrawerFragment) home.getFragmentManager()
                    .findFragmentById(R.id.startseite_navigation_drawer);
            drawer.onChildClick((ExpandableListView) drawer.getView(), null, 4, 2, 0);  // Livestreams / TV-Programm
            WochenEPGActivity epg = opened(home, WochenEPGActivity.class);
            assertEquals(5, epg.getSupportActionBar().getNavigationItemCount());
            // epg.json's daily broadcast of each time of day (n, v, m, a); the screen starts at the current one
            String[] daily = {"Sport-Nacht", "Frühsport", "Bundesliga kompakt", "Darts-WM"};
            // periodIndex gives 0 to 3, an index into daily, so the first wait expects the
            // broadcast for the current time of day.
            int now = epg.getEpgSelection().periodIndex(epg.getEpgSelection().getDayPeriod());
            await(() -> texts(epg).contains(daily[now]));

            // Two steps on in a cycle of four, so other never equals now. For example, now 3 gives
            // other 1.
            int other = (now + 2) % 4;
            ((Spinner) epg.findViewById(R.id.spinnerZeitraum)).setSelection(other);
            await(() -> texts(epg).contains(daily[other]) && !texts(epg).contains(daily[now]));

            // Calendar.add rolls over month and year ends. The chosen day's pager title must end
            // with this dd.MM. text.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            String day = new SimpleDateFormat("dd.MM.").format(tomorrow.getTime());
            ((Spinner) epg.findViewById(R.id.spinnerDatum)).setSelection(1);
            await(() -> epg.pagerAdapter.getPageTitle(epg.viewPager.getCurrentItem()).toString().endsWith(day));
            // The time of day chosen above stays in force after the day changes.
            assertTrue(texts(epg).contains(daily[other]));

            View row = findText(epg.getWindow().getDecorView(), daily[other]);
            // Climbs to the ListView's direct child, so that performItemClick gets the row and its
            // position in the list.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            Intent detail = nextIntent(epg);
            assertEquals(SendungDetailActivity.class.getName(), detail.getComponent().getClassName());
            SendungDetailActivity screen = Robolectric.buildActivity(SendungDetailActivity.class, detail).setup().get();
            await(() -> texts(screen).contains(daily[other]));
        } finally {
            // Cleared even on failure, so later tests get Robolectric's default spinner behaviour
            // again.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void aSearchFillsTheSuggestionsAndASuggestionOpensItsBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        // a device's main thread detects network access; the search fetches on a worker instead
        StrictMode.ThreadPolicy device = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(device);
        Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(app, SearchActivity.class).putExtra(SearchManager.QUERY, "Magazin")).setup();
        // The policies are compared as strings. After setup the thread policy must be the one set
        // above.
        assertEquals(device.toString(), StrictMode.getThreadPolicy().toString());
        Uri table = Uri.parse("content://" + SearchProvider.authority + "/search");
        // Polls until the stored search table answers with a cursor. The flag is set again before
        // each attempt.
        await(() -> {
            SearchProvider.skipNextQuery = true;  // reads the stored rows without a fetch of its own
            return app.getContentResolver().query(table, null, null, new String[]{"magazin"}, null) != null;
        });
        // The suggestion URI is made of the authority, SUGGEST_URI_PATH_QUERY and the term. The
        // cursor's first row gives the text and the data id.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + SearchProvider.authority + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/magazin"), null, null, new String[]{"magazin"}, null);
        assertNotNull(cursor);
        assertEquals("Darts-Magazin: Folge 1", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String row = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

        // the search UI's intent for a tapped suggestion (xml/searchable: VIEW, data + "/" + id)
        Activity view = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(app.getString(R.string.search_suggest_intent_data) + "/" + row)).setClass(app, SearchActivity.class)).setup().get();
        // The suggestion's VIEW intent must lead on to the broadcast detail, with id s8 as an
        // extra.
        Intent detail = nextIntent(view);
        assertEquals(SendungDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s8", detail.getStringExtra("sendung_id"));
    }

    @Test
    public void aBroadcastStartsThePlayerAndAnUnknownOneShowsTheServersText() {
        // not made visible: its cast menu would set up the media router, which outlives the test
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayerActivity.class).putExtra("sendung_type", "STREAM").putExtra("sendung_id", "s1")).create().start().resume().get();
        // the PLAYER block hands the stream to the player SDK, whose view becomes the screen titled
        // with the broadcast
        await(() -> "Darts-WM: Das Finale".equals(String.valueOf(player.getSupportActionBar().getTitle())));
        // HomeDriver.find returns a RelativeLayout below the content root. Having a child there
        // counts as the player's view being attached.
        assertTrue(find(player.findViewById(android.R.id.content), RelativeLayout.class).getChildCount() > 0);

        // A second player for an unknown id. Only the server's error text is checked for it.
        Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("sendung_type", "STREAM").putExtra("sendung_id", "gibtsnicht")).create().start().resume();
        await(() -> String.valueOf(lastMessage()).contains("Diesen Stream gibt es nicht."));
    }

    @Test
    public void markingABroadcastKeepsItAndPostsItsReminder() {
        SendungDetailActivity detail = start(SendungDetailActivity.class, "sendung_type", "STREAM", "sendung_id", "sd2");
        // ivSocial can be missing until the detail has loaded, so the wait is for its presence.
        await(() -> detail.findViewById(R.id.ivSocial) != null);
        ImageView merken = (ImageView) detail.findViewById(R.id.ivSocial);
        merken.performClick();
        // Marking stores ssd2 in the watchlist and swaps in the marked icon.
        assertTrue(NavUtils.loadWatchlist(detail).contains("ssd2"));
        assertEquals(R.drawable.social_gemerkt, shadowOf(merken.getDrawable()).getCreatedFromResId());

        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, titled with the show's name.
        await(() -> shadowOf(notifications).size() == 1);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Darts-Magazin", reminder.extras.getString(Notification.EXTRA_TITLE));

        // A second tap removes the entry again.
        merken.performClick();
        assertFalse(NavUtils.loadWatchlist(detail).contains("ssd2"));
    }
}
