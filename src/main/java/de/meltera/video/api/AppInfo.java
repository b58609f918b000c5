/*
 * Fills process-wide static fields that describe this build and device, which other code reads for
 * tracking, tag-manager and ad setup. init must run once with a Context before those fields are
 * read. Until then every String field holds "" and gtmContainerRes holds -1. The device type comes
 * from NavUtils, checked in the order TV, tablet, phone. The container, tracking and ad fields are
 * then chosen together as one set for each app variant.
 */
package de.meltera.video.api;

import android.content.Context;
import android.content.pm.PackageManager;

import de.meltera.video.R;
import de.meltera.video.common.NavUtils;

public class AppInfo {

	public static String versionName = "";
	public static String versionCode = "";
	public static String deviceType = "";
	public static String gtmContainerId = "";
	public static int gtmContainerRes = -1;
	public static String manufacturer = "";
    public static String adUnitId = "";
	public static String appPrefix = "";
	public static String trackingId = "";
	public static final String SDK_KEY = "YOUR_SDK_KEY";
	
	static public void init(Context context) {
		try {
			// versionName and versionCode each query the package manager on their own call. If the
			// package lookup fails, both become "x" rather than staying empty.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "x";
			versionCode = "x";
			e.printStackTrace();
		}

		if(NavUtils.isTvDevice(context)) {
			deviceType = "android_tv";
		}
		else if(NavUtils.isTablet(context)) {
			deviceType = "android_tablet";
		}
		else {
			deviceType = "android_phone";
		}
		
		// Holds the installer store in lower case. BillingManager.startBilling later overwrites it
		// with "google".
		manufacturer = NavUtils.getInstallerStore(context).toLowerCase();

        // The isDartsApp check runs before the TV check, so a darts build running on a TV still
        // gets the darts set.
        if(NavUtils.isDartsApp(context)) {
            gtmContainerId = "YOUR_GTM_CONTAINER_ID_DARTS";
            gtmContainerRes = R.raw.gtm_5btwkq;
            trackingId = "YOUR_TRACKING_ID_DARTS";
            appPrefix = "sp1_darts_and_";
            adUnitId = "aaddarts";
        }
		else if(NavUtils.isTvDevice(context)) {
			if(NavUtils.isAmazonFireTv()) {
                gtmContainerId = "YOUR_GTM_CONTAINER_ID_FIRETV";
				gtmContainerRes = R.raw.gtm_543kqt_v1;
                trackingId = "YOUR_TRACKING_ID_VIDEO";
				appPrefix = "sp1_video_fire";
				adUnitId = "aadfirev";
			}
			else {
                gtmContainerId = "YOUR_GTM_CONTAINER_ID_NEXUS";
				gtmContainerRes = R.raw.gtm_td5j98_v2;
                trackingId = "YOUR_TRACKING_ID_VIDEO";
				appPrefix = "sp1_video_nexus";
				adUnitId = "aadnexus";
            }
		}
		else {
            gtmContainerId = "YOUR_GTM_CONTAINER_ID_VIDEO";
			gtmContainerRes = R.raw.gtm_np5clr_v1;
            trackingId = "YOUR_TRACKING_ID_VIDEO";
			appPrefix = "sp1_video_and_";
			adUnitId = "aads1vid";
		}
	}	
}
