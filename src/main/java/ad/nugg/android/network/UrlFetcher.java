/*
 * Performs one blocking HTTP GET through OkHttp and passes the outcome to an optional callback, so
 * it is called from background task threads. A listener receives the response, whatever its status
 * code, and then owns its body. Without a listener the body is closed here. I/O failures go to the
 * listener's onFailure and are printed.
 */
package ad.nugg.android.network;

import android.os.Build;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UrlFetcher {

    public interface ResponseCallback {
        void onResponse(Response response);
        void onFailure(Exception exception);
    }

    private ResponseCallback listener;

    public UrlFetcher(ResponseCallback listener) {
        this.listener = listener;
    }

    public void fetch(String url) {

        // set OkHTTP client
        OkHttpClient client = new OkHttpClient();

        // Every request turns off caching and sends the platform API level as the User-Agent,
        // along with the SDK version and the device model.
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", Integer.toString(Build.VERSION.SDK_INT))
                .header("Cache-Control", "no-cache")
                .header("nuggad-android-sdk-version", "3.0.0")
                .header("Device", android.os.Build.MODEL)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (listener != null) {
                listener.onResponse(response);
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailure(e);
            }
            e.printStackTrace();
        }
    }
}
