package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Event-log body (do_log) for an admin note: type ("ADMIN_LOG" or "ERROR_ADMIN_LOG"), text, error flag.
 */
public class AdminLogEvent implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("text")
    private String text;
    @SerializedName("error")
    private boolean error;

    public AdminLogEvent(String type, String text, boolean error) {
        this.type = type;
        this.text = text;
        this.error = error;
    }
}
