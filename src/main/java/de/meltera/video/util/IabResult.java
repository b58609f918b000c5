package de.meltera.video.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Outcome of an in-app billing operation: the store's response code (0 = OK, negative = helper
 * errors such as -1005 user cancelled) and a message.
 */
public class IabResult implements Serializable {

    @SerializedName("response")
    int response;

    @SerializedName("message")
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = (message == null || message.trim().isEmpty())
                ? IabHelper.getResponseDesc(response)
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
