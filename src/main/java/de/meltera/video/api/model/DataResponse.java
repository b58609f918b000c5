package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "response" block is a ResponseData, or null when absent.
 */
public class DataResponse extends BaseResponse implements Serializable {
    @SerializedName("response")
    private ResponseData response = null;

    public ResponseData getResponse() {
        return this.response;
    }
}
