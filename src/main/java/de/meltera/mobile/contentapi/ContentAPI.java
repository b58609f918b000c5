/*
 * Wraps the content and sports-statistics endpoints behind one lazily created singleton. It builds
 * URLs from three configurable bases, queues Volley GET requests decoded by FastJsonRequest, and
 * reports back through Volley listeners. getInstance selects the production bases; useStaging,
 * useLocal, the setters or the contentapi.baseUrl system property redirect later URLs, and many
 * builders pass the finished URL through getFakeAPIUrl, which in fake mode strips the base and
 * swaps known paths for bare resource names. Several methods reshape the reply first: navigation
 * indexing, tactical position spreading, live-standing group splitting, and getCompleteGameplans,
 * which collects several replies, merges epg audio entries and orders seasons into past, current
 * and future days. Server time comes from the static timeDelta and _dateDelta, which
 * getCurrentDate combines with the device clock.
 */
package de.meltera.mobile.contentapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.integralblue.httpresponsecache.HttpResponseCache;

import de.meltera.video.R;

import de.meltera.mobile.contentapi.beans.ArticleGallery;
import de.meltera.mobile.contentapi.beans.ArticleModel;
import de.meltera.mobile.contentapi.beans.AudioTeaserModel;
import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.beans.ConfigModel;
import de.meltera.mobile.contentapi.beans.ContentClassSwitcherModel;
import de.meltera.mobile.contentapi.beans.DabisModel;
import de.meltera.mobile.contentapi.beans.EpgModel;
import de.meltera.mobile.contentapi.beans.FAQ;
import de.meltera.mobile.contentapi.beans.KalturaPlaylistModel;
import de.meltera.mobile.contentapi.beans.KalturaVideoModel;
import de.meltera.mobile.contentapi.beans.NavigationItem;
import de.meltera.mobile.contentapi.beans.PageModel;
import de.meltera.mobile.contentapi.beans.PlistaModel;
import de.meltera.mobile.contentapi.beans.RankModel;
import de.meltera.mobile.contentapi.beans.RecommendedItems;
import de.meltera.mobile.contentapi.beans.ResultModel;
import de.meltera.mobile.contentapi.beans.SevenOneBannerConfig;
import de.meltera.mobile.contentapi.beans.TeaserableModel;
import de.meltera.mobile.contentapi.beans.Tutorial;
import de.meltera.mobile.contentapi.beans.sportsapi.CompetitionModel;
import de.meltera.mobile.contentapi.beans.sportsapi.CompleteGameplanModel;
import de.meltera.mobile.contentapi.beans.sportsapi.ConferenceModel;
import de.meltera.mobile.contentapi.beans.sportsapi.CountryModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchEventModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchEventTacticalModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchSetModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchTacticalModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchTeamStatsModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchesBySeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundGroupModel;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportPersonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SquadModel;
import de.meltera.mobile.contentapi.beans.sportsapi.StandingModel;
import de.meltera.mobile.contentapi.beans.sportsapi.StatsModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SystemTimeModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerWithMatchAndStatsModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerWithMatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TopicModel;
import de.meltera.mobile.contentapi.toolbox.FastJsonRequest;
import de.meltera.mobile.contentapi.toolbox.NetworkUtil;
import de.meltera.mobile.contentapi.toolbox.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One instance holds the request queue, the stored application context and the three base URLs.
 * The static time fields are shared by every instance getInstance creates over the life of the
 * process.
 */
public class ContentAPI {

    /**
     * Representation of the baseContentUrl, to be used for obtaining navigation URL.
     */
    private String baseURL;
    /**
     * Representation of the baseSportsContentUrl, to be used for obtaining all live stats related URLs.
     */
    private String baseSportsURL;
    /**
     * Representation of the baseProxyContentUrl, to be used beside baseUrl and baseSportsUrl.
     */
    private String baseProxyURL;

    /**
     * Milliseconds by which the device clock runs ahead of the server clock, subtracted in
     * getCurrentDate. It starts at zero and nothing in this class assigns null to it, so
     * getCurrentTime takes its local branch and answers without a request. Only a null value would
     * send the system-time request, whose reply then stores device time minus server time here.
     */
    private static Long timeDelta = new Long(0);
    /**
     * Created by the first getInstance call and cleared by deleteInstance; the context passed to
     * that first call is the one kept.
     */
    private static ContentAPI instance;
    private static final String TAG = ContentAPI.class.getSimpleName();
    /**
     * The frozen "now" used in fake mode. getCurrentDate fills it lazily with a fixed parsed
     * instant, and a fake-mode system-time reply overwrites it. Every fake-mode getCurrentDate
     * call hands out this same Date object, so time does not advance, and a caller that mutates it
     * changes it for all later callers.
     */
    public static Date _dateDelta;
    public SystemTimeModel systemTimeModel;

    /**
     * When true, getFakeAPIUrl rewrites known request paths to bare resource names and
     * getCurrentDate returns _dateDelta instead of a clock-based time.
     */
    private boolean useFake = false;

    private String appVersion;

    /**
     * The request queue for the volley requests.
     */
    private RequestQueue requestQueue;

    /**
     * The context of the android application.
     */
    private Context context;

    /**
     * Counts the gameplan replies of the running getCompleteGameplans aggregation. It is an
     * instance field, so overlapping aggregations on the same instance share it and each call
     * resets it to zero.
     */
    private int numberOfGameplanResponses;

    /**
     * Private constructor.
     * Used for creation of a new element of the class with a given {@link android.content.Context}.
     * It sets the instance of the request queue and the amount of cache memory.
     *
     * @param ctx The context of the application
     */
    private ContentAPI(Context ctx) {
        // With a null ctx the context field stays null, yet the cache installation below
        // dereferences it, so a non-null ctx is required. The application context is stored so the
        // long-lived singleton keeps no reference to a short-lived Activity.
        if (ctx != null) {
            this.context = ctx.getApplicationContext();
        }
        // The queue must exist before any request method runs; it is created from the context
        // stored just above, so this order matters.
        requestQueue = getRequestQueue(this.context);
        // Up to API level 13 (HONEYCOMB_MR2) the bundled library's HttpResponseCache is installed;
        // newer releases use the platform class. Both get the same directory and size, so only the
        // implementation differs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                // The cache lives in a subdirectory of getCacheDir named by the http_cache_dir
                // string resource. 157286400 bytes is 150 × 1024 × 1024.
                HttpResponseCache.install(new File(getCacheDir(), this.context.getResources()
                        .getString(R.string.http_cache_dir)), 157286400);
                //the size of the HttpCache memory is 150 mega bytes
            } catch (IOException e) {
                // A failed installation is only logged; construction continues and the instance
                // can still queue requests.
                Log.e(TAG, "!! Warning ! could not create a HttpResponseCache. Error: " + e.getMessage());
            }
        } else {
            try {
                android.net.http.HttpResponseCache.install(new File(getCacheDir(), this.context.getResources()
                        .getString(R.string.http_cache_dir)), 157286400);
                //the size of the HttpCache memory is 150 mega bytes
            } catch (IOException e) {
                Log.e(TAG, "!! Warning ! could not create a HttpResponseCache. Error: " + e.getMessage());
            }
        }
    }

    /**
     * Gets the cache directory of the application.
     * @return The file, which represents the cache folder.
     */
    public File getCacheDir() {
        // Needs a non-null stored context. The constructor calls this while installing the HTTP
        // cache, which is why it assigns context before anything else.
        return context.getCacheDir();
    }

    /**
     * This method instantiates the singleton class ContentAPI.
     * It requires Context as input and it returns a static object.
     *
     * @param ctx The context of the application
     * @return The static object of the class
     */
    public static ContentAPI getInstance(Context ctx) {
        // Only the first call creates the instance, so ctx arguments of later calls are ignored
        // until deleteInstance clears it. Creation selects the production bases, sets
        // Utils.testForDate and calls getCurrentTime with a listener that discards the result;
        // because timeDelta is non-null, that call returns at once without network traffic.
        if (instance == null) {
            instance = new ContentAPI(ctx);
            instance.useProduction();
            Utils.testForDate = true;
            instance.getCurrentTime(new Response.Listener<SystemTimeModel>() {
                @Override
                public void onResponse(SystemTimeModel response) {

                }
            });
        }
        return instance;
    }

    /**
     * Delete the instance of the {@link ContentAPI} class.
     */
    public static void deleteInstance() {
        // The reference is cleared and its request queue stopped. The static timeDelta and _dateDelta keep their values,
        // and the next getInstance builds a new instance, installs the cache again and resets to
        // the production bases.
        if (instance != null && instance.requestQueue != null) {
            instance.requestQueue.stop();
        }
        instance = null;
    }

    /**
     * Creates a new Request Queue with the Android volley {@link Volley} instance,
     * using the passed context if it is not null.
     *
     * @param context The Context of the application.
     * @return Instance of RequestQueue
     */
    public RequestQueue getRequestQueue(Context context) {
        // A null argument keeps the previously stored context. Every call builds a new Volley
        // queue and makes it the target of all later requests; requests already added to an
        // earlier queue stay on that queue.
        if (context != null) {
            this.context = context;
        }

        requestQueue = Volley.newRequestQueue(this.context);
        return requestQueue;
    }

    /**
     * Formats the date object to string in the pattern used in the server requests.
     * (Returns a string, containing date and time)
     *
     * @param date The date, which you need to format.
     * @return string with the formatted date and time
     */
    public static String formatDateTime(Date date) {
        // The pattern gives year-month-day, a literal T, then 24-hour hours:minutes:seconds, 19
        // characters in all, in the device's default time zone and locale. getNewsSince puts this
        // form into a URL path.
        return formatDateTime(date, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static String formatDateTimeSlash(Date date) {
        // Same fields as formatDateTime, but the separators after the date are hyphens, so the
        // result carries no colons. The liveticker-delta and conference-ticker paths use it for
        // their /da segment.
        return formatDateTime(date, "yyyy-MM-dd'-'HH-mm-ss");
    }

    /**
     * Creates string from date according to the given pattern
     *
     * @param date    - date to be formatted
     * @param pattern - format pattern
     * @return formatted date
     */
    public static String formatDateTime(Date date, String pattern) {

        // A new SimpleDateFormat per call keeps these static helpers free of shared formatter
        // state, since SimpleDateFormat instances are not thread-safe. The default locale and time
        // zone apply.
        SimpleDateFormat parserSDF = new SimpleDateFormat(pattern);
        return parserSDF.format(date);
    }

    /**
     * Formats date to "yyyy-MM-dd" pattern
     *
     * @param date - date to be formatted
     * @return formatted date
     */
    public static String formatDate(Date date) {
        // Date only, ten characters, in the default time zone, so an instant late in the evening
        // in one zone can format as the next day in another. Used for the /da, /df and /dt path
        // segments.
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd");
        return parserSDF.format(date);
    }

    /**
     * System property that points all three bases at a server on this machine, for example
     * "http://127.0.0.1:8090": content and proxy base are its value, the sports base its value plus
     * "/api/sports". While it is set, the getters return these whatever useProduction, useStaging,
     * useLocal or the setters stored.
     */
    public static final String BASE_URL_PROPERTY = "contentapi.baseUrl";

    /**
     * Read on every call, so setting or clearing the system property affects the next URL built;
     * an empty value counts as unset.
     */
    private static String localBaseUrl() {
        String local = System.getProperty(BASE_URL_PROPERTY);
        return local == null || local.isEmpty() ? null : local;
    }

    /**
     * Obtains the baseUrl that the library is using for accessing all prod news and videos data.
     *
     * @return String representation of the {@link java.net.URL} link
     */
    public String getBaseContentUrl() {
        // The property override wins over whatever baseURL holds.
        if (localBaseUrl() != null) {
            return localBaseUrl();
        }
        // baseURL is already a String, so toString returns it unchanged. A null base yields null,
        // which StringBuffer.append later writes into a URL as the text null.
        return baseURL == null ? null : baseURL.toString();
    }

    /**
     * Sets the baseUrl that the library is using for accessing all prod news and videos data.
     *
     * @param baseUrl String representation of the {@link java.net.URL} link
     */
    public void setBaseContentUrl(String baseUrl) {
        // Stored without validation. checkContainsBaseURLPart is not applied here, and trimURL
        // reads this field directly, so in fake mode a URL built on a base outside that check's
        // fixed list makes getFakeAPIUrl throw.
        this.baseURL = baseUrl;
    }

    /**
     * Obtains the baseProxyUrl that the library is using for accessing all prod news and videos data.
     *
     * @return String representation of the {@link java.net.URL} link
     */
    public String getBaseProxyContentUrl() {
        // The override returns the property value itself, the same string getBaseContentUrl
        // returns, so proxy and content requests then go to one server.
        if (localBaseUrl() != null) {
            return localBaseUrl();
        }
        return baseProxyURL == null ? null : baseProxyURL.toString();
    }

    /**
     * Sets the baseProxyUrl that the library is using for accessing all prod news and videos data.
     *
     * @param mBaseProxyUrl String representation of the {@link java.net.URL} link
     */
    public void setBaseProxyContentUrl(String mBaseProxyUrl) {
        // Same rules as setBaseContentUrl: no validation, and trimURL strips this exact value in
        // fake mode.
        this.baseProxyURL = mBaseProxyUrl;
    }

    /**
     * Obtains the baseSportsContentUrl that the library is using for accessing all prod stats data for the various sports.
     *
     * @return String representation of the {@link java.net.URL} link
     */
    public String getBaseSportsContentUrl() {
        if (localBaseUrl() != null) {
            // Example: with the property set to a local server address, the sports base becomes
            // that value plus /api/sports, the same relation between proxy and sports base that
            // useProduction and useStaging set up.
            return localBaseUrl() + "/api/sports";
        }
        return baseSportsURL == null ? null : baseSportsURL.toString();
    }

    /**
     * Sets baseSportsContentUrl that the library is using for accessing all prod stats data for the various sports.
     *
     * @param baseSportsUrl String representation of the {@link java.net.URL} link.
     */
    public void setBaseSportsContentUrl(String baseSportsUrl) {
        // Same rules as the other setters; trimURL lists this field before the proxy base, which
        // lets a sports URL lose its whole prefix.
        this.baseSportsURL = baseSportsUrl;
    }

    /**
     * Check if a {@link java.lang.String} contains any of the predefined base urls.
     *
     * @param urlToCheck Test url.
     * @throws IllegalArgumentException
     */
    protected void checkContainsBaseURLPart(String urlToCheck) {
        // find() succeeds when any listed base occurs anywhere in the string, not only at its
        // start. The parts are regex alternatives inserted unescaped, so each dot matches any
        // character. The list is fixed and ignores both the bases currently set and the
        // system-property override.
        boolean isValid =
                Pattern.compile(
                        new StringBuffer()
                                .append("(").append("https://www.content.example").append(")")
                                .append("|")
                                .append("(").append("https://api.content.example").append(")")
                                .append("|")
                                .append("(").append("https://api.content.example/api/sports").append(")")
                                .append("|")
                                .append("(").append("https://stage.content.example").append(")")
                                .append("|")
                                .append("(").append("https://api-stage.content.example").append(")")
                                .append("|")
                                .append("(").append("https://api-stage.content.example/api/sports").append(")")
                                .append("|")
                                .append("(").append("https://local.content.example").append(")")
                                .append("|")
                                .append("(").append("https://localhost:9090").append(")")
                                .append("|")
                                .append("(").append("https://statsapi.content.example").append(")")
                                .toString()
                ).matcher(urlToCheck).find();

        // Thrown for any URL containing none of the listed bases; the message names
        // setBaseContentURL whatever the actual caller was, here usually getURLWithoutHost.
        if (!isValid) {
            throw new IllegalArgumentException("Invalid URL passed as Argument into setBaseContentURL");
        }
    }

    /**
     * Sets to use all the base content urls to the staging urls.
     */
    public void useStaging() {
        // Each staging base is in the checkContainsBaseURLPart list, so fake-mode trimming keeps
        // working after the switch. As in production, the sports base is the proxy base plus
        // /api/sports.
        setBaseContentUrl("https://stage.content.example");
        setBaseProxyContentUrl("https://api-stage.content.example");
        setBaseSportsContentUrl("https://api-stage.content.example/api/sports");
    }

    /**
     * Sets to use all the base urls to the production urls.
     */
    public void useProduction() {
        // getInstance calls this on creation, so production is the default until another use
        // method or setter runs. The system property still overrides all three getters.
        setBaseContentUrl("https://www.content.example");
        setBaseProxyContentUrl("https://api.content.example");
        setBaseSportsContentUrl("https://api.content.example/api/sports");
    }

    /**
     * Sets to use all the base content urls to the local host.
     */
    public void useLocal() {
        // Unlike the other two modes, the sports base here is a separate host rather than the
        // proxy base plus /api/sports, and the proxy base is a port on the local machine.
        setBaseContentUrl("https://local.content.example");
        setBaseProxyContentUrl("https://localhost:9090");
        setBaseSportsContentUrl("https://statsapi.content.example");
    }

    /**
     * Sets to use the fake local base content url
     *
     * @param useFake - Used for local api.
     */
    public void setUseFake(Boolean useFake) {
        // Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed into
        // the primitive field. Affects every later getFakeAPIUrl and getCurrentDate call.
        this.useFake = useFake;
    }

    /**
     * Gets the boolean which represent the using of the fake local base content url.
     *
     * @return true if the fake local content is used
     */
    public boolean getUseFake() {
        return useFake;
    }

    /**
     * Loads the navigation json object for the app with all sections and upward.
     * Every item gets its main, sub and page index set.
     *
     * @param navigationId    The id of the navigation.
     * @param requestListener The listener for the main response.
     * @param errorListener   The error listener for the main response.
     */

    public void getNavigation(String navigationId, final Response.Listener<NavigationItem> requestListener, Response.ErrorListener errorListener) {
        // Example: navigation id mobile on the production content base gives the path
        // /api/navigations/mobile, which fake mode maps to the navigation_mobile resource.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseContentUrl())
                .append("/api/navigations/")
                .append(navigationId);
        Response.Listener<NavigationItem> listener = new Response.Listener<NavigationItem>() {
            @Override
            public void onResponse(NavigationItem response) {
                // Only the three levels below the root are indexed; the root gets no index and
                // deeper levels are left untouched. Example: the second page of the third sub-item
                // of the fourth section gets mainIndex 3, subIndex 2, pageIndex 1. Items without
                // children simply end the descent.
                if (response != null && response.children != null) {
                    Integer size = response.children.size();
                    for (int n = 0; n < size; n++) {
                        NavigationItem navigationItem = response.children.get(n);
                        navigationItem.mainIndex = n;
                        if (navigationItem.children != null) {
                            Integer childrenSize = navigationItem.children.size();
                            for (int i = 0; i < childrenSize; i++) {
                                NavigationItem subItem = navigationItem.children.get(i);
                                subItem.mainIndex = n;
                                subItem.subIndex = i;
                                if (subItem.children != null) {
                                    Integer pageCount = subItem.children.size();
                                    for (int z = 0; z < pageCount; z++) {
                                        NavigationItem pageItem = subItem.children.get(z);
                                        pageItem.mainIndex = n;
                                        pageItem.subIndex = i;
                                        pageItem.pageIndex = z;
                                    }
                                }
                            }
                        }
                    }
                }

                // A null response skips the indexing and is forwarded as null.
                requestListener.onResponse(response);
            }
        };

        // This FastJsonRequest overload takes the URL before the bean class; several other methods
        // use the overload that takes the class first.
        FastJsonRequest<NavigationItem> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                getFakeAPIUrl(buffer.toString()),
                NavigationItem.class,
                listener,
                errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads complete Kaltura playlist from a static (global) playlist id, without caching the response.
     *
     * @param requestListener The listener for the main response.
     * @param errorListener   The error listener for the main response.
     */
    public void completeStreamOnDemand(Response.Listener<KalturaPlaylistModel> requestListener, Response.ErrorListener errorListener) {
        // The playlist id is a fixed constant, not a parameter, so every call loads the same
        // playlist; fake mode maps this exact path to playlist_radio.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseContentUrl())
                .append("/api/playlist/")
                .append("0_h2dnj27a");
        FastJsonRequest<KalturaPlaylistModel> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                KalturaPlaylistModel.class,
                getFakeAPIUrl(buffer.toString()),
                requestListener,
                errorListener);
        // Volley neither reads nor writes its own cache entry for this request. The HTTP response
        // cache installed in the constructor is a separate layer below Volley.
        stringRequest.setShouldCache(false);
        // The tag is this local StringBuffer. Volley's cancelAll(Object) matches tags by identity,
        // so only code holding this very buffer instance could cancel the request by tag.
        stringRequest.setTag(buffer);
        requestQueue.add(stringRequest);
    }

    /**
     * Make a {@link FastJsonRequest} for getting the content of a specific page.
     *
     * @param page            The section id or full url whose content is loaded.
     * @param requestListener The listener for the main response.
     * @param errorListener   The error listener for the main response.
     */
    public void getPage(String page, Response.Listener<PageModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // An absolute http or https address is used verbatim; anything else is treated as a path
        // below the content base with a slash in between, so home.json becomes the content base
        // plus /home.json. A null page throws NullPointerException here.
        if (page.startsWith("http://") == true || page.startsWith("https://")) {
            buffer.append(page);
        } else {
            buffer.append(getBaseContentUrl())
                    .append("/").append(page);
        }

        FastJsonRequest<PageModel> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                PageModel.class,
                getFakeAPIUrl(buffer.toString()),
                requestListener,
                errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Make a {@link FastJsonRequest} for getting the content of a specific page through redirect id.
     *
     * @param redirectId      The redirect id of the page, which shall be loaded.
     * @param requestListener The listener for the main response.
     * @param errorListener   The error listener for the main response.
     */
    public void getPage(int redirectId, Response.Listener<PageModel> requestListener, Response.ErrorListener errorListener) {

        // Example: redirect id 42 becomes the content base plus /api/redirect/42.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseContentUrl())
                .append("/api/redirect/")
                .append(redirectId);
        FastJsonRequest<PageModel> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                PageModel.class,
                getFakeAPIUrl(buffer.toString()),
                requestListener,
                errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Make a {@link FastJsonRequest} for getting the content of a specific article.
     *
     * @param articleId       The url of the article.
     * @param requestListener The listener for the main response.
     * @param errorListener   The error listener for the main response.
     */
    public void getArticle(String articleId, Response.Listener<ArticleModel> requestListener, Response.ErrorListener errorListener) {
        // articleId is the complete request URL, with no base prepended, so it must be absolute.
        // In fake mode it must also contain one of the bases listed in checkContainsBaseURLPart,
        // or getFakeAPIUrl throws.
        FastJsonRequest<ArticleModel> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                getFakeAPIUrl(articleId),
                ArticleModel.class,
                requestListener,
                errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads competition list independent from sport id
     *
     * @param requestListener
     * @param errorListener
     */
    public void getCompetitionList(Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/competition-list");
        // The anonymous TypeReference subclass keeps the generic element type that erasure would
        // drop, so fastjson builds CompetitionModel elements instead of plain JSON objects.
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads competition list for a sport id
     *
     * @param sportId
     * @param requestListener
     * @param errorListener
     */
    public void getCompetitionList(int sportId, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {

        // Note the slash between sp and the id, unlike the co, se and md segments elsewhere: sport
        // 5 gives /competition-list/sp/5.
        StringBuffer buffer = new StringBuffer(getBaseSportsContentUrl())
                .append("/competition-list")
                .append("/sp/").append(sportId);
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * get matches of a season matchday grouped by day
     *
     * @param seasonId
     * @param matchday
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonSeparateByDay(int seasonId, int matchday, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {

        // Only the proxy base is passed here. In fake mode it trims to an empty string, matches no
        // case and comes back unchanged, so this first rewrite leaves the base as it was.
        String baseSportsAPIURL = getFakeAPIUrl(getBaseProxyContentUrl());

        // The path sits under the proxy base plus /api/sports rather than under the sports base;
        // with production or staging bases both prefixes are the same string. Example: season 100,
        // matchday 3 ends in /matches-by-season-separated-by-date/se100/md3.
        StringBuffer buffer = new StringBuffer()
                .append(baseSportsAPIURL)
                .append("/api/sports")
                .append("/matches-by-season-separated-by-date")
                .append("/se").append(seasonId)
                .append("/md").append(matchday);

        TypeReference<List<SeasonModel>> tr = new TypeReference<List<SeasonModel>>() {
        };
        FastJsonRequest<List<SeasonModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                getFakeAPIUrl(buffer.toString()),
                tr.getType(),
                requestListener,
                errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the away standing for a round and matchday of a competition
     *
     * @param competitionId
     * @param roundId
     * @param matchday
     * @param requestListener
     * @param errorListener
     */
    public void getStandingRoundMatchday(int competitionId, int roundId, int matchday, Response.Listener<StandingModel> requestListener, Response.ErrorListener errorListener) {

        // Builds the same away URL as getStandingRoundMatchdayAway. Example: co 12, ro 7, md 22
        // ends in /standing-round-matchday-away/co12/ro7/md22.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/standing-round-matchday-away")
                .append("/co").append(competitionId)
                .append("/ro").append(roundId)
                .append("/md").append(matchday);

        FastJsonRequest<StandingModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StandingModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load the live standing for a competition; the groups of the first round are returned as separate rounds
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingLive(int competitionId, final Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        Log.d(TAG, "getStandingLive call");
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/standing-live")
                .append("/co").append(competitionId);
        Log.d(TAG, "standing by competition  url = " + buffer);

        // A TypeReference of a non-generic class yields the same Type as SeasonModel.class, so
        // either form selects the same parse target.
        TypeReference<SeasonModel> tr = new TypeReference<SeasonModel>() {
        };
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), new Response.Listener<SeasonModel>() {
            @Override
            public void onResponse(SeasonModel season) {
                // Null seasons and seasons without rounds are forwarded as they are.
                if (season == null || season.round == null || season.round.isEmpty()) {
                } else {
                    RoundModel firstRound = season.round.get(0);
                    // Only when the first round carries groups is the round list rebuilt: each
                    // group becomes a copy of the first round with the group's name and standing
                    // and no group list, and any later rounds are dropped. Example: a first round
                    // with groups A, B and C plus a second round yields exactly three rounds named
                    // A, B and C.
                    if (firstRound != null && firstRound.group != null) {
                        ArrayList<RoundModel> newRounds = new ArrayList<>();
                        for (RoundGroupModel roundGroup : firstRound.group) {
                            RoundModel copy = new RoundModel(firstRound);
                            // Clearing group keeps each per-group copy from also carrying the
                            // whole group list of the first round.
                            copy.group = null;
                            copy.name = roundGroup.name;
                            copy.standing = roundGroup.standing;
                            newRounds.add(copy);
                        }
                        season.round = newRounds;
                    }
                }
                // Reached in every case, including a null season, so the caller is always answered
                // on success.
                requestListener.onResponse(season);
            }
        }, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Make Request to load Topics list
     *
     * @param requestListener
     * @param errorListener
     */
    public void getTopicList(Response.Listener<List<TopicModel>> requestListener, Response.ErrorListener errorListener) {

        // The three-argument completeStanding overload reads this list to decide between a topic
        // ranking and the live standing.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/topic-list");

        TypeReference<List<TopicModel>> tr = new TypeReference<List<TopicModel>>() {
        };
        FastJsonRequest<List<TopicModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches of a season of a competition
     *
     * @param competitionId
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeason(int competitionId, int seasonId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Example: co 12, se 100 ends in /matches-by-season/co12/se100. The overloads below add
        // /ro, /gm or /md segments after these two, always in that order.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches of a season within a round and a group
     *
     * @param competitionId
     * @param seasonId
     * @param roundId
     * @param groupId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeason(int competitionId, int seasonId, int roundId, int groupId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Example: co 12, se 100, ro 7, gm 1 ends in /matches-by-season/co12/se100/ro7/gm1;
        // getMatchesBySeasonByRoundAndGroup builds the same shape from String ids.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/ro").append(roundId)
                .append("/gm").append(groupId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches of a season within a round
     *
     * @param competitionId
     * @param seasonId
     * @param roundId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonRound(int competitionId, int seasonId, int roundId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Builds exactly the same URL as getMatchesBySeasonByRound.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/ro").append(roundId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load complete gameplan (all matches of a game day)
     *
     * @param competitionId
     * @param seasonId
     * @param matchday
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonMatchday(int competitionId, int seasonId, int matchday, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // The extra parentheses around matchday change nothing, so the URL matches
        // getMatchesBySeasonByMatchday's. Fake mode maps co12, se15388, md22 to one of two
        // resource names picked at random.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/md").append((matchday));
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches with a seasonId within a group
     *
     * @param competitionId
     * @param seasonId
     * @param groupId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonGroup(int competitionId, int seasonId, int groupId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Same URL shape as the String-id getMatchesBySeasonByGroup, which also writes competition
        // data onto the reply.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/gm").append(groupId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches with a seasonId within a round
     *
     * @param competitionId
     * @param seasonId
     * @param roundId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonByRound(int competitionId, int seasonId, int roundId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Same URL as getMatchesBySeasonRound.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/ro").append(roundId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches with a seasonId within a matchday
     *
     * @param competitionId
     * @param seasonId
     * @param matchday
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonByMatchday(int competitionId, int seasonId, int matchday, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Same URL as getMatchesBySeasonMatchday.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/md").append(matchday);

        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches with a seasonId within a group and set the competition on the loaded season
     *
     * @param competition
     * @param competitionId
     * @param seasonId
     * @param groupId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonByGroup(final CompetitionModel competition, final int competitionId, String seasonId, String groupId, final Response.Listener<BaseModel> requestListener, Response.ErrorListener errorListener) {
        // seasonId and groupId are Strings appended verbatim, so any text goes into the path as is
        // and a null becomes the text null.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/gm").append(groupId);

        // The wrapper dereferences both the parsed season and the competition argument, so either
        // being null throws inside the listener. Volley's listener is typed for SeasonModel, while
        // requestListener accepts the broader BaseModel.
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), new Response.Listener<SeasonModel>() {
            @Override
            public void onResponse(SeasonModel response) {
                // Stamps the competition name and id onto the season, with an empty third
                // argument, before handing it on.
                response.updateCompetition(competition.name, competitionId, "");
                requestListener.onResponse(response);
            }
        }, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches with a seasonId within a round and a group
     *
     * @param competitionId
     * @param seasonId
     * @param roundId
     * @param groupId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonByRoundAndGroup(int competitionId, String seasonId, String roundId, String groupId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: co 19, se 200, ro 5, gm 1 ends in /matches-by-season/co19/se200/ro5/gm1.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-season")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/ro").append(roundId)
                .append("/gm").append(groupId);

        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads a complete gameplan of a competition for a sport
     *
     * @param competitionId
     * @param sportId
     * @param matchday,     -1 | e.g 22
     * @param separateByDay
     * @param requestListener
     * @param errorListener
     */
    public void getCompleteGameplanSeparateByDay(int competitionId, int sportId, int matchday, boolean separateByDay, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {

        // As in getMatchesBySeasonSeparateByDay, rewriting the bare proxy base in fake mode leaves
        // it unchanged.
        String baseSportsAPIURL = getFakeAPIUrl(getBaseProxyContentUrl());

        StringBuffer buffer = new StringBuffer()
                .append(baseSportsAPIURL)
                .append("/api/sports")
                .append("/complete-gameplan")
                .append("/co").append(competitionId)
                .append("/sp").append(sportId);

        // -1 is the marker for no matchday; any other value, 0 included, adds an /md segment.
        // Example: co 12, sp 1, md -1, separateByDay true ends in
        // /complete-gameplan/co12/sp1/separate_by_day.
        if (matchday != -1) {
            buffer.append("/md").append(matchday);
        }
        // The literal /separate_by_day segment comes last, after any /md segment.
        if (separateByDay) {
            buffer.append("/separate_by_day");
        }

        TypeReference<List<SeasonModel>> tr = new TypeReference<List<SeasonModel>>() {
        };
        FastJsonRequest<List<SeasonModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }


    /**
     * Load already grouped structure of current, past or next matches, for every passed competition id.
     * Here if parameter split is true, the consumer will receive an array with seasons objects
     * One for each category and maybe many or only one for each competition
     *
     * @param containsRelegationMatches
     * @param competitionIds
     * @param sportId
     * @param split
     * @param requestListener
     * @param errorListener
     */
    public void getCompleteGameplans(boolean containsRelegationMatches, final ArrayList<Integer> competitionIds, int sportId, final boolean split, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {
        // The fixed category fm later selects which epg list getEpgSeasons loads.
        String category = "fm";
        // Reset before any request is queued, because several requests may start below and each
        // reply increments this counter.
        numberOfGameplanResponses = 0;
        final Response.Listener<List<SeasonModel>> listener = requestListener;

        // Adds id 1122 when 12 is listed and 1108 when 3 is listed, skipping ids already present.
        // This changes the caller's list, and the added ids are requested and counted like the
        // others. Example: [12, 3] becomes [12, 3, 1122, 1108], so four replies are awaited.
        if (containsRelegationMatches) {
            if (competitionIds.contains(12) && !competitionIds.contains(1122))
                competitionIds.add(1122);
            if (competitionIds.contains(3) && !competitionIds.contains(1108))
                competitionIds.add(1108);
        }

        // One request per competition id goes out through the private overload, all sharing this
        // one listener instance and its seasons list. An empty or null id list calls errorListener
        // straight away instead.
        getCompleteGameplans(competitionIds, sportId, category, new Response.Listener<List<SeasonModel>>() {

            // Collects seasons from every reply in arrival order; as a field of the anonymous
            // listener it is shared by all replies of this call.
            List<SeasonModel> seasons = new ArrayList<>();

            @Override
            public void onResponse(List<SeasonModel> response) {
                // Counts every reply, including those that parsed to null. A failed request
                // reaches only errorListener and is not counted, so in that case the final
                // callback below does not fire.
                numberOfGameplanResponses++;
                if (response != null) {
                    seasons.addAll(response);
                }
                Log.d(TAG, "getCompleteGameplans()" + String.valueOf(numberOfGameplanResponses) + " onResponse called");
                // The last expected reply triggers the merge; comparing with competitionIds.size()
                // includes any ids added above.
                if (numberOfGameplanResponses == competitionIds.size()) {
                    Log.d(TAG, "getCompleteGameplans() last onResponse called");
                    // Without split, the caller receives the raw seasons list in arrival order.
                    if (split) {
                        if (seasons.size() > 0) {
                            // Ascending by first match time; a pair where either time is null
                            // compares as equal.
                            Collections.sort(seasons, new Comparator<SeasonModel>() {
                                @Override
                                public int compare(SeasonModel lhs, SeasonModel rhs) {
                                    if (lhs.getFirstMatchDateTime() != null && rhs.getFirstMatchDateTime() != null) {
                                        return lhs.getFirstMatchDateTime().compareTo(rhs.getFirstMatchDateTime());
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            // While timeDelta is non-null this answers synchronously with a
                            // locally derived time, so the split below runs inside this same reply
                            // callback.
                            getCurrentTime(new Response.Listener<SystemTimeModel>() {
                                @Override
                                public void onResponse(SystemTimeModel response) {
                                    List<SeasonModel> result = new ArrayList<>();

                                    for (SeasonModel season : seasons) {
                                        // Three copies of each season receive the past, today's
                                        // and future matches, and only non-empty copies are kept.
                                        SeasonModel pastSeason = new SeasonModel(season);
                                        SeasonModel nowSeason = new SeasonModel(season);
                                        SeasonModel futureSeason = new SeasonModel(season);

                                        // Only the first round is split; a season without any
                                        // round makes get(0) throw.
                                        RoundModel nextRound = season.round.get(0);

                                        ArrayList<MatchModel> pastMatches = new ArrayList<>();
                                        ArrayList<MatchModel> currentMatches = new ArrayList<>();
                                        ArrayList<MatchModel> futureMatches = new ArrayList<>();

                                        for (MatchModel currentMatch : nextRound.match) {
                                            // calculating and caching match time
                                            currentMatch.systemTime = response.systemtime;
                                            currentMatch.setMatchDateTime();

                                            // calendars are set up so current and match days can be compared
                                            Calendar fakeDateCalendar = Calendar.getInstance();
                                            fakeDateCalendar.setTime(currentMatch.getMatchDateTime());
                                            fakeDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                            fakeDateCalendar.set(Calendar.MINUTE, 0);
                                            fakeDateCalendar.set(Calendar.SECOND, 0);
                                            fakeDateCalendar.set(Calendar.MILLISECOND, 0);

                                            Date matchDay = fakeDateCalendar.getTime();

                                            Calendar currentDateCalendar = Calendar.getInstance();
                                            currentDateCalendar.setTime(response.systemtime);
                                            currentDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                            currentDateCalendar.set(Calendar.MINUTE, 0);
                                            currentDateCalendar.set(Calendar.SECOND, 0);
                                            currentDateCalendar.set(Calendar.MILLISECOND, 0);
                                            Date currentDay = currentDateCalendar.getTime();

                                            // Both dates were truncated to local midnight, so the
                                            // bucket depends only on the calendar day. Example:
                                            // with system time 10:00 today, matches at 08:00 and
                                            // 18:00 today both land in current, one at 23:59
                                            // yesterday in past, and one at 00:05 tomorrow in
                                            // future.
                                            if (matchDay.before(currentDay)) {
                                                pastMatches.add(currentMatch);
                                            } else {
                                                if (matchDay.after(currentDay)) {
                                                    futureMatches.add(currentMatch);
                                                } else {
                                                    currentMatches.add(currentMatch);
                                                }
                                            }
                                        }

                                        // Each copy's first round receives the bucket list built
                                        // for it.
                                        pastSeason.round.get(0).match = pastMatches;
                                        nowSeason.round.get(0).match = currentMatches;
                                        futureSeason.round.get(0).match = futureMatches;

                                        // Empty buckets produce no season, so a competition with
                                        // only future matches contributes a single FUTURE entry.
                                        if (pastMatches.size() > 0) {
                                            pastSeason.seasonType = SeasonModel.SeasonType.PAST;
                                            result.add(pastSeason);
                                        }
                                        if (currentMatches.size() > 0) {
                                            nowSeason.seasonType = SeasonModel.SeasonType.NOW;
                                            result.add(nowSeason);
                                        }
                                        if (futureMatches.size() > 0) {
                                            futureSeason.seasonType = SeasonModel.SeasonType.FUTURE;
                                            result.add(futureSeason);
                                        }
                                    }

                                    // Past seasons are grouped now, before the epg merge, so the
                                    // epg error fallback further down still delivers grouped past
                                    // entries.
                                    Utils.groupSeasons(result, SeasonModel.SeasonType.PAST);

                                    // A non-empty category merges epg audio entries into the
                                    // result before the final ordering.
                                    if (category.length() > 0) {
                                        // Read once, before the nested call. The virtual and audio
                                        // seasons built below are all dated relative to this
                                        // value, while audio infos are selected with
                                        // systemTime.systemtime.
                                        final Date currentDate = getCurrentDate();
                                        // A second time lookup supplies the instant used to select
                                        // audio infos; like the first, it is answered locally
                                        // while timeDelta is non-null.
                                        getCurrentTime(new Response.Listener<SystemTimeModel>() {
                                            @Override
                                            public void onResponse(SystemTimeModel systemTime) {
                                                // If the epg request fails, the error handler below
                                                // still delivers the partly built result as a
                                                // success, so the caller gets the split seasons
                                                // without audio entries.
                                                getEpgSeasons(category, new Response.Listener<EpgModel>() {
                                                            @Override
                                                            public void onResponse(final EpgModel epg) {
                                                                // audioInfos is the list that shrinks as entries are
                                                                // injected; the loop below walks the result of a
                                                                // separate getAudioInfos call while removing from
                                                                // this one.
                                                                ArrayList<DabisModel> audioInfos = epg.getAudioInfos(systemTime.systemtime);

                                                                //removing matches with existing counterparts from audioinfos
                                                                for (DabisModel audioInfo : epg.getAudioInfos(systemTime.systemtime)) {
                                                                    for (BaseModel groupedSeason : result) {
                                                                        if (groupedSeason instanceof SeasonModel) {
                                                                            SeasonModel currentSeason = (SeasonModel) groupedSeason;
                                                                            List<MatchModel> matchModelsList = currentSeason.round.get(0).match;
                                                                            for (MatchModel match : matchModelsList) {
                                                                                // An audio info is injected into the first season,
                                                                                // in result order, holding a match it accepts, and
                                                                                // is then removed from audioInfos, which keeps it
                                                                                // out of the virtual-season step below. The break
                                                                                // leaves only the match loop of the current season.
                                                                                if (audioInfo.shouldInjectMatch(match.getMatchDateTime())) {
                                                                                    Log.d(TAG, "shouldInject, audioInfo: " + audioInfo + ", match: " + match);
                                                                                    if (audioInfos.contains(audioInfo)) {
                                                                                        Log.d(TAG, "contains called");
                                                                                        // The double-brace initializer builds a one-element
                                                                                        // list holding just this audio info, dated relative
                                                                                        // to currentDate.
                                                                                        currentSeason.addEpgMatches(new ArrayList<DabisModel>() {{
                                                                                            add(audioInfo);
                                                                                        }}, currentDate);
                                                                                        audioInfos.remove(audioInfo);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Each audio info that matched no real match becomes
                                                                // a virtual season of its own.
                                                                for (DabisModel audioInfo : audioInfos) {
                                                                    //create virtual season
                                                                    SeasonModel newItem = audioInfo.getVirtualSeasons(currentDate);
                                                                    Log.d(TAG, "adding virtual seasons: " + newItem);
                                                                    result.add(newItem);
                                                                }

                                                                // The epg's audio seasons are appended as well, all
                                                                // dated relative to currentDate.
                                                                ArrayList<SeasonModel> epgSeasonModels = epg.getAudioSeasons(currentDate);
                                                                result.addAll(epgSeasonModels);

                                                                // result is a List of SeasonModel, so the casts
                                                                // hold. Ascending by first match time, with null
                                                                // times comparing as equal.
                                                                Collections.sort(result, new Comparator<BaseModel>() {
                                                                    @Override
                                                                    public int compare(BaseModel lhs, BaseModel rhs) {
                                                                        SeasonModel lhsSeason = (SeasonModel) lhs;
                                                                        SeasonModel rhsSeason = (SeasonModel) rhs;
                                                                        if (lhsSeason.getFirstMatchDateTime() != null && rhsSeason.getFirstMatchDateTime() != null) {
                                                                            return lhsSeason.getFirstMatchDateTime().compareTo(rhsSeason.getFirstMatchDateTime());
                                                                        } else {
                                                                            return 0;
                                                                        }
                                                                    }
                                                                });
                                                                // NOW and FUTURE grouping runs after the merged
                                                                // sort, so virtual and audio seasons take part in
                                                                // it.
                                                                Utils.groupSeasons(result, SeasonModel.SeasonType.NOW);
                                                                Utils.groupSeasons(result, SeasonModel.SeasonType.FUTURE);

                                                                // Past seasons are resorted newest first and moved
                                                                // to the end. Example: past seasons on days 1 and 3,
                                                                // a current one on day 5 and a future one on day 7
                                                                // end as 5, 7, 3, 1: non-past ascending, then past
                                                                // descending.
                                                                final List<SeasonModel> pastSeasons = Utils.getSeasonsByType(result, SeasonModel.SeasonType.PAST);
                                                                Collections.sort(pastSeasons, new Comparator<BaseModel>() {
                                                                    @Override
                                                                    public int compare(BaseModel lhs, BaseModel rhs) {
                                                                        SeasonModel lhsSeason = (SeasonModel) lhs;
                                                                        SeasonModel rhsSeason = (SeasonModel) rhs;

                                                                        if (lhsSeason.getFirstMatchDateTime() != null && rhsSeason.getFirstMatchDateTime() != null) {
                                                                            return rhsSeason.getFirstMatchDateTime().compareTo(lhsSeason.getFirstMatchDateTime());
                                                                        } else {
                                                                            return 0;
                                                                        }
                                                                    }
                                                                });
                                                                // removeAll compares with equals; re-appending the
                                                                // descending list then puts every past season behind
                                                                // the current and future ones.
                                                                List<SeasonModel> pastSeasonsToRemove = Utils.getSeasonsByType(result, SeasonModel.SeasonType.PAST);
                                                                result.removeAll(pastSeasonsToRemove);
                                                                result.addAll(pastSeasons);
                                                                // The finished merged list goes to the listener
                                                                // passed to the public method.
                                                                listener.onResponse(result);
                                                            }
                                                        }
                                                        , new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // On epg failure the result built so far is
                                                                // delivered as a success: no audio entries, no NOW
                                                                // or FUTURE grouping and no reordering.
                                                                listener.onResponse(result);
                                                            }
                                                        });
                                            }
                                        });
                                    } else {
                                        // Without a category the same ascending sort and past-last
                                        // reordering run, but NOW and FUTURE are grouped after the
                                        // reordering instead of before it.
                                        Collections.sort(result, new Comparator<BaseModel>() {
                                            @Override
                                            public int compare(BaseModel lhs, BaseModel rhs) {
                                                SeasonModel lhsSeason = (SeasonModel) lhs;
                                                SeasonModel rhsSeason = (SeasonModel) rhs;
                                                if (lhsSeason.getFirstMatchDateTime() != null && rhsSeason.getFirstMatchDateTime() != null) {
                                                    return lhsSeason.getFirstMatchDateTime().compareTo(rhsSeason.getFirstMatchDateTime());
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        });

                                        // The PAST entries are sorted newest first here and
                                        // re-appended after their removal from result below.
                                        List<SeasonModel> pastSeasons = Utils.getSeasonsByType(result, SeasonModel.SeasonType.PAST);
                                        Collections.sort(pastSeasons, new Comparator<BaseModel>() {
                                            @Override
                                            public int compare(BaseModel lhs, BaseModel rhs) {
                                                SeasonModel lhsSeason = (SeasonModel) lhs;
                                                SeasonModel rhsSeason = (SeasonModel) rhs;

                                                if (lhsSeason.getFirstMatchDateTime() != null && rhsSeason.getFirstMatchDateTime() != null) {
                                                    return rhsSeason.getFirstMatchDateTime().compareTo(lhsSeason.getFirstMatchDateTime());
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        });

                                        List<SeasonModel> pastSeasonsToRemove = Utils.getSeasonsByType(result, SeasonModel.SeasonType.PAST);
                                        //returns objects by reference
                                        result.removeAll(pastSeasonsToRemove);
                                        //the reversed past seasons replace the original ones in the result list
                                        result.addAll(pastSeasons);
                                        Utils.groupSeasons(result, SeasonModel.SeasonType.NOW);
                                        Utils.groupSeasons(result, SeasonModel.SeasonType.FUTURE);

                                        listener.onResponse(result);
                                    }
                                }
                            });
                        } else {
                            // Split was requested but no season arrived, so the empty list is
                            // delivered.
                            listener.onResponse(seasons);
                        }
                    } else {
                        listener.onResponse(seasons);
                    }
                }
            }
        }, errorListener);

    }

    /**
     * Loads current server date time
     *
     * @param requestListener
     */
    public void getCurrentTime(final Response.Listener<SystemTimeModel> requestListener) {
        // The URL is built even when the local branch below answers without using it.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/system-time");

        // With a known delta the time is derived locally and delivered synchronously, before this
        // method returns.
        if (timeDelta != null) {
            SystemTimeModel localTime = new SystemTimeModel();
            localTime.systemtime = getCurrentDate();
            Log.d(TAG, "SystemTime = " + localTime.systemtime.toString());
            requestListener.onResponse(localTime);
        } else {
            FastJsonRequest<SystemTimeModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SystemTimeModel.class, getFakeAPIUrl(buffer.toString()), new Response.Listener<SystemTimeModel>() {
                @Override
                public void onResponse(SystemTimeModel response) {

                    SystemTimeModel systemTimeModel = response;
                    // In fake mode the server's time becomes the frozen fake now that
                    // getCurrentDate returns.
                    if (getUseFake()) {
                        _dateDelta = response.systemtime;
                    }
                    // Delta in milliseconds, device minus server. Example: device at 10:00:05 and
                    // server at 10:00:00 give 5000, and getCurrentDate then subtracts 5000 from
                    // the device clock. A reply without a systemtime throws here.
                    timeDelta = new Date().getTime() - systemTimeModel.systemtime.getTime();
                    requestListener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "getCurrentTime error =  " + error.getMessage());
                    // A failure is reported as a successful call with null, so listeners of this
                    // method must handle a null model.
                    requestListener.onResponse(null);
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Load current system date
     *
     * @return date depending on fake date/actual date;
     */
    public Date getCurrentDate() {
        Date date;
        // Fake mode ignores timeDelta and returns the frozen date.
        if (getUseFake()) {
            if (_dateDelta == null) {
                // Parsed once with the default time zone and cached in the static field. A parse
                // failure falls back to the current device time, which then stays frozen as well.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    _dateDelta = df.parse("2015-02-13 10:03:49");
                } catch (ParseException e) {
                    _dateDelta = new Date();
                    e.printStackTrace();
                }
            }
            date = _dateDelta;
        } else {
            // Without a delta the device clock is used unchanged.
            if (timeDelta == null) {
                date = new Date();
            } else {
                // Device time minus the delta, which tracks the server's clock.
                date = new Date(new Date().getTime() - timeDelta);
            }
        }
        return date;
    }

    public void getMatchesByTopicForSeason(int topicId, Response.Listener<MatchesBySeasonModel> requestListener, Response.ErrorListener errorListener) {

        // Example: topic 4 ends in /matches-by-topic-for-season/to4.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-topic-for-season")
                .append("/to").append(topicId);
        FastJsonRequest<MatchesBySeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), MatchesBySeasonModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * This method is to call epg API and differentiate if parameter category have or not second parameter
     *
     * @param category
     * @param subcategory
     * @param requestListener
     * @param errorListener
     */
    public void getEpg(String category, String subcategory, Response.Listener<EpgModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // TextUtils.isEmpty treats null and the empty string alike, so either gives
        // /api/epg/category with no second segment; otherwise the path is
        // /api/epg/category/subcategory.
        if (!TextUtils.isEmpty(subcategory)) {
            //if category has subcategory
            buffer.append(getBaseContentUrl())
                    .append("/api/epg/")
                    .append(category).append("/").append(subcategory);
        } else {
            buffer.append(getBaseContentUrl())
                    .append("/api/epg/")
                    .append(category);
        }
        FastJsonRequest<EpgModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, EpgModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    // loads the seasons of a competition
    public void getSeasonsByCompetition(int competitionId, Response.Listener<CompetitionModel> requestListener, Response.ErrorListener errorListener) {

        // Fake mode maps co12, co19, co562, co1122 and co1108 to named resources; co19 and co562
        // share one.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/seasons-by-competition")
                .append("/co").append(competitionId);
        FastJsonRequest<CompetitionModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, CompetitionModel.class, getFakeAPIUrl(buffer.toString()), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    public void getCompleteGameplanSeparateByDay(int competitionId, int sportId, boolean separateByDay, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {
        // -1 leaves out the /md segment.
        getCompleteGameplanSeparateByDay(competitionId, sportId, -1, separateByDay, requestListener, errorListener);
    }

    private void getCompleteGameplans(List<Integer> competitionIds, int sportId, String category, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {

        // Each id starts its own request with separateByDay true, all sharing one listener, so
        // replies may arrive in any order. With no ids, errorListener is called synchronously with
        // a VolleyError.
        if (competitionIds != null && competitionIds.size() > 0) {
            for (Integer competitionId : competitionIds) {
                getCompleteGameplanSeparateByDay(competitionId, sportId, true, requestListener, errorListener);
            }
        } else {
            errorListener.onErrorResponse(new VolleyError("No competitions id were sent as parameter"));
        }
    }

    public void getLiveTicker(int competitionId, int matchId, Response.Listener<List<TickerModel>> requestListener, Response.ErrorListener errorListener) {

        // Example: co 12, ma 500 ends in /liveticker/co12/ma500.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/liveticker")
                .append("/co").append(competitionId)
                .append("/ma").append(matchId);

        TypeReference<List<TickerModel>> tr = new TypeReference<List<TickerModel>>() {
        };

        FastJsonRequest<List<TickerModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    // loads the ticker entries of a match since the given date
    public void getLiveTickerDelta(int competitionId, int matchId, Date date, Response.Listener<List<TickerModel>> requestListener, Response.ErrorListener errorListener) {

        // The since-date goes through formatDateTimeSlash, so the /da segment holds hyphens
        // instead of colons: year-month-day-hour-minute-second.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/liveticker-delta")
                .append("/co").append(competitionId)
                .append("/ma").append(matchId)
                .append("/da").append(formatDateTimeSlash(date));

        TypeReference<List<TickerModel>> tr = new TypeReference<List<TickerModel>>() {
        };

        FastJsonRequest<List<TickerModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load match events of a match in a competition
     *
     * @param competitionId
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchEvent(int competitionId, int matchId, Response.Listener<List<MatchEventModel>> requestListener, Response.ErrorListener errorListener) {

        // Example: co 12, ma 500 ends in /match-event/co12/ma500; the overload below omits the
        // competition segment.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/match-event")
                .append("/co").append(competitionId)
                .append("/ma").append(matchId);
        TypeReference<List<MatchEventModel>> tr = new TypeReference<List<MatchEventModel>>() {
        };

        FastJsonRequest<List<MatchEventModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load match events of a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchEvent(int matchId, Response.Listener<List<MatchEventModel>> requestListener, Response.ErrorListener errorListener) {

        // completeLivetickerWithEvents uses this overload because it knows only the match id.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/match-event")
                .append("/ma").append(matchId);
        TypeReference<List<MatchEventModel>> tr = new TypeReference<List<MatchEventModel>>() {
        };

        FastJsonRequest<List<MatchEventModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns tactical data for both teams, moving overlapping players apart
     *
     * @param matchId,
     */
    public void getMatchTactical(int matchId, Response.Listener<List<MatchTacticalModel>> requestListener, Response.ErrorListener errorListener) {

        // Example: match 500 ends in /match-tactical/ma500.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/match-tactical")
                .append("/ma").append(matchId);
        TypeReference<List<MatchTacticalModel>> tr = new TypeReference<List<MatchTacticalModel>>() {
        };
        FastJsonRequest<List<MatchTacticalModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                new Response.Listener<List<MatchTacticalModel>>() {
                    @Override
                    public void onResponse(List<MatchTacticalModel> response) {
// group my team id.
                        HashMap<Integer, List<MatchTacticalModel>> playersPerTeam = new HashMap<Integer, List<MatchTacticalModel>>();
                        // Groups players by team id. Players whose xpos is "0" stay out of the
                        // groups and so are never moved, though they remain in the response; a
                        // team whose players all have xpos "0" still gets an empty list. Each
                        // entry needs a non-null team and xpos.
                        for (MatchTacticalModel tacticalModel : response) {

                            List<MatchTacticalModel> currentTeam = playersPerTeam.get(tacticalModel.team.id);
                            if (currentTeam == null) {
                                currentTeam = new ArrayList<>();
                            }
                            if (!tacticalModel.xpos.equals("0")) {
                                currentTeam.add(tacticalModel);
                            }
                            playersPerTeam.put(tacticalModel.team.id, currentTeam);
                        }
                        // Teams are adjusted independently, so HashMap iteration order does not
                        // change the outcome. Within a team each pair i < j is visited once, in
                        // response order.
                        for (Integer teamKey : playersPerTeam.keySet()) {
                            List<MatchTacticalModel> teamMembers = playersPerTeam.get(teamKey);
                            for (int i = 0; i < teamMembers.size(); i++) {
                                MatchTacticalModel currentPlayer = teamMembers.get(i);
                                // Positions are numeric strings; a non-integer value throws
                                // NumberFormatException inside the listener. The current player's
                                // coordinates are read once per i, so later comparisons for the
                                // same i use the value from before any shift.
                                int currentPlayerYPosition = Integer.parseInt(currentPlayer.ypos);
                                int currentPlayerXPosition = Integer.parseInt(currentPlayer.xpos);
                                for (int j = i + 1; j < teamMembers.size(); j++) {
                                    MatchTacticalModel memberToCompare = teamMembers.get(j);
                                    if (currentPlayer.person != null && memberToCompare.person != null) {
                                        Log.v(TAG, "comparing player: " + currentPlayer.person.fullname + ", to: " + memberToCompare.person.fullname);
                                    }
                                    int playerToCompareYPosition = Integer.parseInt(memberToCompare.ypos);
                                    int playerToCompareXPosition = Integer.parseInt(memberToCompare.xpos);

                                    // Two players overlap when their y values differ by at most 1
                                    // and their x values by less than 4; the one with the smaller
                                    // y moves one step lower, and on equal y the later one moves.
                                    // Example: (x 10, y 5) and (x 12, y 5) overlap, so the second
                                    // becomes y 4; (x 10, y 4) and (x 11, y 5) overlap, so the
                                    // first becomes y 3. A moved player is not rechecked against
                                    // earlier pairs.
                                    if (Math.abs(currentPlayerYPosition - playerToCompareYPosition) <= 1) {
                                        if (Math.abs(currentPlayerXPosition - playerToCompareXPosition) < 4) {
                                            if (currentPlayerYPosition < playerToCompareYPosition) {
                                                Log.v(TAG, "lowering yPos for: " + currentPlayer);
                                                currentPlayer.ypos = String.valueOf(currentPlayerYPosition - 1);
                                            } else {
                                                Log.v(TAG, "lowering yPos2 for: " + memberToCompare);
                                                memberToCompare.ypos = String.valueOf(playerToCompareYPosition - 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The positions were changed in place on the parsed objects, so the
                        // original response list is forwarded.
                        requestListener.onResponse(response);
                    }
                }, errorListener);
        requestQueue.add(stringRequest);
    }

    public void getCompleteMatchEventTactical(int matchId, final Response.Listener<MatchEventTacticalModel> requestListener, Response.ErrorListener errorListener) {

        StringBuffer buffer = new StringBuffer();
        // Loads from the proxy's /v10/match-event-tactical path, the same URL
        // completeMatchEventTactical requests without the position adjustment.
        buffer.append(getBaseProxyContentUrl())
                .append("/v10/match-event-tactical")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchEventTacticalModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), MatchEventTacticalModel.class,
                new Response.Listener<MatchEventTacticalModel>() {
                    @Override
                    public void onResponse(MatchEventTacticalModel response) {
// group my team id.
                        HashMap<Integer, List<MatchTacticalModel>> playersPerTeam = new HashMap<Integer, List<MatchTacticalModel>>();
                        // Same overlap adjustment as getMatchTactical, applied to the tactical
                        // list inside the combined model; response and response.tactical must be
                        // non-null.
                        for (MatchTacticalModel tacticalModel : response.tactical) {

                            List<MatchTacticalModel> currentTeam = playersPerTeam.get(tacticalModel.team.id);
                            if (currentTeam == null) {
                                currentTeam = new ArrayList<>();
                            }
                            if (!tacticalModel.xpos.equals("0")) {
                                currentTeam.add(tacticalModel);
                            }
                            playersPerTeam.put(tacticalModel.team.id, currentTeam);
                        }
                        for (Integer teamKey : playersPerTeam.keySet()) {
                            List<MatchTacticalModel> teamMembers = playersPerTeam.get(teamKey);
                            for (int i = 0; i < teamMembers.size(); i++) {
                                MatchTacticalModel currentPlayer = teamMembers.get(i);
                                int currentPlayerYPosition = Integer.parseInt(currentPlayer.ypos);
                                int currentPlayerXPosition = Integer.parseInt(currentPlayer.xpos);
                                for (int j = i + 1; j < teamMembers.size(); j++) {
                                    MatchTacticalModel memberToCompare = teamMembers.get(j);
                                    if (currentPlayer.person != null && memberToCompare.person != null) {
                                        Log.v(TAG, "comparing player: " + currentPlayer.person.fullname + ", to: " + memberToCompare.person.fullname);
                                    }
                                    int playerToCompareYPosition = Integer.parseInt(memberToCompare.ypos);
                                    int playerToCompareXPosition = Integer.parseInt(memberToCompare.xpos);

                                    if (Math.abs(currentPlayerYPosition - playerToCompareYPosition) <= 1) {
                                        if (Math.abs(currentPlayerXPosition - playerToCompareXPosition) < 4) {
                                            if (currentPlayerYPosition < playerToCompareYPosition) {
                                                Log.v(TAG, "lowering yPos for: " + currentPlayer);
                                                currentPlayer.ypos = String.valueOf(currentPlayerYPosition - 1);
                                            } else {
                                                Log.v(TAG, "lowering yPos2 for: " + memberToCompare);
                                                memberToCompare.ypos = String.valueOf(playerToCompareYPosition - 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The whole combined model is forwarded after the in-place position
                        // changes.
                        requestListener.onResponse(response);
                    }
                }, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * load team stats by match event
     *
     * @param matchId
     * @param homeTeamId
     * @param awayTeamId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamsStatsByMatch(int matchId, int homeTeamId, int awayTeamId, final Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {

        final List<StatsModel> result = new ArrayList<>();
        // Expected reply count: 2 when both ids are non-zero, 0 when both are zero, 1 otherwise; a
        // zero id means no request for that side. Example: home 10, away 0 gives 1, so the single
        // home reply completes the result.
        int teamNumbers = (homeTeamId != 0 && awayTeamId != 0) ? 2 : (homeTeamId == 0 && awayTeamId == 0) ? 0 : 1;

        if (homeTeamId != 0) {
            final int requestsReplyNumber = teamNumbers;
            getTeamStatsByMatch(matchId, homeTeamId, new Response.Listener<List<StatsModel>>() {
                @Override
                public void onResponse(List<StatsModel> response) {
                    // Only the first stats entry of a reply is kept. The caller is notified once
                    // the count reaches the expected number; an empty reply adds nothing, so with
                    // two teams the listener then is not called. Entries follow arrival order, not
                    // home then away.
                    if (response != null && response.size() > 0) {
                        result.add(response.get(0));
                    }
                    if (result.size() == requestsReplyNumber) {
                        requestListener.onResponse(result);
                    }
                }
            }, errorListener);
        }
        // Both callbacks append to the same result list; Volley's default delivery runs listeners
        // on the main thread, one at a time. With both ids zero no request is made and the
        // listener is not called.
        if (awayTeamId != 0) {
            final int requestsReplyNumber = teamNumbers;
            getTeamStatsByMatch(matchId, awayTeamId, new Response.Listener<List<StatsModel>>() {
                @Override
                public void onResponse(List<StatsModel> response) {
                    if (response != null && response.size() > 0) {
                        result.add(response.get(0));
                    }
                    if (result.size() == requestsReplyNumber) {
                        requestListener.onResponse(result);
                    }
                }
            }, errorListener);
        }
    }

    /**
     * load stats per match event for a team
     *
     * @param matchId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamStatsByMatch(int matchId, int teamId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {

        // Example: ma 500, te 20 ends in /team-stats-by-match/ma500/te20. The URL is queued
        // without getFakeAPIUrl, so fake mode does not rewrite it.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/team-stats-by-match")
                .append("/ma").append(matchId)
                .append("/te").append(teamId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    public void getMatch(int matchId, Response.Listener<MatchSetModel> requestListener, Response.ErrorListener errorListener) {

        // Uses the proxy's /v10/match path; completeLivetickerWithStatsAndSet stores this reply as
        // the match set.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseProxyContentUrl())
                .append("/v10/match")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchSetModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), MatchSetModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads sevenOneAd banner for audio
     *
     * @param requestListener
     * @param errorListener
     */
    public void getFmSevenOneBanners(Response.Listener<SevenOneBannerConfig> requestListener, Response.ErrorListener errorListener) {
        // A fixed absolute address outside the configured bases: the base setters, the system
        // property and fake mode leave it unchanged.
        FastJsonRequest<SevenOneBannerConfig> stringRequest = new FastJsonRequest<>(Request.Method.GET, SevenOneBannerConfig.class, "http://ad.71i.de/global_js/AppConfig/Sport1fm/android.json",
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Loads sevenOneAd banner for articles
     *
     * @param requestListener
     * @param errorListener
     */
    public void getNewsSevenOneBanners(Response.Listener<SevenOneBannerConfig> requestListener, Response.ErrorListener errorListener) {

        // Handled like getFmSevenOneBanners, with a different fixed address.
        FastJsonRequest<SevenOneBannerConfig> stringRequest = new FastJsonRequest<>(Request.Method.GET, SevenOneBannerConfig.class, "http://ad.71i.de/global_js/AppConfig/Sport1de/android.json",
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Generates volley request to load highlight object
     *
     * @param highlightId
     * @param requestListener
     * @param errorListener
     */
    public void getAudioHighlight(int highlightId, Response.Listener<AudioTeaserModel> requestListener, Response.ErrorListener errorListener) {
        // Example: highlight 7 ends in /api/fm/highlights/7 under the content base.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseContentUrl())
                .append("/api/fm/highlights/").append(highlightId);
        FastJsonRequest<AudioTeaserModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), AudioTeaserModel.class,
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Generates volley request to load playlist object
     *
     * @param playlistId
     * @param requestListener
     * @param errorListener
     */
    public void getPlaylist(String playlistId, Response.Listener<KalturaPlaylistModel> requestListener, Response.ErrorListener errorListener) {
        // Same path as getAudioPlaylist, but here the whole URL goes through getFakeAPIUrl, so
        // fake mode can map it.
        StringBuffer buffer = new StringBuffer().append(getBaseContentUrl())
                .append("/api/playlist/")
                .append(playlistId);
        FastJsonRequest<KalturaPlaylistModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, KalturaPlaylistModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * loads tutorial for the article header picture
     *
     * @param tutorialUrl
     * @param requestListener
     * @param errorListener
     */
    public void getTutorial(String tutorialUrl, Response.Listener<List<Tutorial>> requestListener, Response.ErrorListener errorListener) {

        TypeReference<List<Tutorial>> tr = new TypeReference<List<Tutorial>>() {
        };
        // tutorialUrl is the complete request URL; only fake mode may replace it.
        FastJsonRequest<List<Tutorial>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(tutorialUrl), tr.getType(),
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * loads app config, either from a full url or from a config id
     *
     * @param configId
     * @param requestListener
     * @param errorListener
     */
    public void getConfig(String configId, Response.Listener<ConfigModel> requestListener, Response.ErrorListener errorListener) {

        // Anything starting with http, https included, is used verbatim. Otherwise the id is
        // wrapped as /config/app/id/config.json under the content base; news becomes
        // /config/app/news/config.json, which fake mode maps to config.json.
        StringBuffer buffer = configId.startsWith("http") ? new StringBuffer(configId)
                :
                new StringBuffer()
                        .append(getBaseContentUrl())
                        .append("/config/app/").append(configId).append("/config.json");
        FastJsonRequest<ConfigModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, ConfigModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * PLISTA service. Method for loading recommendations for different content objects
     *
     * @param publicKey
     * @param widgetname
     * @param count
     * @param adcount,         - amount of banners per widget
     * @param objectid,        - content id
     * @param clientid,        - user id
     * @param imageWidth
     * @param imageHeight
     * @param geo
     * @param requestListener
     * @param errorListener
     */
    public void getPlista(String publicKey,
                          String widgetname,
                          int count,
                          int adcount,
                          String objectid,
                          String clientid,
                          int imageWidth,
                          int imageHeight,
                          String geo,
                          Response.Listener<List<PlistaModel>> requestListener, Response.ErrorListener errorListener) {
        // Values are inserted with String.format without URL encoding, so callers must pass
        // strings that are already URL-safe, and a null string becomes the text null. The request
        // goes to a fixed external host, not to a configured base.
        String fullUrl = String.format("http://farm.plista.com/recommendation/?publickey=%s&widgetname=%s&count=%d&adcount=%d&objectid=%s&clientid=%s&image[width]=%d&image[height]=%d&geo=%s&image[crop]=1&image[all]=1", publicKey, widgetname, count, adcount, objectid, clientid, imageWidth, imageHeight, geo);
        TypeReference<List<PlistaModel>> tr = new TypeReference<List<PlistaModel>>() {
        };
        FastJsonRequest<List<PlistaModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, fullUrl, tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

//  ------------------------- UTILS ----------------------------

    /**
     * Returns the network connection status as string. Checks if the passed context is valid otherwise throws exception.
     *
     * @param context
     */
    public String getNetworkConnectionStatus(Context context) {


        // Fails fast with IllegalArgumentException instead of handing null to NetworkUtil.
        if (context == null) {
            throw new IllegalArgumentException("context is invalid. Network Status cannot be determined.");
        }

        String status = NetworkUtil.getConnectivityStatusString(context);
        return status;

    }

    /**
     * Returns boolean value whether the system is connected to the internet by going through the Context API.
     *
     * @return A boolean value, which stores the connection status from the Android system.
     */
    public boolean getIsConnectedToInternet() {

        String networkConnectionStatus = getNetworkConnectionStatus(context);

        // Connected means the status string equals one of the two enabled constants; every other
        // status counts as offline. Uses the stored context, so that must be non-null.
        if (networkConnectionStatus.equals(Constants.Strings.MOBILE_DATA_ENABLED) ||
                networkConnectionStatus.equals(Constants.Strings.WIFI_IS_ENABLED)) {
            return true;
        } else {
            return false;
        }
    }

    public void loadAdvertisingArticles(
            final String publicKey,
            final String widgetname,
            final int count,
            final int adcount,
            final int objectid,
            final String clientid,
            final int width,
            final int height,
            final String geo,
            final int crop,
            final int all,
            Response.Listener<List<RecommendedItems>> listener,
            Response.ErrorListener errorListener
    ) {
        // Built by plain concatenation without encoding. Compared with getPlista, objectid is an
        // int and the crop and all flags come from the caller, appended after geo.
        String baseUrl = "http://farm.plista.com/recommendation/";
        String publickey = "?publickey=" + publicKey;
        String widgetName = "&widgetname=" + widgetname;
        String counter = "&count=" + count;
        String adCount = "&adcount=" + adcount;
        String objectId = "&objectid=" + objectid;
        String clientId = "&clientid=" + clientid;

        String imageWidth = "&image[width]=" + width;
        String imageHeight = "&image[height]=" + height;
        String imageCrop = "&image[crop]=" + crop;
        String imageAll = "&image[all]=" + all;
        String geoL = "&geo=" + geo;

        String urls = baseUrl + publickey + widgetName + counter + adCount + objectId + clientId
                + imageWidth + imageHeight + geoL + imageCrop + imageAll;
        Log.v(TAG, urls);
        TypeReference<List<RecommendedItems>> tr = new TypeReference<List<RecommendedItems>>() {
        };
        FastJsonRequest<List<RecommendedItems>> recommendedItems = new FastJsonRequest<>(Request.Method.GET, urls, tr.getType(), listener, errorListener);
        requestQueue.add(recommendedItems);
    }


    public void getFAQ(String faqUrl, Response.Listener<FAQ> listener, Response.ErrorListener errorListener) {

        // faqUrl is requested as given, with no base prepended and no fake-mode rewrite.
        FastJsonRequest<FAQ> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                faqUrl,
                FAQ.class,
                listener,
                errorListener);
        requestQueue.add(stringRequest);

    }

    public void setAppVersion(String appVersion) {
    }

    public void trackURL(String urlToTrack) {
    }

    /*
     * Takes a full url and removes the base part (content, sports or proxy base url)
     */
    public String getURLWithoutHost(String urlToTrim) {
        // Validation runs first, so a URL with none of the listed bases throws before any
        // trimming.
        checkContainsBaseURLPart(urlToTrim);
        return trimURL(urlToTrim);
    }

    private String trimURL(String urlToTrim) {
        // Uses the fields, not the getters, so the system-property override is not stripped. The
        // alternation is tried left to right at each position, and the sports base comes before
        // the proxy base, so with production bases the sports base plus /system-time trims to
        // /system-time. Every occurrence is removed, not only a leading one.
        return Pattern.compile(
                new StringBuffer()
                        .append("(").append(baseURL).append(")")
                        .append("|")
                        .append("(").append(baseSportsURL).append(")")
                        .append("|")
                        .append("(").append(baseProxyURL).append(")")
                        .toString()
        ).matcher(urlToTrim).replaceAll("");
    }

    /**
     * Outside fake mode the URL comes back unchanged. In fake mode the trimmed path must equal a
     * case exactly, slashes included; unmatched paths, and bare bases that trim to an empty
     * string, fall through to the original URL. A URL with none of the checkContainsBaseURLPart
     * bases throws IllegalArgumentException via getURLWithoutHost.
     */
    public String getFakeAPIUrl(String realUrl) {

        String resultUrl = realUrl;
        if (getUseFake()) {
            switch (getURLWithoutHost(realUrl)) {
                case "/api/navigations/mobile":
                    realUrl = "navigation_mobile";
                    break;

                case "home.json":
                    realUrl = "homepage";
                    break;
                case "news.json":
                    realUrl = "newsbox";
                    break;
                case "/seasons-by-competition/co12":
                    realUrl = "seasons-by-competition-bundesliga";
                    break;
                case "/seasons-by-competition/co19":
                    realUrl = "seasons-by-competition-champions-league";
                    break;
                case "/seasons-by-competition/co562":
                    realUrl = "seasons-by-competition-champions-league";
                    break;
                case "/seasons-by-competition/co1122":
                    realUrl = "seasons-by-competition-relegation-bundesliga";
                    break;
                case "/seasons-by-competition/co1108":
                    realUrl = "seasons-by-competition-relegation-2liga";
                    break;
                case "/competition/co12":
                    realUrl = "competition_co12";
                    break;
                case "/competition/co3":
                    realUrl = "competition_co3";
                    break;
                case "/competition/co19":
                    realUrl = "competition_co19";
                    break;
                case "/competition/co1108":
                    realUrl = "competition_co1108";
                    break;
                case "/competition/co1122":
                    realUrl = "competition_co1122";
                    break;
                case "/system-time":
                    realUrl = "navigation_mobile";
                    break;
                case "/matches-by-season/co12/se15388/md22":
                    // Math.round of a value in [0, 1) gives 0 or 1 with equal odds, so the name
                    // ends in 01 or 11.
                    int dev = (int) Math.round(1 * Math.random());
                    realUrl = "matches_by_season_co12_se15388_md22_" + dev + "1";
                    break;
                case "/matches-by-season/co19/se15504/gm1":
                    realUrl = "matches-by-season-co19-se15504-gm1";
                    break;
                case "/matches-by-season/co1122/se18079/ro56039":
                    realUrl = "matches-by-season-co1122-se18079-ro56039";
                    break;
                case "/matches-by-season/co3/se15389/md21":
                    realUrl = "matches-by-season-co3-se15389-md21";
                    break;
                case "/rounds-by-season/se15388/":
                    realUrl = "rounds_by_season_se15388";
                    break;
                case "/match-event/ma2226821":
                    realUrl = "match_event_ma2226821";
                    break;
                case "/match-tactical/ma2226821":
                    realUrl = "match_tactical_ma2226821";
                    break;
                case "/team-stats-by-match/ma2226821/te2076":
                    realUrl = "team_stats_by_match_ma2226821_te2076";
                    break;

                case "/team-stats-by-match/ma2226821/te258":
                    realUrl = "team_stats_by_match_ma2226821_te258";
                    break;
                case "/match/ma2226821":
                    // Math.round of a value in [0, 3) gives 0 with probability 1/6, 1 and 2 with
                    // 1/3 each and 3 with 1/6, so the name ends in 01, 11, 21 or 31.
                    int rand4 = (int) Math.round(3 * Math.random());
                    realUrl = "match_ma2226821_" + rand4 + "1";
                    break;
                case "/liveticker/co12/ma2226821/":
                    realUrl = "liveticker_co12_ma2226821";
                    break;
                case "standing-round-matchday/co12/ro47269/md22":
                    realUrl = "standing-round-matchday_co12_ro47269_md22";
                    break;
                case "/liveticker/ma2226861":
                    realUrl = "liveticker-ma2226861";
                    break;
                case "/api/epg/fm":
                    realUrl = "epg-fm";
                    break;
                case "/api/playlist/0_h2dnj27a":
                    realUrl = "playlist_radio";
                    break;
                case "/api/fm/highlights/225666":
                    realUrl = "navigation_mobile";
                    break;
                case "/audiohighlights":
                    realUrl = "audiohighlights";
                    break;
                case "/api/articles/360054":
                    realUrl = "article_test";
                    break;
                case "/api/fm/highlights/2274946":
                    realUrl = "audiohighlights";
                    break;
                case "/persons-stats-by-match":
                    realUrl = "persons-stats-by-match";
                    break;
                case "/config/app/news/config.json":
                    realUrl = "config.json";
                    break;
                default:
                    // resultUrl still holds the untouched input, so an unmatched path returns the
                    // full original URL.
                    realUrl = resultUrl;
                    break;
            }
        }
        return realUrl;
    }

    public double randomNumberBetween(double minimum, double maximum) {

        // Rejects a range whose maximum is not above its minimum, and NaN bounds, with
        // ArithmeticException.
        boolean b = (maximum < minimum) ||
                (maximum == minimum)
                || (Double.isNaN(minimum))
                || (Double.isNaN(maximum))
                || (((minimum == 0) && (maximum == 0)));

        if (b) {
            throw new ArithmeticException("The input numbers are incorrect");
        }
        // Uniform in [minimum, maximum) because Math.random lies in [0, 1). Example: 2 and 5 give
        // 2 + r × 3, from 2 up to but not including 5.
        return ((Math.random() * (maximum - minimum)) + minimum);
    }
    //--------------------------------------

    /**
     * load all Epg seasons of a category
     *
     * @param category
     * @param requestListener
     * @param errorListener
     */
    public void getEpgSeasons(String category, Response.Listener<EpgModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // Only the content base passes through getFakeAPIUrl, which returns a bare base unchanged,
        // so in fake mode this request still goes to /api/epg/category under the content base.
        // getCompleteGameplans calls this with fm.
        buffer.append(getFakeAPIUrl(getBaseContentUrl()))
                .append("/api/epg/")
                .append(category);

        FastJsonRequest<EpgModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), EpgModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the url of a png rendering of a svg image, using the imagix convention for imagix->svg->png
     *
     * @param svgUrl
     * @return imageUrl
     */
    public String getPngFromSvg(String svgUrl) {

        StringBuffer buffer = new StringBuffer();
        // Builds and returns a string without queuing a request. svgUrl is appended raw after the
        // fixed png-conversion path, so it may be a full address or a relative one.
        buffer.append(getFakeAPIUrl(getBaseContentUrl()))
                .append("/imagix/filter2/png/_set=generic_thumbnail/").append(svgUrl);

        return buffer.toString();

    }

    /**
     * Returns the count of articles since a given date
     *
     * @param lastRequestTime
     * @param requestListener
     * @param errorListener
     */
    public void getNewsSince(Date lastRequestTime, Response.Listener<String> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // The date goes through formatDateTime, so this path segment contains the T separator and
        // colons, in the device's time zone.
        buffer.append(getFakeAPIUrl(getBaseContentUrl()))
                .append("/api/news/count/").append(formatDateTime(lastRequestTime));

        FastJsonRequest<ResultModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), ResultModel.class,
                new Response.Listener<ResultModel>() {
                    @Override
                    public void onResponse(ResultModel response) {
                        // Unwraps the result string from ResultModel; a null parsed model is
                        // forwarded as null rather than as an error.
                        if (response != null) {
                            requestListener.onResponse(response.result);
                        } else {
                            requestListener.onResponse(null);
                        }
                    }
                }, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load video object
     *
     * @param videoId
     * @param requestListener
     * @param errorListener
     */
    public void getVideo(String videoId, Response.Listener<KalturaVideoModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // Example: id abc ends in /api/video/abc under the content base; only the base goes
        // through getFakeAPIUrl.
        buffer.append(getFakeAPIUrl(getBaseContentUrl()))
                .append("/api/video/").append(videoId);
        FastJsonRequest<KalturaVideoModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), KalturaVideoModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load audio playlist configuration
     *
     * @param playlistId
     * @param requestListener
     * @param errorListener
     */
    public void getAudioPlaylist(String playlistId, Response.Listener<KalturaPlaylistModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // Same path shape as getPlaylist, except that only the base goes through getFakeAPIUrl, so
        // fake mode leaves the full URL unchanged.
        buffer.append(getFakeAPIUrl(getBaseContentUrl()))
                .append("/api/playlist/").append(playlistId);
        FastJsonRequest<KalturaPlaylistModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), KalturaPlaylistModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load page object overview article object or multiple teaser objects
     *
     * @param pageUrl
     * @param requestListener
     * @param errorListener
     */
    public void getOverview(String pageUrl, Response.Listener<List<BaseModel>> requestListener, Response.ErrorListener errorListener) {
        // -1 adds no index segment.
        getOverview(pageUrl, -1, requestListener, errorListener);
    }

    public void getOverview(String pageUrl, int pageIndex, Response.Listener<List<BaseModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getFakeAPIUrl(getBaseProxyContentUrl()))
                .append("/").append(pageUrl);

        // Only positive indices are appended: news with 2 becomes /news/2 under the proxy base,
        // while 0 and -1 both give /news.
        if (pageIndex > 0) {
            buffer.append("/").append(pageIndex);
        }

        // Parsed with ContentClassSwitcherModel as the element type while the listener is typed as
        // a List of BaseModel; the Type argument sets the parse target, and the generic parameter
        // is not checked at runtime.
        TypeReference<List<ContentClassSwitcherModel>> tr = new TypeReference<List<ContentClassSwitcherModel>>() {
        };
        FastJsonRequest<List<BaseModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load sport list
     *
     * @param requestListener
     * @param errorListener
     */
    public void getSportList(Response.Listener<List<SportModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // Example: the URL ends in /sport-list under the sports base; only the base is passed
        // through getFakeAPIUrl.
        buffer.append(getFakeAPIUrl(getBaseSportsContentUrl()))
                .append("/sport-list");

        TypeReference<List<SportModel>> tr = new TypeReference<List<SportModel>>() {
        };
        FastJsonRequest<List<SportModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Load country list
     *
     * @param requestListener
     * @param errorListener
     */
    public void getCountryList(Response.Listener<List<CountryModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer();
        // As in getSportList, only the base is rewritten in fake mode; the path ends in
        // /country-list.
        buffer.append(getFakeAPIUrl(getBaseSportsContentUrl()))
                .append("/country-list");

        TypeReference<List<CountryModel>> tr = new TypeReference<List<CountryModel>>() {
        };
        FastJsonRequest<List<CountryModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load the livetickers of a competition for a date
     *
     * @param competitionId
     * @param date
     * @param requestListener
     * @param errorListener
     */
    public void getConferenceTicker(int competitionId, Date date, Response.Listener<ConferenceModel> requestListener, Response.ErrorListener errorListener) {
        // The base goes through getFakeAPIUrl once and the full URL again below; the date segment
        // uses the colon-free formatDateTimeSlash form.
        StringBuffer buffer = new StringBuffer().append(getFakeAPIUrl(getBaseSportsContentUrl()))
                .append("/liveticker-by-competition-date")
                .append("/co").append(competitionId)
                .append("/da").append(formatDateTimeSlash(date));

        FastJsonRequest<ConferenceModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), ConferenceModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads all seasons and competition for a team object
     *
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getSeasonsByTeam(int teamId, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: team 20 ends in /seasons-by-team/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/seasons-by-team")
                .append("/te").append(teamId);

        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load rounds by season object
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getRoundsBySeason(String seasonId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        // seasonId is a String appended verbatim, so 100 gives /rounds-by-season/se100.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/rounds-by-season")
                .append("/se").append(seasonId);

        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches for the current date
     *
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByDate(Response.Listener<List<MatchEventModel>> requestListener, Response.ErrorListener errorListener) {
        // Same path as the dated overload below, but without the /da segment.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-date");

        TypeReference<List<MatchEventModel>> tr = new TypeReference<List<MatchEventModel>>() {
        };
        FastJsonRequest<List<MatchEventModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Load all matches for a date
     *
     * @param date
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByDate(Date date, Response.Listener<List<MatchEventModel>> requestListener, Response.ErrorListener errorListener) {
        // The /da segment holds the date as yyyy-MM-dd in the default time zone.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/matches-by-date")
                .append("/da").append(formatDate(date));

        TypeReference<List<MatchEventModel>> tr = new TypeReference<List<MatchEventModel>>() {
        };
        FastJsonRequest<List<MatchEventModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Load matches by person for data range
     *
     * @param personId
     * @param start
     * @param end
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByPersonFromTo(int personId, Date start, Date end, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Shares the /matches-by-date path with the date queries but adds person and range
        // segments: /pe, /df for the start and /dt for the end, each date as yyyy-MM-dd.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/matches-by-date")
                .append("/pe").append(personId)
                .append("/df").append(formatDate(start))
                .append("/dt").append(formatDate(end));
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Get grouped season and rounds by season and team
     *
     * @param competitionId
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesBySeasonTeam(int competitionId, int seasonId, int teamId, Response.Listener<MatchesBySeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: co 12, se 100, te 20 ends in /matches-by-season-team/co12/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/matches-by-season-team")
                .append("/co").append(competitionId)
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        FastJsonRequest<MatchesBySeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchesBySeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get the matches of the current season of a competition
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByCompetitionCurrent(int competitionId, Response.Listener<MatchesBySeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: co 12 ends in /matches-by-competition-current/co12.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/matches-by-competition-current")
                .append("/co").append(competitionId);
        FastJsonRequest<MatchesBySeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchesBySeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get all matches of a competition in a date range
     *
     * @param competitionId
     * @param start
     * @param end
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesFromTo(int competitionId, Date start, Date end, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Both dates use formatDate; the range is written as start then end and its order is not
        // checked.
        StringBuffer buffer = new StringBuffer(getBaseSportsContentUrl())
                .append("/matches-from-to")
                .append("/co").append(competitionId)
                .append("/df").append(formatDate(start))
                .append("/dt").append(formatDate(end));
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get all matches of a competition and team in a date range
     *
     * @param competitionId
     * @param start
     * @param end
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesFromTo(int competitionId, Date start, Date end, int teamId, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Same as the overload above with a trailing /te segment for the team.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl()).append("/matches-from-to")
                .append("/co").append(competitionId)
                .append("/df").append(formatDate(start))
                .append("/dt").append(formatDate(end))
                .append("/te").append(teamId);
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load the result list for a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getMatchResultlist(int matchId, Response.Listener<MatchSetModel> requestListener, Response.ErrorListener errorListener) {
        // Example: match 500 ends in /match-resultlist/ma500.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/match-resultlist")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchSetModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchSetModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * List of teams by season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamsBySeason(int seasonId, Response.Listener<List<SportTeamModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /teams-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/teams-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<SportTeamModel>> tr = new TypeReference<List<SportTeamModel>>() {
        };
        FastJsonRequest<List<SportTeamModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }


    /**
     * Load the team squads of a season
     *
     * @param requestListener
     * @param errorListener
     */
    public void getTeamSquadsBySeason(int seasonId, Response.Listener<List<SportTeamModel>> requestListener, Response.ErrorListener errorListener) {
        // Same /se segment as teams-by-season, on the /team-squads-by-season path.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-squads-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<SportTeamModel>> tr = new TypeReference<List<SportTeamModel>>() {
        };
        FastJsonRequest<List<SportTeamModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load squad of a team
     */
    public void getTeamSquad(int teamId, Response.Listener<SquadModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-squad")
                .append("/te").append(teamId);
        // A TypeReference of a plain class, equivalent to SquadModel.class.
        TypeReference<SquadModel> tr = new TypeReference<SquadModel>() {
        };
        FastJsonRequest<SquadModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load a simple team object for a team object
     *
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getTeam(int teamId, Response.Listener<SportTeamModel> requestListener, Response.ErrorListener errorListener) {
        // Example: team 20 ends in /team/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team")
                .append("/te").append(teamId);
        FastJsonRequest<SportTeamModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), SportTeamModel.class,
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get an person
     *
     * @param personId
     * @param requestListener
     * @param errorListener
     */
    public void getPerson(int personId, Response.Listener<SportPersonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: person 9 ends in /person/pe9.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/person")
                .append("/pe").append(personId);
        FastJsonRequest<SportPersonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SportPersonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load person stats for a season and team
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getPersonStatsBySeasonTeam(int seasonId, int teamId, Response.Listener<SquadModel> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, te 20 ends in /person-stats-by-season-team/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/person-stats-by-season-team")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        FastJsonRequest<SquadModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SquadModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load stats for a single person in a match
     *
     * @param personId
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getPersonStatsByMatch(int personId, int matchId, Response.Listener<StatsModel> requestListener, Response.ErrorListener errorListener) {
        // The match segment comes before the person segment although the parameters are in the
        // opposite order: person 9, match 500 ends in /person-stats-by-match/ma500/pe9.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/person-stats-by-match")
                .append("/ma").append(matchId)
                .append("/pe").append(personId);
        FastJsonRequest<StatsModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StatsModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load stats for all persons for a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getPersonsStatsByMatch(int matchId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // completeLivetickerWithStatsAndSet uses this and treats a failure as an empty stats list.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/persons-stats-by-match")
                .append("/ma").append(matchId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load ratings for a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void getRatingByMatch(int matchId, Response.Listener<MatchSetModel> requestListener, Response.ErrorListener errorListener) {
        // Example: match 500 ends in /rating-by-match/ma500.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/rating-by-match")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchSetModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchSetModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load ratings of a person in a season
     *
     * @param seasonId
     * @param personId
     * @param requestListener
     * @param errorListener
     */
    public void getRatingBySeasonPerson(int seasonId, int personId, Response.Listener<MatchesBySeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, pe 9 ends in /rating-by-season-person/se100/pe9.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/rating-by-season-person")
                .append("/se").append(seasonId)
                .append("/pe").append(personId);
        FastJsonRequest<MatchesBySeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchesBySeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get ratings of a season for a team
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getRatingBySeason(int seasonId, int teamId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Builds the same URL as getRatingBySeasonForTeam.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/rating-by-season")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load ratings of persons inside of a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getRatingBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // The team segment is left out, unlike the overload above.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/rating-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load ratings of persons inside of a season, filtered by a team
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getRatingBySeasonForTeam(int seasonId, int teamId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, te 20 ends in /rating-by-season/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/rating-by-season")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads assists stats for season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getAssistsBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /assists-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/assists-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };

        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), requestListener, errorListener
        );
        requestQueue.add(stringRequest);
    }

    /**
     * Loads touched balls stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getBallsTouchedBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /balls-touched-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/balls-touched-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads red card stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getCardRedBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /card-red-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/card-red-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads yellow card stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getCardYellowBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /card-yellow-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/card-yellow-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads yellow-red card stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getCardYellowRedBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /card-yellow-red-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/card-yellow-red-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads duels won stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getDuelsWonBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /duels-won-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/duels-won-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load fairplay stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getFairplayBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /fairplay-by-season/se100; getFairplayBySeasonTeam uses a
        // separate team path.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/fairplay-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads committed fouls stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getFoulsCommittedBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /fouls-committed-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/fouls-committed-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads suffered fouls stats for a season
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getFoulsSufferedBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /fouls-suffered-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/fouls-suffered-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads completed passes stats for a season
     * @param seasonId,
     * @param requestListener
     * @param errorListener
     */
    public void getPassesCompleteBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /passes-complete-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/passes-complete-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads scorer points stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getScorerpointsBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /scorerpoints-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/scorerpoints-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads tracked running distance stats for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getTrackingDistanceBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /tracking-distance-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/tracking-distance-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the complete standing of a competition for a sport
     *
     * @param competitionId
     * @param sportId
     * @param betweenTeams  - standing for teams, otherwise for persons
     * @param requestListener
     * @param errorListener
     */
    public void completeStanding(int competitionId, int sportId, boolean betweenTeams, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Under the proxy base plus /api/sports; betweenTeams picks the last segment, /for_team or
        // /for_person. Example: co 12, sp 1, true ends in /complete-standing/co12/sp1/for_team.
        // Both the base and the full URL go through getFakeAPIUrl.
        StringBuffer buffer = new StringBuffer()
                .append(getFakeAPIUrl(getBaseProxyContentUrl())).append("/api/sports")
                .append("/complete-standing")
                .append("/co").append(competitionId)
                .append("/sp").append(sportId)
                .append(betweenTeams ? "/for_team" : "/for_person");

        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads fairplay stats of the teams for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getFairplayBySeasonTeam(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /fairplay-by-season-team/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/fairplay-by-season-team")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads attendance stats of the teams for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamStatsAttendanceBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /team-stats-attendance-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-stats-attendance-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load team stats for a season
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamStatsBySeason(int seasonId, int teamId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, te 20 ends in /team-stats-by-season/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-stats-by-season")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Gets the goal distribution of a team in a season
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamStatsGoalDistribution(int seasonId, int teamId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, te 20 ends in /team-stats-goal-distribution/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-stats-goal-distribution")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads tracking stats of the teams for a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getTeamStatsTrackingBySeason(int seasonId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /team-stats-tracking-by-season/se100.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/team-stats-tracking-by-season")
                .append("/se").append(seasonId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load standing of a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingBySeason(int seasonId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        // Example: season 100 ends in /standing-by-season/se100; the two methods below add -away
        // or -home to the path name.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-by-season")
                .append("/se").append(seasonId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load away standing of a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingBySeasonAway(int seasonId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-by-season-away")
                .append("/se").append(seasonId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, SeasonModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load home standing of a season
     *
     * @param seasonId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingBySeasonHome(int seasonId, Response.Listener<SeasonModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-by-season-home")
                .append("/se").append(seasonId);
        FastJsonRequest<SeasonModel> stringRequest = new FastJsonRequest<>(Request.Method.GET,
                SeasonModel.class,
                getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load rank list for team in a season
     *
     * @param seasonId
     * @param teamId
     * @param requestListener
     * @param errorListener
     */
    public void getRankingBySeason(int seasonId, int teamId, Response.Listener<List<RankModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: se 100, te 20 ends in /ranking-by-season/se100/te20.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/ranking-by-season")
                .append("/se").append(seasonId)
                .append("/te").append(teamId);
        TypeReference<List<RankModel>> tr = new TypeReference<List<RankModel>>() {
        };
        FastJsonRequest<List<RankModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the standing of the first round of a competition
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingFirstRound(int competitionId, Response.Listener<StandingModel> requestListener, Response.ErrorListener errorListener) {
        // Example: co 12 ends in /standing-first-round/co12.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-first-round")
                .append("/co").append(competitionId);
        FastJsonRequest<StandingModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StandingModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the standing of the back round of a competition
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getStandingBackRound(int competitionId, Response.Listener<StandingModel> requestListener, Response.ErrorListener errorListener) {
        // Example: co 12 ends in /standing-back-round/co12.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-back-round")
                .append("/co").append(competitionId);
        FastJsonRequest<StandingModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StandingModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the home standing for a round and matchday
     *
     * @param competitionId
     * @param roundId
     * @param matchDay
     * @param requestListener
     * @param errorListener
     */
    public void getStandingRoundMatchdayHome(int competitionId, int roundId, int matchDay, Response.Listener<StandingModel> requestListener, Response.ErrorListener errorListener) {
        // The home counterpart of getStandingRoundMatchdayAway; only the path name differs.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/standing-round-matchday-home")
                .append("/co").append(competitionId)
                .append("/ro").append(roundId)
                .append("/md").append(matchDay);
        FastJsonRequest<StandingModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StandingModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * same as above but for the away standing
     *
     * @param competitionId
     * @param roundId
     * @param matchDay
     * @param requestListener
     * @param errorListener
     */
    public void getStandingRoundMatchdayAway(int competitionId, int roundId, int matchDay, Response.Listener<StandingModel> requestListener, Response.ErrorListener errorListener) {
        // Produces the same URL as getStandingRoundMatchday.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/standing-round-matchday-away")
                .append("/co").append(competitionId)
                .append("/ro").append(roundId)
                .append("/md").append(matchDay);
        FastJsonRequest<StandingModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, StandingModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load list of season topics for a topic
     *
     * @param topicId
     * @param requestListener
     * @param errorListener
     */
    public void getSeasonTopicsByTopic(int topicId, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: topic 4 ends in /season-topics-by-topic/to4.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/season-topics-by-topic")
                .append("/to").append(topicId);
        TypeReference<List<SeasonModel>> tr = new TypeReference<List<SeasonModel>>() {
        };
        FastJsonRequest<List<SeasonModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns topic object with its seasons
     *
     * @param topicId
     * @param requestListener
     * @param errorListener
     */
    public void getSeasonsByTopic(int topicId, Response.Listener<TopicModel> requestListener, Response.ErrorListener errorListener) {
        // Example: topic 4 ends in /seasons-by-topic/to4; the method below asks the -current
        // variant of this path.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/seasons-by-topic")
                .append("/to").append(topicId);
        FastJsonRequest<TopicModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, TopicModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns topic object with its current seasons
     *
     * @param topicId
     * @param requestListener
     * @param errorListener
     */
    public void getSeasonsByTopicCurrent(int topicId, Response.Listener<TopicModel> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/seasons-by-topic-current")
                .append("/to").append(topicId);
        FastJsonRequest<TopicModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, TopicModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Get liveticker together with the match
     *
     * @param matchId
     */
    public void getLiveTickerWithMatch(int matchId, Response.Listener<TickerWithMatchModel> requestListener, Response.ErrorListener errorListener) {

        // Both complete liveticker methods call this first; its reply carries the ticker and the
        // match.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/liveticker-with-match")
                .append("/ma").append(matchId);

        FastJsonRequest<TickerWithMatchModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, TickerWithMatchModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load short list of matches for the current date
     *
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByDateShortList(Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Queued without getFakeAPIUrl, so fake mode leaves this URL unchanged.
        StringBuffer bufferActual = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-date-shortlist");

        TypeReference<List<CompetitionModel>> typeReference = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, bufferActual.toString(), typeReference.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * loads short list of matches for a specific day
     *
     * @param date
     * @param requestListener
     * @param errorListener
     */
    public void getMatchesByDateShortList(Date date, Response.Listener<List<CompetitionModel>> requestListener, Response.ErrorListener errorListener) {
        // Adds /da with the yyyy-MM-dd date; like the overload above, the URL is not passed
        // through getFakeAPIUrl.
        StringBuffer bufferPast = new StringBuffer()
                .append(getBaseSportsContentUrl())
                .append("/matches-by-date-shortlist")
                .append("/da").append(formatDate(date));
        TypeReference<List<CompetitionModel>> tr = new TypeReference<List<CompetitionModel>>() {
        };
        FastJsonRequest<List<CompetitionModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, bufferPast.toString(), tr.getType(), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load person ranking for a topic
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getRankingByTopicPerson(int competitionId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        // The value passed as competitionId goes into the /to segment, the slot
        // getRankingByTopicTeam fills with a topic id; completeStanding hands its competition id
        // over this way.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/ranking-by-topic-person")
                .append("/to").append(competitionId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);

    }

    /**
     * Load team ranking for a topic
     *
     * @param topicId
     * @param requestListener
     * @param errorListener
     */
    public void getRankingByTopicTeam(int topicId, Response.Listener<List<StatsModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/ranking-by-topic-team")
                .append("/to").append(topicId);
        TypeReference<List<StatsModel>> tr = new TypeReference<List<StatsModel>>() {
        };
        FastJsonRequest<List<StatsModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load ranking topics for a topic
     *
     * @param topicId
     * @param requestListener
     * @param errorListener
     */
    public void getRankingTopicsByTopic(int topicId, Response.Listener<List<SeasonModel>> requestListener, Response.ErrorListener errorListener) {
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/ranking-topics-by-topic")
                .append("/to").append(topicId);
        TypeReference<List<SeasonModel>> tr = new TypeReference<List<SeasonModel>>() {
        };
        FastJsonRequest<List<SeasonModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load complete competition object from competition id
     *
     * @param competitionId
     * @param requestListener
     * @param errorListener
     */
    public void getCompetition(int competitionId, Response.Listener<CompetitionModel> requestListener, Response.ErrorListener errorListener) {
        // A TypeReference of a plain class, equivalent to CompetitionModel.class.
        StringBuffer buffer = new StringBuffer().append(getBaseSportsContentUrl())
                .append("/competition")
                .append("/co").append(competitionId);

        TypeReference<CompetitionModel> tr = new TypeReference<CompetitionModel>() {
        };
        FastJsonRequest<CompetitionModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(), requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the topic ranking (for teams or persons) if the competition has a topic, otherwise the live standing
     *
     * @param competitionId
     * @param hasTopic
     * @param isForTeams
     * @param statsModelListener
     * @param seasonModelListener
     * @param errorListener
     */
    public void completeStanding(int competitionId,
                                 boolean hasTopic,
                                 boolean isForTeams,
                                 final Response.Listener<List<StatsModel>> statsModelListener,
                                 final Response.Listener<SeasonModel> seasonModelListener,
                                 Response.ErrorListener errorListener) {

        // With a topic, the competition id serves as the topic id for the ranking request, and the
        // wrapper forwards the reply unchanged to statsModelListener.
        if (hasTopic) {
            Response.Listener<List<StatsModel>> statsListener =
                    new Response.Listener<List<StatsModel>>() {
                        @Override
                        public void onResponse(List<StatsModel> response) {
                            statsModelListener.onResponse(response);
                        }
                    };
            if (isForTeams) {
                getRankingByTopicTeam(competitionId, statsListener, errorListener);
            } else {
                getRankingByTopicPerson(competitionId, statsListener, errorListener);
            }
        } else {
            // Without a topic, the live standing, with first-round groups split into rounds, goes
            // to seasonModelListener; each call answers through only one of the two listeners.
            getStandingLive(competitionId, new Response.Listener<SeasonModel>() {
                @Override
                public void onResponse(SeasonModel response) {
                    seasonModelListener.onResponse(response);
                }
            }, errorListener);
        }
    }

    /**
     * Checks via the topic list whether the competition has a topic for the sport
     * and loads the ranking or the live standing accordingly
     *
     * @param competitionId
     * @param sportId
     * @param isForTeams
     * @param statsModelListener
     * @param seasonModelListener
     * @param errorListener
     */
    public void completeStanding(final int competitionId,
                                 final int sportId,
                                 final boolean isForTeams,
                                 final Response.Listener<List<StatsModel>> statsModelListener,
                                 final Response.Listener<SeasonModel> seasonModelListener, Response.ErrorListener errorListener) {

        getTopicList(new Response.Listener<List<TopicModel>>() {
            @Override
            public void onResponse(List<TopicModel> response) {
                boolean hasTopic = false;
                // A competition has a topic when some topic carries the same id and the same sport
                // id; the loop stops at the first hit. A null topic list throws inside the
                // listener.
                for (TopicModel model : response) {
                    if (model.id == competitionId && model.sportId == sportId) {
                        hasTopic = true;
                        break;
                    }
                }
                // Delegates once the decision is made; a failed topic-list request goes to
                // errorListener and ends the chain.
                completeStanding(competitionId, hasTopic, isForTeams, statsModelListener, seasonModelListener, errorListener);
            }
        }, errorListener);
    }

    public void completeStanding(final int competitionId,
                                 final int sportId,
                                 final Response.Listener<List<StatsModel>> statsModelListener,
                                 final Response.Listener<SeasonModel> seasonModelListener, Response.ErrorListener errorListener) {

        // Defaults to team rankings.
        completeStanding(competitionId, sportId, true, statsModelListener, seasonModelListener, errorListener);

    }

    /**
     * Loads the complete gameplan object of a competition for a sport and prepares the passed gameplan:
     * its season is split per match date if requested, otherwise the round dates are updated
     *
     * @param competitionId
     * @param sportId
     * @param currentGameplan
     * @param forceSplit
     * @param separateByDay
     * @param requestListener
     * @param errorListener
     * @throws CloneNotSupportedException
     */
    public void completeGameplan(int competitionId,
                                 final int sportId,
                                 CompleteGameplanModel currentGameplan,
                                 boolean forceSplit,
                                 final boolean separateByDay,
                                 Response.Listener<CompleteGameplanModel> requestListener, Response.ErrorListener errorListener) throws CloneNotSupportedException {

        // The request is queued first with requestListener attached directly; everything below
        // works synchronously on the caller's currentGameplan and never touches the reply.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseProxyContentUrl())
                .append("/v10/complete-gameplan")
                .append("/co").append(competitionId)
                .append("/sp").append(sportId);

        FastJsonRequest<CompleteGameplanModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, CompleteGameplanModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);


        if (currentGameplan != null) {
            // currentMatchday must be a numeric string: 0 becomes an empty label and any other
            // value passes on as given, so 22 stays 22. Season, competition and currentMatchday
            // must be non-null.
            currentGameplan.season.updateCompetition(currentGameplan.competition.name, currentGameplan.competition.id,
                    Integer.parseInt(currentGameplan.competition.currentMatchday) == 0 ?
                            "" : currentGameplan.competition.currentMatchday);

            // With separateByDay, the season records the gameplan's own separateByDay flag and
            // splitting is forced.
            if (separateByDay) {
                currentGameplan.season.wasSeparatedByDay = currentGameplan.separateByDay;
                forceSplit = separateByDay || forceSplit;
            }
        }

        // Splitting needs a gameplan; a null one also skips updateRoundDates below.
        if (forceSplit && currentGameplan != null) {

            ArrayList<SeasonModel> resultSeasons = new ArrayList<>();
            SeasonModel original = currentGameplan.season;
            // Only the first round's matches are split, into runs of consecutive matches sharing
            // the same matchDate string, each run closing when the date changes. Example: dates A,
            // A, B, A give three runs, A A, then B, then A again, so equal dates that are not
            // adjacent stay apart.
            RoundModel roundModel = original.round.get(0);
            String dateToCompare = original.getFirstMatchDate();
            ArrayList<MatchModel> matchModels = new ArrayList<>();
            for (MatchModel match : roundModel.match) {
                if (match.matchDate.equals(dateToCompare)) {
                    matchModels.add(match);
                } else {
                    // a copy of the season is appended for each date change
                    SeasonModel copyDay = (SeasonModel) original.clone();
                    // Each copy is stamped with the original's competition label, id and current
                    // matchday; competitionId must parse as an integer.
                    copyDay.updateCompetition(original.getCompetitionLabel(),
                            Integer.parseInt(original.competitionId),
                            original.getCurrentMatchDay());
                    copyDay.round.get(0).match = matchModels;
                    resultSeasons.add(copyDay);
                    dateToCompare = match.matchDate;
                    matchModels = new ArrayList<>();
                    matchModels.add(match);
                }
            }
            // The run still open after the loop is flushed into one more copy.
            if (matchModels.size() > 0) {

                SeasonModel copyDay = (SeasonModel) original.clone();
                copyDay.updateCompetition(original.getCompetitionLabel(), Integer.parseInt(original.competitionId), original.getCurrentMatchDay());
                copyDay.round.get(0).match = matchModels;
                if (copyDay != null) {
                    resultSeasons.add(copyDay);
                }
            }


            // Each copy's currentDate becomes the time of its first match.
            for (SeasonModel entry : resultSeasons) {
                entry.currentDate = entry.getFirstMatchDateTime();
            }
        } else {
            if (currentGameplan != null) {
                // Without splitting, only the season's round dates are updated.
                currentGameplan.season.updateRoundDates();
            }
        }
    }

    /**
     * Loads match events and tactical data for a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void completeMatchEventTactical(int matchId, final Response.Listener<MatchEventTacticalModel> requestListener, Response.ErrorListener errorListener) {

        // Same URL as getCompleteMatchEventTactical, but the reply reaches the listener without
        // the player-position adjustment.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseProxyContentUrl())
                .append("/v10/match-event-tactical")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchEventTacticalModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchEventTacticalModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the team stats of a match
     *
     * @param matchId
     * @param requestListener
     * @param errorListener
     */
    public void completeMatchTeamsStats(int matchId, Response.Listener<MatchTeamStatsModel> requestListener, Response.ErrorListener errorListener) {
        // Example: match 500 ends in /v10/match-teams-stats/ma500 under the proxy base.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseProxyContentUrl())
                .append("/v10/match-teams-stats")
                .append("/ma").append(matchId);
        FastJsonRequest<MatchTeamStatsModel> stringRequest = new FastJsonRequest<>(Request.Method.GET, MatchTeamStatsModel.class, getFakeAPIUrl(buffer.toString()),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * loads livetickers with current match data with events (if applicable)
     *
     * @param iMatchId
     */
    public void completeLivetickerWithEvents(final int iMatchId, final Response.Listener<TickerWithMatchModel> requestListener, Response.ErrorListener errorListener) {

        //main request
        getLiveTickerWithMatch(iMatchId, new Response.Listener<TickerWithMatchModel>() {
            @Override
            public void onResponse(final TickerWithMatchModel mainModel) {

                // The events request starts only after the ticker reply, so the two run one after
                // the other; a failure of either goes to errorListener and the success listener is
                // not called.
                getMatchEvent(iMatchId, new Response.Listener<List<MatchEventModel>>() {
                    @Override
                    public void onResponse(List<MatchEventModel> response) {
                        // Events are attached only when both are non-null; a null event list still
                        // delivers the ticker model, and a null ticker model is delivered as null.
                        if (response != null) {
                            if (mainModel != null) {
                                mainModel.matchEvents = response;
                            }

                        }
                        requestListener.onResponse(mainModel);
                    }
                }, errorListener);

            }
        }, errorListener);
    }

    /**
     * loads match with liveticker, stats and match set combined into a single object
     *
     * @param matchId
     */
    public void completeLivetickerWithStatsAndSet(final int matchId, final Response.Listener<TickerWithMatchAndStatsModel> requestListener, Response.ErrorListener errorListener) {

        // Filled in step by step by three chained requests and delivered once the match set
        // arrives.
        final TickerWithMatchAndStatsModel result = new TickerWithMatchAndStatsModel();

        //main request
        getLiveTickerWithMatch(matchId, new Response.Listener<TickerWithMatchModel>() {

            @Override
            public void onResponse(TickerWithMatchModel response) {

                // The ticker reply must be non-null, since both fields are read from it.
                result.liveTicker = response.liveTicker;
                result.match = response.match;

                getPersonsStatsByMatch(matchId, new Response.Listener<List<StatsModel>>() {
                    @Override
                    public void onResponse(List<StatsModel> response) {
                        // Stats are stored before the match-set request goes out; both branches
                        // below end in the same getMatch call.
                        result.stats = response;

                        getMatch(matchId, new Response.Listener<MatchSetModel>() {
                            @Override
                            public void onResponse(MatchSetModel response) {
                                result.matchSet = response;
                                requestListener.onResponse(result);
                            }
                        }, errorListener);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A stats failure is tolerated: stats become an empty list and the chain
                        // continues. A failed ticker or match-set request goes to errorListener
                        // instead.
                        result.stats = new ArrayList<>();
                        getMatch(matchId, new Response.Listener<MatchSetModel>() {
                            @Override
                            public void onResponse(MatchSetModel response) {
                                result.matchSet = response;
                                requestListener.onResponse(result);
                            }
                        }, errorListener);
                    }
                });
            }
        }, errorListener);
    }

    /**
     * Load list of articles and galleries
     *
     * @param leagueId
     * @param requestListener
     * @param errorListener
     */
    public void getV10TeaserModels(int leagueId, Response.Listener<List<TeaserableModel>> requestListener, Response.ErrorListener errorListener) {
        // Example: league 1 ends in /v10/soccer/leagues/1/teasers under the proxy base.
        StringBuffer buffer = new StringBuffer()
                .append(getBaseProxyContentUrl())
                .append("/v10/soccer/leagues")
                .append("/")
                .append(leagueId).append("/teasers");

        // Parsed with ArticleGallery as the element type while the listener sees a List of
        // TeaserableModel; the Type argument decides the parse target.
        TypeReference<List<ArticleGallery>> tr = new TypeReference<List<ArticleGallery>>() {
        };
        FastJsonRequest<List<TeaserableModel>> stringRequest = new FastJsonRequest<>(Request.Method.GET, getFakeAPIUrl(buffer.toString()), tr.getType(),
                requestListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Load gallery object from a url
     *
     * @param uniqueId
     * @param galleryId
     * @param requestListener
     * @param errorListener
     */
    public void getGallery(int uniqueId, String galleryId, Response.Listener<ArticleGallery> requestListener, Response.ErrorListener errorListener) {

        // All gallery loads share this tag. Volley's cancelAll compares tags by identity, and this
        // string literal is the same interned object as the one in cancelGalleryRequest, which is
        // what lets the cancellation match.
        String galleryRequestTag = "gallery";

        // first cancel any old requests
        cancelGalleryRequest(uniqueId);

        TypeReference<ArticleGallery> tr = new TypeReference<ArticleGallery>() {
        };
        // galleryId is the full request URL, used verbatim without getFakeAPIUrl.
        FastJsonRequest<ArticleGallery> stringRequest = new FastJsonRequest<>(Request.Method.GET, galleryId, tr.getType(),
                requestListener, errorListener);
        stringRequest.setTag(galleryRequestTag);
        requestQueue.add(stringRequest);
    }

    /**
     * Load gallery object by its id
     *
     * @param uniqueId
     * @param requestListener
     * @param errorListener
     */
    public void getGallery(int uniqueId, Response.Listener<ArticleGallery> requestListener, Response.ErrorListener errorListener) {

        // Same shared tag as the overload above, so either overload cancels loads started by the
        // other.
        String galleryRequestTag = "gallery";

        // first cancel any old requests
        cancelGalleryRequest(uniqueId);
        // Example: id 42 ends in /api/galleries/42 under the content base; the URL is not passed
        // through getFakeAPIUrl.
        StringBuffer buffer = new StringBuffer().append(getBaseContentUrl())
                .append("/api/galleries/").append(uniqueId);
        FastJsonRequest<ArticleGallery> stringRequest = new FastJsonRequest<>(Request.Method.GET, buffer.toString(), ArticleGallery.class,
                requestListener, errorListener);
        stringRequest.setTag(galleryRequestTag);
        requestQueue.add(stringRequest);

    }

    public void cancelGalleryRequest(int galeryId) {
        // Cancels every request tagged gallery on the current queue, whichever gallery it belongs
        // to; Volley then skips delivery for them, so a load started earlier and still pending
        // gets no response.
        requestQueue.cancelAll("gallery");
    }
}
