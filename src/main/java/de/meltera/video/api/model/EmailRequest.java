/*
 * Request body that Gson serialises to a JSON object with a single "email" field.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmailRequest implements Serializable{

    @SerializedName("email")
    private String email = null;

    public EmailRequest(String email) {
        this.email = email;
    }
}
