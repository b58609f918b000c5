/*
 * Builds the envelope that goes with an API call. The constructor fills the client, device and
 * session fields from AppInfo, AppState and the SessionStore singleton, and wraps a
 * caller-supplied payload object. toJson serializes the whole envelope with Gson under the
 * SerializedName keys. toParameterMap gives the same metadata as flat string pairs.
 */
package de.meltera.video.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.common.SessionStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest implements Serializable {
    @SerializedName("api_version")
    private String apiVersion = null;
    @SerializedName("app_build_number")
    private String appBuildNumber = null;
    @SerializedName("app_version")
    private String appVersion = null;
    @SerializedName("system")
    private String system = null;
    @SerializedName("sessionid")
    private String sessionId = null;
    @SerializedName("device")
    private String device = null;
    @SerializedName("gateway")
    private String gateway = null;
    @SerializedName("application_id")
    private String applicationId = null;
    @SerializedName("request")
    private Object request = null;

    public ApiRequest(Object request) {
        // The API version is a fixed literal, so every request built by this class reports the
        // same value.
        this.apiVersion = "1.2.5";
        this.appVersion = AppInfo.versionName;
        this.appBuildNumber = AppInfo.versionCode;
        this.system = AppInfo.deviceType;
        // The session token is read once, at construction, so a request object built earlier keeps
        // the token that was current at that moment.
        this.sessionId = SessionStore.getInstance().getSessionToken();
        this.device = AppState.getAppKey();
        this.gateway = AppInfo.manufacturer;

        this.request = request;
        this.applicationId = AppState.getAppVersion();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * The map keys mirror the SerializedName annotations, so both forms use the same names.
     */
    public Map<String, String> toParameterMap() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("api_version", this.apiVersion);
        parameters.put("app_build_number", this.appBuildNumber);
        parameters.put("app_version", this.appVersion);
        parameters.put("system", this.system);
        parameters.put("sessionid", this.sessionId);
        parameters.put("device", this.device);
        parameters.put("gateway", this.gateway);
        parameters.put("application_id", this.applicationId);
        // The payload is not flattened into the map: "request" is always an empty string here, so
        // this path carries only the envelope metadata.
        parameters.put("request", "");
        return parameters;
    }
}
