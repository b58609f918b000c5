/*
 * Holds the navigation tree decoded from the "response" map and keeps a user's favorites inside
 * it. The favorite ids are persisted as a JSON map under "FAVORITEN" in the default
 * SharedPreferences. loadFavorites rebuilds the favorites section, which is the top-level item
 * with type code 10008, by looking each stored id up in the tree and re-adding it through
 * addFavorite, which saves again. reload prunes first, then loads, then appends the test item, so
 * stored ids are resolved against the pruned tree. favoriteIds and favoritesIndex belong to one
 * instance, while cachedFavorites is static and shared by all instances.
 */
package de.meltera.video.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.meltera.video.api.AppState;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class FavoritesResponse extends BaseResponse implements Serializable {
    /**
     * Filled on the first getAllFavorites call of any instance and returned unchanged afterwards.
     */
    private static LinkedHashMap<Integer, NavigationItem> cachedFavorites = null;

    @SerializedName("response")
    private LinkedHashMap<Integer, NavigationItem> items = null;

    /**
     * Insertion-ordered map from position to item id. It is null until the first load, which tells
     * addFavorite and removeFavorite to read the preferences first.
     */
    private LinkedHashMap<Integer, String> favoriteIds = null;
    /**
     * Lazy cache: null means not searched yet, and -1 means no favorites section was found.
     */
    private Integer favoritesIndex = null;

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * The index is looked up as a map key, not as an ordinal. A missing key gives null, and a null
     * items map also ends in null because the exception is swallowed.
     */
    public NavigationItem getItem(int index) {
        NavigationItem favoriteItem = null;
        try {
            favoriteItem = this.items.get(index);
        } catch (Exception ex) { }

        return favoriteItem;
    }

    /**
     * For "APP_TEST", parseTypeCode gives 19999 only while tracking is on, which matches this
     * guard. The item is stored under a key equal to the current size.
     */
    public void addTestItem() {
        if (AppState.getTracking()) {
            try {
                NavigationItem item = new Gson().fromJson("{\"type\":\"APP_TEST\",\"name\":\"Test\",\"id\":\"\",\"elements\":[]}", NavigationItem.class);
                this.items.put(this.items.size(), item);
            } catch (Exception ex) { }
        }
    }

    /**
     * Any missing section, null element map or missing key yields null.
     */
    public NavigationItem getSubItem(int sectionIndex, int favoriteIndex) {
        NavigationItem favoriteItem = null;
        try {
            favoriteItem = this.items.get(sectionIndex).getElements().get(favoriteIndex);
        } catch (Exception ex) { }

        return favoriteItem;
    }

    /**
     * Each top-level item's descendants are searched before the item itself, and the favorites
     * section (10008) is skipped, so matches come from the regular tree. Matching compares getId,
     * not getTargetId.
     */
    public NavigationItem findByTargetId(String targetId) {
        if (this.items != null && this.items.size() > 0) {
            for (Map.Entry<Integer, NavigationItem> item : this.items.entrySet()) {
                if (item.getValue().getTypeCode() == 10008) {
                    continue;
                }

                NavigationItem subItem = item.getValue().findByTargetId(targetId);
                if (subItem != null) {
                    return subItem;
                }

                if (item.getValue().getId().equals(targetId)) {
                    return item.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Scans the entries in insertion order and keeps the key of the first item with code 10008.
     * The result is computed once per instance.
     */
    private int findFavoritesIndex() {
        if (this.favoritesIndex == null) {
            this.favoritesIndex = -1;
            for (Map.Entry<Integer, NavigationItem> item : this.items.entrySet()) {
                if (item.getValue().getTypeCode() == 10008) {
                    this.favoritesIndex = item.getKey();
                    break;
                }
            }
        }

        return this.favoritesIndex;
    }

    /**
     * Drops top-level items with code 10000, the code parseTypeCode gives to null, unknown or
     * gated-off types. The kept items are renumbered 0..n-1 in their order, and each kept item's
     * descendants are pruned too.
     */
    private void pruneNoneItems() {
        if (this.items != null && this.items.size() > 0) {
            LinkedHashMap<Integer, NavigationItem> items = new LinkedHashMap<>();
            for (Map.Entry<Integer, NavigationItem> item : this.items.entrySet()) {
                if (item.getValue().getTypeCode() != 10000) {
                    items.put(items.size(), item.getValue());
                    item.getValue().removeNoneElements();
                }
            }
            this.items = items;
        }
    }

    /**
     * Adds only when a favorites section exists and the id is not stored yet. The item is appended
     * to the section, its id is recorded at the next position, the item is flagged, and the whole
     * id set is saved.
     */
    public void addFavorite(Context context, NavigationItem item) {
        if (this.favoriteIds == null) {
            loadFavorites(context);
        }

        if (findFavoritesIndex() >= 0 && !favoriteIds.containsValue(item.getId())) {
            getItem(findFavoritesIndex()).addElement(item);
            favoriteIds.put(favoriteIds.size(), item.getId());

            item.setFavorite(true);
            saveFavorites(context);
        }
    }

    /**
     * Removes the item from the section and rebuilds the id map without that id, renumbered from
     * 0. The flag is cleared and the set is saved even when the id was not stored.
     */
    public void removeFavorite(Context context, NavigationItem item) {
        if (this.favoriteIds == null) {
            loadFavorites(context);
        }

        if (findFavoritesIndex() >= 0) {
            getItem(findFavoritesIndex()).removeElement(item);

            if (favoriteIds.size() > 0) {
                LinkedHashMap<Integer, String> favoriteIds = new LinkedHashMap<>();
                for (Map.Entry<Integer, String> element : this.favoriteIds.entrySet()) {
                    if (!element.getValue().equals(item.getId())) {
                        favoriteIds.put(favoriteIds.size(), element.getValue());
                    }
                }
                this.favoriteIds = (LinkedHashMap<Integer, String>)favoriteIds.clone();
            }

            item.setFavorite(false);
            saveFavorites(context);
        }
    }

    private void saveFavorites(Context context) {
        if (this.favoriteIds == null) {
            this.favoriteIds = new LinkedHashMap<>();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Gson writes map keys as strings, so two favorites are stored as {"0":"a","1":"b"}.
        editor.putString("FAVORITEN", new Gson().toJson(this.favoriteIds).toString());
        editor.apply();
    }

    /**
     * The default "{}" yields an empty map when nothing was saved yet.
     */
    private void loadFavorites(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("FAVORITEN", "{}");

        LinkedHashMap<Integer, String> favorites = new Gson().fromJson(json, LinkedHashMap.class);

        // favoriteIds is set to an empty map before anything is re-added. This stops addFavorite
        // from loading again and gives its duplicate check a fresh start. The section is cleared
        // so items are not doubled. Stored ids that are no longer found in the tree are not
        // re-added, so they drop out of the preferences at the next save.
        this.favoriteIds = new LinkedHashMap<>();
        if (findFavoritesIndex() >= 0) {
            getItem(findFavoritesIndex()).clearElements();
        }

        for (Map.Entry<Integer, String> favorite : favorites.entrySet()) {
            if (findByTargetId(favorite.getValue()) != null) {
                NavigationItem item = findByTargetId(favorite.getValue());
                if (item != null) {
                    addFavorite(context, item);
                }
            }
        }
    }

    public void reload(Context context) {
        pruneNoneItems();
        loadFavorites(context);
        addTestItem();
    }

    /**
     * Lazily fills the shared static map with the direct children of each top-level item that have
     * code 10005. Once the cache is non-null it is returned as is, whatever this instance's items
     * are.
     */
    public LinkedHashMap<Integer, NavigationItem> getAllFavorites() {
        if (FavoritesResponse.cachedFavorites == null) {
            FavoritesResponse.cachedFavorites = new LinkedHashMap<>();

            if (this.items != null && this.items.size() > 0) {
                for (Map.Entry<Integer, NavigationItem> item : this.items.entrySet()) {
                    item.getValue().collectSport1TvItems(FavoritesResponse.cachedFavorites);
                }
            }
        }

        return FavoritesResponse.cachedFavorites;
    }
}
