/*
 * Obtains and manages DRM keys for one stream through Android MediaDrm. Depending on the mode, it
 * restores a stored key set, fetches new keys, removes keys or reads license details, then exposes
 * the resulting MediaCrypto and RightsInfo. start opens the session on the caller's thread. Key
 * and provisioning requests go as messages to a RequestHandler on a background HandlerThread,
 * which sends the HTTP POST and passes the result to a ResponseHandler on the same looper, and
 * that handler feeds it back into MediaDrm. An integer state field lets stale responses and events
 * be dropped, listener events go out through OnDrmManagerListener, and eventListener hooks are
 * posted to the main looper. For persistent licenses, key set ids are kept in a JSON file keyed by
 * the hex of the PSSH data, while a static lock and a session counter are shared by all instances.
 */
package com.telvanex.drm.impl;

import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.telvanex.common.VOUtils;
import com.telvanex.drm.VOCommonDrmAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class VOWidevineDrmManager {

    /**
     * Immutable default header map, so executeKeyRequest copies it into a fresh HashMap before
     * adding cookies or extra headers.
     */
    private static final Map<String, String> CONTENT_TYPE_HEADERS;

    static {
        CONTENT_TYPE_HEADERS = Collections.singletonMap("Content-Type", "application/octet-stream");
    }

    /**
     * Incremented on every construction to build a per-instance name; it is static and updated
     * without synchronization.
     */
    private static int instanceCount = 0;
    /**
     * Shared by all instances. It is incremented after each successful openSession and
     * decremented, never below zero, when release or start closes a session. openSession's retry
     * rule reads it.
     */
    private static int sessionCount = 0;
    /**
     * Created lazily by the first constructor. It serializes MediaDrm.openSession against release
     * across all instances.
     */
    private static ReentrantLock lock = null;
    private Context context = null;
    /**
     * Set by stop. notifyEvent, the response handlers, onEvent and the polling loops check it so
     * that late work is dropped once teardown has begun.
     */
    private boolean released = false;

    private MediaDrm mediaDrm = null;
    private MediaCrypto mediaCrypto = null;
    private byte[] sessionId = null;
    private WidevineMediaDrmCallback mediaDrmCallback = null;
    private ResponseHandler responseHandler = null;

    /**
     * Values as the code assigns them: 1 after construction and in release, 2 when start runs, 3
     * once a session is open, 4 after keys are provided or restored, and 5 after an error unless
     * it is already 4. Key responses and MediaDrm events are acted on only in 3 or 4, and
     * provisioning responses only in 2, 3 or 4.
     */
    private int state = 0;

    /**
     * Keeps a second provisioning request from being posted while one is in flight. It is cleared
     * when the response arrives and by release.
     */
    private boolean provisioning = false;


    private OnDrmManagerListener listener = null;

    /**
     * requestType and initData record the key type and session id of the last key request so
     * retryKeyRequest can resend it unchanged.
     */
    private int requestType = 0;
    private byte[] initData = null;
    /**
     * Set once the single retry has been used. It makes a second null response an error and makes
     * handleError report event 6 instead of 5. Only release clears it.
     */
    private boolean retrying = false;
    /**
     * When positive, isLicenseValid rejects a license whose remaining time is shorter than this.
     * It is set to 0 after one rejection.
     */
    private long durationLimit = 0;
    private HandlerThread handlerThread = null;
    private Handler requestHandler = null;
    private Handler callbackHandler = null;
    private DrmEventListener eventListener = null;
    private KeyStatusListener keyStatusListener = null;
    private ExpirationListener expirationListener = null;

    /**
     * Sent as init data with every key request and hex-encoded as the key for the stored key set
     * id. Below SDK 21, extractPssh replaces it with the PSSH payload only.
     */
    private byte[] psshData = null;
    private String mimeType = null;
    private String url = null;
    private String[] cookies = null;
    private String[] headers = null;

    /**
     * offlineKeys is loaded only for PERSISTENT licenses, and offlineKeySetId is the entry found
     * for the current psshData; null means no stored key set.
     */
    private JSONObject offlineKeys = null;
    private byte[] offlineKeySetId = null;
    // 0: not checked, 1: no valid license, 2: valid license
    private int licenseState = 0;
    /**
     * -1 until ExpirationListener fires. After that it holds the seconds remaining until expiry,
     * or 0 when the platform reported no expiry time.
     */
    private long expirationSeconds = -1;


    private PlaybackMode mode = PlaybackMode.MODE_PLAYBACK;
    private VOWidevineAgent.EDrmLicenseAcquisitionType licenseType = VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT;

    /**
     * When true, key requests are sent as a JSON body carrying opId, token and the base64
     * challenge instead of the raw challenge bytes.
     */
    private boolean useJsonWrap = false;
    private String token = null;
    protected String opId = null;
    private RightsInfo rightsInfo = null;
    private boolean rightsInfoReady = false;
    /**
     * Set true before keys are restored on API 23 and above, and cleared by KeyStatusListener. The
     * polling loops in processMode and isLicenseValid wait on it for up to about two seconds.
     */
    private boolean keyStatusPending = false;


    /**
     * Builds the MediaDrm and its listeners but opens no session; start must be called afterwards.
     * If the scheme is unsupported, mediaDrm stays null and no listener is attached. opId and
     * token are stored only when useJsonWrap is set.
     */
    public VOWidevineDrmManager(final Context context, final VOWidevineAgent.EDrmLicenseAcquisitionType licenseAcqType, final String defaultUrl, final String[] cookies, final String[] headers, final byte[] psshData, final WidevineAgentImpl.StreamType streamType, final OnDrmManagerListener listener, boolean useJsonWrap, String opId, String token, long durationLimit) {

        String name = new String("VOWidevineDrmManager#" + instanceCount++);

        this.context = context;
        if (null == lock) {
            lock = new ReentrantLock();
        }
        this.durationLimit = durationLimit;
        this.licenseType = licenseAcqType;
        // For TEMPORARY licenses offlineKeys stays null, so openSession always leaves
        // offlineKeySetId null and processMode never restores keys.
        if (this.licenseType == VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT) {
            //if offlineKeys exist, create a JSON object
            this.offlineKeys = loadOfflineKeys(context);
        }
        String mimeType = null;
        // mimeType stays null when there is no PSSH data or the stream type is neither AUDIO nor
        // VIDEO.
        if (null != psshData) {
            switch (streamType) {

                case AUDIO:
                    mimeType = "audio/mp4";
                    break;
                case VIDEO:
                    mimeType = "video/mp4";
                    break;
            }
        }
        try {
            this.mediaDrm = new MediaDrm(WidevineAgentImpl.WIDEVINE_UUID);
        } catch (UnsupportedSchemeException use) {

        }
        this.psshData = psshData;
        // Must follow the psshData assignment, because below SDK 21 extractPssh overwrites that
        // field with the trimmed payload.
        extractPssh(psshData);
        this.mimeType = mimeType;

        this.listener = listener;

        eventListener = new DrmEventListener();
        if (null != this.mediaDrm) {
            this.mediaDrm.setOnEventListener(eventListener);
            // The key status and expiration listeners exist only from API 23. On older releases
            // keyStatusPending is never set and expirationSeconds stays -1, so isLicenseValid uses
            // the duration strings instead.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                keyStatusListener = new KeyStatusListener();
                expirationListener = new ExpirationListener();
                this.mediaDrm.setOnKeyStatusChangeListener(keyStatusListener, null);
                this.mediaDrm.setOnExpirationUpdateListener(expirationListener, null);
            }
        }

        responseHandler = null;
        requestHandler = null;

        this.url = defaultUrl;
        this.cookies = cookies;
        this.headers = headers;
        rightsInfo = new RightsInfo();
        resetRightsInfo();
        // Uses the main looper so that eventListener hooks run on the main thread, not on the
        // request thread that produced the result.
        callbackHandler = new Handler(Looper.getMainLooper());
        if (useJsonWrap) {
            this.useJsonWrap = true;
            this.token = token;
            this.opId = opId;
        }
        // The callback keeps the url value from this moment as its fallback when a key request
        // carries no server URL.
        mediaDrmCallback = new WidevineMediaDrmCallback(url);
        // State 1 is idle: start may begin, and release and ResetThread treat it as nothing to
        // tear down.
        state = 1;
    }


    /**
     * Returns an empty JSON object when the file is missing or cannot be parsed, and null only for
     * a null context. The file's lines are joined without separators, and each entry maps PSSH hex
     * to key set id hex, e.g. {"ab12":"cd34"}.
     */
    public static JSONObject loadOfflineKeys(Context c) {
        if (c == null) return null;

        File filesDir = c.getFilesDir();
        JSONObject jsonObject;

        //Inicialize the object, if the json file doesnt exist
        try {
            jsonObject = new JSONObject("{}");
        } catch (JSONException je) {
            return null;
        }


        if (null != filesDir) {
            StringBuilder builder = new StringBuilder();

            try {
                File offlineKeysFile = new File(filesDir.getAbsolutePath() + "/wvOffline.json");
                BufferedReader bufferedReader =
                        new BufferedReader(new FileReader(offlineKeysFile));

                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                //Load the json object
                jsonObject = new JSONObject(builder.toString());
            } catch (IOException | JSONException ioe) {
                //No offline keys saved or error reading offline keys
            }
        }

        return jsonObject;
    }

    /**
     * Runs on whichever thread produced the event, and is silent after stop or when no listener
     * was given.
     */
    private void notifyEvent(final int event) {
        if ((!released) && (null != listener)) {
            listener.onDrmEvent(event);
        }
    }

    /**
     * Posts onLicenseError to the main looper. It then reports event 5 for a first IOException, 6
     * if the retry was already used, and 2 for any other exception. A session already in state 4
     * keeps that state, so a failure after keys were loaded does not mark it as errored.
     */
    private void handleError(final Exception exception) {
        if ((null != callbackHandler) && (null != eventListener)) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLicenseError(exception);
                };
            });
        }
        notifyEvent(exception instanceof IOException ? ((retrying) ? 6 : 5) : 2);
        if (state != 4) {
            state = 5;
        }
    }

    /**
     * Runs on the handler thread with a byte[] license body, an Exception forwarded by
     * RequestHandler, or null. The do/while(false) lets each failure case break out to the single
     * handleSessionError call at the end.
     */
    private void handleKeyResponse(Object response) {

        if ((state != 3) && (state != 4)) {
            // This response is for an old request that has been cancelled.
            return;
        }

        if (released) {
            return;
        }

        Exception exception = null;
        do {
            // A null body is retried once by resending the same request. A second null becomes an
            // IOException.
            if (null == response) {
                if (!retrying) {
                    // Retry for licence request
                    retryKeyRequest();
                    return;
                } else {
                    exception = new java.io.IOException("executeKeyRequest, request failed");
                    break;
                }
            }

            if (response instanceof Exception) {
                exception = (Exception)response;
                break;
            }
            try {
                // provideKeyResponse returns the key set id for offline keys. For PERSISTENT
                // licenses it is stored, or the stored entry is removed when the id is empty.
                byte[] keySetId = VOWidevineDrmManager.this.mediaDrm.provideKeyResponse(VOWidevineDrmManager.this.sessionId, (byte[])response);
                if (VOWidevineDrmManager.this.licenseType == VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT) {
                    saveOfflineKeys(keySetId);
                }


                // Event 4 is sent before state becomes 4. isLicenseValid then sets licenseState to
                // 2 or 1, and event 1 follows whatever the validity result.
                notifyEvent(4);
                state = 4;
                if (isLicenseValid()) {
                    licenseState = 2;
                } else {
                    licenseState = 1;
                }
                notifyEvent(1);

                if ((null != callbackHandler) && (null != eventListener)) {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onLicenseReady();
                        };
                    });
                }

            } catch (Exception e) {
                // Failures here include NotProvisionedException, which handleSessionError turns
                // into a provisioning request instead of an error.
                handleSessionError(e);
            }
            return;

        } while (false);
        handleSessionError(exception);

    }


    /**
     * retry decides the outcome of NotProvisionedException: true starts provisioning, false
     * reports an error. handleProvisionResponse passes false so a device that stays unprovisioned
     * does not loop. On success it sets state 3 and calls processMode, which either posts a key
     * request or restores stored keys synchronously.
     */
    private void openSession(boolean retry) {
        boolean retrying = true;
        boolean firstTry = true;
        long start = System.currentTimeMillis();


        // Opening is retried only while we are within the retry window
        // and more than two sessions are open
        while (retrying && !released) {
            if (!firstTry) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            firstTry = false;
            try {
                String securityLevel = mediaDrm.getPropertyString("securityLevel");

                try {
                    // Only the openSession call is under the shared lock, so it cannot interleave
                    // with another instance's release.
                    lock.lock();
                    sessionId = mediaDrm.openSession();
                } finally {
                    lock.unlock();
                }
                sessionCount++;
                //create a new media crypto
                mediaCrypto = new MediaCrypto(WidevineAgentImpl.WIDEVINE_UUID, sessionId);

                // Same hex key that saveOfflineKeys writes, so a stored key set is found again
                // only for identical PSSH bytes.
                String psshKey = VOUtils.bytesToHex(psshData);

                if (offlineKeys != null && offlineKeys.has(psshKey)) {
                    try {
                        // A stored value that is not a string leaves offlineKeySetId as it was.
                        offlineKeySetId = hexToBytes(offlineKeys.getString(psshKey));
                    } catch (JSONException e) {
                    }

                } else {
                    offlineKeySetId = null;
                }
                state = 3;

                processMode();

                return;

            } catch (NotProvisionedException nse) {
                if (retry) {
                    requestProvisioning();
                } else {
                    handleError(nse);
                }
                return;
            } catch (Exception e) {
                // Example: sessionCount is 3 and openSession fails 400 ms after the first attempt,
                // so the loop sleeps 100 ms and tries again. A failure at 1300 ms, or with
                // sessionCount 2, stops the loop and reports the error. A failed attempt does not
                // change sessionCount.
                retrying = (((System.currentTimeMillis() - start) < 1250) && (sessionCount > 2));
                if (!retrying) {
                    handleError(e);
                }
            }
        }

    }

    /**
     * From SDK 21 the full PSSH box is kept as init data. Below that, psshData is cleared first,
     * so any failed check leaves it null. The box is a big-endian size, the type "pssh", version
     * and flags, and a 16-byte system id.
     */
    private void extractPssh(byte[] psshRaw) {
        if (VOUtils.SDK_INT < 21) {
            psshData = null;
            int length = ((psshRaw[0] & 0xFF) << 24) | ((psshRaw[1] & 0xFF) << 16) | ((psshRaw[2] & 0xFF) << 8) | (psshRaw[3] & 0xFF);
            if (psshRaw.length !=  length) {
                return;
            }

            if ((psshRaw[4] != 'p') || (psshRaw[5] != 's') || (psshRaw[6] != 's') || (psshRaw[7] != 'h')) {
                return;
            }


            // Bytes 8 to 11 hold the version byte and the three flag bytes together, so any
            // nonzero flag makes the value exceed 1 and the box is rejected.
            int version = ((psshRaw[8] & 0xFF) << 24) | ((psshRaw[9] & 0xFF) << 16) | ((psshRaw[10] & 0xFF) << 8) | (psshRaw[11] & 0xFF);
            if (version > 1) {
                return;
            }

            // 28 bytes: 4 for size, 4 for type, 4 for version and flags, and 16 for the system id.
            int offset = 28;

            if (version == 1) {
                // skip the key id count and the 16-byte key ids
                offset += (((psshRaw[offset] & 0xFF) << 24) | ((psshRaw[offset+1] & 0xFF) << 16) | ((psshRaw[offset+2] & 0xFF) << 8) | (psshRaw[offset+3] & 0xFF)) * 16 + 4;
            }
            byte b0 = psshRaw[offset + 0];
            byte b1 = psshRaw[offset + 1];
            byte b2 = psshRaw[offset + 2];
            byte b3 = psshRaw[offset + 3];
            int drmDataLength = ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
            // Keeps everything after the 4-byte data-size field up to the end of the box as the
            // init data.
            psshData = Arrays.copyOfRange(psshRaw, offset + 4, psshRaw.length) ;

        }


    }


    /**
     * The first argument is a session id, and it is stored in initData so a retry can reuse it.
     * Event 3 is sent before the challenge is built. The request then goes to the request thread
     * as message 1, and any failure to build it goes through handleSessionError.
     */
    private void sendKeyRequest(byte[] sessionId, int keyType) {
        try {

            requestType = keyType;
            initData = sessionId;

            notifyEvent(3);

            MediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(sessionId, psshData, mimeType,
                    keyType, null);

            // requestHandler exists only after start; start creates it before calling openSession,
            // so every call through processMode can post.
            requestHandler.obtainMessage(1, keyRequest).sendToTarget();
        } catch (Exception e) {
            handleSessionError(e);
        }
    }

    /**
     * Expects an even-length string of hex digits, two characters per byte, e.g. "0aff" gives
     * {0x0a, (byte) 0xff}.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Routes a NotProvisionedException to provisioning and every other exception to handleError.
     */
    private void handleSessionError(Exception e) {
        if (e instanceof NotProvisionedException) {
            requestProvisioning();
        } else {
            handleError(e);
        }
    }


    /**
     * Clears provisioning first so a later need can post again even when this response turns out
     * to be stale. State 2 means provisioning came from start's openSession, so the session is
     * opened now. States 3 and 4 mean a session exists, so processMode is run again on it.
     */
    private void handleProvisionResponse(Object response) {
        provisioning = false;
        if ((state != 2)
                && (state != 3)
                && (state != 4)) {
            // This event is for an old provision attempt
            return;
        }
        // We might be released already in case of release() being called in the meanwhile
        if (released) {
            return; // already released
        }

        Exception exception;
        if (null == response) {
            exception = new java.lang.IllegalArgumentException("provision response must not be null");
        } else if (response instanceof Exception) {
            exception = (Exception)response;
        } else {
            try {
                mediaDrm.provideProvisionResponse((byte[])response);
                if (state == 2) {
                    // false so that a device still unprovisioned after this response reports an
                    // error instead of provisioning again.
                    openSession(false);
                } else {
                    processMode();
                }
            } catch (android.media.DeniedByServerException dse) {
                handleError(dse);
            }
            return;
        }
        handleError(exception);
    }


    /**
     * A null or empty keySetId deletes the entry for the current PSSH. The whole JSON object is
     * then rewritten to wvOffline.json. Write and JSON errors are ignored, so only the in-memory
     * object changes.
     */
    private void saveOfflineKeys(byte[] keySetId) {
        try {
            //check if there is any keyset associated with this media
            if ((keySetId != null) && (keySetId.length > 0)) {
                offlineKeys.put(VOUtils.bytesToHex(psshData), VOUtils.bytesToHex(keySetId));
            } else {
                // remove the keySetId key if exists
                offlineKeys.remove(VOUtils.bytesToHex(psshData));
            }

            //Write on the json offline file
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "wvOffline.json"));
            writer.write(offlineKeys.toString());
            writer.close();

        } catch (IOException | JSONException e) {
            //cannot save content offline
        }
    }

    /**
     * Called from openSession or handleProvisionResponse, so it runs on start's thread or on the
     * handler thread. Each branch either posts a key request, whose result arrives later in
     * handleKeyResponse, or finishes synchronously from stored keys.
     */
    private void processMode() {
        switch (mode) {
            case MODE_PLAYBACK:
                // TEMPORARY licenses ignore stored keys and always fetch streaming keys.
                if (licenseType == VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY) {
                    // we just send the keys request that will be deleted when close the session
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_STREAMING);
                    return;
                }
                if (offlineKeySetId == null) {
                    // Request new keyset to the server
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_OFFLINE);
                    return;
                }
                // If the restored license proves invalid, restoreOfflineKeys sets licenseState 1
                // and deletes the stored entry. start then closes the session and reopens it, and
                // openSession finds no entry and sends a fresh offline request.
                if (restoreOfflineKeys() && !released) {
                    state = 4;
                    notifyEvent(1);
                    if ((null != callbackHandler) && (null != eventListener)) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                eventListener.onKeysChanged();
                            };
                        });
                    }
                }
                break;
            // Download always ends in a network request when a request is made. restoreOfflineKeys
            // does not discard an invalid license in this mode, so it returns true unless
            // restoreKeys throws, and in that case no request is sent.
            case MODE_DOWNLOAD:

                if (offlineKeySetId == null) {
                    // Request new keyset to the server
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_OFFLINE);
                    return;
                }
                if (restoreOfflineKeys()) {
                    // Request to the server to renew the license
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_OFFLINE);
                }
                break;
            // Same flow as MODE_PLAYBACK.
            case MODE_QUERY:
                if (licenseType == VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY) {
                    // we just send the keys request that will be deleted when close the session
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_STREAMING);
                    return;
                }
                if (offlineKeySetId == null) {
                    // Request new keyset to the server
                    sendKeyRequest(sessionId, MediaDrm.KEY_TYPE_OFFLINE);
                    return;
                }
                if (restoreOfflineKeys() && !released) {
                    state = 4;
                    notifyEvent(1);
                    if ((null != callbackHandler) && (null != eventListener)){
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                eventListener.onKeysChanged();
                            };
                        });
                    }
                }

                break;
            // restoreOfflineKeys returns true here unless restoreKeys throws, because
            // invalid-license handling applies only to PLAYBACK and QUERY. The keys are removed
            // from the session, and the stored entry is deleted whatever the outcome.
            case MODE_RELEASE:

                if (restoreOfflineKeys() && !released) {
                    state = 4;
                    if (null != mediaDrm) {
                        mediaDrm.removeKeys(sessionId);
                    }
                }
                saveOfflineKeys(null);
                notifyEvent(1);
                if ((null != callbackHandler) && (null != eventListener)){
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onKeysChanged();
                        };
                    });
                }
                break;

            // Fills rightsInfo from the stored license. Without a stored key set, event 2 is sent
            // and rightsInfoReady stays false.
            case MODE_INFO:
                resetRightsInfo();
                if (null == offlineKeySetId) {
                    rightsInfoReady = false;
                    notifyEvent(2);
                    break;
                }
                try {
                    if (restoreOfflineKeys() && !released) {
                        HashMap<String, String> infos = mediaDrm.queryKeyStatus(sessionId);
                        // we wait until the keystatus listener is invoked
                        int count = 0;
                        // The first pass does not sleep, and passes 2 to 21 each sleep 100 ms
                        // before the break, which gives about two seconds for KeyStatusListener to
                        // fill the key status map.
                        while (keyStatusPending && !released) {
                            if (++count > 1) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ex) {
                                    // ignore
                                }
                            }
                            if (count > 20) { // just waiting two seconds
                                break;
                            }
                        }
                        // get the keys info
                        VOCommonDrmAgent.VODrmRightsInfo.ELicenseType licenseType = VOCommonDrmAgent.VODrmRightsInfo.ELicenseType.STREAMING;
                        String streamingLicense = "LicenseType";
                        String wvlicenseType = infos.get(streamingLicense);
                        // The effective default is UNKNOWN, kept when the key is missing or its
                        // value contains neither "Streaming" nor "Offline".
                        licenseType = VOCommonDrmAgent.VODrmRightsInfo.ELicenseType.UNKNOWN;
                        if (null != wvlicenseType) {
                            if (wvlicenseType.contains("Streaming")) {
                                licenseType = VOCommonDrmAgent.VODrmRightsInfo.ELicenseType.STREAMING;
                            } else if (wvlicenseType.contains("Offline")) {
                                licenseType = VOCommonDrmAgent.VODrmRightsInfo.ELicenseType.OFFLINE;
                            }
                        }
                        long licenseRemaining = -1;
                        long playbackRemaining = -1;
                        // A missing or non-numeric value makes Long.valueOf throw
                        // NumberFormatException, leaving -1.
                        try {
                            licenseRemaining = Long.valueOf(infos.get("LicenseDurationRemaining"));
                        } catch (NumberFormatException nfe) {
                        }
                        try {
                            playbackRemaining = Long.valueOf(infos.get("PlaybackDurationRemaining"));
                        } catch (NumberFormatException nfe) {
                        }

                        // Boolean.valueOf is true only for "true", ignoring case, so "True" counts
                        // and a missing key gives false.
                        boolean playAllowed = Boolean.valueOf(infos.get("PlayAllowed"));
                        boolean persistAllowed = Boolean.valueOf(infos.get("PersistAllowed"));
                        String renewServerUrl = infos.get("RenewalServerUrl");
                        boolean renewAllowed = Boolean.valueOf(infos.get("RenewAllowed"));

                        rightsInfo.setLicenseType(licenseType);
                        rightsInfo.setLicenseDurationRemaining(licenseRemaining);
                        rightsInfo.setPlayAllowed(playAllowed);
                        rightsInfo.setPlaybackDurationRemaining(playbackRemaining);
                        rightsInfo.setPersistAllowed(persistAllowed);
                        rightsInfo.setRenewalServerUrl(renewServerUrl);
                        rightsInfo.setRenewAllowed(renewAllowed);
                        rightsInfoReady = true;
                        state = 4;
                        notifyEvent(1);
                        if ((null != callbackHandler) && (null != eventListener)){
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    eventListener.onKeysChanged();
                                };
                            });
                        }

                    } else if (!released) {
                        // The restore failed, so the keys cannot be read and rights info is
                        // reported as unavailable with event 2.
                        keyStatusPending = false;
                        rightsInfoReady = false;
                        notifyEvent(2);
                    }

                } catch (Exception e) {
                    // Clears keyStatusPending so that later polls do not wait for a callback that
                    // may never come.
                    keyStatusPending = false;
                    handleError(e);
                }
                break;
            default:

        }
    }

    /**
     * Returns false when MediaDrm reports no key status at all. From API 23 it uses licenseState
     * and expirationSeconds from the listeners; below that it reads the duration strings. Both
     * paths end with the SDK-dependent PlayAllowed and duration checks.
     */
    private boolean isLicenseValid() {
        HashMap<String, String> keyStatus = mediaDrm.queryKeyStatus(sessionId);
        if (!keyStatus.isEmpty()) {

            // we wait until the keystatus listener is invoked
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                int count = 0;
                while (keyStatusPending && !released) {
                    if (++count > 1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            // ignore
                        }
                    }
                    if (count > 20) { // just waiting two seconds
                        break;
                    }
                }
                // KeyStatusListener sets licenseState to 1 for expired or internal-error keys.
                if (licenseState == 1) {
                    return false;
                }
                if (durationLimit > 0) {
                    count = 0;
                    while ((-1 == expirationSeconds) && (!released)) {
                        if (++count > 1) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                        }
                        if (count > 20) { // just waiting two seconds to have the response
                            break;
                        }
                    }

                    // Example: durationLimit 3600 and expirationSeconds 1800 set licenseState 1,
                    // clear durationLimit and return false. An expirationSeconds of 0 means no
                    // expiry and passes.
                    if (expirationSeconds > 0 && (durationLimit > expirationSeconds)) {
                        licenseState = 1;
                        durationLimit = 0; // reset it so we won't check same value again until update again
                        return false;
                    }
                }

            } else {

                // When either duration is "0", this waits up to about 200 ms (ten sleeps of 20 ms)
                // for onEvent to clear offlineKeySetId. It rejects only if that happened and
                // licenseState became 1.
                if (keyStatus.get("LicenseDurationRemaining").equals("0")||keyStatus.get("PlaybackDurationRemaining").equals("0")) {
                    int count = 0;
                    while (offlineKeySetId != null

                            && !released
                            ) {
                        if (++count > 1) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                        }
                        if (count > 10) { // just waiting a short time
                            break;
                        }
                    }

                    if (offlineKeySetId == null &&

                            licenseState == 1) {
                        return false;
                    }
                }

                long serverLicenseRemaining = Long.parseLong(keyStatus.get("LicenseDurationRemaining"));
                long serverPlaybackRemaining = Long.parseLong(keyStatus.get("PlaybackDurationRemaining"));
                // Example: durationLimit 600 with 300 seconds of license remaining rejects. A
                // remaining value of 0 is skipped in this comparison.
                if (durationLimit > 0 && ((serverLicenseRemaining > 0 && durationLimit > serverLicenseRemaining) || (serverPlaybackRemaining > 0 && durationLimit > serverPlaybackRemaining))) {
                    licenseState = 1;
                    durationLimit = 0; // reset it so we won't check same value again until update again
                    return false;
                }


            }
            // Below SDK 20 only PlayAllowed is checked. From 26, PlayAllowed and the playback
            // duration are checked. In between, both durations and PlayAllowed are checked.
            // Matches are exact, so "false" in lower case does not reject.
            if (VOUtils.SDK_INT < 20) {
                if (keyStatus.get("PlayAllowed").equals("False")) {
                    return false;
                }
            } else if (VOUtils.SDK_INT >= 26) {
                if (keyStatus.get("PlayAllowed").equals("False") ||

                        keyStatus.get("PlaybackDurationRemaining").equals("0")) {
                    return false;
                }

            } else {
                if (keyStatus.get("LicenseDurationRemaining").equals("0") ||
                        keyStatus.get("PlaybackDurationRemaining").equals("0")
                        || keyStatus.get("PlayAllowed").equals("False")
                        ) {
                    return false;
                }

            }
            return true;
        }

        return false;
    }

    private void requestProvisioning() {
        if (provisioning) {
            return;
        } // request was already posted
        // Before start there is no requestHandler, so a provisioning need at that point is
        // silently dropped.
        if ((requestHandler != null) && (mediaDrm != null)) {
            // A failure while building the request is reported as a general VOException, not the
            // original exception.
            try {
                provisioning = true;
                MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                // Message 0 marks a provisioning request for RequestHandler and ResponseHandler.
                requestHandler.obtainMessage(0, request).sendToTarget();
            } catch (Exception e) {

                handleError(new VOException(VOStatusCode.ERROR_GENERAL_FAILURE, "provisioning request failed"));
            }
        }
    }

    private void retryKeyRequest() {
        // Set before resending so that a second null response becomes an IOException instead of
        // another retry.
        retrying = true;
        sendKeyRequest(initData, requestType);
    }

    /**
     * Restores the defaults and clears rightsInfoReady. The same RightsInfo object is reused, so
     * earlier readers see the reset values.
     */
    private void resetRightsInfo() {
        rightsInfo.setLicenseType(VOCommonDrmAgent.VODrmRightsInfo.ELicenseType.UNKNOWN);
        rightsInfo.setLicenseDurationRemaining(0L);
        rightsInfo.setPlayAllowed(false);
        rightsInfo.setPlaybackDurationRemaining(0L);
        rightsInfo.setPersistAllowed(false);
        rightsInfo.setRenewalServerUrl("");
        rightsInfo.setRenewAllowed(false);
        rightsInfoReady = false;
    }


    // helpers
    private boolean restoreOfflineKeys() {
        // From API 23, isLicenseValid waits on this flag until KeyStatusListener reports the
        // restored keys.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            keyStatusPending = true;
        } else {
            keyStatusPending = false;
        }
        try {
            mediaDrm.restoreKeys(sessionId, offlineKeySetId);
            // Only PLAYBACK and QUERY discard an invalid stored license. Other modes return true
            // so that they can renew or remove it.
            if (!isLicenseValid()) {
                if (mode == PlaybackMode.MODE_PLAYBACK ||
                        mode == PlaybackMode.MODE_QUERY) {
                    licenseState = 1;
                    saveOfflineKeys(null);
                    offlineKeySetId = null;
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            //license expired or no license, saving offline key info to null in json
            saveOfflineKeys(null);
            offlineKeySetId = null;
            licenseState = 1;
            return false;
        }
    }

    // public interface stuff
    protected void stop() {
        // Marks the manager released at once so that pending results are dropped. Unless it is
        // idle, release runs about one second later on a ResetThread.
        released = true;
        if (1 != state) {
            new ResetThread().start();
        }
    }

    /**
     * Read by processMode and onEvent. It must be set before start for it to choose how the
     * session is set up.
     */
    public void setMode(PlaybackMode newMode) {
        mode = newMode;
    }

    /**
     * Returns at once when already idle. Otherwise it sets state 1 under the shared lock, removes
     * queued messages, quits the handler thread, closes the session and releases MediaDrm. On API
     * 23 and above a MediaDrmResetException from closeSession is ignored; other exceptions
     * propagate after the lock is released.
     */
    protected void release() {
        if (1 == state) {
            return;
        }
        try {
            lock.lock();
            state = 1;
            provisioning = false;
            retrying = false;
            if (null != responseHandler) {
                responseHandler.removeCallbacksAndMessages(null);
                responseHandler = null;
            }
            if (null != requestHandler) {
                requestHandler.removeCallbacksAndMessages(null);
                requestHandler = null;
            }
            if (null != handlerThread) {
                handlerThread.quit();
                handlerThread = null;
            }

            if (null != mediaDrm) {
                if (null != sessionId) {
                    try {

                        mediaDrm.closeSession(sessionId);

                    } catch (Exception e) {
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            if (e instanceof MediaDrmResetException) {
                                //Ignore the mediaDrmResetException
                            } else {
                                throw e;
                            }
                        } else {
                            throw e;
                        }
                    }
                    sessionId = null;
                    if (sessionCount > 0) {
                        sessionCount--;
                    }
                }
                mediaDrm.release();
                mediaDrm = null;
            }
            mediaCrypto = null;
            licenseState = 0;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Removes keys from the current session and deletes the stored entry for the current PSSH.
     */
    protected void clearOfflineKeys() {
        if (null != mediaDrm) {
            mediaDrm.removeKeys(sessionId);
        }
        saveOfflineKeys(null);
    }

    /**
     * null until openSession succeeds and again after release.
     */
    protected MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }


    /**
     * Always the same object. Its values are meaningful only when isRightsInfoReady is true after
     * MODE_INFO.
     */
    public RightsInfo getRightsInfo() {
        return rightsInfo;
    }

    public boolean isRightsInfoReady() {
        return rightsInfoReady;
    }

    @Override
    protected void finalize() {
        eventListener = null;
        mediaDrm = null;
        responseHandler = null;
        callbackHandler = null;
        mediaDrmCallback = null;
    }

    /////internal classes

    public enum PlaybackMode {
        MODE_PLAYBACK,
        MODE_QUERY,
        MODE_DOWNLOAD,
        MODE_RELEASE,
        MODE_INFO
    }

    /**
     * Runs on the handler thread through RequestHandler, so its blocking HTTP calls never run on
     * the main thread.
     */
    private final class WidevineMediaDrmCallback {

        private final String defaultUrl;

        protected WidevineMediaDrmCallback(String defaultUrl)
        {
            this.defaultUrl = defaultUrl;

        }

        /**
         * Joins the cookies with "; ", including a trailing separator, and replaces null entries
         * in the caller's array with "". Example: {"a=1", null} gives "a=1; ; ".
         */
        protected String buildCookieHeader(String[] cookies) {
            if ((cookies == null) || (cookies.length < 1)) {
                return null;
            }
            String cookieValue = "";
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i] == null) {
                    cookies[i] = "";
                }
                cookieValue = cookieValue.concat(cookies[i] + "; ");
            }

            return cookieValue;

        }


        protected byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {




            // A server URL carried in the key request takes precedence over the default URL.
            String url = request.getDefaultUrl();
            if (TextUtils.isEmpty(url)) {
                url = defaultUrl;
            }
            Map<String, String> requestProperties = new HashMap<String, String>();

                requestProperties.putAll(CONTENT_TYPE_HEADERS);

            if (null != VOWidevineDrmManager.this.cookies) {
                requestProperties.put("cookie", buildCookieHeader(VOWidevineDrmManager.this.cookies));
            }
            if (null != VOWidevineDrmManager.this.headers) {
                String[] parts;
                for (int i = 0; i < VOWidevineDrmManager.this.headers.length; i++) {
                    // Splits on every colon and keeps only the first two parts. So "X-A: b" maps
                    // "X-A" to " b" with its space, "Auth:a:b" keeps only "a", and entries without
                    // a colon are skipped.
                    parts = VOWidevineDrmManager.this.headers[i].split(":");
                    if (parts.length > 1) {
                        requestProperties.put(parts[0], parts[1]);
                    }
                }
            }
            VOUtils.HttpResponse httpResponse = null;
            // The challenge is base64 with Base64.DEFAULT line wrapping and sent with a JSON
            // Content-Type. Any failure leaves httpResponse null, which leads to the IOException
            // below.
            if (useJsonWrap) {
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("opid", opId);
                    postData.put("token", token);
                    byte[] encodeData = Base64.encode(request.getData(), Base64.DEFAULT);
                    String strEncodeData = new String(encodeData);
                    postData.put("challenge", strEncodeData);
                    requestProperties.remove("Content-Type");
                    requestProperties.put("Content-Type", "application/json");
                    httpResponse = VOUtils.sendHTTPRequest(url, "POST", postData.toString().getBytes(), requestProperties, false);
                } catch (Exception je) {
                }
            } else {
                httpResponse = VOUtils.sendHTTPRequest(url, "POST", request.getData(), requestProperties, false);
            }
            // Any positive status code counts as a response, and its body is returned as is, to be
            // checked by provideKeyResponse.
            if ((null != httpResponse) && (httpResponse.statusCode > 0)) {
                return httpResponse.body;
            }
            throw new java.io.IOException("WidevineMediaDrmCallback::executeKeyRequest, request failed");
        }

        protected byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
            // The signed request is appended as a query parameter using the default charset, and
            // the POST carries no body or headers.
            String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData(), Charset.defaultCharset());
            VOUtils.HttpResponse httpResponse = VOUtils.sendHTTPRequest(url, "POST", null, null, false);
            if (null != httpResponse) {
                return httpResponse.body;
            }
            throw new java.io.IOException("WidevineMediaDrmCallback::executeProvisionRequest, request failed");
        }

    }

    /**
     * Records each key's status as text in rightsInfo's map, keyed by the hex of the key id.
     * Expired or internal-error keys set licenseState 1. keyStatusPending is cleared last so that
     * pollers see the updated licenseState.
     */
    private class KeyStatusListener implements MediaDrm.OnKeyStatusChangeListener {

        @Override
        public void onKeyStatusChange(final MediaDrm md, byte[] sessionId, final List<MediaDrm.KeyStatus> keyInfo, final boolean hasUsableKey) {
            if (null != rightsInfo) {
                HashMap<String, String> keyStatus = rightsInfo.getKeyStatus();
                for (Iterator<MediaDrm.KeyStatus> it = keyInfo.iterator(); it.hasNext();) {
                    MediaDrm.KeyStatus status = it.next();
                    String statusS;
                    switch (status.getStatusCode()) {
                        case MediaDrm.KeyStatus.STATUS_EXPIRED:    statusS = "EXPIRED"; licenseState = 1; break;
                        case MediaDrm.KeyStatus.STATUS_INTERNAL_ERROR: statusS = "INTERNAL_ERROR"; licenseState = 1; break;
                        case MediaDrm.KeyStatus.STATUS_PENDING:    statusS = "PENDING"; break;
                        case MediaDrm.KeyStatus.STATUS_USABLE:     statusS = "USABLE"; break;
                        case MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED: statusS = "OUTPUT_NOT_ALLOWED"; break;
                        default: statusS = "unknown : " + status.getStatusCode();
                    }
                    if (null != keyStatus) {
                        keyStatus.put(VOUtils.bytesToHex(status.getKeyId()), statusS);
                    }
                }
            }
            keyStatusPending = false;
        }
    }

    private class ExpirationListener implements MediaDrm.OnExpirationUpdateListener {
        @Override
        public void onExpirationUpdate(final MediaDrm md, byte[] sessionId, final long expirationTime) {
            if (expirationTime > 0) {
                // The platform gives milliseconds since the epoch. Example: expiry 90,000 ms from
                // now gives 90.
                expirationSeconds = (expirationTime - System.currentTimeMillis()) / 1000;

            } else {
                expirationSeconds = 0; // never expires
            }
        }
    }


    /**
     * The three empty hooks are the targets of runnables posted to the main looper. onEvent reacts
     * only in PLAYBACK and QUERY modes.
     */
    private class DrmEventListener implements MediaDrm.OnEventListener {
        public void onLicenseReady() { }
        public void onLicenseError( Exception exception) { }
        public void onKeysChanged() { }

        @Override
        public void onEvent(final MediaDrm md, byte[] eventSessionId, int event, int extra, byte[] data) {
            if ((state != 3) && (state != 4)) {
                // Spurious event, e.g. from previous playback
                return;
            }
            if (released) {
                return;
            }
            if ((mode == PlaybackMode.MODE_PLAYBACK) || (mode == PlaybackMode.MODE_QUERY)) {
                switch (event) {
                    case MediaDrm.EVENT_PROVISION_REQUIRED: {
                        // Provisioning posted from here is answered in handleProvisionResponse,
                        // which sees state 3 and re-runs processMode on the open session.
                        state = 3;
                        requestProvisioning();
                        break;
                    }
                    case MediaDrm.EVENT_KEY_REQUIRED :
                    case MediaDrm.EVENT_KEY_EXPIRED: {
                        // Clearing the stored key set id is what the pre-API 23 wait in
                        // isLicenseValid looks for.
                        offlineKeySetId = null;
                        licenseState = 1;
                    }
                }
            }
        }
    }

    /**
     * Uses the same message codes as RequestHandler, 1 for keys and 0 for provisioning, and runs
     * on the same handler thread.
     */
    private class ResponseHandler extends Handler {
        protected ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    handleKeyResponse(msg.obj);
                    break;
                case 0 :
                    handleProvisionResponse(msg.obj);
                    break;
            }
        }
    }

    private class RequestHandler extends Handler {
        protected RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A thrown exception becomes the response object, so handleKeyResponse and
            // handleProvisionResponse see failures as data.
            Object responseRaw = null;
            try {
                switch (msg.what) {
                    case 0:
                        responseRaw = mediaDrmCallback.executeProvisionRequest(WidevineAgentImpl.WIDEVINE_UUID, (MediaDrm.ProvisionRequest)msg.obj);
                        break;

                    case 1 :
                        responseRaw = mediaDrmCallback.executeKeyRequest(WidevineAgentImpl.WIDEVINE_UUID, (MediaDrm.KeyRequest)msg.obj);
                        break;

                    default: throw new RuntimeException();
                }
            } catch (Exception e) {
                responseRaw = e;
            }
            // release sets responseHandler to null, so results that finish after teardown are
            // dropped.
            if (null != responseHandler) {
                responseHandler.obtainMessage(msg.what, responseRaw).sendToTarget();
            }
        }
    }

    public interface OnDrmManagerListener {
        void onDrmEvent(int event);
    }

    /**
     * Runs only from idle state 1. The handler thread and both handlers are created once, and
     * openSession runs on the caller's thread. A key request posted by it completes
     * asynchronously, while restored keys are checked before start returns.
     */
    protected void start(){
        if (1 != state) { return; }
        if (null == handlerThread) {
            handlerThread = new HandlerThread("mHandlerThread");
            handlerThread.start();
        }
        if (null == responseHandler) {
            responseHandler = new ResponseHandler(handlerThread.getLooper());
        }
        if (null == requestHandler) {
            requestHandler = new RequestHandler(handlerThread.getLooper());
        }


        state = 2;

        openSession(true);
        // the license is not valid: close the session and open another one
        if (licenseState == 1) {
            // Example: a stored license fails validation in PLAYBACK, so restoreOfflineKeys
            // deletes its entry. Reopening then finds no stored key set id and requests a new
            // offline license.
            if (mode == PlaybackMode.MODE_PLAYBACK || mode == PlaybackMode.MODE_QUERY) {
                if (null != sessionId) {
                    if (null != mediaDrm) {
                        try {
                            mediaDrm.closeSession(sessionId);
                        } catch (Exception e) {
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                if (e instanceof MediaDrmResetException) {
                                    //Ignore the mediaDrmResetException
                                } else {
                                    throw e;
                                }
                            } else {
                                throw e;
                            }
                        }
                    }
                    sessionId = null;
                    if (sessionCount > 0) {
                        sessionCount--;
                    }
                }

                openSession(true);
            }
        }
    }


    /**
     * Waits one second so that in-flight handler work can see released, then tears down on its own
     * thread.
     */
    private class ResetThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // ignoring
            }

            // Skipped if release already ran, or if start was never called.
            if ((1 != state)) {
                release();
            }
        }
    }

}
