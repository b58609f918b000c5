// Stand-in for a Google Cast device with its default media receiver (the other side of the Cast
// SDK and the Cast Companion Library, neither served). One such device lives on this machine: it
// is a MediaRouteProvider whose route appears in androidx MediaRouter once a sender discovers cast
// routes; selecting the route connects (see a_2). The receiver runs the sender's application,
// loads media by reading its duration from the URL (HLS, DASH, Smooth Streaming manifests or the
// MP4 movie header), keeps a play state and a position that advances with the clock, answers
// play/pause/stop/seek, finishes at the end of the media and reports each change to its session.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInCastDevice extends MediaRouteProvider {
    static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";
    static final String DEVICE_ID = "stand-in-cast-device";
    static final String FRIENDLY_NAME = "Stand-in cast device";
    /** The default media receiver's status text once it can take media. */
    static final String STATUS_READY = "Ready To Cast";
    /** Status codes of a load result. */
    static final int LOAD_SUCCESS = 0;
    static final int LOAD_FAILED = 2100;

    /** What the device reports to the sender's session. Called on the main thread. */
    interface Session {
        void onStatusUpdated();
        void onMetadataUpdated();
        void onLoadResult(int statusCode);
    }

    private static StandInCastDevice instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> categories = new LinkedHashSet<>();
    private Session session;
    private String applicationId;
    private String sessionId;

    private MediaInfo media;
    private int state = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private boolean loading;
    private boolean playWhenReady;
    private int loadCount;
    private long durationMs;
    private long positionMs;
    private long playingSince;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            state = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_FINISHED;
            report();
        }
    };

    private StandInCastDevice(Context context) {
        super(context);
    }

    /** The device on this machine; it joins an application's media router when first asked for. */
    static StandInCastDevice get(Context context) {
        if (instance == null || instance.getContext() != context.getApplicationContext()) {
            instance = new StandInCastDevice(context.getApplicationContext());
            MediaRouter.getInstance(context).addProvider(instance);
        }
        return instance;
    }

    /**
     * Answers discovery like a cast device: it offers a route for every cast receiver application
     * a sender looks for.
     */
    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        if (request == null) {
            return;
        }
        boolean added = false;
        for (String category : request.getSelector().getControlCategories()) {
            if (category.startsWith(CATEGORY_CAST)) {
                added |= categories.add(category);
            }
        }
        if (!added) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String category : categories) {
            filter.addCategory(category);
        }
        Bundle extras = new Bundle();
        extras.putString(CastDevice.EXTRA_DEVICE_ID, DEVICE_ID);
        extras.putString(CastDevice.EXTRA_FRIENDLY_NAME, FRIENDLY_NAME);
        MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(DEVICE_ID, FRIENDLY_NAME)
                .setDescription("Google Cast")
                .addControlFilter(filter)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
                .setEnabled(true)
                .setExtras(extras)
                .build();
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        // The controller is empty, so volume and control requests sent through the route do
        // nothing here; the device's state changes only through the direct calls launch, load,
        // play, pause, stop, seek and stopApplication.
        return DEVICE_ID.equals(routeId) ? new RouteController() {} : null;
    }

    /**
     * Runs the sender's receiver application (a running one is kept) and attaches the session.
     * @return the session id
     */
    String launch(String appId, Session newSession) {
        if (sessionId == null || !appId.equals(applicationId)) {
            stopApplication();
            applicationId = appId;
            sessionId = UUID.randomUUID().toString();
        }
        session = newSession;
        return sessionId;
    }

    String applicationStatus() {
        return sessionId != null ? STATUS_READY : null;
    }

    /** Stops the receiver application and with it any media. */
    void stopApplication() {
        handler.removeCallbacks(finish);
        loadCount++;
        media = null;
        loading = false;
        state = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        applicationId = null;
        sessionId = null;
        session = null;
    }

    void load(final MediaInfo info, boolean autoplay, long startMs) {
        handler.removeCallbacks(finish);
        final int load = ++loadCount;
        media = info;
        loading = true;
        playWhenReady = autoplay;
        positionMs = Math.max(0, startMs);
        state = MediaStatus.PLAYER_STATE_BUFFERING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        report();
        // Unlike a real receiver, which fetches and plays the stream, this one only reads the
        // media's duration on a background thread and decodes or renders nothing; the result comes
        // back to the main thread, where loaded drops it if loadCount has moved on since.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = durationOf(info);
                } catch (IOException | RuntimeException e) {
                    duration = -1;
                }
                final long result = duration;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded(load, result);
                    }
                });
            }
        }, "stand-in cast device load").start();
    }

    private void loaded(int load, long duration) {
        if (load != loadCount) {
            return; // another load or a stop came in between
        }
        loading = false;
        if (duration < 0) {
            media = null;
            state = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_ERROR;
            if (session != null) {
                session.onLoadResult(LOAD_FAILED);
            }
            report();
            return;
        }
        durationMs = duration;
        if (durationMs > 0) {
            positionMs = Math.min(positionMs, durationMs);
        }
        if (session != null) {
            session.onLoadResult(LOAD_SUCCESS);
            session.onMetadataUpdated();
        }
        settle();
    }

    boolean hasMedia() {
        return media != null && state != MediaStatus.PLAYER_STATE_IDLE;
    }

    void play() {
        playWhenReady = true;
        if (state == MediaStatus.PLAYER_STATE_PAUSED) {
            settle();
        }
    }

    void pause() {
        playWhenReady = false;
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            positionMs = position();
            handler.removeCallbacks(finish);
            settle();
        }
    }

    void stop() {
        if (hasMedia()) {
            positionMs = position();
            handler.removeCallbacks(finish);
            loadCount++;
            loading = false;
            state = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_CANCELED;
            report();
        }
    }

    /** Jumps to a position: the receiver buffers there, then goes on as before. */
    void seek(long ms) {
        if (!hasMedia()) {
            return;
        }
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        if (loading) {
            return; // the load starts at the new position
        }
        handler.removeCallbacks(finish);
        state = MediaStatus.PLAYER_STATE_BUFFERING;
        report();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == MediaStatus.PLAYER_STATE_BUFFERING && !loading) {
                    settle();
                }
            }
        });
    }

    /** Playing or paused, as the sender last asked; playing runs until the end of the media. */
    private void settle() {
        if (playWhenReady) {
            playingSince = SystemClock.uptimeMillis();
            state = MediaStatus.PLAYER_STATE_PLAYING;
            if (durationMs > 0) {
                handler.postDelayed(finish, durationMs - positionMs);
            }
        } else {
            state = MediaStatus.PLAYER_STATE_PAUSED;
        }
        report();
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.onStatusUpdated();
                }
            }
        });
    }

    int playerState() {
        return state;
    }

    int idleReason() {
        return idleReason;
    }

    /**
     * The position comes from the uptime clock since settle last started playing, not from any
     * media actually playing: for example positionMs 5000 and 2000 ms since playingSince gives
     * 7000, capped at durationMs when a duration is known.
     */
    long position() {
        if (state != MediaStatus.PLAYER_STATE_PLAYING) {
            return positionMs;
        }
        long now = positionMs + SystemClock.uptimeMillis() - playingSince;
        return durationMs > 0 ? Math.min(now, durationMs) : now;
    }

    long duration() {
        return media != null && !loading ? durationMs : 0;
    }

    /** The media's duration in ms as the receiver reads it; 0 for a live stream without an end. */
    static long durationOf(MediaInfo info) throws IOException {
        URL url = new URL(info.getContentId());
        String type = info.getContentType();
        if ("application/vnd.apple.mpegurl".equals(type)) {
            return hlsDuration(url);
        } else if ("application/dash+xml".equals(type)) {
            Matcher m = Pattern.compile("mediaPresentationDuration=\"P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?\"")
                    .matcher(read(url));
            return m.find() ? Math.round(1000 * (86400 * number(m.group(1)) + 3600 * number(m.group(2))
                    + 60 * number(m.group(3)) + number(m.group(4)))) : 0;
        } else if ("application/vnd.ms-sstr+xml".equals(type)) {
            String manifest = read(url);
            Matcher d = Pattern.compile("<SmoothStreamingMedia[^>]*\\sDuration=\"(\\d+)\"").matcher(manifest);
            Matcher t = Pattern.compile("<SmoothStreamingMedia[^>]*\\sTimeScale=\"(\\d+)\"").matcher(manifest);
            if (!manifest.contains("<SmoothStreamingMedia")) {
                throw new IOException("not a Smooth Streaming manifest");
            }
            return d.find() ? Long.parseLong(d.group(1)) * 1000 / (t.find() ? Long.parseLong(t.group(1)) : 10000000L) : 0;
        } else if ("video/mp4".equals(type)) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(open(url)))) {
                return mp4Duration(in, Long.MAX_VALUE);
            }
        }
        // Only HLS, DASH, Smooth Streaming and MP4 content types are understood here; any other
        // type makes the load fail, so loaded reports LOAD_FAILED and the device goes idle with
        // IDLE_REASON_ERROR.
        throw new IOException("unsupported content type " + type);
    }

    private static double number(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }

    private static long hlsDuration(URL url) throws IOException {
        String playlist = read(url);
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist");
        }
        double seconds = 0;
        boolean variant = false;
        boolean ended = false;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (variant && !line.isEmpty() && !line.startsWith("#")) {
                return hlsDuration(new URL(url, line)); // master playlist: its first variant
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
            } else if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return ended ? Math.round(seconds * 1000) : 0;
    }

    /** Walks MP4 boxes, descending into moov, up to the movie header (mvhd). */
    private static long mp4Duration(DataInputStream in, long remaining) throws IOException {
        while (remaining >= 8) {
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (type == 0x6d6f6f76) { // moov
                return mp4Duration(in, size == 0 ? Long.MAX_VALUE : size - header);
            } else if (type == 0x6d766864) { // mvhd
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale == 0) {
                    throw new IOException("movie header without timescale");
                }
                return duration * 1000 / timescale;
            } else if (size < header) {
                break;
            }
            for (long skip = size - header; skip > 0; ) {
                long n = in.skip(skip);
                if (n <= 0) {
                    throw new IOException("truncated MP4");
                }
                skip -= n;
            }
            remaining -= size;
        }
        throw new IOException("no MP4 movie header");
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection.getInputStream();
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = open(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
