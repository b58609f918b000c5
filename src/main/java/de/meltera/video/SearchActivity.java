package de.meltera.video;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import de.meltera.video.common.NavUtils;

/**
 * Handle {@link Intent#ACTION_SEARCH} and {@link Intent#ACTION_VIEW} intent.
 */
public class SearchActivity extends Activity {

    /**
     * @see Activity#onCreate(android.os.Bundle)
     */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        // This has no UI: the intent is handled and the activity closes at once.
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    /**
     * @see Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        handleIntent(intent);
    }

    /**
     * Only two way to call this activity:
     * <p/>
     * 1. {@link Intent#ACTION_SEARCH} comes from {@link SearchManager} that is called from action button
     * <p/>
     * 2. {@link Intent#ACTION_VIEW} comes from a clicked search suggestion
     *
     * @param intent
     *            Intent
     */
    private void handleIntent(final Intent intent) {

        // A view intent comes from a clicked suggestion. It reads the selected row and opens that
        // content.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            // Handles a click on a search suggestion; opens the selected content.
            Uri uri = intent.getData();

            // WARNING: doing this will result in a call to query in the SearchProvider!
            SearchProvider.skipNextQuery = true;
            // The skip flag must be set first. Otherwise query() clears the suggestion table
            // before this row is read.
            Cursor cursor = managedQuery(uri, null, null, null, null);

            if (cursor == null) {
                finish();
            } else {

                // Only the first row is used.
                cursor.moveToFirst();

                // Each lookup throws IllegalArgumentException when the provider lacks that column.
                int typeNameIndex = cursor.getColumnIndexOrThrow("page_type");
                int pageIdIndex = cursor.getColumnIndexOrThrow("page_id");
                int playlistIdIndex = cursor.getColumnIndexOrThrow("playlist_id");
                int imageIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1);
                int subtitleIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2);
                int titleIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);

                NavUtils.openSendung(getApplicationContext(), cursor.getString(titleIndex), cursor.getString(subtitleIndex), cursor.getString(typeNameIndex), cursor.getString(pageIdIndex), cursor.getString(playlistIdIndex), cursor.getString(imageIndex));

            }

        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // Handles a search query
            final String query = intent.getStringExtra(SearchManager.QUERY);

            // A search intent passes the typed query to the provider as selectionArgs[0].
            runSearch(query);
        }

    }

    /**
     * Run a search for the given query.
     *
     * @param query
     *            query String
     */
    private void runSearch(final String query) {

        // load suggestions off the main thread, since the provider fetches them from the network
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = getContentResolver().query(SearchProvider.searchUri, null, null, new String[] { query }, null);

                if (cursor != null) {
                    cursor.close();
                }
            }
        }).start();

    }

}
