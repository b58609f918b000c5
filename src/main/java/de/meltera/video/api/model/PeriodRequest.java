/*
 * Request body holding a period and a type, serialised by Gson with the period under the key
 * "zeitraum".
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodRequest implements Serializable{
    @SerializedName("zeitraum")
    private String period = null;

    @SerializedName("type")
    private String type = null;

    public PeriodRequest(String period, String type) {
        this.period = period;
        this.type = type;
    }
}
