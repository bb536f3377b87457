// Stand-in for a Cast receiver device and the Google Play services the Cast framework reaches it through (Robolectric shadows).
package castdevice;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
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
 * One receiver in reach of the sender. Tests connect and disconnect it, read what the sender sent
 * and send messages from the receiver. Use with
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
    private static CastContext context;
    private static SessionManager sessionManager;
    private static CastSession session;

    private CastReceiverDevice() {
    }

    public static void connect() {
        session = allocate(ReceiverSession.class);
        setState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarted(session, "session");
        }
    }

    public static void disconnect() {
        CastSession ended = session;
        session = null;
        callbacks.clear();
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
        callback.onMessageReceived(null, namespace, message);
        return true;
    }

    private static void setState(int state) {
        castState = state;
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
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
            return getSharedInstance(null);
        }

        @Implementation
        protected static CastContext getSharedInstance(Context ignored) {
            if (context == null) {
                context = allocate(CastContext.class);
                sessionManager = allocate(SessionManager.class);
            }
            return context;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }

        /** As the framework does: from the OptionsProvider the app's manifest names. */
        @Implementation
        protected CastOptions getCastOptions() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            return ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(app);
        }

        @Implementation
        protected int getCastState() {
            return castState;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(
                    CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)).build();
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        @Resetter
        public static void reset() {
            castState = CastState.NOT_CONNECTED;
            stateListeners.clear();
            sessionListeners.clear();
            callbacks.clear();
            received.clear();
            loaded.clear();
            loadOptions.clear();
            context = null;
            session = null;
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
            return null;
        }

        @Override
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            callbacks.put(namespace, callback);
        }

        @Override
        public void addCastListener(Cast.Listener listener) {
        }

        @Override
        public void removeCastListener(Cast.Listener listener) {
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return allocate(ReceiverMediaClient.class);
        }
    }

    /** The receiver's media player: it keeps what it is asked to load. */
    public static class ReceiverMediaClient extends RemoteMediaClient {
        private ReceiverMediaClient() {
            super(null);
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
            loaded.add(info);
            loadOptions.add(options);
            return null;
        }

        @Override
        public boolean hasMediaSession() {
            return !loaded.isEmpty();
        }

        @Override
        public MediaInfo getMediaInfo() {
            return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
        }

        @Override
        public void registerCallback(Callback callback) {
        }

        @Override
        public void unregisterCallback(Callback callback) {
        }

        @Override
        public void addListener(Listener listener) {
        }

        @Override
        public void removeListener(Listener listener) {
        }

        @Override
        public boolean addProgressListener(ProgressListener listener, long periodMillis) {
            return true;
        }

        @Override
        public void removeProgressListener(ProgressListener listener) {
        }

        @Override
        public MediaStatus getMediaStatus() {
            return null;
        }

        @Override
        public long getApproximateStreamPosition() {
            return 0;
        }

        @Override
        public long getStreamDuration() {
            return 0;
        }
    }

    /** Play services are installed (needs "com.google.android.gms.common.GoogleApiAvailability" instrumented). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Robolectric's instrumentation breaks CastSession's bytecode, so that class is left as it is. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass(CastSession.class.getName())
                    .build();
        }
    }
}
