/*
 * Schedule query body serialised by Gson with "type", "date" and "tageszeit" keys. The constructor
 * takes time of day, date and type, the reverse of the field order.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleQuery implements Serializable{
    @SerializedName("type")
    private String type = null;

    @SerializedName("date")
    private String date = null;

    @SerializedName("tageszeit")
    private String timeOfDay = null;

    public ScheduleQuery(String timeOfDay, String date, String type) {
        this.type = type;
        this.date = date;
        this.timeOfDay = timeOfDay;
    }
}
