/*
 * Content provider behind the app's search suggestions. A suggestion or table query first clears a
 * local DatabaseHelper table. It then fetches search results synchronously from ApiClient and
 * stores the items of type 2001 or 2002 from the first result block. Finally it answers from that
 * table. Row and shortcut URIs read single rows by their last path segment. onCreate also
 * publishes the static authority and searchUri that SearchActivity uses, and skipNextQuery lets
 * one query skip the fetch. Insert, delete and update always throw.
 */
package de.meltera.video;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.BaseColumns;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.Name;
import de.meltera.video.api.model.PageBlock;

import java.util.LinkedHashMap;

/**
 * Provides search suggestions from a local database that is filled with the results of the search API.
 */
public class SearchProvider extends ContentProvider {

    String logTag = "SearchProvider";

    private DatabaseHelper databaseHelper;

    /**
     * Static and filled in onCreate, so query and getType depend on onCreate having run first.
     */
    private static UriMatcher uriMatcher = null;

    /**
     * Authority identifier of this content provider.
     */
    public static String authority = "";

    /**
     * URI that will match app specific search requests.
     */
    public static Uri searchUri = null;

    /**
     * Skip the next search request if it's true.
     */
    public static volatile boolean skipNextQuery = false;


    /** URI matcher constant for the URI of table itself. */
    private final static int TABLE_URI_ID = 0;

    /** URI matcher constant for the URI of an item in the table. */
    private final static int SEARCH_ALL_ID = 1;

    /** URI matcher constant for search suggestions. */
    private final static int SEARCH_SUGGESTIONS_ID = 2;

    /** URI matcher constant for shortcut refresh. */
    private final static int SHORTCUT_REFRESH_ID = 3;


    /**
     * @return UriMatcher finds the corresponding search for a matching Uri
     */
    private static UriMatcher buildUriMatcher(Context context) {

        authority = context.getResources().getString(R.string.search_provider);
        searchUri = Uri.parse("content://" + authority + "/search");

        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        // "#" matches a numeric segment and "*" any segment: search/12 maps to SEARCH_ALL_ID, and
        // the suggest-query path with or without a trailing query maps to SEARCH_SUGGESTIONS_ID.
        matcher.addURI(authority, "search", TABLE_URI_ID);
        matcher.addURI(authority, "search/#", SEARCH_ALL_ID);

        matcher.addURI(authority,SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGESTIONS_ID);
        matcher.addURI(authority,SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGESTIONS_ID);

        // The shortcut paths let the search framework refresh a stored shortcut for a single row.
        matcher.addURI(authority,SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH_ID);
        matcher.addURI(authority,SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH_ID);

        return matcher;
    }

    /**
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {

        databaseHelper = new DatabaseHelper(getContext());

        uriMatcher = buildUriMatcher(getContext());

        // Returning true reports that the provider loaded successfully.
        return true;
    }

    /**
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String,
     *      java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // One-shot flag: SearchActivity sets it before querying a clicked suggestion's URI, so
        // that query reads the stored rows without refetching; it is reset here so the next query
        // fetches again. It is volatile so a write from another thread is seen here.
        if (skipNextQuery) {

            skipNextQuery = false;

        } else if (uriMatcher.match(uri) == SEARCH_SUGGESTIONS_ID || uriMatcher.match(uri) == TABLE_URI_ID) {

            // The permit-all policy lets the blocking network call below run on the calling thread
            // without a StrictMode violation; it stays in force on that thread afterwards.
            StrictMode.ThreadPolicy permitAll = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(permitAll);

            // Clearing comes before the fetch, so a failed fetch leaves the table empty and the
            // lookup below returns no rows.
            databaseHelper.clearEntries();

                try {

                    // The first selection argument is the search term; a null array throws inside
                    // this try and is only logged, after which the switch below raises
                    // IllegalArgumentException.
                    final ApiRequest apiRequest = new ApiRequest(new Name(selectionArgs[0]));
                    // first block of the search result
                    final PageBlock mobileTopstars = ApiClient.fetchSearchResult(apiRequest).getBlocks().get(0);
                    // Elements are read by index 0 to size - 1, so the map's keys are expected to
                    // be positions.
                    LinkedHashMap<Integer, ContentItem> mobileTopstarsItems = mobileTopstars.getElements();

                    if (mobileTopstarsItems != null) {
                        // insert new suggestion entries
                            for (int i = 0; i < mobileTopstarsItems.size(); i++) {

                                // get content item
                                final ContentItem contentItem = mobileTopstarsItems.get(i);

                                // only insert items of type 2001 and 2002
                                if ( ((contentItem.getTypeId() == 2001)) || ((contentItem.getTypeId() == 2002)) ) {
                                    // Example: three elements with type ids 2001, 2003 and 2002
                                    // produce two inserted rows, in that order.
                                    databaseHelper.insertEntry(
                                            contentItem.getName(),
                                            contentItem.getDescription(),
                                            contentItem.getImageUrl(),
                                            contentItem.getType(),
                                            contentItem.getId(),
                                            contentItem.getPlaylistId()
                                    );
                                }
                            }
                    }

                } catch (Exception e) {
                    // Any failure, including an empty block list where get(0) throws, is only
                    // logged and the query still answers from the now cleared table.
                    e.printStackTrace();
                }

        }

        Cursor cursor;
        // The URI is matched again here, so skipped and fetched queries are answered the same way.
        switch (uriMatcher.match(uri)) {
            case SEARCH_ALL_ID:
                cursor = querySearchResult(uri);
                break;
            case SEARCH_SUGGESTIONS_ID:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = querySuggestions(selectionArgs[0]);
                break;
            case TABLE_URI_ID:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = querySuggestionsLite(selectionArgs[0]);
                break;
            case SHORTCUT_REFRESH_ID:
                cursor = queryShortcut(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return cursor;
    }

    /**
     * Return suggestions for the given query.
     */
    private Cursor querySuggestions(String query) {
        // The term is lowercased before the lookup; how it matches stored rows is decided in
        // DatabaseHelper.searchSuggestions.
        query = query.toLowerCase();
        // Includes SUGGEST_COLUMN_INTENT_DATA_ID, which SearchManager appends to the data URI of
        // the ACTION_VIEW intent sent when a suggestion is clicked.
        final String[] columns = {BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            "page_type",
            "page_id",
            "playlist_id",
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };
        return databaseHelper.searchSuggestions(query, columns);
    }

    /**
     * Return suggestions for the given query without intent data id.
     */
    private Cursor querySuggestionsLite(String query) {
        // Same columns without the intent data id; this serves the table URI that
        // SearchActivity.runSearch queries to fill the table.
        query = query.toLowerCase();
        final String[] columns = {BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            "page_type",
            "page_id",
            "playlist_id"
        };
        return databaseHelper.searchSuggestions(query, columns);
    }

    /**
     * The row id is the last path segment, e.g. "12" from search/12; this projection has no _ID
     * column.
     */
    private Cursor querySearchResult(Uri uri) {
        String rowId = uri.getLastPathSegment();
        final String[] columns = {
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                "page_type",
                "page_id",
                "playlist_id"
        };
        return databaseHelper.searchTable(rowId, columns);
    }

    /**
     * Handle requests for shortcut data.
     *
     * @param uri
     *            Uri pointing to the selected entry
     * @return Cursor containing a single row of data
     */
    private Cursor queryShortcut(Uri uri) {
        // Adds the shortcut id and intent data id columns that the search framework reads when
        // refreshing a shortcut.
        final String rowId = uri.getLastPathSegment();
        final String[] columns = new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                "page_type",
                "page_id",
                "playlist_id",
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };
        return databaseHelper.searchTable(rowId, columns);
    }

    /**
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {

        String type;

        // Each matched URI kind gets its own MIME type; unknown URIs throw instead of returning
        // null.
        switch (uriMatcher.match(uri)) {

            case SEARCH_ALL_ID:
                type = "vnd.android.cursor.item/vnd.de.sport1.video";
                break;
            case SEARCH_SUGGESTIONS_ID:
                type = SearchManager.SUGGEST_MIME_TYPE;
                break;
            case TABLE_URI_ID:
                type = "vnd.android.cursor.dir/vnd.de.sport1.video";
                break;
            case SHORTCUT_REFRESH_ID:
                type = "vnd.android.cursor.item/vnd.android.search.suggest";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return type;
    }

    /**
     * The provider is read-only from outside; its table is only written inside query.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
