package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the stream URL request (get_sendung_url): the content to play, the advertising id and
 * the content section it was opened from.
 */
public class PlayRequestData implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("advertising_id")
    private String advertisingId;
    @SerializedName("section")
    private String section;

    public PlayRequestData(String title, String id, String advertisingId, String section) {
        this.title = title;
        this.id = id;
        this.advertisingId = advertisingId;
        this.section = section;
    }
}
