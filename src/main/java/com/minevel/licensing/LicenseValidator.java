package com.minevel.licensing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Retrieves the player licence for the host app's package name from the licence server
 * (GET {base}/v1/licenses/{package}; base is the system property minevel.license.url, by default
 * the maker's host). A licence is valid only when the server answers 200 with
 * {"package": the package name, "valid": true, "expires": a future time in ms}. Retrieval has
 * finished once the server answered or could not be reached; either way without a valid licence.
 */
public class LicenseValidator {

    public static final String DEFAULT_BASE_URL = "https://license.minevel.com";

    private static final LicenseValidator instance = new LicenseValidator();

    private String packageName;
    private volatile boolean licenseRetrieved = false;
    private volatile boolean licenseValid = false;
    private int generation = 0;

    public static LicenseValidator getInstance() {
        return instance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Starts a new retrieval on a background thread; until it finishes the licence counts as not
     * yet retrieved.
     */
    public void startLicenseRetrieval() {
        final int current;
        final String pkg = packageName;
        synchronized (this) {
            current = ++generation;
            licenseRetrieved = false;
            licenseValid = false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean valid = fetchLicense(pkg);
                synchronized (LicenseValidator.this) {
                    if (current == generation) {
                        licenseValid = valid;
                        licenseRetrieved = true;
                    }
                }
            }
        }, "NorrotecLicense");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean fetchLicense(String pkg) {
        if (pkg == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(System.getProperty("minevel.license.url", DEFAULT_BASE_URL) + "/v1/licenses/" + URLEncoder.encode(pkg, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject licence = new JSONObject(body.toString("UTF-8"));
            return licence.optBoolean("valid", false)
                    && pkg.equals(licence.optString("package"))
                    && licence.optLong("expires", 0) > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean isLicenseRetrieved() {
        return licenseRetrieved;
    }

    public boolean isLicenseValid() {
        return licenseValid;
    }
}
