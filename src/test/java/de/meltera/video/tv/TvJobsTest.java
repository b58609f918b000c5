/*
 * Runs the TV side of the app under Robolectric with the television qualifier and the leanback
 * feature, against the backend server started through AppDriver. Each test starts at
 * CheckDeviceActivity and follows the activities it starts with AppDriver.opened. It polls with
 * await until the backend's answers are rendered. Cards are found by name in the browse fragment's
 * rows and clicked through its item listener, and views are found by visible text under an
 * activity's window. setUp and tearDown restart the backend, clear NavUtils's cached TV check and
 * reset SessionStore, so every test starts from the same state and no TV flag or session reaches
 * tests of other classes.
 */
package de.meltera.video.tv;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.meltera.video.AppDriver;
import de.meltera.video.CheckDeviceActivity;
import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The TV jobs, started as a TV (leanback feature) from the splash screen, against the backend
 * stand-in. Native graphics: the blurred backgrounds read the decoded images' pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startBackend();
        // The feature is declared and the cached check cleared before any test opens the splash
        // screen, so the device check reads the feature anew and routes to the TV activities.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.software.leanback", true);
        resetDeviceCache();
        SessionStore.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.startBackend();
        resetDeviceCache();
        SessionStore.getInstance().reset();
    }

    /** NavUtils keeps its TV check in a static field; tests of other classes run as phones. */
    private static void resetDeviceCache() throws Exception {
        // Sets the private static leanbackCache to null by reflection. Renaming that field in
        // NavUtils makes getDeclaredField throw here, in setUp and tearDown alike.
        Field f = NavUtils.class.getDeclaredField("leanbackCache");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void browseShowsTheRowsOfTheTvStartPage() {
        TVMainFragment browse = startTv();
        // Each line is a row header, a colon and the row's card names joined by commas, as rows()
        // builds it. Row order, card order and every name must match the backend's start page
        // exactly.
        assertEquals("Live & Neu: Videoportal TV live, Handball: Spiel der Woche\n"
                + "Radio & Service: Sportradio, Datenschutz, Darts-Kanal\n"
                + "Profil: Login\n", rows(browse.getAdapter()));
    }

    @Test
    public void aCardOpensItsDetailsWithWatchOrBuy() {
        TVMainFragment browse = startTv();
        // click returns the details activity started for the card. The free card shows a watch
        // button, and the priced card shows a buy label with its price.
        TVDetailsActivity free = click(browse, "Videoportal TV live");
        assertNotNull(awaitView(free, "Jetzt ansehen"));
        TVDetailsActivity priced = click(browse, "Handball: Spiel der Woche");
        assertNotNull(awaitView(priced, "Kaufen für 2,99 €"));
    }

    @Test
    public void watchOpensThePlayerWhichEndsAtTheHiddenConfig() {
        // The watch button starts TVPlayerActivity carrying the item's sendung_id extra, which the
        // test checks.
        TVDetailsActivity details = click(startTv(), "Videoportal TV live");
        awaitView(details, "Jetzt ansehen").performClick();
        TVPlayerActivity player = opened(details, TVPlayerActivity.class);
        assertEquals("s100", player.getIntent().getStringExtra("sendung_id"));
        // The stream answer is rendered into the player, whose config stays hidden (empty
        // SECRET): the player finishes its playlist and leaves the screen.
        await(player::isFinishing);
    }

    @Test
    public void aRadioItemPlaysAndPausesInPlace() {
        // Registers a 60 s length for the radio stream URL so ShadowMediaPlayer can prepare it.
        // The button's text then goes Start, Pause, Start as it toggles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppDriver.backend.baseUrl() + "stream/r1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        TVDetailsActivity radio = click(startTv(), "Sportradio");
        awaitView(radio, "Start").performClick();
        awaitView(radio, "Pause").performClick();
        assertNotNull(awaitView(radio, "Start"));
    }

    @Test
    public void leavingTheRadioWhileItPreparesReleasesItsPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppDriver.backend.baseUrl() + "stream/r1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The create listener holds the code that creates the MediaPlayer until this latch is
        // counted down, or for up to 15 s. The activity is therefore paused and stopped while its
        // player is still being set up.
        CountDownLatch left = new CountDownLatch(1);
        // A one-element array lets the lambda hand the created player back to the test.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            try {
                left.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        TVMainFragment browse = startTv();
        ListRow row = row(browse.getAdapter(), "Sportradio");
        browse.getOnItemViewClickedListener().onItemClicked(null, item(row, "Sportradio"), null, row);
        await(() -> shadowOf(browse.getActivity()).peekNextStartedActivity() != null);
        // The details activity is built from the started intent by hand rather than through
        // opened, so the test keeps its controller and can drive pause and stop.
        ActivityController<TVDetailsActivity> radio = Robolectric.buildActivity(TVDetailsActivity.class,
                shadowOf(browse.getActivity()).getNextStartedActivity()).setup();
        awaitView(radio.get(), "Start").performClick();
        await(() -> player[0] != null);
        // Leaves the screen while creation is held, then lets creation finish. The test waits for
        // the shadow to report END, the state a released MediaPlayer is in.
        radio.pause().stop();
        left.countDown();
        await(() -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aContentCardShowsItsPageWithTheTrackingSwitches() {
        TVDetailsActivity content = click(startTv(), "Datenschutz");
        assertNotNull(awaitView(content, "Wir speichern nur"));
        // Only the presence of the swIVW switch on the content page is checked.
        assertNotNull(content.findViewById(R.id.swIVW));
    }

    @Test
    public void searchShowsResultsAndOpensOne() {
        TVMainFragment browse = startTv();
        // The search affordance in the title view opens TVSearchActivity. The query is submitted
        // straight to the fragment instead of being typed.
        browse.getTitleViewAdapter().getSearchAffordanceView().performClick();
        TVSearchActivity searchScreen = opened(browse.getActivity(), TVSearchActivity.class);
        SearchFragment search = (SearchFragment) searchScreen.getFragmentManager().findFragmentById(R.id.search_fragment);
        search.onQueryTextSubmit("darts");
        // Results arrive asynchronously. The first item of the first results row must be the
        // matching content item, and clicking it through the rows fragment's listener opens its
        // details.
        await(() -> search.getResultsAdapter().size() > 0);
        ListRow results = (ListRow) search.getResultsAdapter().get(0);
        assertEquals("Darts-WM: Das Finale", ((ContentItem) results.getAdapter().get(0)).getName());
        search.getRowsFragment().getOnItemViewClickedListener().onItemClicked(null, results.getAdapter().get(0), null, results);
        TVDetailsActivity details = opened(searchScreen, TVDetailsActivity.class);
        assertNotNull(awaitView(details, "Jetzt ansehen"));
    }

    @Test
    public void logInFromTheLoginCard() {
        TVMainFragment browse = startTv();
        // A wrong password first: the dialog must show the error text, and after it is confirmed
        // the browse screen must still be running. The right password must then complete the
        // session and show the success message.
        logIn(browse, "falsch");
        await(() -> "Das Passwort ist falsch.".equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted to the main looper before the activity's
        // state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(browse.getActivity().isFinishing());
        logIn(browse, "geheim123");
        await(() -> SessionStore.getInstance().hasCompleteSession());
        await(() -> "Erfolgreich eingeloggt".equals(message(ShadowDialog.getLatestDialog())));
    }

    private static void logIn(TVMainFragment browse, String password) {
        ListRow row = row(browse.getAdapter(), "Login");
        browse.getOnItemViewClickedListener().onItemClicked(null, item(row, "Login"), null, row);
        // The login card opens a dialog, and the latest dialog is taken to be that one. Its email
        // and password fields are filled and its login button clicked.
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.etEmail)).setText("max@example.org");
        ((TextView) login.findViewById(R.id.etPasswort)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
    }

    @Test
    public void recommendationsArePostedAsNotifications() {
        TVMainFragment browse = startTv();
        // Opening the TV start page starts RecommendationsService. Robolectric only records
        // started services, so the test builds the service from that intent and runs handleIntent
        // itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecommendationsService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(RecommendationsService.class, start).create().handleIntent();
        NotificationManager nm = (NotificationManager) browse.getActivity().getSystemService(NotificationManager.class);
        // Waits until exactly two notifications are posted, then checks the first one's content
        // title.
        await(() -> shadowOf(nm).size() == 2);
        Notification first = shadowOf(nm).getNotification(0);
        assertEquals("Darts-WM: Das Finale", shadowOf(first).getContentTitle());
    }

    @Test
    public void aServerFailureShowsTheErrorDialog() {
        Activity splash = Robolectric.buildActivity(CheckDeviceActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The base URL is changed after the splash screen has run but before TVMainActivity is
        // created, so the main screen's requests go to an address where the connection fails.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        TVMainActivity main = opened(splash, TVMainActivity.class);
        await(() -> message(ShadowDialog.getLatestDialog()) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text begins with the server_nicht_erreichbar string. Confirming the dialog
        // opens BrowseErrorActivity showing the TV error message.
        assertTrue(message(dialog).startsWith(main.getString(R.string.server_nicht_erreichbar)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowseErrorActivity error = opened(main, BrowseErrorActivity.class);
        assertNotNull(awaitView(error, error.getString(R.string.tv_error_message)));
    }

    // ------------------------------------------------------------------ helpers

    private static TVMainFragment startTv() {
        // The splash screen checks the device and starts TVMainActivity, which opened returns. The
        // browse fragment's adapter is awaited because the rows are filled from the backend's
        // answer.
        Activity splash = Robolectric.buildActivity(CheckDeviceActivity.class).setup().get();
        TVMainActivity main = opened(splash, TVMainActivity.class);
        TVMainFragment browse = (TVMainFragment) main.getFragmentManager().findFragmentById(R.id.main_browse_fragment);
        await(() -> browse.getAdapter() != null);
        return browse;
    }

    private static TVDetailsActivity click(TVMainFragment browse, String name) {
        ListRow row = row(browse.getAdapter(), name);
        browse.getOnItemViewClickedListener().onItemClicked(null, item(row, name), null, row);
        return opened(browse.getActivity(), TVDetailsActivity.class);
    }

    private static ListRow row(ObjectAdapter rows, String itemName) {
        // Returns the first row holding a card with exactly that name. When no row does, an
        // AssertionError naming the card is thrown instead of returning null.
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            if (item(row, itemName) != null) return row;
        }
        throw new AssertionError("no card " + itemName);
    }

    private static ContentItem item(ListRow row, String name) {
        // Every adapter item is cast to ContentItem, so a row holding other objects throws
        // ClassCastException. Returns null when no name matches exactly.
        for (int j = 0; j < row.getAdapter().size(); j++) {
            ContentItem item = (ContentItem) row.getAdapter().get(j);
            if (item.getName().equals(name)) return item;
        }
        return null;
    }

    private static String rows(ObjectAdapter rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            sb.append(row.getHeaderItem().getName()).append(':');
            for (int j = 0; j < row.getAdapter().size(); j++) {
                // The first card follows the colon after a space, and later cards after ", ". A
                // row headed Profil with one card Login gives "Profil: Login" and a newline.
                sb.append(j == 0 ? " " : ", ").append(((ContentItem) row.getAdapter().get(j)).getName());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String message(Dialog d) {
        // Reads the dialog's R.id.text view. Returns null when there is no dialog or no such view,
        // which the awaits poll against until a message appears.
        TextView text = d == null ? null : d.findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }

    /** The first view below the activity's window whose text contains the given text. */
    private static View awaitView(Activity a, String text) {
        View[] found = new View[1];
        // The assignment inside the condition keeps the view found on the successful poll, so the
        // tree is searched once per poll and the hit returned.
        await(() -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View find(View v, String text) {
        // Depth-first in child order, returning the first hit. Only shown TextViews count, and the
        // match is a substring, so "Start" also matches any longer shown label containing it.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
