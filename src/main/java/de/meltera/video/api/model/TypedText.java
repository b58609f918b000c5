/*
 * Payload of a type, a text and an "id". The two-argument form sets the id to "", so the key is
 * still written, while a null id in the three-argument form is left out by Gson's default null
 * handling.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypedText implements Serializable {
    @SerializedName("type")
    private String type = null;
    @SerializedName("text")
    private String text = null;
    @SerializedName("id")
    private String itemId = null;

    public TypedText(String type, String text) {
        this.type = type;
        this.text = text;
        this.itemId = "";
    }

    public TypedText(String type, String text, String itemId) {
        this.type = type;
        this.text = text;
        this.itemId = itemId;
    }
}
