/*
 * Response wrapper whose "response" member Gson reads into a RoundSchedule; getResponse returns
 * null when it is absent.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemResponse extends BaseResponse implements Serializable{

    @SerializedName("response")
    private RoundSchedule response = null;

    public RoundSchedule getResponse() {
        return response;
    }
}
