/*
 * Common base for decoded API replies. Gson fills the status, the error fields and the optional
 * "userdata" object, and subclasses add their own typed "response" payload. isOk and isKo compare
 * the status string against "OK" and "KO", so any other status value makes both false.
 */
package de.meltera.video.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.meltera.video.common.DebugHelper;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @SerializedName("response_status")
    private String responseStatus = null;
    @SerializedName("error_code")
    private String errorCode = null;
    @SerializedName("error_text")
    private String errorText = null;
    @SerializedName("userdata")
    private UserData userData = null;

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isOk() {
        return this.responseStatus.equals("OK");
    }

    public boolean isKo() {
        return this.responseStatus.equals("KO");
    }

    public UserData getUserData() {
        return this.userData;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * With debug enabled the code is appended: text "Login failed" with code "42" gives "Login
     * failed (42)".
     */
    public String getErrorText() {
        if (DebugHelper.isDebugEnabled()) {
            return this.errorText + " (" + this.errorCode + ")";
        } else {
            return this.errorText;
        }
    }
}
