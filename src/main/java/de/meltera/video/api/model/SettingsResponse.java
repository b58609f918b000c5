package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SettingsResponse extends BaseResponse implements Serializable {
    public class SettingsData implements Serializable {
        @SerializedName("billing_key")
        private String billingKey;
        @SerializedName("logging")
        private String logging;
        @SerializedName("error_logging")
        private String errorLogging;
        @SerializedName("profile")
        private String profile;
        @SerializedName("billing")
        private String billing;
        @SerializedName("sso")
        private String sso;
        @SerializedName("chromecast")
        private String chromecast;
        @SerializedName("test_mode")
        private String testMode;
        @SerializedName("skus")
        private String skus;
        @SerializedName("content_api_use_staging")
        private String contentApiUseStaging;
        @SerializedName("screen_name")
        private LinkedHashMap<String, String> screenNames;
        @SerializedName("tracking_code")
        private LinkedHashMap<String, String> trackingCodes;
        @SerializedName("time_correction")
        private LinkedHashMap<String, Integer> timeCorrections;

        /**
         * Only the billing key is mapped to "" when absent. The other string and map getters pass
         * values through as decoded.
         */
        public String getBillingKey() {
            return this.billingKey == null ? "" : this.billingKey;
        }

        public Boolean isLoggingEnabled() {
            return this.logging != null && this.logging.equals("1");
        }

        public Boolean isErrorLoggingEnabled() {
            return this.errorLogging != null && this.errorLogging.equals("1");
        }

        public Boolean isProfileEnabled() {
            return this.profile != null && this.profile.equals("1");
        }

        public Boolean isBillingEnabled() {
            return this.billing != null && this.billing.equals("1");
        }

        public Boolean isSsoEnabled() {
            return this.sso != null && this.sso.equals("1");
        }

        public Boolean isChromecastEnabled() {
            return this.chromecast != null && this.chromecast.equals("1");
        }

        public Boolean isTestMode() {
            return this.testMode != null && this.testMode.equals("1");
        }

        public Boolean useStagingContentApi() {
            return this.contentApiUseStaging != null && this.contentApiUseStaging.equals("1");
        }

        /**
         * Returned raw, so this is null when the key is absent.
         */
        public String getSkus() {
            return this.skus;
        }

        /**
         * This and the two getters below return the decoded map instances, or null when the key is
         * absent. Changes made through them alter this object.
         */
        public LinkedHashMap<String, String> getScreenNames() {
            return this.screenNames;
        }

        public LinkedHashMap<String, String> getTrackingCodes() {
            return this.trackingCodes;
        }

        public LinkedHashMap<String, Integer> getTimeCorrections() {
            return this.timeCorrections;
        }
    }

    // {"response_status":"OK","error_code":"","error_text":"","response":{...}}
    @SerializedName("response")
    private SettingsData response = null;

    /**
     * Null when the reply has no "response" key.
     */
    public SettingsData getSettings() {
        return this.response;
    }
}
