package de.meltera.mobile.contentapi.toolbox;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import de.meltera.mobile.contentapi.adapters.CustomDateDeserializer;
import de.meltera.mobile.contentapi.beans.ConfigModel;
import de.meltera.mobile.contentapi.beans.ContentClassSwitcherModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * FastJsonRequest
 * <p/>
 * This custom request uses the fastjson deserializer library to read the json responses and converts them to objects
 * of different classes
 */
public class FastJsonRequest<T> extends Request<T> {

    // Log tag
    private static final String TAG = "FastJsonRequest";
    // Type keys in the raw response, literal or unicode-escaped
    private static final Pattern TYPE_KEY = Pattern.compile(
            "(?:@|\\\\u0040)(?:t|\\\\u0074)(?:y|\\\\u0079)(?:p|\\\\u0070)(?:e|\\\\u0065)(?=[\"']?\\s*:)");
    /**
     * Called from deliverResponse without a null check, so both constructors need a non-null
     * listener.
     */
    private Response.Listener<T> listener;
    // Target type
    private Type type;
    // Target class
    private Class<T> clazz;

    /**
     * Make a request and return a parsed object of the given class from JSON.
     *
     * @param url        URL of the request to make
     * @param errorListener Error listener
     */
    public FastJsonRequest(int method, Class<T> clazz, String url, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        initFastJson(clazz, url, listener);
    }

    /**
     * Use this constructor to indicate the Type represented by this object.
     */
    public FastJsonRequest(int method, String url, Type type,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        initFastJson(type, url, listener);
    }

    protected void initFastJson(Object clazz, final String url, final Response.Listener<T> listener) {
        Log.v(TAG, "Called FastGsonRequest with url: " + url);
        // Class implements Type, so a Class from either constructor lands in this.type and
        // this.clazz stays null. Parsing then takes the type branch.
        if (clazz instanceof Type) {
            this.type = (Type) clazz;
        } else {
            this.clazz = (Class<T>) clazz;
        }
        // Both calls change process-wide static state on every new request, not just for this one.
        registerTypeAdapter();
        setFeatures();

        // Retry policy, tag the request with its url and disable caching
        setRetryPolicy(new DefaultRetryPolicy(30000, 2, 2));
        setTag(url);
        setShouldCache(false);

        this.listener = listener;
    }

    public static void registerTypeAdapter() {
        ParserConfig.getGlobalInstance().putDeserializer(Date.class, CustomDateDeserializer.instance);
        ParserConfig.getGlobalInstance().putDeserializer(ConfigModel.class, ParserConfig.getGlobalInstance().getDeserializer(Map.class));
    }

    public static void setFeatures() {
        int features = Feature.AutoCloseSource.mask | Feature.InternFieldNames.mask
                | Feature.UseBigDecimal.mask | Feature.AllowUnQuotedFieldNames.mask
                | Feature.AllowSingleQuotes.mask | Feature.SortFeidFastMatch.mask
                | Feature.IgnoreNotMatch.mask | Feature.DisableASM.mask;
        // Assigning rather than ORing replaces any flags stored before. Every later parse in the
        // process uses exactly these eight.
        JSON.DEFAULT_PARSER_FEATURE = features;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map per call. Only Accept is always sent; Content-Type is added for POST and
        // PUT.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        if (getMethod() == Method.POST || getMethod() == Method.PUT) {
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf8");
        }

        Log.d(TAG, "headers: " + headers);

        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse = null;

        try {
            // After decoding, every @type key, including letters written as unicode escapes, is
            // renamed to class. The lookahead needs an optional quote and a colon, so @type text
            // elsewhere is untouched.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            // Type information is only taken from the class markers mapped below
            json = TYPE_KEY.matcher(json).replaceAll("class");

            // Rewrite class markers unless the target is a custom class without mapping
            if (this.type == null || !(this.type instanceof Class) || isClassReplacementRequired(((Class) this.type).getName())) {
                // Must run after the @type rename above. It writes @type for mapped keys, and
                // running the rename afterwards would turn those back into class.
                json = getClassReplacements(json);
            }
            // Checked after the rewrites and only for the exact text "{}"; an empty object with
            // whitespace inside is parsed normally. This case yields a null result instead of
            // parsing.
            if (json.equals("{}")) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            if (this.clazz != null) {
                resultResponse = Response.success(JSON.<T>parseObject(json, this.clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else if (this.type != null) {
                resultResponse = Response.success(JSON.<T>parseObject(json, this.type),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Only this and JSONException become parse errors; anything else thrown while parsing
            // is not caught here.
            resultResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            resultResponse = Response.error(new ParseError(je));
        }
        return resultResponse;
    }


    public boolean isClassReplacementRequired(final String type) {
        boolean isClassFound = false;

        for (Map.Entry<String, Class> entry : ContentClassSwitcherModel.classMapping.entrySet()) {
            if (entry.getValue().getName().equalsIgnoreCase(type)) {
                isClassFound = true;
                break;
            }
        }

        if (!isClassFound) {
            for (Class entry : ContentClassSwitcherModel.additionalMappings) {
                if (entry.getName().equalsIgnoreCase(type)) {
                    isClassFound = true;
                    break;
                }
            }
        }

        if (!isClassFound) {
            Log.d(TAG, "skip for custom " + ((Class) this.type).getName());
        }

        return isClassFound;
    }


    /**
     * Collapses at most one whitespace character on each side of a colon between two quotes: "a" :
     * "b" becomes "a":"b", but two spaces stay. Must run before the mapping loop, whose search
     * text has no spaces.
     */
    public String getClassReplacements(String json) {

        // remove whitespace around colons between quoted values
        String jsonString = json.replaceAll("(\")(\\s)?(:)(\\s)?(\")", "\":\"");

        //replace class by @type
        for (Map.Entry<String, Class> entry : ContentClassSwitcherModel.classMapping.entrySet()) {
            // Example: "class":"<key>" becomes "@type":"<fully qualified name of the mapped
            // class>". Keys without a mapping keep their class marker.
            String search = "\"class\"" + ":" + "\"" + entry.getKey() + "\"";
            String replace = "\"@type\"" + ":" + "\"" + entry.getValue().getName() + "\"";
            jsonString = jsonString.replace(search, replace);
        }
        //content null to []
        jsonString = jsonString.replace("\"content\":null", "\"content\":[]");
        // The colon rewrite above skips unquoted values, so null content is matched with and
        // without one space after the colon. Any other spacing leaves content as null.
        jsonString = jsonString.replace("\"content\": null", "\"content\":[]");
        return jsonString;
    }

}
