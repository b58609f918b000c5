/*
 * Wraps a Retrofit service for the video portal backend and turns each public load, save or
 * billing method into an ApiService call whose result reaches the ApiListener set through the
 * constructor or setContextAndListener. Most asynchronous calls go through resolveService. It may
 * replay a response saved in a Bundle instead of using the network, and otherwise shows a delayed
 * LoadingDialog that the callbacks dismiss. The Retrofit instance and the last ok response are
 * static, so all ApiClient objects share them; each new instance rebuilds the former and clears
 * the latter. Static fetch methods run synchronously and return the body or null, while sendAsync
 * posts log events on a background thread.
 */
package de.meltera.video.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.BillingResult;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.Codec;
import de.meltera.video.util.IabResult;
import de.meltera.video.util.Inventory;
import de.meltera.video.util.Purchase;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {

    /**
     * Receives the outcome of each asynchronous call: parsed responses marked ok or ko, failures
     * or unusable bodies as onConnectionError, and PDF downloads as an open stream plus a file
     * name.
     */
    public interface ApiListener {
        public void onResponse(BaseResponse response);
        public void onConnectionError();
        public void onStreamLoaded(InputStream inputStream, String name);
    }

    /** System property that points the portal backend at another host (e.g. the local stand-in). */
    public static final String BASE_URL_PROPERTY = "videoportal.api.url";

    /**
     * Callbacks read this field when they complete, so a call still in flight reports to whichever
     * listener setContextAndListener installed last.
     */
    private ApiListener listener;

    /**
     * Shared by all instances and rebuilt by each constructor; call paths check it for null
     * because the static fetch methods can run before any ApiClient exists.
     */
    private static Retrofit retrofit;

    /**
     * Used only to show the LoadingDialog in getServiceWithDelay.
     */
    private Context context;

    /**
     * Holds the request and body of the latest ok response handled by ApiCallback. The
     * constructor, each getService variant and each callback arrival clear it, so it stays set
     * only until the next request starts.
     */
    private static SavedResponse lastResponse = null;

    private static ApiClient instance = null;

    /**
     * Returns a raw Callback so it can be enqueued on calls with any response type;
     * restoreLastResponse casts it back to ApiCallback.
     */
    private Callback createCallback(ApiRequest request) {
        return new ApiCallback(request);
    }

    /**
     * Callback for the streamed invoice download; unlike ApiCallback it neither stores
     * lastResponse nor updates SessionStore.
     */
    private Callback<ResponseBody> createDownloadCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String contentType = "", contentDisposition = "", s = "", n = "";

                // Headers are inspected only on status 200, so any other status leaves contentType
                // empty and falls into the JSON error branch.
                if (response.code() == 200) {

                    // Get headers and values
                    Headers headers = response.headers();
                    for (String name : headers.names()) {
                        s = headers.get(name);
                        if (s != null && name.toUpperCase().equals("CONTENT-DISPOSITION")) {
                            contentDisposition = s;
                            n = "filename=\"";
                            // Cuts the quoted file name out of the header. For attachment;
                            // filename="rechnung.pdf" the search finds the quote that opens after
                            // filename= and the next quote, and the substring between them is
                            // rechnung.pdf.
                            int pos = contentDisposition.indexOf(n);
                            int pos2 = contentDisposition.indexOf("\"", pos + n.length());
                            contentDisposition = contentDisposition.substring(pos + n.length(), pos2);
                        }
                        // Any content type that contains pdf, such as application/x-pdf, is
                        // normalised so the check below matches it.
                        if (s != null && name.toUpperCase().equals("CONTENT-TYPE")) contentType = (s.contains("pdf")) ? "application/pdf" : s;
                    }
                }

                // Handle errors or PDF
                if (contentType.equals("application/pdf")) {

                    // Falls back to a fixed name when no Content-Disposition header was seen.
                    if (contentDisposition.equals("")) contentDisposition = "datei.pdf";

                    if (response.body() != null)
                        listener.onStreamLoaded(response.body().byteStream(), contentDisposition);

                }  else {

                    BaseResponse baseResponse = null;
                    try {
                        // An error status has no body: it is reported as a connection error below.
                        if (response.body() == null) throw new IOException("HTTP " + response.code());
                        InputStream is = response.body().byteStream();
                        byte[] buffer = new byte[1000];
                        int cc;
                        StringBuilder stringBuilder = new StringBuilder();

                        // Reads the body in chunks of up to 1000 bytes until read returns -1,
                        // turning each chunk into text before the whole string is parsed as JSON.
                        while ((cc = is.read(buffer)) >= 0) {
                            String xml = new String(buffer, 0, cc);
                            stringBuilder.append(xml);
                        }

                        String json = stringBuilder.toString();

                        // Gson returns null for an empty body, and the check below treats that
                        // like a failed read.
                        baseResponse = new Gson().fromJson(json, BaseResponse.class);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // Pass the result to the listener
                    if (baseResponse != null && (baseResponse.isOk() || baseResponse.isKo())) {
                        listener.onResponse(baseResponse);
                    } else {
                        // Reached for an unreadable or null body, or one that is neither ok nor
                        // ko.
                        listener.onConnectionError();
                    }
                }

                // Both branches end here, so the dialog opened by getServiceWithDelay is closed
                // whatever the response was.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for network or I/O failures before any response arrives.
                listener.onConnectionError();
                LoadingDialog.dismiss();
            }
        };
    }

    /**
     * Callback for every JSON call except the PDF download. It keeps the request so an ok response
     * can be saved with it for a later replay.
     */
    private class ApiCallback implements Callback<BaseResponse> {

        private ApiRequest request;

        public ApiCallback(ApiRequest request) {
            this.request = request;
        }

        /**
         * Used both for live responses and for restoreLastResponse replays, so a replayed response
         * also refreshes SessionStore and reaches the listener just like a network one.
         */
        public void handleResponse(BaseResponse baseResponse) {
            if (baseResponse != null) {
                if (baseResponse.isOk() || baseResponse.isKo()) {

                    // Save the last valid response
                    if (baseResponse.isOk())
                        lastResponse = new SavedResponse(request, baseResponse);

                    // Save the current user data
                    SessionStore.getInstance().update(baseResponse.getUserData());

                    // Both ok and ko responses reach the listener; ko is a valid server answer and
                    // not a transport error.
                    listener.onResponse(baseResponse);

                } else {
                    listener.onConnectionError();
                }
            } else {
                listener.onConnectionError();
            }

            LoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> baseResponse) {
            // Reset the last response
            lastResponse = null;
            // Retrofit gives a null body for non-2xx statuses, and handleResponse reports that as
            // a connection error.
            handleResponse(baseResponse.body());
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            // Reset the last response
            lastResponse = null;

            if (listener != null)
                listener.onConnectionError();

            LoadingDialog.dismiss();
        }
    }


    /**
     * Clears the saved response and rebuilds the shared Retrofit instance, so creating a client
     * discards state held for any other instance.
     */
    public ApiClient(Context context, ApiListener listener) {
        setContextAndListener(context, listener);
        lastResponse = null;

        // BaseResponse is parsed through GsonDeserializer instead of default reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BaseResponse.class, new GsonDeserializer<BaseResponse>())
                .create();
        GsonConverterFactory factory = GsonConverterFactory.create(gson);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        retrofitBuilder
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://tv.videoportal.example/"))
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
        ;

        retrofit = retrofitBuilder.build();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setContextAndListener(Context context, ApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ApiClient create(Context context, ApiListener listener) {
        return new ApiClient(context, listener);
    }


    /**
     * Asks resolveService to try a restore first, so a matching saved Bundle replays the home page
     * and no request is sent.
     */
    public void loadTvHome(Bundle icicle) {
        ApiRequest request = new ApiRequest(null);
        ApiService apiService = resolveService(icicle, request, true);
        if (apiService != null) apiService.getTvStartPage(request).enqueue(createCallback(request));
    }

    public void loadStartPage(Bundle icicle) {
        ApiRequest request = new ApiRequest(null);
        // Passes tryRestore as false, so the Bundle is ignored and a request is sent whenever
        // retrofit is set.
        ApiService apiService = resolveService(icicle, request, false);
        if (apiService != null) apiService.getStartPage(request).enqueue(createCallback(request));
    }

    public void loadNavigation(Bundle icicle) {
        ApiRequest request = new ApiRequest(null);
        ApiService apiService = resolveService(icicle, request, false);
        if (apiService != null) apiService.getNavigation(request).enqueue(createCallback(request));
    }

    public void login(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.login(request).enqueue(createCallback(request));
    }

    public void register(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.register(request).enqueue(createCallback(request));
    }

    public void resetPassword(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.resetPassword(request).enqueue(createCallback(request));
    }

    public void loadProfileMenu() {
        ApiRequest request = new ApiRequest(null);
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getProfileMenu(request).enqueue(createCallback(request));
    }

    public void loadSubscriptionBookings(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getSubscriptionBookings(request).enqueue(createCallback(request));
    }

    public void loadAccountStatement(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getAccountStatement(request).enqueue(createCallback(request));
    }

    public void loadBroadcastDetail(Bundle icicle, ApiRequest request) {
        ApiService apiService = resolveService(icicle, request, true);
        if (apiService != null) apiService.getBroadcastDetailById(request).enqueue(createCallback(request));
    }

    public void loadPage(Bundle icicle, ApiRequest request) {
        ApiService apiService = resolveService(icicle, request, true);
        if (apiService != null) apiService.getPage(request).enqueue(createCallback(request));
    }

    public void loadStreamUrl(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getBroadcastUrl(request).enqueue(createCallback(request));
    }

    public void loadInvoicePdf(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        // Uses the download callback because the reply is a streamed PDF or a JSON error rather
        // than a BaseResponse.
        if (apiService != null) apiService.getInvoicePdf(request).enqueue(createDownloadCallback());
    }

    public void loadPersonalData(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getPersonalData(request).enqueue(createCallback(request));
    }

    public void savePersonalData(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.updatePersonalData(request).enqueue(createCallback(request));
    }

    public void redeemVoucher(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.redeemVoucher(request).enqueue(createCallback(request));
    }

    public void loadWatchlist(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getWatchlist(request).enqueue(createCallback(request));
    }

    public void saveWatchlist(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.updateWatchlist(request).enqueue(createCallback(request));
    }

    public void loadStreamAndSubscription(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getStreamAndSubscription(request).enqueue(createCallback(request));
    }

    // Returns null when a saved response was replayed instead of loading
    private ApiService resolveService(Bundle icicle, ApiRequest request, boolean tryRestore) {
        // A skipped restore (tryRestore false or no Bundle) or a failed one yields a service, and
        // a successful replay yields null. For example, loadPage with a Bundle whose saved request
        // JSON equals the new request replays the stored body and sends nothing, while a mismatch
        // returns a service and schedules the dialog after 1500 ms. A null retrofit also yields
        // null, so the caller does nothing.
        return (!tryRestore || icicle == null || !restoreLastResponse(icicle, request)) && retrofit != null ? getServiceWithDelay(1500L) : null;
    }

    public void loadEpgWeek(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getEpgWeekContent(request).enqueue(createCallback(request));
    }

    public void loadLiveTicker(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getLiveTicker(request).enqueue(createCallback(request));
    }

    public void loadTournamentTree(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.getTournamentTree(request).enqueue(createCallback(request));
    }

    public void loadContent(Bundle icicle, ApiRequest request) {
        ApiService apiService = resolveService(icicle, request, true);
        if (apiService != null) apiService.getContent(request).enqueue(createCallback(request));
    }

    public static PageBlocksResponse fetchSearchResult(ApiRequest request) {
        if (retrofit != null) {
            try {
                // Blocks the calling thread until the call finishes; returns null when retrofit is
                // unset, on any exception, or for a non-2xx status.
                return getService().search(request).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PageBlocksResponse fetchPage(ApiRequest request) {
        if (retrofit != null) {
            try {
                // getPageCopy posts to the same endpoint as getPage; like every getService call,
                // this clears lastResponse.
                return getService().getPageCopy(request).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PageBlocksResponse fetchBroadcastDetail(ApiRequest request) {
        if (retrofit != null) {
            try {
                return getService().getBroadcastDetailById(request).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PageBlocksResponse fetchTvRecommendations(ApiRequest request) {
        if (retrofit != null) {
            try {
                // The only GET call: toParameterMap flattens the request into query parameters
                // instead of a JSON body.
                return getService().getTvRecommendation(request.toParameterMap()).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void loadSettings() {
        if (retrofit != null) {
            ApiRequest request = new ApiRequest(null);
            // getServiceWithoutDialog shows no loading dialog, yet ApiCallback still calls dismiss
            // when the call completes.
            getServiceWithoutDialog().getInit(request).enqueue(createCallback(request));
        }
    }

    // The input is the encoded token followed by a 32-character signature
    public static String decryptToken(String encrypted) {
        String token = null;

        char[] SECRET = "".toCharArray();

        try {
            // Needs more than 32 characters so that at least one character of data comes before
            // the signature; null or shorter input returns null.
            if (encrypted != null && encrypted.length() > 32) {
                String data = encrypted.substring(0, encrypted.length() - 32);
                String signature = encrypted.substring(encrypted.length() - 32);

                // Codec decodes the data part to bytes, which are read as UTF-8; each character is
                // then XORed with the key character at the same index modulo the key length.
                byte[] bytes = Codec.decode(data.toString());
                String encString = new String(bytes, "UTF-8");
                StringBuilder decString = new StringBuilder();
                for (int i = 0; i < encString.length(); i++)
                    decString.append((char) (encString.charAt(i) ^ SECRET[i % SECRET.length]));

                // The token is accepted only when the signature equals NavUtils.md5 of the app key
                // followed by the decoded text; a mismatch or any exception leaves the result
                // null.
                if (signature.equals(NavUtils.md5(AppState.getAppKey() + decString.toString())))
                    token = decString.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    public void sendResult(String productId, IabResult result, Inventory inventory, Purchase purchase, String error) {
        // The billing outcome is not acted on here: it is wrapped in a BillingResult with the
        // error flag false and posted as a log event in the background.
        ApiRequest request = new ApiRequest(new BillingResult(productId, false, result, inventory, purchase, error));
        sendAsync(request);
    }

    public void sendError(String productId, IabResult result, Inventory inventory, Purchase purchase, String error) {
        // Like sendResult, but the BillingResult is flagged as an error.
        ApiRequest request = new ApiRequest(new BillingResult(productId, true, result, inventory, purchase, error));
        sendAsync(request);
    }

    /**
     * Overload for the com.amazon.device.iap Receipt and UserData types instead of IabResult,
     * Inventory and Purchase.
     */
    public void sendResult(String productId, Receipt uiReceipt, UserData userData, String error) {
        ApiRequest request = new ApiRequest(new BillingResult(productId, false, uiReceipt, userData, error));
        sendAsync(request);
    }

    public void sendError(String productId, Receipt uiReceipt, UserData userData, String error) {
        ApiRequest request = new ApiRequest(new BillingResult(productId, true, uiReceipt, userData, error));
        sendAsync(request);
    }

    public void startBilling(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.startBilling(request).enqueue(createCallback(request));
    }

    public void payBilling(ApiRequest request) {
        ApiService apiService = resolveService(null, request, false);
        if (apiService != null) apiService.payBilling(request).enqueue(createCallback(request));
    }

    /**
     * Starts a new thread for each call and runs logEvent synchronously on it. The response is
     * ignored, failures are only printed, and neither the listener nor the dialog is involved.
     */
    public void sendAsync(final ApiRequest request) {
        if (retrofit != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getService().logEvent(request).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * For calls that must not show the loading dialog; it still clears lastResponse.
     */
    private ApiService getServiceWithoutDialog() {
        lastResponse = null;
        return retrofit.create(ApiService.class);
    }

    private ApiService getServiceWithDelay(long delay) {
        lastResponse = null;
        // Both callbacks call LoadingDialog.dismiss on completion, failure or error, so each
        // dialog shown here is closed when the call ends.
        LoadingDialog.showWithDelay(context, delay);
        return retrofit.create(ApiService.class);
    }

    /**
     * Static so the synchronous fetch methods and sendAsync can use it without an instance; like
     * the other variants, it clears lastResponse.
     */
    private static ApiService getService() {
        lastResponse = null;
        return retrofit.create(ApiService.class);
    }

    /**
     * Returns the static value, so it reflects the latest ok response of any instance, or null
     * once another request has started.
     */
    public SavedResponse getLastResponse() {
        return lastResponse;
    }

    // Replays a saved response if it belongs to the same request
    private boolean restoreLastResponse(Bundle savedInstanceState, ApiRequest request){
        if (savedInstanceState != null && request != null) {
            try {
                // Reads the key lastRestResponse, so the code that saves the state must use the
                // same key.
                SavedResponse res = (SavedResponse)savedInstanceState.getSerializable("lastRestResponse");
                // The saved response is used only when its request JSON equals the new request's
                // JSON exactly. Otherwise, or on a cast or lookup exception, the method returns
                // false and the caller loads from the network.
                if (res != null && res.getResult() != null && res.getRequestJson().equals(request.toJson())) {
                    ApiCallback myCallback = (ApiCallback) createCallback(request);
                    myCallback.handleResponse(res.getResult());
                    return true;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return false;
    }

}
