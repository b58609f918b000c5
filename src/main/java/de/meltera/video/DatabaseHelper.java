/*
 * Keeps search suggestions in a single SQLite table and answers queries in the column shape the
 * Android search framework expects. Rows are added one at a time with insertEntry and wiped with
 * clearEntries. Reads go through query, which translates the requested columns through the
 * projection map and returns null instead of an empty cursor.
 */
package de.meltera.video;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Local store of the search suggestions that SearchProvider fills from the search API.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "suggestions";

    /** Output column -> SQL expression; intent data and shortcut ids are the row id. */
    private static final HashMap<String, String> PROJECTION = new HashMap<>();

    static {
        // Stored columns map to themselves, so requested columns are translated through this map
        // by SQLiteQueryBuilder.
        for (String column : new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_ICON_1,
                "page_type", "page_id", "playlist_id"}) {
            PROJECTION.put(column, column);
        }
        // The search framework reads these two columns, so they are served as aliases of the row
        // id rather than stored.
        PROJECTION.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                BaseColumns._ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        PROJECTION.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                BaseColumns._ID + " AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so a cleared and
        // refilled table gets new ids.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT, "
                + SearchManager.SUGGEST_COLUMN_TEXT_2 + " TEXT, "
                + SearchManager.SUGGEST_COLUMN_ICON_1 + " TEXT, "
                + "page_type TEXT, page_id TEXT, playlist_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void clearEntries() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public long insertEntry(String name, String description, String imageUrl, String pageType, String pageId, String playlistId) {
        ContentValues values = new ContentValues();
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, name);
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, description);
        values.put(SearchManager.SUGGEST_COLUMN_ICON_1, imageUrl);
        values.put("page_type", pageType);
        values.put("page_id", pageId);
        values.put("playlist_id", playlistId);
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert reports.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Rows whose title contains the query.
     */
    public Cursor searchSuggestions(String query, String[] columns) {
        // The query is wrapped in % wildcards and bound as an argument, so % or _ typed inside it
        // still act as LIKE wildcards; for example "tor" matches "Tore des Tages".
        return query(SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?", new String[]{"%" + query + "%"}, columns);
    }

    /**
     * The row with the given id.
     */
    public Cursor searchTable(String rowId, String[] columns) {
        return query(BaseColumns._ID + " = ?", new String[]{rowId}, columns);
    }

    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        builder.setProjectionMap(PROJECTION);
        Cursor cursor = builder.query(getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        // An empty result is closed here and turned into null, so callers must check for null. A
        // non-empty cursor is left on its first row.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}
