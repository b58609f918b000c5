/*
 * User identity as it arrives in the "userdata" object of a BaseResponse, and it can also be built
 * locally. The name keys are German. Each getter returns "" instead of null, so an absent field
 * looks the same as an empty one.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserData implements Serializable {
    @SerializedName("userid")
    private String userId = null;
    @SerializedName("vorname")
    private String firstName = null;
    @SerializedName("nachname")
    private String lastName = null;
    @SerializedName("email")
    private String email = null;
    @SerializedName("sessionid")
    private String sessionId = null;

    public UserData(String userId, String firstName, String lastName, String email, String sessionId) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }
}
