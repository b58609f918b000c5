/*
 * Login request body serialised by Gson with "email", "password" and "sessionid" keys; the
 * constructor fills only email and password.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest implements Serializable{

    @SerializedName("email")
    private String email = null;

    @SerializedName("password")
    private String password = null;

    @SerializedName("sessionid")
    private String sessionId = null;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
