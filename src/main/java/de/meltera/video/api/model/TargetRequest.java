/*
 * Request body naming a target by type and id, serialised by Gson under "type" and "id".
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TargetRequest implements Serializable{
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    public TargetRequest(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
