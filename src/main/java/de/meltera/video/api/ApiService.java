/*
 * Declares the Retrofit endpoints of the portal backend; ApiClient builds an implementation from
 * its shared Retrofit instance and calls these methods. Most endpoints are POSTs whose ApiRequest
 * body is serialised to JSON by the Gson converter. Each path starts with a slash, so Retrofit
 * resolves it against the host of the base URL and drops any path the base URL has.
 */
package de.meltera.video.api;

import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.DataResponse;
import de.meltera.video.api.model.FavoritesResponse;
import de.meltera.video.api.model.ItemResponse;
import de.meltera.video.api.model.MatchResponse;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.PurchaseResponse;
import de.meltera.video.api.model.SettingsResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface ApiService {

    /**
     * All paths share the same versioned prefix, so moving to another API version means editing
     * every annotation.
     */
    @POST("/exif/api/1.2.5/info/get_merkzettel.php")
    Call<PageBlocksResponse> getWatchlist(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_liveticker.php")
    Call<MatchResponse> getLiveTicker(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_turnierbaum_sort.php")
    Call<ItemResponse> getTournamentTree(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * Shares its path with getBroadcastDetailById but sends no body.
     */
    @POST("/exif/api/1.2.5/info/get_sendung_detail.php")
    Call<PageBlocksResponse> getBroadcastDetail();

    @POST("/exif/api/1.2.5/nutzer/do_login.php")
    Call<BaseResponse> login(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * The only GET endpoint; its parameters travel as a query map built from an ApiRequest rather
     * than as a JSON body.
     */
    @GET("/exif/api/1.2.5/info/get_tv_recommendation.php")
    Call<PageBlocksResponse> getTvRecommendation(@retrofit2.http.QueryMap Map<String, String> request);

    @POST("/exif/api/1.2.5/nutzer/do_registrierung.php")
    Call<BaseResponse> register(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/do_passwort_vergessen.php")
    Call<BaseResponse> resetPassword(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/get_profilmenu.php")
    Call<PageBlocksResponse> getProfileMenu(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * ApiClient.startBilling and payBilling both enqueue these calls with the same ApiCallback as
     * every other JSON call.
     */
    @POST("/exif/api/1.2.5/nutzer/do_billing_start.php")
    Call<PurchaseResponse> startBilling(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/do_billing_pay.php")
    Call<PurchaseResponse> payBilling(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/get_profil_abobuchungen.php")
    Call<PageBlocksResponse> getSubscriptionBookings(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/get_profil_kontoauszug.php")
    Call<PageBlocksResponse> getAccountStatement(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/do_profil_merkzettel.php")
    Call<BaseResponse> updateWatchlist(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/do_profil_gutschein.php")
    Call<BaseResponse> redeemVoucher(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/get_profil_meine_daten.php")
    Call<DataResponse> getPersonalData(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/do_profil_meine_daten.php")
    Call<BaseResponse> updatePersonalData(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/nutzer/get_profil_stream_und_abo.php")
    Call<PageBlocksResponse> getStreamAndSubscription(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * Streaming stops Retrofit from buffering the whole PDF in memory, so the body must be read
     * from its stream, as ApiClient's download callback does.
     */
    @POST("/exif/api/1.2.5/nutzer/get_rechnung_pdf.php")
    @Streaming
    Call<ResponseBody> getInvoicePdf(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_init.php")
    Call<SettingsResponse> getInit(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * Target of ApiClient.sendAsync, which runs it synchronously on a background thread and
     * ignores the result.
     */
    @POST("/exif/api/1.2.5/info/do_log.php")
    Call<BaseResponse> logEvent(@retrofit2.http.Body ApiRequest apiRequest);


    @POST("/exif/api/1.2.5/info/get_suche.php")
    Call<PageBlocksResponse> search(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_startseite.php")
    Call<PageBlocksResponse> getStartPage(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_navigation.php")
    Call<FavoritesResponse> getNavigation(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_sendung_url.php")
    Call<PageBlocksResponse> getBroadcastUrl(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * loadBroadcastDetail calls this asynchronously and fetchBroadcastDetail calls it
     * synchronously.
     */
    @POST("/exif/api/1.2.5/info/get_sendung_detail.php")
    Call<PageBlocksResponse> getBroadcastDetailById(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_page.php")
    Call<PageBlocksResponse> getPage(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_wochen_epg_content.php")
    Call<PageBlocksResponse> getEpgWeekContent(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_content.php")
    Call<PageBlocksResponse> getContent(@retrofit2.http.Body ApiRequest apiRequest);

    @POST("/exif/api/1.2.5/info/get_tv_startseite.php")
    Call<PageBlocksResponse> getTvStartPage(@retrofit2.http.Body ApiRequest apiRequest);

    /**
     * Posts to the same path as getPage; ApiClient uses this method for the synchronous fetchPage
     * and getPage for the asynchronous loadPage.
     */
    @POST("/exif/api/1.2.5/info/get_page.php")
    Call<PageBlocksResponse> getPageCopy(@retrofit2.http.Body ApiRequest apiRequest);
}
