/*
 * Gson model whose "response" object decodes into a Purchase. getPurchase returns null when the
 * reply has no such key.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseResponse extends BaseResponse implements Serializable {
    // {"response_status":"OK","error_code":"","error_text":"","response":{...}}
    @SerializedName("response")
    private Purchase response = null;

    public Purchase getPurchase() {
        return this.response;
    }
}
