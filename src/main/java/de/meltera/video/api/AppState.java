/*
 * Keeps app-wide runtime state in a lazily created singleton that static accessors read and write.
 * init seeds the device key and package name and starts an advertising-id lookup, whose result
 * arrives through setAdvertisingInfo. applyConfig later copies a server settings response into the
 * flags and lookup tables and clears the first-launch marker. Before applyConfig runs, the Boolean
 * flags read false, getText and getLocalizedText return "" and getIntValue returns 0.
 */
package de.meltera.video.api;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.video.api.model.SettingsResponse;
import de.meltera.video.common.NavUtils;

import java.util.LinkedHashMap;

public class AppState {

	private static AppState instance = null;
	
	/**
	 * Stays true until applyConfig copies a settings response. init sets it back to true, and
	 * isFirstLaunch reports it.
	 */
	private boolean configPending = true;
	private boolean initialized = false;
	private boolean loaded = false;
	private String appKey = null;
	private String appVersion = null;
    private String advertisingId = null;
	private String nuggAdUrl = null;
	private String nuggAdFallbackUrl = null;
    private String contentSection = null;

    /**
     * The boxed Booleans start as false, so before any config arrives the static getters return
     * false rather than null.
     */
    private Boolean hasSubscription = false;
	private Boolean hasPremium = false;
	private Boolean debugMode = false;
	private Boolean tracking = false;
	private Boolean showAds = false;
    private Boolean billingEnabled = false;
    private Boolean verifyEnabled = false;
    private Boolean pushEnabled = false;
	private Boolean stagingEnabled = false;

    private LinkedHashMap<String, String> texts = null;
    private LinkedHashMap<String, String> localizedTexts = null;
    private LinkedHashMap<String, Integer> intValues = null;
    private String sessionData = "";

    public AppState() {
        configPending = true;
        initialized = false;
    }

	public static void init(Application application) {
		AppState.instance = AppState.getInstance();
		AppState.getInstance().configPending = true;
		AppState.getInstance().initialized = false;
		// appKey is the device hash from NavUtils. getAdvertisingIdOrKey also uses it as the
		// fallback identifier.
		AppState.getInstance().appKey = NavUtils.getDeviceHash(application);
		AppState.getInstance().appVersion = NavUtils.getAppPackageName(application);

        // No id is returned here. Until setAdvertisingInfo is called, advertisingId stays null and
        // getAdvertisingIdOrKey returns appKey.
        NavUtils.fetchAdvertisingId(application);
	}
	
	public static AppState getInstance() {
		if(instance==null) {
			instance = new AppState();
		}
		return instance;
	}

	public static void setAdvertisingInfo(AdvertisingIdClient.Info adInfo) {
		// A null info or limited ad tracking stores "0". Because "0" is not empty,
		// getAdvertisingIdOrKey then returns "0" rather than appKey.
		if(adInfo==null || adInfo.isLimitAdTrackingEnabled()) {
			instance.advertisingId = "0";
		}
		else {
			// Removes every character outside A-Z, a-z and 0-9. For example, "38400000-8cf0-11bd"
			// becomes "384000008cf011bd".
			instance.advertisingId = adInfo.getId().replaceAll("[^A-Za-z0-9]", "");
		}
	}

	/**
	 * Returns true only when settingsData is non-null and every step runs without throwing. The
	 * billing key is decrypted and handed to BillingManager first, so a later startBilling can use
	 * it. If an exception occurs part-way, the fields already assigned keep their new values and
	 * configPending stays true.
	 */
	public static boolean applyConfig(SettingsResponse.SettingsData settingsData, Activity activity) {
		try {
			if(settingsData!=null) {
                BillingManager.getInstance().setPublicKey(ApiClient.decryptToken(settingsData.getBillingKey()));
				if (settingsData.useStagingContentApi()) {
					ContentAPI.getInstance(activity).useStaging();
				}

				NavUtils.queryBillingItems(activity, settingsData.getSkus());

				// The flags come from settings getters with other names, for example
				// hasSubscription from isLoggingEnabled. BillingManager checks hasSubscription
				// before trackResult reports a step, and hasPremium before trackErrorResult
				// reports one.
				getInstance().hasSubscription = settingsData.isLoggingEnabled();
				getInstance().hasPremium = settingsData.isErrorLoggingEnabled();
				getInstance().showAds = settingsData.isProfileEnabled();
				getInstance().billingEnabled = settingsData.isBillingEnabled();
				getInstance().verifyEnabled = settingsData.isSsoEnabled();
				getInstance().pushEnabled = settingsData.isChromecastEnabled();
				getInstance().stagingEnabled = settingsData.useStagingContentApi();
				getInstance().tracking = settingsData.isTestMode();
				getInstance().sessionData = settingsData.getSkus();
				getInstance().texts = settingsData.getScreenNames();
				getInstance().localizedTexts = settingsData.getTrackingCodes();
                getInstance().intValues = settingsData.getTimeCorrections();
                // This is set last, so isFirstLaunch turns false only after all the fields above
                // have been copied.
                getInstance().configPending = false;

                return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getAppKey() {
		return getInstance().appKey;
	}

	public static String getAppVersion() {
		return getInstance().appVersion;
	}

    public static String getAdvertisingIdOrKey() {
        String advertisingId = getInstance().advertisingId;
        if(advertisingId == null || advertisingId.equals("")) {
            return getInstance().appKey;
        }
        return advertisingId;
    }

	public static Boolean getHasSubscription() {
		return getInstance().hasSubscription;
	}

    public static Boolean getHasPremium() {
        return getInstance().hasPremium;
    }

	public static Boolean getTracking() {
		return getInstance().tracking;
	}

	public static Boolean getDebugMode() {
		return getInstance().debugMode;
	}

    public static Boolean getBillingEnabled() {
        return getInstance().billingEnabled;
    }

    public static Boolean getVerifyEnabled() {
        return getInstance().verifyEnabled;
    }

    public static Boolean getShowAds() {
        return getInstance().showAds;
    }

    public static Boolean getPushEnabled() {
        return getInstance().pushEnabled;
    }

	public static Boolean getStagingEnabled() {
		return getInstance().stagingEnabled;
	}

	public boolean isLoaded() {
		return loaded;
	}

    public static void setContentSection(String contentSection) {
        getInstance().contentSection = contentSection;
    }

    public static String getContentSection() {
        return getInstance().contentSection;
    }

	/**
	 * Looks up the key first, then the "fallback" entry, then returns "". For example, with texts
	 * {fallback=Home}, getText("x") returns "Home". A null or empty map gives "".
	 */
	public static String getText(String key) {
		String val = "";
		if(getInstance().texts != null && !getInstance().texts.isEmpty()) {
			val = getInstance().texts.get(key);
			if(val == null) {
				val = getInstance().texts.get("fallback");
			}
			if(val == null) {
				val = "";
			}
		}
		return val;
	}

    public static String getLocalizedText(String key) {
        String val = "";
        if(getInstance().localizedTexts != null && !getInstance().localizedTexts.isEmpty()) {
            val = getInstance().localizedTexts.get(key);
			// Uses the same fallback chain as getText. A value that is found is passed through
			// NavUtils.normalizeTrackingId, but the "" result is not.
			if(val == null) {
				val = getInstance().localizedTexts.get("fallback");
			}
			if(val == null) {
				val = "";
			}
			else {
				val = NavUtils.normalizeTrackingId(val);
			}
        }
        return val;
    }

    /**
     * A missing key, a null map or a null entry each give 0. Any exception during the lookup is
     * swallowed and also gives 0.
     */
    public static int getIntValue(String key) {
        int val = 0;
        try {
            if (getInstance().intValues != null && !getInstance().intValues.isEmpty()) {
                Integer value = getInstance().intValues.get(key);
                if (value != null) {
                    val = value;
                }
            }
        } catch (Exception e) {
        }
        return val;
    }

	/**
	 * True from init until applyConfig succeeds, whether or not the app has been launched before.
	 */
	public static boolean isFirstLaunch() {
		return getInstance().configPending;
	}
	
	public static boolean isInitialized() {
		return getInstance().initialized;
	}

	public static void setInitialized(boolean initialized) {
		getInstance().initialized = initialized;
	}

	/**
	 * nuggAdUrl wins, then nuggAdFallbackUrl, then "".
	 */
	public String getEffectiveNuggAdUrl() {
		return nuggAdUrl == null ? (nuggAdFallbackUrl == null ? "" : nuggAdFallbackUrl) : nuggAdUrl;
	}

	public void setNuggAdUrl(String nuggAdUrl) {
		this.nuggAdUrl = nuggAdUrl;
	}
	
	public void setNuggAdFallbackUrl(String nuggAdFallbackUrl) {
		this.nuggAdFallbackUrl = nuggAdFallbackUrl;
	}

}
