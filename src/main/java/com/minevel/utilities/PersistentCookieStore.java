/*
 * Wraps the in-memory cookie store of a fresh CookieManager and mirrors it into a JSON array in
 * private preferences. The constructor reloads that array and skips cookies that have already
 * expired; every add and remove then rewrites the whole array. Every public method is synchronized
 * on this object, and save is called only from those methods.
 */
package com.minevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A java.net.CookieStore whose cookies survive restarts: it keeps them in memory and writes them
 * to the "APSCookies" preferences after every change.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFERENCES = "APSCookies";
    private static final String KEY = "cookies";

    private final SharedPreferences preferences;
    /**
     * Does the matching and expiry work; this class only adds loading and saving around it.
     */
    private final CookieStore store = new CookieManager().getCookieStore();

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.getString("value"));
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                // A missing maxAge becomes -1, which HttpCookie treats as a session cookie that
                // never expires by age.
                cookie.setMaxAge(o.optLong("maxAge", -1));
                cookie.setSecure(o.optBoolean("secure", false));
                cookie.setVersion(o.optInt("version", 0));
                String uri = o.optString("uri", null);
                if (!cookie.hasExpired()) {
                    store.add(uri != null ? URI.create(uri) : null, cookie);
                }
            }
        } catch (JSONException e) {
            // Unreadable data is dropped so it is not parsed again on the next start; cookies read
            // before the bad entry stay in memory.
            preferences.edit().remove(KEY).apply();
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = store.removeAll();
        save();
        return removed;
    }

    /**
     * Session cookies (no max age) are kept too, as a browser keeps them until it closes.
     */
    private void save() {
        JSONArray all = new JSONArray();
        try {
            // Walks a copy of the URI list and, for each URI, the cookies the inner store returns
            // for it, writing one object per pair.
            for (URI uri : new ArrayList<URI>(store.getURIs())) {
                for (HttpCookie cookie : store.get(uri)) {
                    JSONObject o = new JSONObject();
                    o.put("uri", uri.toString());
                    o.put("name", cookie.getName());
                    o.put("value", cookie.getValue());
                    o.put("domain", cookie.getDomain());
                    o.put("path", cookie.getPath());
                    o.put("maxAge", cookie.getMaxAge());
                    o.put("secure", cookie.getSecure());
                    o.put("version", cookie.getVersion());
                    all.put(o);
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the preferences keep the last saved array.
            return;
        }
        // apply writes to disk in the background; reads of these preferences see the new string at
        // once.
        preferences.edit().putString(KEY, all.toString()).apply();
    }
}
