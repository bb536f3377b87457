// Stand-in for a Cast receiver device and the Google Play services the Cast framework reaches it through (Robolectric shadows).
package castdevice;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One receiver in reach of the sender, listed in MediaRouter (selecting its route connects it).
 * Tests connect and disconnect it, read what the sender sent and send messages from the receiver.
 * Its player keeps the last loaded item, playing or paused (or stopped), and its position, which runs on
 * SystemClock (the looper's clock under Robolectric) while playing; it reports its player state (the
 * buffer lengths) on the namespaces the sender registered at each change and each second while playing. Use with
 * {@code @RunWith(CastReceiverDevice.Runner)} and {@code @Config(shadows = {ShadowCastContext, ShadowSessionManager},
 * instrumentedPackages = "com.google.android.gms.cast.framework")}.
 */
public final class CastReceiverDevice {
    private static int castState = CastState.NOT_CONNECTED;
    private static final List<CastStateListener> stateListeners = new ArrayList<>();
    private static final List<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    private static final Map<String, Cast.MessageReceivedCallback> callbacks = new HashMap<>();
    /** Messages the receiver got, as "namespace|message". */
    public static final List<String> received = new ArrayList<>();
    /** Media the receiver was asked to load, with the options it got. */
    public static final List<MediaLoadOptions> loadOptions = new ArrayList<>();
    public static final List<MediaInfo> loaded = new ArrayList<>();
    private static final List<RemoteMediaClient.Callback> mediaCallbacks = new ArrayList<>();
    private static final List<RemoteMediaClient.Listener> mediaListeners = new ArrayList<>();
    private static final List<RemoteMediaClient.ProgressListener> progressListeners = new ArrayList<>();
    private static final List<Cast.Listener> castListeners = new ArrayList<>();
    /** The device as its route and its session show it. */
    public static final CastDevice device = device("receiver-1", "Living Room TV", "Chromecast");
    private static boolean playing, stopped;
    /** The status in the message being delivered: what listeners read while they are told of it. */
    private static MediaStatus delivered;
    /** The receiver's messages and status reach the sender on its main looper. */
    private static Handler handler;
    /** While playing, the player state is reported each second. */
    private static final Runnable playingReport = new Runnable() {
        @Override
        public void run() {
            reportPlayerState();
            if (playing && session != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /** Position (ms) at the clock time {@code since}; a live item's seekable window starts at {@code liveStart}, loaded at {@code loadedAt}. */
    private static long position, since, liveStart, loadedAt;
    /** The device's volume, half-way up when a test starts. */
    private static double volume = 0.5;
    private static boolean muted;
    private static CastContext context;
    private static SessionManager sessionManager;
    private static CastSession session;
    private static ReceiverMediaClient client;

    private CastReceiverDevice() {
    }

    public static void connect() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        session = allocate(ReceiverSession.class);
        client = allocate(ReceiverMediaClient.class);
        // The state goes straight to CONNECTED, and session listeners hear only onSessionStarted
        // with the fixed id "session". The Cast framework passes through CONNECTING and calls
        // onSessionStarting first.
        setState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarted(session, "session");
        }
    }

    public static void disconnect() {
        CastSession ended = session;
        session = null;
        callbacks.clear();
        // Listeners hear only onSessionEnded, with error 0. The Cast framework calls
        // onSessionEnding before it.
        setState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnded(ended, 0);
        }
    }

    /** The receiver sends a message on a namespace; false when nobody listens there. */
    public static boolean send(String namespace, String message) {
        Cast.MessageReceivedCallback callback = callbacks.get(namespace);
        if (callback == null) {
            return false;
        }
        callback.onMessageReceived(device, namespace, message);
        return true;
    }

    private static void setState(int state) {
        castState = state;
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
        }
    }

    /** A CastDevice as Play services hands it over, in its parcel form. */
    private static CastDevice device(String id, String name, String model) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, id, false);
        SafeParcelWriter.writeString(parcel, 4, name, false);
        SafeParcelWriter.writeString(parcel, 5, model, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        CastDevice device = CastDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return device;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The receiver's player state on each namespace the sender listens on: its buffer lengths (s) are what of the
     * item lies ahead of the position, up to the end of its seekable range.
     */
    private static void reportPlayerState() {
        MediaInfo item = client == null ? null : client.getMediaInfo();
        long end = item == null ? 0 : client.isLiveStream() ? client.getApproximateLiveSeekableRangeEnd() : item.getStreamDuration();
        double ahead = item == null ? 0 : Math.max(0, end - client.getApproximateStreamPosition()) / 1000.0;
        String state = "{\"playerState\":{\"audioBufferLength\":" + ahead + ",\"videoBufferLength\":" + ahead + "}}";
        for (String namespace : new ArrayList<>(callbacks.keySet())) {
            send(namespace, state);
        }
    }

    /** Tells the media client's listeners, as the receiver's status message would, once the looper runs. */
    private static void statusChanged(boolean metadata) {
        MediaStatus status = client == null ? null : client.currentStatus();
        handler.removeCallbacks(playingReport);
        handler.post(() -> {
            delivered = status;
            for (RemoteMediaClient.Callback callback : new ArrayList<>(mediaCallbacks)) {
                if (metadata) {
                    callback.onMetadataUpdated();
                }
                callback.onStatusUpdated();
            }
            for (RemoteMediaClient.Listener listener : new ArrayList<>(mediaListeners)) {
                if (metadata) {
                    listener.onMetadataUpdated();
                }
                listener.onStatusUpdated();
            }
            if (client != null) {
                for (RemoteMediaClient.ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onProgressUpdated(client.getApproximateStreamPosition(), client.getStreamDuration());
                }
            }
            delivered = null;
        });
        handler.post(playingReport);
    }

    private static void volumeChanged() {
        handler.post(() -> {
            for (Cast.Listener listener : new ArrayList<>(castListeners)) {
                listener.onVolumeChanged();
            }
        });
        statusChanged(false);
    }

    /** As the framework does: from the OptionsProvider the app's manifest names. */
    private static CastOptions options() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            return ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(app);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type) {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            T instance = (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
            if (type != ReceiverSession.class && type != ReceiverMediaClient.class) {
                // Robolectric's instrumentation attaches the shadow in this method, which the skipped
                // constructor would have called.
                java.lang.reflect.Method init = type.getDeclaredMethod("$$robo$init");
                init.setAccessible(true);
                init.invoke(instance);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(CastContext.class)
    public static class ShadowCastContext {
        @Implementation
        protected static CastContext getSharedInstance() {
            // Here the no-argument form builds the context on its first call. In the Cast SDK it
            // only returns an instance already made, or null.
            return getSharedInstance(null);
        }

        @Implementation
        protected static CastContext getSharedInstance(Context ignored) {
            // The context argument is ignored and Robolectric's application is used instead,
            // unlike the Cast SDK, which initialises from the context it is given.
            if (context == null) {
                context = allocate(CastContext.class);
                sessionManager = allocate(SessionManager.class);
                // Play services publishes the Cast devices in reach to MediaRouter
                MediaRouter.getInstance(RuntimeEnvironment.getApplication()).addProvider(
                        new ReceiverRouteProvider(RuntimeEnvironment.getApplication(), options().getReceiverApplicationId()));
            }
            return context;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return options();
        }

        @Implementation
        protected int getCastState() {
            return castState;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(
                    options().getReceiverApplicationId())).build();
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        /** Run after each test by {@link Runner}; MediaRouter is started anew on the next test's framework router. */
        @Resetter
        public static void reset() throws ReflectiveOperationException {
            castState = CastState.NOT_CONNECTED;
            stateListeners.clear();
            sessionListeners.clear();
            callbacks.clear();
            received.clear();
            loaded.clear();
            loadOptions.clear();
            mediaCallbacks.clear();
            mediaListeners.clear();
            progressListeners.clear();
            castListeners.clear();
            playing = false;
            stopped = false;
            delivered = null;
            if (handler != null) {
                handler.removeCallbacks(playingReport);
            }
            handler = null;
            volume = 0.5;
            muted = false;
            context = null;
            session = null;
            client = null;
            Field router = MediaRouter.class.getDeclaredField("sGlobal");
            router.setAccessible(true);
            router.set(null, null);
        }
    }

    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            sessionListeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            // stopCasting is ignored and the session is always dropped. In the Cast SDK, true also
            // stops the receiver app and false leaves it running.
            if (session != null) {
                disconnect();
            }
        }
    }

    /** The session with the receiver; CastSession itself is left uninstrumented (see {@link Runner}). */
    public static class ReceiverSession extends CastSession {
        private ReceiverSession() {
            super(null, null, null, null, null);
        }

        @Override
        public boolean isConnected() {
            return session == this && castState == CastState.CONNECTED;
        }

        @Override
        public PendingResult<Status> sendMessage(String namespace, String message) {
            received.add(namespace + "|" + message);
            // Returns null where the Cast SDK returns a PendingResult, so a caller that sets a
            // result callback on it fails with a NullPointerException.
            return null;
        }

        @Override
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            callbacks.put(namespace, callback);
        }

        @Override
        public void addCastListener(Cast.Listener listener) {
            castListeners.add(listener);
        }

        @Override
        public void removeCastListener(Cast.Listener listener) {
            castListeners.remove(listener);
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Override
        public CastDevice getCastDevice() {
            return device;
        }

        @Override
        public double getVolume() {
            return volume;
        }

        /** The device keeps its volume within 0 to 1. */
        @Override
        public void setVolume(double level) {
            volume = Math.max(0, Math.min(1, level));
            volumeChanged();
        }

        @Override
        public boolean isMute() {
            return muted;
        }

        @Override
        public void setMute(boolean mute) {
            muted = mute;
            volumeChanged();
        }
    }

    /** The receiver's media player: it keeps what it is asked to load and plays it on the clock. */
    public static class ReceiverMediaClient extends RemoteMediaClient {
        private ReceiverMediaClient() {
            super(null);
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
            return load(request.getMediaInfo(), new MediaLoadOptions.Builder().setAutoplay(request.getAutoplay())
                    .setPlayPosition(request.getCurrentTime()).setActiveTrackIds(request.getActiveTrackIds()).build());
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
            loaded.add(info);
            loadOptions.add(options);
            playing = options.getAutoplay();
            stopped = false;
            // The default position (-1) is the start of an item, and of a live item's window: its edge when joined.
            liveStart = position = Math.max(0, options.getPlayPosition());
            loadedAt = since = now();
            statusChanged(true);
            // Like stop, play, pause and seek, this returns null where the Cast SDK returns a
            // PendingResult for the request.
            return null;
        }

        /** The item ends: the player is idle, cancelled, with nothing loaded. */
        @Override
        public PendingResult<MediaChannelResult> stop() {
            playing = false;
            stopped = true;
            statusChanged(true);
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> play() {
            return setPlaying(true);
        }

        @Override
        public PendingResult<MediaChannelResult> pause() {
            return setPlaying(false);
        }

        /** The position stands where the clock has taken it, and runs on from there while playing. */
        private PendingResult<MediaChannelResult> setPlaying(boolean play) {
            position = getApproximateStreamPosition();
            since = now();
            playing = play;
            statusChanged(false);
            return null;
        }

        /** Within a live item's seekable window; the resume state plays or pauses. */
        @Override
        public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
            position = isLiveStream() ? Math.max(liveStart, Math.min(getApproximateLiveSeekableRangeEnd(), options.getPosition()))
                    : options.getPosition();
            since = now();
            if (options.getResumeState() != RESUME_STATE_UNCHANGED) {
                playing = options.getResumeState() == RESUME_STATE_PLAY;
            }
            statusChanged(false);
            return null;
        }

        @Override
        public boolean hasMediaSession() {
            return getMediaInfo() != null;
        }

        @Override
        public MediaInfo getMediaInfo() {
            return loaded.isEmpty() || stopped ? null : loaded.get(loaded.size() - 1);
        }

        @Override
        public void registerCallback(Callback callback) {
            mediaCallbacks.add(callback);
        }

        @Override
        public void unregisterCallback(Callback callback) {
            mediaCallbacks.remove(callback);
        }

        @Override
        public void addListener(Listener listener) {
            mediaListeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            mediaListeners.remove(listener);
        }

        @Override
        public boolean addProgressListener(ProgressListener listener, long periodMillis) {
            // periodMillis is ignored. Listeners are told only when a status change is delivered,
            // not every period as in the Cast SDK, and the call always returns true.
            return progressListeners.add(listener);
        }

        @Override
        public void removeProgressListener(ProgressListener listener) {
            progressListeners.remove(listener);
        }

        @Override
        public int getPlayerState() {
            MediaStatus status = getMediaStatus();
            return status == null ? MediaStatus.PLAYER_STATE_IDLE : status.getPlayerState();
        }

        @Override
        public int getIdleReason() {
            MediaStatus status = getMediaStatus();
            return status == null ? MediaStatus.IDLE_REASON_NONE : status.getIdleReason();
        }

        @Override
        public MediaStatus getMediaStatus() {
            return delivered != null ? delivered : currentStatus();
        }

        /** What the receiver reports: null until an item is loaded. */
        MediaStatus currentStatus() {
            if (loaded.isEmpty()) {
                return null;
            }
            return new MediaStatus.Builder().setMediaSessionId(loaded.size()).setMediaInfo(getMediaInfo())
                    .setPlayerState(stopped ? MediaStatus.PLAYER_STATE_IDLE : playing ? MediaStatus.PLAYER_STATE_PLAYING
                            : MediaStatus.PLAYER_STATE_PAUSED)
                    .setIdleReason(stopped ? MediaStatus.IDLE_REASON_CANCELED : MediaStatus.IDLE_REASON_NONE)
                    .setPlaybackRate(playing ? 1 : 0).setStreamPosition(getApproximateStreamPosition())
                    .setStreamVolume(volume).setIsMute(muted)
                    .setSupportedMediaCommands(MediaStatus.COMMAND_PAUSE | MediaStatus.COMMAND_SEEK
                            | MediaStatus.COMMAND_SET_VOLUME | MediaStatus.COMMAND_TOGGLE_MUTE)
                    .setLiveSeekableRange(isLiveStream() ? new MediaLiveSeekableRange.Builder().setStartTime(liveStart)
                            .setEndTime(getApproximateLiveSeekableRangeEnd()).build() : null)
                    .build();
        }

        /** Runs while playing; a live item's position stays within its window. */
        @Override
        public long getApproximateStreamPosition() {
            long at = playing ? position + now() - since : position;
            return isLiveStream() ? Math.min(at, getApproximateLiveSeekableRangeEnd()) : at;
        }

        /** A live item can be sought back to where the receiver joined it. */
        @Override
        public long getApproximateLiveSeekableRangeStart() {
            return isLiveStream() ? liveStart : 0;
        }

        /** A live item's edge moves on with the clock from the load on. */
        @Override
        public long getApproximateLiveSeekableRangeEnd() {
            return isLiveStream() ? liveStart + now() - loadedAt : 0;
        }

        @Override
        public long getStreamDuration() {
            MediaInfo info = getMediaInfo();
            return info == null ? 0 : info.getStreamDuration();
        }
    }

    /** Publishes the receiver's route, with the Cast category for the app's receiver id; selecting it connects. */
    static class ReceiverRouteProvider extends MediaRouteProvider {
        ReceiverRouteProvider(Context context, String receiverId) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(CastMediaControlIntent.categoryForCast(receiverId));
            Bundle extras = new Bundle();
            device.putInBundle(extras);
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder(
                    device.getDeviceId(), device.getFriendlyName()).setDescription(device.getModelName())
                    .addControlFilter(filter).setExtras(extras)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build()).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    if (session == null) {
                        connect();
                    }
                }
            };
        }
    }

    /** Play services are installed (needs "com.google.android.gms.common.GoogleApiAvailability" instrumented). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Always SUCCESS, whatever is installed, where the real class checks the device for
            // Play services.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Robolectric's instrumentation breaks CastSession's bytecode, so that class is left as it is. Robolectric runs
     * no @Resetter of a shadow named in @Config; this runner runs the receiver's after each test.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void afterTest(FrameworkMethod method, java.lang.reflect.Method bootstrappedMethod) {
            try {
                bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(ShadowCastContext.class.getName())
                        .getMethod("reset").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                super.afterTest(method, bootstrappedMethod);
            }
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass(CastSession.class.getName())
                    .build();
        }
    }
}
