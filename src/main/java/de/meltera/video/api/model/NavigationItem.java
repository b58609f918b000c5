/*
 * A node of the navigation tree decoded by Gson, with a type string, ids, display fields, flags
 * and an insertion-ordered "elements" map of children keyed by position. parseTypeCode turns the
 * type into the integer code that the other methods branch on. Code 10000 stands for null, unknown
 * or disabled types, and it is what the prune step removes. The recursive helpers search by id,
 * prune and collect children. addElement and removeElement keep the child keys numbered from 0 in
 * order. The string getters return "" for missing values.
 */
package de.meltera.video.api.model;

import de.meltera.video.api.AppState;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class NavigationItem implements Serializable {
    @SerializedName("type")
    private String type = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("id")
    private String id = null;

    @SerializedName("target_id")
    private String targetId = null;

    @SerializedName("target_type")
    private String targetType = null;

    @SerializedName("streamid")
    private String streamId = null;

    @SerializedName("resource")
    private String resource = null;

    /**
     * The JSON key is spelled "favorit", so keep the annotation when renaming.
     */
    @SerializedName("favorit")
    private boolean favorite = false;

    @SerializedName("favoritable")
    private boolean favoritable = false;

    @SerializedName("selectable")
    private boolean selectable = true;

    @SerializedName("elements")
    private LinkedHashMap<Integer, NavigationItem> elements = null;

    /**
     * Gson uses this no-argument constructor when decoding, so keys missing from the JSON keep
     * these defaults: not favorite, not favoritable, selectable.
     */
    public NavigationItem() {
        this.favorite = false;
        this.favoritable = false;
        this.selectable = true;
    }

    public NavigationItem(String type, String name, String id, String targetId, String targetType, String streamId, String resource) {
        this();

        this.type = type;
        this.name = name;
        this.id = id;
        this.targetId = targetId;
        this.targetType = targetType;
        this.streamId = streamId;
        this.resource = resource;
    }

    /**
     * Matching is exact and case-sensitive: "APP_FAVORITEN" gives 10008, but "app_favoriten" or
     * null gives 10000. The profile types map to 10020–10023 only while AppState.getShowAds() is
     * true, and "APP_TEST" maps to 19999 only while tracking is on. Otherwise these types also
     * fall to 10000 and get pruned.
     */
    public static int parseTypeCode(String type) {
        int code = 10000;
        if (type != null) {
            if (type.equals("APP_PAGE_STARTPAGE")) {
                code = 10001;
            } else if (type.equals("APP_GRUPPE")) {
                code = 10002;
            } else if (type.equals("APP_LIVESTREAM_UEBERSICHT")) {
                code = 10003;
            } else if (type.equals("APP_LIVESTREAM_ARCHIV")) {
                code = 10004;
            } else if (type.equals("APP_LIVESTREAM_SPORT1TV")) {
                code = 10005;
            } else if (type.equals("APP_LIVESTREAM_SENDUNGVERPASST")) {
                code = 10006;
            } else if (type.equals("APP_PROGRAMM_WOCHE")) {
                code = 10007;
            } else if (type.equals("APP_FAVORITEN")) {
                code = 10008;
            } else if (type.equals("APP_CHANNEL")) {
                code = 10009;
            } else if (type.equals("APP_PAGE")) {
                code = 10010;
            } else if (type.equals("APP_CONTENT_IMPRESSUM")) {
                code = 10011;
            } else if (type.equals("APP_CONTENT_DATENSCHUTZ")) {
                code = 10012;
            } else if (type.equals("APP_CONTENT_NUTZUNGSBEDINGUNGEN")) {
                code = 10013;
            } else if (type.equals("APP_CONTENT_LIZENZHINWEISE")) {
                code = 10014;
            } else if (type.equals("APP_CONTENT_FEEDBACK")) {
                code = 10015;
            } else if (type.equals("APP_CONTENT_INFO")) {
                code = 10016;
            } else if (type.equals("APP_PROFIL") && AppState.getShowAds()) {
                code = 10020;
            } else if (type.equals("APP_PROFIL_LOGIN") && AppState.getShowAds()) {
                code = 10021;
            } else if (type.equals("APP_PROFIL_LOGOUT") && AppState.getShowAds()) {
                code = 10022;
            } else if (type.equals("APP_PROFIL_MERKZETTEL") && AppState.getShowAds()) {
                code = 10023;
            } else if (type.equals("APP_GAMEPLAN")) {
                code = 10030;
            } else if (type.equals("APP_LIVETICKER")) {
                code = 10031;
            } else if (type.equals("APP_PLAYERS")) {
                code = 10032;
            } else if (type.equals("APP_WEBSITE")) {
                code = 10033;
            } else if (type.equals("APP_PAKETE")) {
                code = 10034;
            } else if (type.equals("APP_TURNIERBAUM")) {
                code = 10035;
            } else if (type.equals("APP_MODUS")) {
                code = 10036;
            } else if (type.equals("NONE")) {
                // "NONE" has its own code 10037, so it is not removed along with the 10000 items.
                code = 10037;
            } else if (type.equals("KSTREAM")) {
                code = 10101;
            } else if (type.equals("STREAM")) {
                code = 10102;
            } else if (type.equals("APP_TEST") && AppState.getTracking()) {
                code = 19999;
            }
        }

        return code;
    }

    /**
     * Recomputed on every call, so the gated codes follow the current AppState flags.
     */
    public int getTypeCode() {
        return NavigationItem.parseTypeCode(type);
    }

    public String getType() {
        return this.type == null ? "" : this.type;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public String getId() {
        return this.id == null ? "" : this.id;
    }

    public String getStreamId() {
        return this.streamId == null ? "" : this.streamId;
    }

    public String getTargetId() {
        return this.targetId == null ? "" : this.targetId;
    }

    public String getTargetType() {
        return this.targetType == null ? "" : this.targetType;
    }

    public String getResource() {
        return this.resource == null ? "" : this.resource;
    }

    /**
     * Returns the live map, or null, so changes made through it alter this node.
     */
    public LinkedHashMap<Integer, NavigationItem> getElements() {
        return this.elements;
    }

    public int getElementCount() {
        return this.elements == null ? 0 : this.elements.size();
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavoritable() {
        return this.favoritable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /**
     * Depth-first: each child's subtree is searched before the child itself, so a deeper match
     * wins. Children with code 10008 are skipped together with their subtrees. Matching compares
     * getId, and a node never matches itself, only its descendants. Because getId maps null to "",
     * a targetId of "" matches a child whose id is null.
     */
    public NavigationItem findByTargetId(String targetId) {
        if (this.elements != null && this.elements.size() > 0) {
            for (Map.Entry<Integer, NavigationItem> item : this.elements.entrySet()) {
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
     * Appends under a key equal to the current count: with keys 0, 1, 2 the new item goes to 3 and
     * is returned. The elements map must already exist.
     */
    public NavigationItem addElement(NavigationItem item) {
        int count = getElementCount();
        this.elements.put(count, item);
        return this.elements.get(count);
    }

    /**
     * This class does not override equals, so only the same instance is removed. The remaining
     * children are renumbered 0..n-1.
     */
    public void removeElement(NavigationItem item) {
        if (this.elements != null && this.elements.size() > 0) {
            LinkedHashMap<Integer, NavigationItem> elements = new LinkedHashMap<>();
            for (Map.Entry<Integer, NavigationItem> item2 : this.elements.entrySet()) {
                if (!item.equals(item2.getValue())) {
                    elements.put(elements.size(), item2.getValue());
                }
            }
            this.elements = elements;
        }
    }

    /**
     * A new empty map replaces the old one only when there are elements, so a null map stays null.
     */
    public void clearElements() {
        if (this.elements != null && this.elements.size() > 0) {
            this.elements = new LinkedHashMap<>();
        }
    }

    /**
     * Keeps the children whose code is not 10000, renumbered from 0, and recurses into each kept
     * child. A dropped child takes its whole subtree with it.
     */
    public void removeNoneElements() {
        if (this.elements != null && this.elements.size() > 0) {
            LinkedHashMap<Integer, NavigationItem> elements = new LinkedHashMap<>();
            for (Map.Entry<Integer, NavigationItem> element : this.elements.entrySet()) {
                if (element.getValue().getTypeCode() != 10000) {
                    elements.put(elements.size(), element.getValue());
                    element.getValue().removeNoneElements();
                }
            }
            this.elements = elements;
        }
    }

    /**
     * Checks only the direct children. A child with code 10005 that is not already in the target
     * map is appended under a key equal to the target's size.
     */
    public void collectSport1TvItems(LinkedHashMap<Integer, NavigationItem> items) {
        if (this.elements != null && this.elements.size() > 0) {
            for (Map.Entry<Integer, NavigationItem> element : this.elements.entrySet()) {
                if (element.getValue().getTypeCode() == 10005 && !items.containsValue(element.getValue())) {
                    items.put(items.size(), element.getValue());
                }
            }
        }
    }
}
