/*
 * Builds Cast MediaInfo for a video URL. The content type comes from the URL's suffix, and the
 * metadata comes from a caller's map of strings. getMediaInfo combines getContentType and
 * getMediaMetadata with stream type 1. Entries that are absent or null fall back to the matching
 * default fields.
 */
package com.norrotec.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.Locale;
import java.util.Map;

public class CastUtilities {


    /**
     * Keys read from the caller's map, each paired with a default. The fields are public and not
     * final, so callers can change both.
     */
    public static String SUBTITLE_KEY = "subtitle";
    public static String SUBTITLE_DEFAULT = "";

    public static String TITLE_KEY = "title";
    public static String TITLE_DEFAULT = "";

    public static String STUDIO_KEY = "studio";
    public static String STUDIO_DEFAULT = "";

    public static String IMAGE_KEY = "artwork";
    public static String IMAGE_DEFAULT = "http://static.example/assets/img/logo_player.png";

    /**
     * videoUrl is both the content ID and the source of the content type. metaData must not be
     * null, because getMediaMetadata calls get on it.
     */
    public static MediaInfo getMediaInfo(String videoUrl, Map<String, Object> metaData) {

        MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl).setContentType(getContentType(videoUrl))
                .setStreamType(1).setMetadata(getMediaMetadata(metaData)).build();

        return mediaInfo;
    }

    public static MediaMetadata getMediaMetadata(Map<String, Object> metaData) {
        // 1 is the movie media type
        MediaMetadata movieMetadata = new MediaMetadata(1);
        // Each value is cast to String, so an entry of another type throws ClassCastException.
        if (metaData.get(SUBTITLE_KEY) != null)
            movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", (String) metaData.get(SUBTITLE_KEY));
        else
            movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", SUBTITLE_DEFAULT);

        if (metaData.get(TITLE_KEY) != null)
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", (String) metaData.get(TITLE_KEY));
        else
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", TITLE_DEFAULT);

        if (metaData.get(STUDIO_KEY) != null)
            movieMetadata.putString("com.google.android.gms.cast.metadata.STUDIO", (String) metaData.get(STUDIO_KEY));
        else
            movieMetadata.putString("com.google.android.gms.cast.metadata.STUDIO", STUDIO_DEFAULT);

        // Exactly one image is added: the map's artwork URL, or the default.
        if (metaData.get(IMAGE_KEY) != null)
            movieMetadata.addImage(new WebImage(Uri.parse((String) metaData.get(IMAGE_KEY))));
        else
            movieMetadata.addImage(new WebImage(Uri.parse(IMAGE_DEFAULT)));
        return movieMetadata;
    }


    public static String getContentType(String url) {

        // The suffix test ignores any query string or fragment and is case-insensitive. For example,
        // "a.m3u8?x=1" and "A.M3U8" both map to the HLS type.
        String path = url.split("[?#]", 2)[0].toLowerCase(Locale.ROOT);
        // The checks run in order and anything unmatched falls through to MP4. For example,
        // "clip.webm" gives "video/mp4", and "live/stream.MPD" gives the DASH type.
        if (path.endsWith("m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (path.endsWith("mpd")) {
            return "application/dash+xml";
        } else if (path.endsWith("ism")) {
            return "application/vnd.ms-sstr+xml";
        } else {
            return "video/mp4";
        }
    }

}
