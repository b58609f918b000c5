// Stand-in for the Cast Companion Library's VideoCastManager (not served), under the shortened
// names the code uses: the one manager of the app (initialize a(Context, b), getInstance z()) that
// registers consumers (a.c) and controls the media on the connected cast device (the stand-in
// device of this machine): load, play, pause, stop, seek, position, duration, player state and
// idle reason. Status, metadata and load results from the device go to every consumer.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.a.c;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class e extends a_2 {
    private static e instance;

    private final StandInCastDevice.Session session = new StandInCastDevice.Session() {
        @Override
        public void onStatusUpdated() {
            for (c consumer : consumers) {
                consumer.onRemoteMediaPlayerStatusUpdated();
            }
        }

        @Override
        public void onMetadataUpdated() {
            for (c consumer : consumers) {
                consumer.onRemoteMediaPlayerMetadataUpdated();
            }
        }

        @Override
        public void onLoadResult(int statusCode) {
            for (c consumer : consumers) {
                consumer.onMediaLoadResult(statusCode);
            }
        }
    };

    private e(Context context, b configuration) {
        super(context, configuration);
    }

    /** initialize: creates the manager once per application; later calls return it. */
    public static synchronized e a(Context context, b configuration) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new e(context, configuration);
        }
        return instance;
    }

    /** getInstance */
    public static e z() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return instance;
    }

    @Override
    protected StandInCastDevice.Session session() {
        return session;
    }

    /** addVideoCastConsumer */
    public void a(c consumer) {
        if (consumer != null) {
            consumers.add(consumer);
        }
    }

    /** removeVideoCastConsumer */
    public void b(c consumer) {
        consumers.remove(consumer);
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    private void checkMedia() throws CastException {
        if (!device.hasMedia()) {
            throw new CastException("no media on the cast device");
        }
    }

    /** loadMedia(media, autoPlay, position in ms) */
    public void a(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        device.load(media, autoPlay, position);
    }

    /** isRemoteMediaLoaded: playing, buffering or paused. */
    public boolean G() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int state = device.playerState();
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING
                || state == MediaStatus.PLAYER_STATE_PAUSED;
    }

    /** getPlaybackStatus */
    public int R() {
        return isConnected() ? device.playerState() : MediaStatus.PLAYER_STATE_IDLE;
    }

    /** getIdleReason */
    public int T() {
        return isConnected() ? device.idleReason() : MediaStatus.IDLE_REASON_NONE;
    }

    /** play */
    public void N() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkMedia();
        device.play();
    }

    /** pause */
    public void P() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkMedia();
        device.pause();
    }

    /** stop */
    public void O() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkMedia();
        device.stop();
    }

    /** seek (ms) */
    public void i(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        device.seek(position);
    }

    /** getMediaDuration (ms) */
    public long K() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return device.duration();
    }

    /** getCurrentMediaPosition (ms) */
    public long M() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return device.position();
    }
}
