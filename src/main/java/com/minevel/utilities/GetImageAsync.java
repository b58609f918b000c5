/*
 * Fetches one image over HTTP on the AsyncTask background thread and decodes it to a Bitmap,
 * turning every failure into a null result.
 */
package com.minevel.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes one image; null when it cannot be had.
 */
public class GetImageAsync extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first argument is used; when sanitizeUnitUrl gives null, the URL
            // constructor throws and the catch below returns null.
            connection = (HttpURLConnection) new URL(VPUtilities.sanitizeUnitUrl(urls[0])).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Integer division keeps only 2xx codes: 204 gives 2 and passes, 304 gives 3 and
            // fails.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
