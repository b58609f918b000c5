/*
 * Turns a JSON playlist config into an ordered list of media events: each unit entry becomes an
 * APSMediaUnit, with its pre- and post-content ad breaks placed around it. configureFromData
 * parses the text with Gson, so objects arrive as LinkedTreeMap and numbers as Double, and hands
 * each unit entry to addUnit. addUnit fills the unit, builds its overlays and ad breaks through
 * the static helpers, and appends the result to mediaUnits. The helpers number, string, bool and
 * tracking turn loosely typed JSON values into ints, strings, booleans and URL lists. getDataAsync
 * separately fetches a remote document on a background thread with the player's shared HTTP
 * client.
 */
package com.minevel.media;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.minevel.media.events.APSMediaEvent;
import com.minevel.media.events.APSMediaOverlay;
import com.minevel.media.events.APSMediaUnit;
import com.minevel.media.events.APSVastAdBreak;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the playlist from a JSON config document:
 * <pre>
 * {"units": [{
 *    "url": "https://.../stream.m3u8", "subtitles": "...", "manager": "drm-type",
 *    "autoplay": true, "canReplay": false, "pinchToFullscreen": false, "initialPlaybackTime": 0 (s),
 *    "seekHandling": "all" | "first" | "last",
 *    "controls": {"position": "bottom" | "top" | "none", ...controller parameters},
 *    "metadata": {...}, "tracking": {"start": ["url", ...], "complete": [...], ...},
 *    "midcontent": {"initialOffset": s, "finalOffset": s, "spacing": s},
 *    "overlays": [{"type": "...", "start": "0", "end": "-1", "width": "100%", "height": "30",
 *                  "position": "bottomRight", "x": "...", "y": "...", "zIndex": 0, "fadeIn": 0.5,
 *                  "repeatAfter": -1, "parameters": {...}, "tracking": {...}, "metadata": {...}}],
 *    "ads": {ad break options as read by APSVastAdBreak.configureFromDictionary,
 *            "preContent": [{"urls": [...]}], "midContent": [{"urls": [...], "offset": "30"}],
 *            "postContent": [...], "nonLinears": [{"urls": [...], "offset": "10", "repeatAfter": 60}]}
 * }]}
 * </pre>
 * Pre-content breaks go before their unit, post-content breaks after it, mid-content and
 * non-linear breaks become the unit's events (positioned dynamically when they have no offset).
 */
public class APSMediaBuilder {

    public enum APSWebviewDismissedAction {
        APSDoNothingOnWebviewDismiss,
        APSHideOverlayOnWebviewDismiss,
        APSSkipUnitOnWebviewDismiss
    }

    public enum APSResolvMultipleAdsConflictsBy {
        APSResolvMultipleAdsConflictsByDropping,
        APSResolvMultipleAdsConflictsBySelectingFirst,
        APSResolvMultipleAdsConflictsBySelectingRandom
    }

    /**
     * The playlist in play order, filled only by addUnit; it keeps growing over repeated
     * configureFromData calls, and mediaUnits() returns this list itself, not a copy.
     */
    private final ArrayList<APSMediaEvent> mediaUnits = new ArrayList<APSMediaEvent>();

    public ArrayList<APSMediaEvent> mediaUnits() {
        return mediaUnits;
    }

    /**
     * Adds the document's units to mediaUnits; false when data is null or not a config document.
     */
    @SuppressWarnings("unchecked")
    public boolean configureFromData(String data) {
        if (data == null) {
            return false;
        }
        LinkedTreeMap<String, Object> config;
        try {
            // Malformed JSON throws JsonParseException and gives false, with mediaUnits untouched.
            config = new Gson().fromJson(data, LinkedTreeMap.class);
        } catch (JsonParseException e) {
            return false;
        }
        // An empty text or the literal null makes Gson return null; valid JSON without a units
        // array, such as {"units": {}}, is also refused.
        if (config == null || !(config.get("units") instanceof List)) {
            return false;
        }
        // Entries that are not JSON objects are skipped, so true only means a units array was
        // found, even if no unit was added.
        for (Object entry : (List<Object>) config.get("units")) {
            if (entry instanceof LinkedTreeMap) {
                addUnit((LinkedTreeMap<String, Object>) entry);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void addUnit(LinkedTreeMap<String, Object> cfg) {
        APSMediaUnit unit = new APSMediaUnit();
        // url, subtitles and manager must be JSON strings or absent; a number here throws
        // ClassCastException, which configureFromData does not catch.
        unit.url = (String) cfg.get("url");
        unit.subtitlesUrl = (String) cfg.get("subtitles");
        unit.manager = (String) cfg.get("manager");
        // bool accepts only real JSON booleans, so "autoplay": "false" keeps the default true.
        unit.shouldAutoplay = bool(cfg.get("autoplay"), true);
        unit.canReplay = bool(cfg.get("canReplay"), false);
        unit.pinchToFullscreen = bool(cfg.get("pinchToFullscreen"), false);
        unit.debug = bool(cfg.get("debug"), false);
        // Seconds in the config, milliseconds on the unit: 12.9 is truncated to 12 and stored as
        // 12000, and APSMediaEvent.adjustForAbsoluteDuration divides by 1000 again.
        unit.initialPlaybackTime = number(cfg.get("initialPlaybackTime"), 0) * 1000;

        String seek = (String) cfg.get("seekHandling");
        // Only "first" and "last" are mapped; "all", any other value or a missing key leave the
        // unit's own default.
        if ("first".equals(seek)) {
            unit.seekHandling = APSMediaUnit.APSHandleSeekEvent.APSHandleSeekEventPlayFirstBreak;
        } else if ("last".equals(seek)) {
            unit.seekHandling = APSMediaUnit.APSHandleSeekEvent.APSHandleSeekEventPlayLastBreak;
        }

        Map<String, Object> controls = cfg.get("controls") instanceof Map ? (Map<String, Object>) cfg.get("controls") : new HashMap<String, Object>();
        // A missing position means bottom; any other string than "top" or "bottom", such as "none"
        // or a typo, gives no controls.
        String controlsPosition = controls.get("position") != null ? (String) controls.get("position") : "bottom";
        unit.controlsDisplay = "top".equals(controlsPosition) ? APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayTop
                : "bottom".equals(controlsPosition) ? APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayBottom
                : APSMediaUnit.APSMediaControlsDisplay.APSMediaControlsDisplayNone;
        // The whole controls object, position key included, becomes the controller's parameters
        // over the defaults, copied so the unit does not share Gson's map.
        unit.controlsParameters = controlsParametersFromDictionary(new HashMap<String, Object>(controls));

        if (cfg.get("metadata") instanceof Map) {
            unit.metadata.putAll((Map<String, Object>) cfg.get("metadata"));
        }
        // tracking() always returns a map, empty when the key is missing, so putAll needs no null
        // check.
        unit.trackingURLs.putAll(tracking(cfg.get("tracking")));

        if (cfg.get("midcontent") instanceof Map) {
            Map<String, Object> mid = (Map<String, Object>) cfg.get("midcontent");
            // Each missing offset is 0, and values are truncated to whole seconds by number().
            unit.midcontentAdMinimumInitialOffset = number(mid.get("initialOffset"), 0);
            unit.midcontentAdMinimumFinalOffset = number(mid.get("finalOffset"), 0);
            unit.midcontentAdMinimumSpacing = number(mid.get("spacing"), 0);
        }

        if (cfg.get("overlays") instanceof List) {
            for (Object o : (List<Object>) cfg.get("overlays")) {
                if (o instanceof Map) {
                    unit.addOverlay(overlay((Map<String, Object>) o));
                }
            }
        }

        ArrayList<APSMediaEvent> before = new ArrayList<APSMediaEvent>();
        ArrayList<APSMediaEvent> after = new ArrayList<APSMediaEvent>();
        // Gson gives nested objects as LinkedTreeMap, so this is the map test; without an ads
        // object the unit gets no breaks at all.
        if (cfg.get("ads") instanceof LinkedTreeMap) {
            LinkedTreeMap<String, Object> ads = (LinkedTreeMap<String, Object>) cfg.get("ads");
            APSVastAdBreak defaults = new APSVastAdBreak();
            // defaults reads the options shared by all breaks from the ads object itself and is
            // passed to generateAdBreaks for each of the four lists below.
            defaults.configureFromDictionary(ads);
            // Pre- and post-content breaks are held aside so they land around the unit in the
            // playlist, not inside it as events.
            before.addAll(adBreaks(ads, "preContent", APSVastAdBreak.APSVASTConfigurationOptions.APSVASTPreContent, defaults));
            after.addAll(adBreaks(ads, "postContent", APSVastAdBreak.APSVASTConfigurationOptions.APSVASTPostContent, defaults));
            for (APSVastAdBreak adBreak : adBreaks(ads, "midContent", APSVastAdBreak.APSVASTConfigurationOptions.APSVASTMidContent, defaults)) {
                unit.addEvent(adBreak);
            }
            for (APSVastAdBreak adBreak : adBreaks(ads, "nonLinears", APSVastAdBreak.APSVASTConfigurationOptions.APSVASTNonLinear, defaults)) {
                unit.addEvent(adBreak);
            }
        }

        // With two pre-content breaks and one post-content break the list gains pre1, pre2, unit,
        // post1, and the next unit follows post1.
        mediaUnits.addAll(before);
        mediaUnits.add(unit);
        mediaUnits.addAll(after);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<APSVastAdBreak> adBreaks(LinkedTreeMap<String, Object> ads, String key, APSVastAdBreak.APSVASTConfigurationOptions type, APSVastAdBreak defaults) {
        ArrayList<APSVastAdBreak> result = new ArrayList<APSVastAdBreak>();
        if (!(ads.get(key) instanceof List)) {
            return result;
        }
        // Break i is paired with entries.get(i) below, so the loop relies on generateAdBreaks
        // returning one break per entry in the same order.
        ArrayList<LinkedTreeMap<String, Object>> entries = new ArrayList<LinkedTreeMap<String, Object>>((List<LinkedTreeMap<String, Object>>) ads.get(key));
        ArrayList<APSVastAdBreak> breaks = APSVastAdBreak.generateAdBreaks(entries, type, defaults);
        for (int i = 0; i < breaks.size(); i++) {
            APSVastAdBreak adBreak = breaks.get(i);
            LinkedTreeMap<String, Object> entry = entries.get(i);
            // A dynamic break only gets dynamicPosition and its offset is not applied; otherwise
            // an offset such as "30" becomes the start point, and a break with neither keeps its
            // current start point.
            if (adBreak.isDynamicAdBreak) {
                adBreak.dynamicPosition = true;
            } else if (adBreak.adOffset != null) {
                adBreak.setStartPoint(adBreak.adOffset);
            }
            // repeatAfter is always overwritten, -1 when the entry has none, while preloadInterval
            // and timeout keep the break's current values when the entry omits them.
            adBreak.repeatAfter = number(entry.get("repeatAfter"), -1);
            adBreak.preloadInterval = number(entry.get("preloadInterval"), adBreak.preloadInterval);
            adBreak.timeout = number(entry.get("timeout"), adBreak.timeout);
            // Entry tracking URLs replace the break's whole list for any event name they share.
            adBreak.trackingURLs.putAll(tracking(entry.get("tracking")));
            result.add(adBreak);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static APSMediaOverlay overlay(Map<String, Object> cfg) {
        APSMediaOverlay overlay = new APSMediaOverlay();
        overlay.type = (String) cfg.get("type");
        // Without start and end the overlay shows from second 0 and never ends by time; string()
        // turns Gson's 30.0 into "30", the same form as a written string.
        overlay.setStartPoint(string(cfg.get("start"), "0"));
        overlay.setEndPoint(string(cfg.get("end"), "-1"));
        overlay.width = string(cfg.get("width"), overlay.width);
        overlay.height = string(cfg.get("height"), overlay.height);
        overlay.absoluteOffsetX = string(cfg.get("x"), null);
        overlay.absoluteOffsetY = string(cfg.get("y"), null);
        // Read only when present, so a missing key keeps the overlay's default position; a
        // non-string value throws ClassCastException.
        if (cfg.get("position") != null) {
            overlay.position = positionFromString((String) cfg.get("position"));
        }
        overlay.zIndex = number(cfg.get("zIndex"), 0);
        // Read as a float so 0.5 stays 0.5, where number() would truncate it to 0; a string value
        // gives 0.
        overlay.fadeInDuration = cfg.get("fadeIn") instanceof Number ? ((Number) cfg.get("fadeIn")).floatValue() : 0f;
        overlay.repeatAfter = number(cfg.get("repeatAfter"), -1);
        if (cfg.get("parameters") instanceof Map) {
            overlay.parameters = new HashMap<String, Object>((Map<String, Object>) cfg.get("parameters"));
        }
        if (cfg.get("metadata") instanceof Map) {
            overlay.metadata.putAll((Map<String, Object>) cfg.get("metadata"));
        }
        overlay.trackingURLs.putAll(tracking(cfg.get("tracking")));
        return overlay;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, ArrayList<String>> tracking(Object cfg) {
        HashMap<String, ArrayList<String>> urls = new HashMap<String, ArrayList<String>>();
        if (cfg instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) cfg).entrySet()) {
                ArrayList<String> list = new ArrayList<String>();
                if (e.getValue() instanceof List) {
                    for (Object url : (List<Object>) e.getValue()) {
                        // Items go through String.valueOf, so a JSON number 5 arrives as the
                        // Double 5.0 and is stored as "5.0".
                        list.add(String.valueOf(url));
                    }
                } else if (e.getValue() != null) {
                    list.add(String.valueOf(e.getValue()));
                }
                urls.put(e.getKey(), list);
            }
        }
        return urls;
    }

    private static boolean bool(Object value, boolean fallback) {
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    /**
     * A config value as a whole number: numbers and numeric strings (as JSON gives them); else
     * fallback. Also read by the overlay controllers for their parameters.
     */
    public static int number(Object value, int fallback) {
        // Doubles are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2; out-of-range values
        // saturate, so 1e12 gives Integer.MAX_VALUE. Strings go through parseDouble, so "2.9" also
        // gives 2, while "abc" or "" give fallback.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private static String string(Object value, String fallback) {
        if (value == null) {
            return fallback;
        }
        // Whole doubles print in int form, so 30.0 gives "30" while 2.5 stays "2.5"; a whole value
        // beyond int range, such as 1e10, saturates to "2147483647".
        if (value instanceof Double && ((Double) value) == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).intValue());
        }
        return String.valueOf(value);
    }

    /**
     * The controls overlay's parameters: the given values over the defaults (auto-hide after 3 s,
     * fullscreen and seek bar shown, white on translucent black).
     */
    public static HashMap<String, Object> controlsParametersFromDictionary(HashMap<String, Object> dictionary) {
        // Defaults are put first and the config second, so any given key wins; a JSON number
        // arrives as a Double, so "autoHide": 5 replaces the Integer 3 with 5.0.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("autoHide", 3);
        parameters.put("showFullscreen", true);
        parameters.put("showSeekBar", true);
        parameters.put("color", "#FFFFFFFF");
        parameters.put("backgroundColor", "#99000000");
        if (dictionary != null) {
            parameters.putAll(dictionary);
        }
        return parameters;
    }

    /**
     * "top", "bottom", "topLeft", "topRight", "bottomLeft", "bottomRight", "fullscreen", "center"
     * (case and "-"/"_" ignored); anything else is unspecified.
     */
    public static APSMediaOverlay.APSMediaOverlayPosition positionFromString(String position) {
        if (position == null) {
            return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionUnspecified;
        }
        // Dropping "-" and "_" and lowercasing first lets "Bottom-Right", "bottom_right" and
        // "BOTTOMRIGHT" all reach the bottomright case.
        switch (position.replace("-", "").replace("_", "").toLowerCase()) {
            case "top":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTop;
            case "bottom":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottom;
            case "topleft":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTopLeft;
            case "topright":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTopRight;
            case "bottomleft":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottomLeft;
            case "bottomright":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottomRight;
            case "fullscreen":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionFullscreen;
            case "center":
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionCenter;
            default:
                return APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionUnspecified;
        }
    }

    /**
     * Fetches a document (a VAST tag) with the player's HTTP client and user agent: the body
     * whatever the status, "" when the server cannot be reached.
     */
    public static class getDataAsync extends AsyncTask<URL, Void, String> {

        /**
         * Runs on the AsyncTask worker thread, where the blocking execute() call below is allowed.
         */
        @Override
        protected String doInBackground(URL... urls) {
            try {
                // Only the first URL is fetched; an empty array throws an index error, caught
                // below like any other failure, giving "".
                Request.Builder request = new Request.Builder().url(urls[0]);
                String userAgent = APSMediaPlayer.getInstance().getUserAgent();
                if (userAgent != null) {
                    request.header("User-Agent", userAgent);
                }
                Response response = APSMediaPlayer.getInstance().getHttpClient().newCall(request.build()).execute();
                // The caller cannot tell an unreachable server from an empty reply, since both
                // give "".
                String body = response.body().string();
                return body != null ? body : "";
            } catch (Exception e) {
                return "";
            }
        }
    }
}
