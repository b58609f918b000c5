/*
 * Models one content element of a page as read by Gson, with most fields kept as raw strings. The
 * getters shield callers from missing JSON fields by turning null strings into "" and null flags
 * into false. getType, getTrackingUrl, getNuggAdContent, getNuggAdStyle and getNuggAdFallback
 * still return null. getTypeId maps the type string to a numeric code, and getImageWidth and
 * getImageHeight derive image sizes from that code, so adding a type means changing all three.
 * Setters let the app change name, type, id, description, image URL, selection and watchlist state
 * locally.
 */
package de.meltera.video.api.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.meltera.video.common.NavUtils;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class ContentItem implements Serializable {

    @SerializedName("type")
    private String type = null;

    @SerializedName("category")
    private String category = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("id")
    private String id = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("image_url")
    private String imageUrl = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("date")
    private String date = null;

    @SerializedName("price")
    private String price = null;

    @SerializedName("sku")
    private String sku = null;

    @SerializedName("sktype")
    private String skType = null;

    @SerializedName("showbuybutton")
    private String showBuyButton = null;

    @SerializedName("inwatchlist")
    private String inWatchlist = null;

    @SerializedName("content")
    private String content = null;

    @SerializedName("countdown")
    private String countdown = null;

    @SerializedName("playlistid")
    private String playlistId = null;

    @SerializedName("target_id")
    private String targetId = null;

    @SerializedName("target_type")
    private String targetType = null;

    @SerializedName("resource")
    private String resource = null;

    @SerializedName("streamid")
    private String streamId = null;

    /**
     * Primitive, so an absent duration reads as 0 rather than null.
     */
    @SerializedName("duration")
    private long duration = 0;

    /**
     * Boxed so absence stays distinct from false; isActive treats null as false.
     */
    @SerializedName("active")
    private Boolean active = null;

    @SerializedName("selected")
    private Boolean selected = null;

    @SerializedName("tracking_code")
    private String trackingCode = null;

	@SerializedName("tracking_url")
	private String trackingUrl = null;

	@SerializedName("track_time")
	private String trackTime = null;

	@SerializedName("nugg_ad_content")
	private String nuggAdContent = null;

	@SerializedName("nugg_ad_style")
	private String nuggAdStyle = null;

	@SerializedName("nugg_ad_fallback")
	private String nuggAdFallback = null;

    /**
     * Compares the type string with an equality chain, case-sensitively, so null, "NONE", "stream"
     * or any unlisted string give 0. The codes used are 2001–2012, 3001–3006, 4001–4006 and
     * 5001–5003, and they are not assigned in order down the chain: for example "ABO" gives 2010
     * and "PAKET" gives 2011.
     */
    public int getTypeId() {
        int type_id = 0;

        if (this.type != null && !this.type.equals("NONE")) {
            if (this.type.equals("STREAM")) {
                // stream
                type_id = 2001;
            } else if (this.type.equals("KSTREAM")) {
                // k stream
                type_id = 2002;
            } else if (this.type.equals("ADVERTISING")) {
                // advertisement
                type_id = 2003;
            } else if (this.type.equals("SENDUNG")) {
                // broadcast
                type_id = 2004;
            } else if (this.type.equals("KANAL")) {
                // channel
                type_id = 2007;
            } else if (this.type.equals("CONTENT")) {
                // vod content
                type_id = 2008;
            } else if (this.type.equals("PROFIL")) {
                // profile
                type_id = 2012;
            } else if (this.type.equals("RADIO")) {
                // radio
                type_id = 2009;
            } else if (this.type.equals("HEADER")) {
                // header
                type_id = 2005;
            } else if (this.type.equals("BUTTON")) {
                // button
                type_id = 2006;
            } else if (this.type.equals("SALDO")) {
                // credit balance
                type_id = 3001;
            } else if (this.type.equals("EINZAHLUNG")) {
                // deposit
                type_id = 3002;
            } else if (this.type.equals("KAUF")) {
                // purchase
                type_id = 3003;
            } else if (this.type.equals("KORREKTUR")) {
                // correction
                type_id = 3004;
            } else if (this.type.equals("KONTOSTAND")) {
                // account balance
                type_id = 3005;
            } else if (this.type.equals("ABOBUCHUNG")) {
                // subscriptions booking
                type_id = 3006;
            } else if (this.type.equals("ABO")) {
                // subscription
                type_id = 2010;
            } else if (this.type.equals("SPORT1_MERKEN")) {
                // SPORT1 merken
                type_id = 4001;
            } else if (this.type.equals("FACEBOOK")) {
                // Facebook share icon
                type_id = 4002;
            } else if (this.type.equals("TWITTER")) {
                // Twitter share icon
                type_id = 4003;
            } else if (this.type.equals("GOOGLEPLUS")) {
                // Google Plus share icon
                type_id = 4004;
            } else if (this.type.equals("WHATSAPP")) {
                // WhatsApp share icon
                type_id = 4006;
            } else if (this.type.equals("MEHR")) {
                // other options
                type_id = 4005;
            } else if (this.type.equals("APP_WEBSITE")) {
                // other app specific items
                type_id = 5001;
            } else if (this.type.equals("APP_CONTENT_FEEDBACK")) {
                // other app specific items
                type_id = 5002;
            } else if (this.type.equals("APP_CONTENT_IMPRESSUM")) {
                // other app specific items
                type_id = 5003;
            } else if (this.type.equals("PAKET")) {
                // paket
                type_id = 2011;
            }
        }

        return type_id;
    }

    /**
     * Unlike the other string getters, returns the raw type, which may be null.
     */
    public String getType() {
        return type;
    }

    /**
     * Getters in this style return "" for a missing field, so a caller cannot tell an absent value
     * from an empty one.
     */
    public String getCategory() {
        return category == null ? "" : category;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    /**
     * Builds a java.net.URI from the image URL. An empty URL gives null, and a malformed one
     * prints its stack trace and also gives null, so callers must check for null.
     */
    public URI getUri(Context context) {
        URI uri = null;
        try {
            if (!getImageUrl().isEmpty()) {
                uri = new URI(getImageUrl());
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return uri;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public String getSkType() {
        return skType == null ? "" : skType;
    }

    /**
     * Returns a boxed Boolean that is never null.
     */
    public Boolean isShowBuyButton() {
        // true only when the property is "1"
        return (this.showBuyButton != null && this.showBuyButton.equals("1"));
    }

    public Boolean isInWatchlist() {
        // true only when the property is "1"
        return (this.inWatchlist != null && this.inWatchlist.equals("1"));
    }

    /**
     * Stores the raw string; pass "1" to make isInWatchlist report true.
     */
    public void setInWatchlist(String inWatchlist) {
        this.inWatchlist = inWatchlist;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getTargetId() {
        return targetId == null ? "" : targetId;
    }

    public String getTargetType() {
        return targetType == null ? "" : targetType;
    }

    /**
     * A selected value absent from the JSON counts as false.
     */
    public Boolean isSelected() {
        return selected != null && selected;
    }

    /**
     * An active value absent from the JSON counts as false.
     */
    public Boolean isActive() {
        return active != null && active;
    }

    /**
     * Returns "" when no code was sent, otherwise the code after NavUtils.normalizeTrackingId.
     */
    public String getTrackingCode() {
        return this.trackingCode == null ? "" : NavUtils.normalizeTrackingId(this.trackingCode);
    }

    /**
     * After this call isSelected reports the given value instead of the one from the JSON.
     */
    public void setSelected(boolean value) {
        this.selected = value;
    }

    /**
     * Parses the countdown as a decimal int and returns -1 when it is missing or cannot be parsed.
     * For example "30" gives 30, while "30s" or " 30" give -1. A value sent as "-1" cannot be told
     * apart from a missing one.
     */
    public int getCountdown() {
        int countdown = -1;
        if (this.countdown != null) {
            try {
                countdown = Integer.parseInt(this.countdown);
            } catch (Exception ignored) {
            }
        }
        return countdown;
    }

    public String getPlaylistId() {
        return this.playlistId == null ? "" : this.playlistId;
    }

    /**
     * Joins category and name with a slash, so an item missing both gives "/".
     */
    public String getCategoryAndName() {
        return getCategory() + "/" + getName();
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the date string unchanged; a missing date gives "".
     */
    public String getDisplayDate() {
        return (!getDate().isEmpty()) ? getDate() : "";
    }

    /**
     * Picks the width from the type code. For example "KANAL" maps to 2007 and gives 252, and
     * "BUTTON" (2006) gives 300. A code without a case, such as 2005 for "HEADER" or 0 for an
     * unknown type, falls back to 100.
     */
    public int getImageWidth() {
        int typeId = this.getTypeId();
        switch (typeId) {
            case 2001: // stream
            case 2002: // k-stream
            case 2011: // package
                return 448;

            case 2007: // channel
                return 252;

            case 2008: // content
            case 2009: // radio
            case 2012: // profile
                return 350;

            case 2006: // button
                return 300;

            default:
                return 100;
        }
    }

    /**
     * Each listed code gives 252 and every other code gives 100. So a "BUTTON" item comes out 300
     * by 252, while a "HEADER" item (2005) comes out 100 by 100.
     */
    public int getImageHeight() {
        int typeId = this.getTypeId();
        switch (typeId) {
            case 2001:
            case 2002:
            case 2006:
            case 2007:
            case 2008:
            case 2009:
            case 2011:
            case 2012:
                return 252;

            default:
                return 100;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Passes "" rather than null to NavUtils.toBillingType when sktype is missing.
     */
    public String getBillingType() {
        return NavUtils.toBillingType(getSkType());
    }

	/**
	 * Tracking is on only when track_time is exactly "1".
	 */
	public boolean isTrackingEnabled() {
		return this.trackTime != null && this.trackTime.equals("1");
	}

	/**
	 * Unlike most getters here, returns null when tracking_url is absent.
	 */
	public String getTrackingUrl() {
		return trackingUrl;
	}

    public String getResource() {
        return this.resource == null ? "" : resource;
    }

    public String getStreamId() {
        return this.streamId == null ? "" : streamId;
    }

	/**
	 * This getter and the next two return the raw values, which are null when absent.
	 */
	public String getNuggAdContent() {
		return nuggAdContent;
	}

	public String getNuggAdStyle() {
		return nuggAdStyle;
	}

	public String getNuggAdFallback() {
		return nuggAdFallback;
	}

}
