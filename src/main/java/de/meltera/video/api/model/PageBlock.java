/*
 * Models one block of a page as read by Gson: a type string, naming and target fields, and an
 * ordered map of ContentItem elements keyed by integer. getTypeId turns the type string into a
 * block code. isVisible uses that code, plus the element count for page headers, to decide whether
 * the block counts as visible, and PageBlocksResponse relies on both methods. These codes are a
 * separate scheme from ContentItem.getTypeId, so 2001 means "MERKZETTEL" here but "STREAM" there.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import de.meltera.video.common.NavUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PageBlock implements Serializable {

    @SerializedName("type")
    private String type = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("id")
    private String id = null;

    @SerializedName("screen_name")
    private String screenName = null;

    @SerializedName("tracking_code")
    private String trackingCode = null;

    @SerializedName("target_id")
    private String targetId = null;

    @SerializedName("target_type")
    private String targetType = null;

    /**
     * Keys come from the JSON object's property names, and the LinkedHashMap keeps them in the
     * order they were read.
     */
    @SerializedName("elements")
    private LinkedHashMap<Integer, ContentItem> elements = null;

    /**
     * Null, "NONE" and unlisted or differently cased strings give 0. The listed codes are
     * 1001–1015, 2001–2007, 2011 and 2012.
     */
    public int getTypeId() {
        int type_id = 0;

        if (this.type != null && !this.type.equals("NONE")) {
            if (this.type.equals("SUPERAUFMACHER")) {
                type_id = 1001;
            } else if (this.type.equals("VIDEOBAND")) {
                type_id = 1002;
            } else if (this.type.equals("ARTICLE")) {
                type_id = 1003;
            } else if (this.type.equals("SOCIALBAR")) {
                type_id = 1004;
            } else if (this.type.equals("PLAYER")) {
                type_id = 1005;
            } else if (this.type.equals("MERKZETTEL")) {
                type_id = 2001;
            } else if (this.type.equals("GUTSCHEIN")) {
                type_id = 2002;
            } else if (this.type.equals("STREAM_ABO")) {
                type_id = 2003;
            } else if (this.type.equals("MEINE_STREAMS")) {
                type_id = 2011;
            } else if (this.type.equals("MEINE_ABOS")) {
                type_id = 2012;
            } else if (this.type.equals("KONTOAUSZUG")) {
                type_id = 2004;
            } else if (this.type.equals("ABOBUCHUNGEN")) {
                type_id = 2005;
            } else if (this.type.equals("MEINEDATEN")) {
                type_id = 2006;
            } else if (this.type.equals("STREAM_UND_ABO")) {
                type_id = 2007;
            } else if (this.type.equals("WOCHEN_EPG")) {
                type_id = 1006;
            } else if (this.type.equals("CONTENT")) {
                type_id = 1007;
            } else if (this.type.equals("PAGE_STREAMLIST")) {
                type_id = 1008;
            } else if (this.type.equals("PAGE_HEADER")) {
                type_id = 1009;
            } else if (this.type.equals("EPG_NAVIGATION")) {
                type_id = 1010;
            } else if (this.type.equals("CONTENTBAND")) {
                type_id = 1011;
            } else if (this.type.equals("BANNER")) {
                type_id = 1012;
            } else if (this.type.equals("OVERLAY")) {
                type_id = 1013;
            } else if (this.type.equals("PAKET")) {
                type_id = 1014;
            } else if (this.type.equals("PAKET_CONTENT")) {
                type_id = 1015;
            }
        }

        return type_id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getScreenName() {
        return screenName == null ? "" : screenName;
    }

    public String getTrackingCode() {
        return trackingCode == null ? "" : NavUtils.normalizeTrackingId(trackingCode);
    }

    public String getTargetId() {
        return targetId == null ? "" : targetId;
    }

    /**
     * Passes the raw target type, possibly null, to NavigationItem.parseTypeCode, whereas
     * getTargetType returns "" for null.
     */
    public int getTargetTypeId() {
        return NavigationItem.parseTypeCode(targetType);
    }

    public String getTargetType() {
        return targetType == null ? "" : targetType;
    }

    /**
     * Looks up by map key, not by position, and returns null when no element has that key.
     */
    public ContentItem getElement(int index){
        return getElements().get(index);
    }

    /**
     * Creates and stores an empty map on first use when none was sent, so this never returns null
     * and entries a caller adds stay on the block.
     */
    public LinkedHashMap<Integer, ContentItem> getElements() {
        if(this.elements == null) {
            this.elements = new LinkedHashMap<Integer, ContentItem>();
        }
        return elements;
    }

    /**
     * Article, social bar and banner blocks are always visible, and a page header only when it has
     * at least one element. Every other code, including 0, is not visible. For example, a
     * "PAGE_HEADER" block sent without elements gives false.
     */
    public Boolean isVisible() {
        switch (this.getTypeId()) {
            case 1003: // article
            case 1004: // socialbar
            case 1012: // BANNER
                return true;
            case 1009: // page header
                // check if there are any elements
                return (this.getElements() != null && this.getElements().size() > 0);
        }
        return false;
    }
}
