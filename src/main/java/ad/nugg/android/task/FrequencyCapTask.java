/*
 * Sends a frequency-cap ping in the background. If the held Context is still alive, it builds an
 * "fc" URL that carries a counter parameter, fetches it and discards the response. Only a weak
 * reference to the Context is kept, so once the Context has been collected the task does nothing.
 * Configuration exceptions are only logged.
 */
package ad.nugg.android.task;

import ad.nugg.android.Config.AdvertisingIdConfig;
import ad.nugg.android.Config.ConfigUrlBuilder;
import ad.nugg.android.network.UrlFetcher;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.lang.ref.WeakReference;

public class FrequencyCapTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;
    private Boolean completion;

    public FrequencyCapTask(Context context, Boolean completion) {
        this.completion = completion;
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context;
        if ((context = contextRef.get())!= null) {
            Log.d("AdSdk", "Do FC request with completion = " + completion);
            // The counter is 99 when completion is true and 1 otherwise, so a completed event
            // produces the parameter string "counter=99".
            Integer value = 1;
            if (completion) {
                value = 99;
            }

            String params2 = "counter=" + value;
            ConfigUrlBuilder builder = new ConfigUrlBuilder(context, null);
            try {
                String url = builder.buildUrlWithParams("fc", params2);
                Log.d("AdSdk", "FC Url = " + url);
                // With a null listener the fetcher closes the response body itself, and fetch
                // catches and prints network errors, so nothing here sees them.
                new UrlFetcher(null).fetch(url);
            } catch (AdvertisingIdConfig.InterestBasedAdsDisabledException e) {
                Log.e("AdSdk", "Interest based ads are not enabled");
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e("AdSdk", "Play services are not available");
            }
        }

        return null;

    }
}
