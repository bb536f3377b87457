/*
 * Implements a Widevine DRM agent whose rights operations (acquire, delete, query info) each run a
 * second VOPlayer on the same source instead of talking to MediaDrm directly. runLicenseSession
 * copies this agent's license settings and chosen operation into that player's Widevine agent,
 * starts an asynchronous prepare, and polls the awaitingPlayer flag until one of this agent's
 * listener callbacks clears it. applyOperationMode turns the stored operation into a
 * VOWidevineDrmManager mode and starts the manager built by createDrmManager. deleteStore and
 * getVersion are the exceptions: they use MediaDrm directly, with deleteStore removing each
 * offline key set listed by loadOfflineKeys.
 */
package com.telvanex.drm.impl;

import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;

import com.telvanex.common.VOUtils;
import com.telvanex.drm.VOCommonDrmAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import com.telvanex.voplayer.VOPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class WidevineAgentImpl extends DrmAgent implements VOWidevineAgent, VOPlayer.OnInformationListener,
        VOPlayer.OnErrorListener, VOPlayer.OnPreparedListener {
    /**
     * Widevine scheme UUID handed to MediaDrm in deleteStore and getVersion.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    private StreamType streamType = StreamType.UNKNOWN;
    private VOWidevineDrmManager.OnDrmManagerListener drmManagerListener = null;
    /**
     * Null until createDrmManager runs and again after releaseDrmManager; every getter and control
     * method checks it first.
     */
    private VOWidevineDrmManager drmManager = null;
    /**
     * Set just before prepareAsync and polled by runLicenseSession; cleared by onError,
     * onPrepared, onInformation with code 3002, cancelPendingWait and releaseDrmManager.
     */
    private boolean awaitingPlayer = false;
    /**
     * Chooses what the secondary session does; UNKNOWN maps to ordinary playback in
     * applyOperationMode.
     */
    private RightsOperation operation = RightsOperation.UNKNOWN;
    private boolean playbackError = false;
    private boolean prepared = false;
    /**
     * Result of the latest INFO session only; other operations leave it untouched.
     */
    private RightsInfo rightsInfo = null;
    private String userAgent = null;
    private EDrmLicenseAcquisitionType licenseAcquisitionType = EDrmLicenseAcquisitionType.PERSISTENT;
    private long licenseValidityThreshold = 0;

    public WidevineAgentImpl(Context context, VOPlayer player) {
        super(context, EDrmType.DRM_TYPE_WIDEVINE, player);
    }

    /**
     * Called on the secondary player's agent after its session, so that agent's drmManager must
     * already exist; returns null while the manager has no rights info ready.
     */
    private RightsInfo queryRightsInfo() {
        return drmManager.isRightsInfoReady() ? drmManager.getRightsInfo() : null;
    }

    // Runs a secondary player in the current operation mode and blocks until it reports back.
    private synchronized void runLicenseSession() throws VOException {
        VOPlayer player = new VOPlayer(context);

        // Because this agent listens to the secondary player, its callbacks are what end the wait
        // loop below.
        player.setOnInformationListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);

        if (userAgent != null) {
            player.setUserAgent(userAgent);
        }

        try {
            // An unreadable source maps to ERROR_FILE_ACCESS and a rejected URI to
            // ERROR_BAD_ARGUMENTS.
            player.setDataSource(source.getStreamUri());
        } catch (IOException e) {
            e.printStackTrace();
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_FILE_ACCESS);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_BAD_ARGUMENTS);
        }

        // The secondary player's agent gets the same license server, parameters, cookies, headers,
        // license type, threshold, content ID and gateway choice, so its session behaves as this
        // agent would.
        WidevineAgentImpl agentWidevine = (WidevineAgentImpl) player.getAgentWidevine();
        agentWidevine.setLicenseAcquisitionURL(this.getLicenseAcquisitionURL());
        agentWidevine.setLicenseAcquisitionURLParameters(this.getLicenseAcquisitionURLParameters());
        agentWidevine.setLicenseAcquisitionCookies(this.getLicenseAcquisitionCookies());
        agentWidevine.setLicenseAcquisitionCustomHeaders(this.getLicenseAcquisitionCustomHeaders());
        agentWidevine.setLicenseAcquisitionType(this.getLicenseAcquisitionType());
        agentWidevine.setLicenseValidityThreshold(this.getLicenseValidityThreshold());
        agentWidevine.contentIdentifier = contentIdentifier;
        agentWidevine.useSecurityGateway = useSecurityGateway;
        agentWidevine.setOperation(operation);
        // Flags are reset before prepareAsync so that only callbacks from this session can set
        // them.
        awaitingPlayer = true;
        this.playbackError = false;
        this.prepared = false;
        player.prepareAsync();

        // Checks every 50 ms; an interrupt is logged and waiting continues, so the loop ends only
        // when the flag is cleared.
        while (awaitingPlayer) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (operation == RightsOperation.INFO) {
            // Read before release so the secondary agent is queried while its player still exists.
            rightsInfo = ((WidevineAgentImpl) player.getAgentWidevine()).queryRightsInfo();
        }

        player.release();
        // The prepared flag is set by this agent's own onPrepared. It is reset before each
        // prepareAsync, so it reflects only the current session.
        if (this.prepared)
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED);
        // A player error becomes ERROR_GENERAL_FAILURE, except for an INFO session that produced
        // no rights info; there, for example, an error with null rightsInfo throws nothing and
        // getRightsInfo returns null.
        if ((RightsOperation.INFO != operation || rightsInfo != null) && this.playbackError)
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_GENERAL_FAILURE);
    }

    public VOWidevineDrmManager createDrmManager(Context context) {
        // Uses the field values at call time, so license type, stream type, listener and threshold
        // must be set before this; later setter calls do not reach this manager.
        drmManager = new VOWidevineDrmManager(context, licenseAcquisitionType, this.getLicenseAcquisitionURL(),
                this.getLicenseAcquisitionCookies(), this.getLicenseAcquisitionCustomHeaders(), this.getDrmHeader(),
                this.streamType, drmManagerListener, useSecurityGateway, DrmAgent.timeout, contentIdentifier, licenseValidityThreshold);

        return this.drmManager;
    }

    public void setDrmManagerListener(VOWidevineDrmManager.OnDrmManagerListener listener) {
        // Read only by createDrmManager.
        this.drmManagerListener = listener;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public void setOperation(RightsOperation operation) {
        this.operation = operation;
    }

    @Override
    public synchronized void acquireRights() throws VOException {
        // The operation is recorded before the session so the secondary agent receives ACQUIRE.
        operation = RightsOperation.ACQUIRE;
        runLicenseSession();
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void cancelPendingWait() {
        // Unblocks a session waiting in runLicenseSession and stops the manager if there is one.
        this.awaitingPlayer = false;
        if (null != this.drmManager) {
            this.drmManager.stop();
        }

    }

    @Override
    public synchronized void deleteRights() throws VOException {
        operation = RightsOperation.DELETE;
        runLicenseSession();
    }

    @Override
    public synchronized void deleteStore() throws VOException {
        // Below SDK 18 the call fails with ERROR_NOT_SUPPORTED.
        if (VOUtils.SDK_INT < 18) {
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_NOT_SUPPORTED);
        }

        // Each entry's value is parsed as a hex key set ID; with no file content or no entries,
        // nothing is removed and no file is deleted.
        JSONObject jsonHolder = VOWidevineDrmManager.loadOfflineKeys(context);
        if (jsonHolder != null && jsonHolder.length() >= 1) {
            Iterator<String> keys = jsonHolder.keys();
            boolean continueRemoving = true;

            // A NotProvisionedException ends the loop; any other exception is logged and the next
            // entry is tried.
            while (keys.hasNext() && continueRemoving) {
                String keyAdd = keys.next();
                String value = null;
                byte[] sessionId = null;
                byte[] keySetId = null;

                MediaDrm drm;

                try {
                    // A new MediaDrm instance is created for each entry.
                    drm = new MediaDrm(WIDEVINE_UUID);
                } catch (UnsupportedSchemeException e) {
                    drm = null;
                    DrmHelperUtils.throwVOException(VOStatusCode.ERROR_NOT_SUPPORTED);
                }

                try {
                    value = jsonHolder.getString(keyAdd);
                    if (value != null && value.length() > 0) {
                        keySetId = VOWidevineDrmManager.hexToBytes(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Entries whose value is empty or fails to parse are skipped.
                if (keySetId != null && keySetId.length >= 1) {
                    // Restoring the offline key set into a fresh session is what allows removeKeys
                    // to drop that persisted license.
                    try {
                        sessionId = drm.openSession();
                        drm.restoreKeys(sessionId, keySetId);
                        drm.removeKeys(sessionId);
                    } catch (NotProvisionedException e) {
                        e.printStackTrace();
                        continueRemoving = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (sessionId != null) {
                        drm.closeSession(sessionId);
                    }

                    drm.release();
                }
            }

            // Runs even when the loop stopped early; failing to delete wvOffline.json raises
            // ERROR_FILE_ACCESS.
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                if (!(new File(filesDir.getAbsolutePath(), "wvOffline.json")).delete()) {
                    DrmHelperUtils.throwVOException(VOStatusCode.ERROR_FILE_ACCESS);
                }

            }
        }
    }

    public void releaseDrmManager() {
        // Also ends any wait in runLicenseSession before the manager is released.
        awaitingPlayer = false;
        if (this.drmManager != null) {
            drmManager.release();
            drmManager = null;
        }
    }

    public void renewPersistentLicense() {
        // Only persistent licenses have offline keys to clear, and only when a manager exists.
        if (drmManager != null && EDrmLicenseAcquisitionType.PERSISTENT == licenseAcquisitionType) {
            drmManager.clearOfflineKeys();
        }
    }

    public EDrmLicenseAcquisitionType getLicenseAcquisitionType() {
        return licenseAcquisitionType;
    }

    @Override
    public synchronized VOCommonDrmAgent.VODrmRightsInfo[] getRightsInfo() throws VOException {
        // Runs an INFO session; the result is a one-element array, or null when no rights info was
        // obtained.
        operation = RightsOperation.INFO;

        try {
            this.runLicenseSession();
        } catch (Exception e) {
            throw e;
        }

        return this.rightsInfo != null?new RightsInfo[]{this.rightsInfo}:null;
    }

    @Override
    public String getVersion() throws VOException {
        MediaDrm drm;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
        } catch (UnsupportedSchemeException e) {
            drm = null;
            DrmHelperUtils.throwVOException(VOStatusCode.ERROR_NOT_SUPPORTED);
        }

        // Joins the MediaDrm "version" and "vendor" properties with a space.
        return drm.getPropertyString("version") + " " + drm.getPropertyString("vendor");
    }
    public long getLicenseValidityThreshold() {
        return licenseValidityThreshold;
    }

    public MediaCrypto getMediaCrypto() {
        return null != drmManager ? drmManager.getMediaCrypto() : null;
    }

    public RightsOperation getOperation() {
        return operation;
    }

    public void applyOperationMode() {
        if (null != drmManager) {
            // INFO maps to MODE_INFO, ACQUIRE to MODE_QUERY, DELETE to MODE_RELEASE and UNKNOWN to
            // MODE_PLAYBACK; the manager is then started.
            switch (operation) {
                case INFO:
                    drmManager.setMode(VOWidevineDrmManager.PlaybackMode.MODE_INFO);
                    break;
                case ACQUIRE:
                    drmManager.setMode(VOWidevineDrmManager.PlaybackMode.MODE_QUERY);
                    break;
                case DELETE:
                    drmManager.setMode(VOWidevineDrmManager.PlaybackMode.MODE_RELEASE);
                    break;
                case UNKNOWN:
                    drmManager.setMode(VOWidevineDrmManager.PlaybackMode.MODE_PLAYBACK);
            }

            drmManager.start();
        }

    }

    @Override
    public boolean onError(VOPlayer vOPlayer, int i, int i1) {
        // Ends the wait and marks the session as failed; returning false leaves the error
        // unhandled here.
        awaitingPlayer = false;
        playbackError = true;
        return false;
    }

    @Override
    public boolean onInformation(VOPlayer vOPlayer, int i, int i1, Object o) {
        // Only code 3002 in the second argument ends the wait; every other information event is
        // ignored.
        if (3002 == i1) {
            awaitingPlayer = false;
        }

        return false;
    }

    @Override
    public void onPrepared(VOPlayer vOPlayer) {
        awaitingPlayer = false;
        // Read after the wait loop in runLicenseSession.
        this.prepared = true;
    }

    @Override
    public synchronized void setContentIdentifier(String contentId) throws VOException {
        contentIdentifier = contentId;
    }

    @Override
    public void setLicenseAcquisitionType(EDrmLicenseAcquisitionType licenseAcquisitionType) {
        this.licenseAcquisitionType = licenseAcquisitionType;
    }

    @Override
    public void setLicenseValidityThreshold(long licenseValidityThreshold) {
        this.licenseValidityThreshold = licenseValidityThreshold;
    }

    @Override
    public synchronized void useVOSecurityGateway(boolean useSecurityGateway) throws VOException {
        this.useSecurityGateway = useSecurityGateway;
    }

    /**
     * Passed to the manager's constructor by createDrmManager.
     */
    public static enum StreamType {
        AUDIO,
        VIDEO,
        UNKNOWN;

        private StreamType() {
        }
    }

    /**
     * Stored operation read by runLicenseSession and applyOperationMode.
     */
    public static enum RightsOperation {
        ACQUIRE,
        DELETE,
        INFO,
        UNKNOWN;

        private RightsOperation() {
        }
    }
}
