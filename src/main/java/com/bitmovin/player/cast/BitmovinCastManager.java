package com.bitmovin.player.cast;

import android.content.Context;

import com.bitmovin.player.cast.session.SessionListener;
import com.bitmovin.player.util.cast.CastSessionUtil;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Central manager for chromecast functionality like controlling the remote
 * player service or sending custom messages.
 */
public class BitmovinCastManager {

    private Class castControllerActivity;
    private CastContext castContext;
    private String applicationId;
    private String messageNamespace;
    private List<Cast.MessageReceivedCallback> messageCallbacks;
    private CastDialogHelper dialogHelper;
    /**
     * Starts as NO_DEVICES_AVAILABLE, so isCastAvailable, isConnected and isConnecting all return
     * false until updateContext reads the real state from the CastContext.
     */
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    // initialized in the #initialize method
    private static BitmovinCastManager instance;

    private BitmovinCastManager(String applicationId, String messageNamespace, Class castControllerActivity) {
        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivity = castControllerActivity;
        // A copy-on-write list lets callbacks be added or removed while dispatchMessage is
        // iterating, without a ConcurrentModificationException; each change copies the list, which
        // suits rare edits and frequent reads.
        messageCallbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * Gets the internal instance, initializing it with the default parameters if it was not initialized yet.
     *
     * @return An initialized instance of the CastManager
     */
    public static BitmovinCastManager getInstance() {
        // This check is not synchronized, but the synchronized initialize re-checks isInitialized,
        // so a race can only lead to one instance being created.
        if (instance == null) {
            initialize();
        }

        return instance;
    }

    /**
     * Initializes the cast manager with {@link ExpandedControllerActivity}.
     */
    public static void initialize() {
        initialize(ExpandedControllerActivity.class);
    }

    /**
     *  Initializes the cast manager with the default parameters and a custom
     *  cast controller activity class.
     */
    public static void initialize(Class castControllerActivity) {
        initialize(null, null, castControllerActivity);
    }

    /**
     * Initializes the cast manager with {@link ExpandedControllerActivity}.
     *
     * @param applicationId the chromecast receiver applicationId which gets used to detect chromecast devices
     *                      and will be passed on to the {@link ExpandedControllerActivity}. If <code>null</code>
     *                      the default application id will be used.
     * @param messageNamespace the namespace used for internal communication between sender and receiver. If <code>null</code>
     *                         the default message namespace will be used.
     */
    public static void initialize(String applicationId, String messageNamespace) {
        initialize(applicationId, messageNamespace, ExpandedControllerActivity.class);
    }

    /**
     * Initializes the cast manager with a custom cast controller activity.
     *
     * @param applicationId the chromecast receiver applicationId which gets used to detect chromecast devices
     *                      and will be passed on to the specified controller activity. If <code>null</code>
     *                      the default application id and the default message namespace will be used.
     * @param messageNamespace the namespace used for internal communication between sender and receiver.
     * @param customControllerActivity the controller activity class which will be used for the cast session.
     */
    public static synchronized void initialize(String applicationId, String messageNamespace, Class customControllerActivity) {
        // Only the first call takes effect; later calls with other ids, namespaces or activities
        // are ignored, and there is no reset.
        if (isInitialized()) {
            return;
        }

        // without an application id, the default receiver and its namespace are used
        if (applicationId == null) {
            // A null applicationId also replaces any messageNamespace passed in, so a custom
            // namespace only takes effect together with a custom application id.
            applicationId = "3BD10BE7";
            messageNamespace = "urn:x-cast:com.bitmovin.player.cast2";
        }

        // A non-null applicationId with a null messageNamespace falls back to the default namespace.
        if (messageNamespace == null) {
            messageNamespace = "urn:x-cast:com.bitmovin.player.cast2";
        }
        instance = new BitmovinCastManager(applicationId, messageNamespace, customControllerActivity);
    }

    /**
     * Adds a custom message callback which gets called when the cast receiver sends a message.
     * @param messageReceivedCallback the message will be passed on to the callback
     */
    public void addMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        messageCallbacks.add(messageReceivedCallback);
    }

    /**
     * Disconnects from the currently active {@link CastSession}
     */
    public void disconnect() {
        // Throws NullPointerException if updateContext was never called, because castContext is
        // still null; passing true also asks the receiver to stop casting.
        castContext.getSessionManager().endCurrentSession(true);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Class getCastControllerActivityClass() {
        return castControllerActivity;
    }

    /**
     * Gets the namespace used for the messages between sender and receiver
     * @return the custom message namespace or the default one if not initialized otherwise
     */
    public String getMessageNamespace() {
        return messageNamespace;
    }

    /**
     * Checks if CastState not equal {@link CastState#NO_DEVICES_AVAILABLE}
     * @return true if a cast device is available
     */
    public boolean isCastAvailable() {
        // Reflects the last state delivered by the CastStateListener, so it is only current after
        // updateContext has been called.
        return castState != CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * Checks if CastState equal {@link CastState#CONNECTED}
     * @return true if CastState is CONNECTED
     */
    public boolean isConnected() {
        return castState == CastState.CONNECTED;
    }

    /**
     * Checks if CastState equal {@link CastState#CONNECTING}
     * @return true if CastState is CONNECTING
     */
    public boolean isConnecting() {
        return castState == CastState.CONNECTING;
    }

    /**
     * Gets whether this CastManager is initialized or not.
     *
     * @return <code>true</code> if CastManager was already initialized
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Removes a message callback
     * @param messageReceivedCallback the callback that was added previously
     */
    public void removeMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        messageCallbacks.remove(messageReceivedCallback);
    }

    /**
     * Sends the given message to the chromecast receiver which gets received by
     * listeners set up with {@link BitmovinCastManager#addMessageReceivedCallback(Cast.MessageReceivedCallback)}.
     *
     * CastSession must be started (when CastState is CONNECTED) before the messages can be send.
     *
     * @param message the message to be sent
     * @return true on success, false otherwise (i.e. if no cast session was started)
     * @throws IllegalStateException if {@link BitmovinCastManager#updateContext(Context)} was not called.
     */
    public boolean sendMessage(String message) {
        return sendMessage(message, getMessageNamespace());
    }

    /**
     * Sends the given message to the chromecast receiver which gets received by
     * listeners set up with {@link BitmovinCastManager#addMessageReceivedCallback(Cast.MessageReceivedCallback)}.
     *
     * CastSession must be started (when CastState is CONNECTED) before the messages can be send.
     *
     * @param message the message to be sent
     * @param namespace the namespace to send the message to
     * @return true on success, false otherwise (i.e. if no cast session was started)
     * @throws IllegalStateException if {@link BitmovinCastManager#updateContext(Context)} was not called
     */
    public boolean sendMessage(String message, String namespace) {
        // These checks run before the session lookup, so a missing context or a null message fails
        // loudly even when no device is connected.
        if (castContext == null) {
            throw new IllegalStateException("updateContext must be called before messages can be send");
        }
        if (message == null) {
            throw new IllegalArgumentException("message might not be null");
        }
        if (namespace == null) {
            namespace = getMessageNamespace();
        }
        // Still null only when no namespace was passed and none was set at initialize.
        if (namespace == null) {
            // no namespace set (default or custom)
            return false;
        }

        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        // A missing or disconnected session is reported as false instead of an exception, so
        // callers can send without first checking the cast state.
        if (!CastSessionUtil.isConnected(session)) {
            return false;
        }

        // this may fail with an exception
        session.sendMessage(namespace, message);
        // True only means the message was handed to the session; delivery happens asynchronously.
        return true;
    }

    /**
     * Shows the cast dialog with available chromecast devices
     * @return true if the dialog is shown
     */
    public boolean showDialog() {
        // Throws NullPointerException until updateContext has created the dialog helper.
        return dialogHelper.showDialog();
    }

    /**
     * Gets the shared {@link CastContext} for the given context and registers the session and cast state listeners
     * on it. Also creates a {@link CastDialogHelper} with the merged route selector which is used to show the cast dialog.
     *
     * @param context the current activity or fragment context
     */
    public void updateContext(Context context) {
        // Must run first, because the dialog helper and the session check below both use
        // castContext.
        initCastContext(context);

        // A new helper is built on every call, so the dialog is bound to the latest context, such
        // as the activity after a rotation.
        this.dialogHelper = new CastDialogHelper(context);
        dialogHelper.setSelector(castContext.getMergedSelector());

        // Additional sanity check: register message callbacks if already connected (e.g. last screen rotation)
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        // A session that connected before this call does not fire onSessionStarted again, so
        // callbacks are registered here as well.
        if (CastSessionUtil.isConnected(session)) {
            registerMessageCallbacks(session);
        }
    }

    private void initCastContext(Context context) {
        castContext = CastContext.getSharedInstance(context);
        // Removing before adding keeps repeated updateContext calls from registering the same
        // listener twice and dispatching each event twice.
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        castContext.removeCastStateListener(castStateListener);
        castContext.addCastStateListener(castStateListener);
        // Seeds the state immediately, since the listener only reports later changes.
        castState = castContext.getCastState();
    }

    /**
     * One callback is registered with the session and fans each message out to every added
     * callback, so adding or removing callbacks never touches the session.
     */
    private Cast.MessageReceivedCallback messageCallback = (CastDevice castDevice, String namespace, String message) -> {
        dispatchMessage(castDevice, namespace, message);
    };

    private CastStateListener castStateListener = castState -> {
        // updates cast state to change buttons, e.g. disable while connecting
        setCastState(castState);
    };

    private SessionListener sessionListener = new SessionListener() {

        @Override
        public void onSessionStarted(CastSession castSession, String s) {
            registerMessageCallbacks(castSession);
        }
    };

    private void registerMessageCallbacks(CastSession castSession) {
        try {
            // Registers under messageNamespace only; messages the receiver sends on other
            // namespaces do not reach the added callbacks.
            castSession.setMessageReceivedCallbacks(messageNamespace, messageCallback);
        } catch (Exception e) {
            // Failures are only printed, so a session can stay connected without any message
            // callbacks.
            e.printStackTrace();
        }
    }

    private void dispatchMessage(CastDevice castDevice, String namespace, String message) {
        // A callback that throws stops the loop, and the callbacks after it miss that message.
        for (Cast.MessageReceivedCallback mcb : messageCallbacks) {
            mcb.onMessageReceived(castDevice, namespace, message);
        }
    }

    private void setCastState(int castState) {
        this.castState = castState;
    }
}
