package de.meltera.video;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the home and content jobs rest on: navigation codes to screens, the search
 * provider's query branches, and the restart after a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    private static Intent navigate(Activity from, String json) {
        NavUtils.handleNavigationAction(from, null, 0, new Gson().fromJson(json, NavigationItem.class));
        return shadowOf(from).getNextStartedActivity();
    }

    /** After a crash the app's ErrorActivity closes and sets an alarm that starts the splash again. */
    @Test
    public void errorScreenRestartsTheAppThroughTheSplash() {
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        assertTrue(error.isFinishing());
        android.app.AlarmManager alarms = (android.app.AlarmManager) error.getSystemService(android.content.Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CheckDeviceActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void navigationCodesOpenTheirScreens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent page = navigate(from, "{type:'APP_PAGE',target_type:'page',target_id:'darts'}");
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("darts", page.getStringExtra("page_id"));
        Intent content = navigate(from, "{type:'APP_CONTENT_IMPRESSUM'}");
        assertEquals("APP_CONTENT_IMPRESSUM", content.getStringExtra("content_type"));
        assertEquals(WochenEPGActivity.class.getName(), navigate(from, "{type:'APP_PROGRAMM_WOCHE'}").getComponent().getClassName());
        Intent stream = navigate(from, "{type:'STREAM',name:'Live',target_type:'STREAM',target_id:'s100'}");
        assertEquals(SendungDetailActivity.class.getName(), stream.getComponent().getClassName());
        Intent plan = navigate(from, "{type:'APP_GAMEPLAN',resource:'22:7:0:5'}");
        assertEquals(SpielplanActivity.class.getName(), plan.getComponent().getClassName());
        // a 0 stops the ids: season and match are left out
        assertEquals(7, plan.getIntExtra("competition_id", -1));
        assertFalse(plan.hasExtra("season_id"));
        // codes without a screen of their own open nothing
        assertNull(navigate(from, "{type:'APP_MODUS',resource:'22:7'}"));
        assertNull(navigate(from, "{type:'NONE'}"));
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        for (boolean row = cursor != null && cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    @Test
    public void searchProviderQueryBranches() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ApiClient.create(RuntimeEnvironment.getApplication(), null);  // the app's client, as after the splash
        String base = "content://" + SearchProvider.authority + "/";
        String[] darts = {"darts"};

        // suggestions: fetched anew, only streams (2001) and paid streams (2002), with the row as intent data
        Cursor suggestions = resolver.query(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY + "/darts"), null, null, darts, null);
        List<String> names = column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1);
        assertTrue(names.toString(), names.contains("Darts-WM: Das Finale"));
        assertFalse(names.contains("Darts-Magazin"));
        assertEquals(column(suggestions, "_id"), column(suggestions, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

        // the table itself: the same rows without the intent data column
        Cursor table = resolver.query(Uri.parse(base + "search"), null, null, darts, null);
        assertEquals(names, column(table, SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(-1, table.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        String row = column(table, "_id").get(0);  // every suggestion or table query but the next skipped one fetches and stores anew

        // one row by id, and the shortcut refresh of it, from the stored rows
        SearchProvider.skipNextQuery = true;
        assertEquals(names.get(0), column(resolver.query(Uri.parse(base + "search/" + row), null, null, null, null),
                SearchManager.SUGGEST_COLUMN_TEXT_1).get(0));
        SearchProvider.skipNextQuery = true;
        assertEquals(row, column(resolver.query(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/" + row), null, null, null, null),
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID).get(0));

        // a word without hits leaves no suggestions
        assertTrue(column(resolver.query(Uri.parse(base + "search"), null, null, new String[]{"curling"}, null),
                SearchManager.SUGGEST_COLUMN_TEXT_1).isEmpty());

        for (String uri : new String[]{base + "search", base + "unbekannt"}) {
            try {
                SearchProvider.skipNextQuery = true;
                resolver.query(Uri.parse(uri), null, null, null, null);
                fail(uri);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
