/*
 * Drives the app from its launcher activity against a backend server started once for the whole
 * class in backend(), so every test shares it. Most tests first call HomeDriver.home(), which
 * returns only after the start page shows "Fußball-Talk" and the drawer has navigation groups. A
 * test then either reads the laid-out view tree through texts() and find(), or triggers a click,
 * refresh or navigation and checks the started intent or the activity AppDriver.opened hands back.
 * The offline test swaps the base URL system property and restores it in a finally block, so later
 * tests reach the server again.
 */
package de.meltera.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.meltera.video.api.ApiClient;
import de.meltera.video.navigation.NavigationDrawerAdapter;
import de.meltera.video.navigation.StartseiteNavigationDrawerFragment;
import de.meltera.video.view.SuperaufmacherViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.HomeDriver.find;
import static de.meltera.video.HomeDriver.home;
import static de.meltera.video.AppDriver.lastMessage;
import static de.meltera.video.AppDriver.opened;
import static de.meltera.video.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and home screen, from the launcher activity against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs once before any test of the class; home() loads the start page and the navigation over
     * this server, so no test works without it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void splashReachesTheHomeScreenWithTheStartPageBlocks() {
        StartseiteActivity home = home();
        // texts() first measures and lays out the decor view at display size, then collects each
        // non-empty text of visible TextViews depth first; containsAll ignores that order, and the
        // list is the failure message.
        List<String> texts = texts(home);
        // slider, video band (title and items), article, broadcast list, from pages.json
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Darts-WM: Das Finale", "Neueste Videos",
                "Pokal: Highlights", "Transfer-Ticker", "Darts-Magazin")));
        View content = home.findViewById(R.id.layoutContent);
        // block types -> views: 1001 slider pager, 1002 band list, 1012 banner image
        assertNotNull(find(content, SuperaufmacherViewPager.class));
        // find() returns the first RecyclerView in depth-first order, so this counts the items of
        // whichever list comes first in the content; it is three here but two in landscape.
        assertEquals(3, find(content, RecyclerView.class).getAdapter().getItemCount());
        assertNotNull(find(content, GifImageView.class));
        // images: the placeholder first, the stand-in's picture once Picasso has it
        ImageView image = (ImageView) content.findViewById(R.id.ivImage);
        // findViewById returns the first view with this id, so only the first image is checked for
        // having a drawable at all.
        assertNotNull(image.getDrawable());
    }

    /**
     * The qualifier switches resources to landscape for this test alone.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSliderIsShownAsALargeVideoBand() {
        View content = home().findViewById(R.id.layoutContent);
        // find() returns null when no view of the type is in the subtree, so null proves that no
        // pager was built.
        assertNull(find(content, SuperaufmacherViewPager.class));
        assertEquals(2, find(content, RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void drawerListsTheServersNavigationAndOpensItsSections() {
        StartseiteActivity home = home();
        StartseiteNavigationDrawerFragment drawer = drawer(home);
        ExpandableListView list = (ExpandableListView) drawer.getView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Positions are adapter indexes: group 2 is read back as "Sportarten" and its child 0 as
        // "Fußball"; a null convertView makes the adapter inflate a fresh row.
        assertEquals(8, adapter.getGroupCount());
        assertEquals("Sportarten", title(adapter.getGroupView(2, false, null, list)));
        assertEquals("Fußball", title(adapter.getChildView(2, 0, false, null, list)));

        // Calls the fragment's handler directly with group 2 and child 0, the row checked above;
        // the view argument is null and the id 0.
        drawer.onChildClick(list, null, 2, 0, 0);
        PageActivity page = opened(home, PageActivity.class);
        // The page's blocks arrive after the activity opens, so the texts are awaited before the
        // second assertion reads them.
        await(() -> texts(page).contains("Fußball-Videos"));
        assertTrue(texts(page).contains("Bundesliga: Topspiel"));
    }

    @Test
    public void aFavouriteCanBeStarredAndUnstarred() {
        StartseiteActivity home = home();
        ExpandableListView list = (ExpandableListView) drawer(home).getView();
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();

        // The counts assume group 1 starts empty: the first toggle gives it one child, the starred
        // row, and the second toggle brings it back to zero.
        adapter.toggleFavorite(2, 1);  // Sportarten / Darts
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("Darts", title(adapter.getChildView(1, 0, false, null, list)));

        adapter.toggleFavorite(2, 1);
        assertEquals(0, adapter.getChildrenCount(1));
    }

    @Test
    public void livestreamButtonStartsTheLivestream() {
        StartseiteActivity home = home();
        View button = home.findViewById(R.id.bttnLivestream);
        // The button becomes visible later than home() returns, so the click waits for it.
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // getNextStartedActivity takes the intent off the home activity's queue of started
        // activities; the click must have started the player with the stream id extra.
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("s100", player.getStringExtra("sendung_id"));
    }

    @Test
    public void privacySheetOpensThePrivacyPage() {
        StartseiteActivity home = home();
        Dialog sheet = null;
        // Every dialog shown so far is scanned; when several hold the privacy link, the last one
        // found is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tvDatenschutz) != null) {
                sheet = d;
            }
        }
        assertNotNull(sheet);
        sheet.findViewById(R.id.tvDatenschutz).performClick();
        ContentActivity privacy = opened(home, ContentActivity.class);
        assertEquals("APP_CONTENT_DATENSCHUTZ", privacy.getIntent().getStringExtra("content_type"));
        // the privacy page ends with the tracking switches
        await(() -> texts(privacy).contains("Reichweitenmessung (IVW)"));
    }

    @Test
    public void pullToRefreshReloadsTheStartPage() throws Exception {
        StartseiteActivity home = home();
        ViewGroup content = (ViewGroup) home.findViewById(R.id.layoutContent);
        // Kept to compare by identity: a reload puts new views in place, even with equal content.
        View first = content.getChildAt(0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in a private field; reading it by reflection and
        // calling onRefresh() acts like the end of a pull gesture, and fails with
        // NoSuchFieldException if the library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits until the first child is a different object, which shows the content was rebuilt,
        // not merely left in place.
        await(() -> content.getChildCount() > 0 && content.getChildAt(0) != first);
        assertNotSame(first, content.getChildAt(0));
        assertTrue(texts(home).contains("Darts-WM: Das Finale"));
    }

    @Test
    public void withTheServerStoppedTheSplashShowsItsErrorDialog() {
        // The previous base URL is kept so the finally block can put it back for the other tests.
        String url = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            Activity splash = HomeDriver.splash();
            await(() -> String.valueOf(lastMessage()).contains("Der Server ist nicht erreichbar"));
            // No started activity means the splash stayed on its error and did not move on to
            // home.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        }
    }

    private static StartseiteNavigationDrawerFragment drawer(Activity home) {
        return (StartseiteNavigationDrawerFragment) home.getFragmentManager().findFragmentById(R.id.startseite_navigation_drawer);
    }

    /**
     * Reads the row's R.id.title TextView; a row without one fails with a NullPointerException.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }
}
