package ad.nugg.android;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Where the nugg.ad requests go and who they are for.
 */
public class Config {

    /** System property that points the SDK at another server (e.g. a local one). */
    public static final String BASE_URL_PROPERTY = "nuggad.base.url";
    public static final String DEFAULT_BASE_URL = "https://adsdk.nuggad.net/";

    static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Builds the request URL of an endpoint ("rc" prediction, "fc" frequency cap): base URL,
     * endpoint, the advertising token, the config key when there is one, and extra parameters.
     */
    public static class ConfigUrlBuilder {

        private final Context context;
        private final String key;

        public ConfigUrlBuilder(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        public String buildUrl(String endpoint)
                throws AdvertisingIdConfig.InterestBasedAdsDisabledException, GooglePlayServicesNotAvailableException {
            return buildUrlWithParams(endpoint, null);
        }

        public String buildUrlWithParams(String endpoint, String params)
                throws AdvertisingIdConfig.InterestBasedAdsDisabledException, GooglePlayServicesNotAvailableException {
            StringBuilder url = new StringBuilder(getBaseUrl()).append(endpoint)
                    .append("?tok=").append(Uri.encode(AdvertisingIdConfig.getToken(context)));
            if (key != null && !key.isEmpty()) {
                url.append("&key=").append(Uri.encode(key));
            }
            if (params != null && !params.isEmpty()) {
                url.append('&').append(params);
            }
            return url.toString();
        }
    }

    /**
     * The advertising id from Google Play services is the token; a user who limited ad tracking
     * has interest-based ads disabled, and no request is made for them.
     */
    public static class AdvertisingIdConfig {

        public static class InterestBasedAdsDisabledException extends Exception {
            public InterestBasedAdsDisabledException() {
                super("Interest based ads are disabled");
            }
        }

        /** Must not run on the main thread (AdvertisingIdClient blocks). */
        public static String getToken(Context context)
                throws InterestBasedAdsDisabledException, GooglePlayServicesNotAvailableException {
            AdvertisingIdClient.Info info;
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesRepairableException e) {
                throw new GooglePlayServicesNotAvailableException(e.getConnectionStatusCode());
            } catch (IOException e) {
                throw new GooglePlayServicesNotAvailableException(ConnectionResult.INTERNAL_ERROR);
            }
            if (info == null || info.isLimitAdTrackingEnabled()) {
                throw new InterestBasedAdsDisabledException();
            }
            return info.getId();
        }
    }
}
