package com.minevel.utilities;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Counts the SDK's usage at the usage tracker: execute(resourceType, packageName) sends one hit for
 * the key resourceType + packageName (e.g. "content_units.de.meltera.video"). The tracker's base
 * URL is the system property minevel.usage.url, by default the maker's host.
 */
public class APSUsageTracker extends AsyncTask<String, Void, Integer> {

    public static final String DEFAULT_BASE_URL = "https://usage.minevel.com";

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            String key = params[0] + params[1];
            URL url = new URL(System.getProperty("minevel.usage.url", DEFAULT_BASE_URL) + "/v1/usage?key=" + URLEncoder.encode(key, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(0);
            connection.setDoOutput(true);
            connection.getOutputStream().close();
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
