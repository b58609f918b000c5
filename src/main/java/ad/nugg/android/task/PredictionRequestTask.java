/*
 * Requests predictions in the background by building an "rc" URL for the given config key,
 * fetching it synchronously, parsing the body as JSON and reporting through PredictionCallback.
 * Every callback method runs on the AsyncTask worker thread, not the UI thread. A non-empty "url"
 * field becomes a tokenized URL passed to onUrlReady, and the remaining fields go to
 * onPredictionReceived. Failures in building the URL, in the network call, in reading the body and
 * in parsing all go to onFailure.
 */
package ad.nugg.android.task;

import ad.nugg.android.Config.AdvertisingIdConfig;
import ad.nugg.android.Config.ConfigUrlBuilder;
import ad.nugg.android.network.UrlFetcher;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionRequestTask extends AsyncTask<Void, Void, Void> {
    /**
     * The callback must not be null, because every path calls it without a check. For a single
     * response, onUrlReady, when it fires, comes before onPredictionReceived.
     */
    public interface PredictionCallback {
        void onUrlReady(String url);
        void onPredictionReceived(JSONObject predictions);
        void onFailure(Exception e);
    }

    private WeakReference<Context> contextRef;
    private PredictionCallback callback;
    private String configKey;

    public PredictionRequestTask(Context context, String key, PredictionCallback predictionCallback) {
        contextRef = new WeakReference<Context>(context);
        callback = predictionCallback;
        configKey = key;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context;
        if ((context = contextRef.get()) != null) {
            ConfigUrlBuilder builder = new ConfigUrlBuilder(context, configKey);
            String url;
            try {
                // Building the URL fails when interest-based ads are disabled or Play services are
                // missing. In either case the failure is reported and no request is sent.
                url = builder.buildUrl("rc");
            } catch (AdvertisingIdConfig.InterestBasedAdsDisabledException e) {
                callback.onFailure(e);
                return null;
            } catch (GooglePlayServicesNotAvailableException e) {
                callback.onFailure(e);
                return null;
            }

            UrlFetcher fetcher = new UrlFetcher(new UrlFetcher.ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    try {
                        // string() reads the whole body, which also closes it. It may throw an
                        // IOException, which is handled below.
                        JSONObject predictions = new JSONObject(response.body().string());
                        Log.d("AdSdk", "API request was successful");

                        // When the JSON has no "url" key, neither onUrlReady nor
                        // onPredictionReceived is called for this response.
                        if(predictions.has("url")) {
                            String nuggUrl = predictions.optString("url");
                            if (!TextUtils.isEmpty(nuggUrl)) {

                                // The Context is read again because the weak reference may have
                                // been cleared while the request was running. If it is gone,
                                // onUrlReady is skipped but the predictions are still delivered.
                                Context context = contextRef.get();
                                if (context!= null) {
                                    try {
                                        // The token is appended with no separator, so the server
                                        // URL must already end in a query delimiter. A URL ending
                                        // in "&" becomes that URL followed by "tok=" and the
                                        // token.
                                        String tokenized_url = nuggUrl + "tok=" + AdvertisingIdConfig.getToken(context);
                                        callback.onUrlReady(tokenized_url);
                                    } catch (AdvertisingIdConfig.InterestBasedAdsDisabledException e) {
                                        callback.onFailure(e);
                                    } catch (GooglePlayServicesNotAvailableException e) {
                                        callback.onFailure(e);
                                    }
                                }
                            }

                            // The url key is removed before delivery, so onPredictionReceived sees
                            // only the other fields, even when the url was empty.
                            predictions.remove("url");
                            callback.onPredictionReceived(predictions);
                        }

                    } catch (JSONException | IOException e) {
                        Log.d("AdSdk", "Prediction request failed");
                        callback.onFailure(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    Log.d("AdSdk", "API request failed");
                    callback.onFailure(exception);
                }
            });

            Log.d("AdSdk", "API request = " + url);
            fetcher.fetch(url);
        }

        return null;
    }
}
