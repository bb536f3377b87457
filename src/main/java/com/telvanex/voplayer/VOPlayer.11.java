package com.telvanex.voplayer;

import android.media.MediaCrypto;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {
    private static String cachedSessionId = null;
    private static int instanceCounter;

    private long lastPosition;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private FrameTicker engine = null;
    private long lastFrameTime = 0;
    private int cachedStatus = -1;
    private VOSystemInfo systemInfo = null;

    private int bitrate = -1;
    private boolean autoStart2 = false;
    private int displayMode = 0;
    private int typicalBitrate = -1;
    private int maximumBitrate = -1;

    private int minimumBitrate = -1;
    private boolean adPlaying = false;

    private PlayerState2 state = PlayerState2.CREATED;
    private PlayerHandler handler = null;
    private boolean adPlaying2 = false;
    private VOFingerprintData fingerprintData = null;
    private long debugStartTimeMillis = 0;
    private int bufferEvents = 0;
    private int alternateCount = 0;
    VOAlternateInfo[] alternateInfos = null;

    private final Object bufferLock = new Object();
    private final Object stateLock = new Object();
    private final Object adLock = new Object();
    private boolean keysLoaded = false;
    private boolean hdcpChecked = false;
    private MediaCrypto mediaCrypto = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private WidevineAgentImpl widevineAgent = null;
    private int counter = 0;
    private boolean dolbyAudio = false;
    private DrmSetupThread drmSetupThread = null;
    private Object castingSession = null;
    ScrubbingManager alternateController = null;
    protected EventHandler eventHandler;
    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
    private CopyOnWriteArraySet<OnSeekCompleteListener> seekCompleteListeners;
    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInfoListener> infoListeners;
    private CopyOnWriteArraySet<OnInformationListener> informationListeners;
    private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    public interface OnPreparedListener {
        void onPrepared(VOPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(VOPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer player, int percent);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer player, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(VOPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VOPlayer mp, int what, int extra);
    }

    public interface OnInformationListener {
        boolean onInformation(VOPlayer mp, int what, int extraCode, Object extra);
    }

    public enum EDrmType {
        PLAYREADY,
        WIDEVINE,
        VODRM,
        FAIRPLAY,
        VERIMATRIX;
    }

    private enum SurfaceCheck {
        WMK_SURFACE_CHECKED
    }

    /**
     * Runs on the given looper and turns native player codes into state changes and listener
     * callbacks; the state fields it touches belong to the enclosing player.
     */
    protected class EventHandler extends Handler {
        private VOPlayer owner;

        protected EventHandler(VOPlayer mp, Looper looper, String TAG) {
            super(looper);
            owner = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // message whose codes are reported to the info listeners
            Message reportedMsg = msg;
            // While lastPosition is zero every message is dropped, including prepare, completion
            // and error, so nothing is dispatched until it has been set.
            if (0 == owner.lastPosition) {
                return;
            }

            switch (msg.what) {
                case 0:
                    break;

                case 1:
                    // Prepared: computes the debug alternate rank, wakes any thread waiting on
                    // bufferLock, then either resumes a pending cast load or notifies the prepared
                    // listeners, and finally pushes the video geometry to the views.
                    state = PlayerState2.PREPARED;
                    restartSession();
                    if (0 < debugStartTimeMillis) {
                        alternateInfos = getAlternatesInfo();
                        if (null != alternateInfos) {
                            alternateCount = alternateInfos.length;
                            bufferEvents = 1;
                            int currentBitrate = getHttpStreamingAlternateBitrate();
                            for (int i = 0; i < alternateCount; ++i) {
                                if (alternateInfos[i].getBitrate() < currentBitrate) {
                                    ++bufferEvents;
                                }
                            }
                        }
                    }

                    // Waiters on bufferLock are woken both here and on error, so a blocked open
                    // always returns whichever way it ends.
                    synchronized (bufferLock) {
                        bufferLock.notify();
                    }

                    // A pending cast load restarts playback at the cast stream position instead of
                    // telling the prepared listeners, and pauses again if the remote was not
                    // playing.
                    if ((null != castingSession) && (true == ((CastPlaybackController) castingSession).getPendingLoad())) {
                        startAt(((CastPlaybackController) castingSession).getStreamType());
                        if (false == isCasting() && (false == ((CastPlaybackController) castingSession).getWasPlaying())) {
                            pause();
                        }
                        ((CastPlaybackController) castingSession).setPendingLoad(false);
                    } else {
                        if (null != preparedListeners) {
                            for (OnPreparedListener listener : preparedListeners) {
                                listener.onPrepared(owner);
                            }
                        }
                    }

                    if (null != surfaceView) {
                        try {
                            // A bad pixel aspect ratio must not stop the rest of the view setup,
                            // so these exceptions are ignored.
                            surfaceView.setVideoAlpha(getPixelAspectRatio());
                        } catch (IllegalArgumentException | NullPointerException e) {
                        }
                        surfaceView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
                        applyVideoSize();
                    }
                    if (null != overlayView) {
                        overlayView.setVideoParams(displayMode, getVideoWidth(), getVideoHeight());
                        overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
                    }
                    break;

                case 2:
                    state = PlayerState2.STOPPED;
                    pauseReportSession();
                    if (null != completionListeners) {
                        for (OnCompletionListener listener : completionListeners) {
                            listener.onCompletion(owner);
                        }
                    }
                    setWakeLockHeld(false);
                    break;

                case 3:
                    onBufferingUpdate2(msg.arg1);
                    if (null != bufferingListeners) {
                        for (OnBufferingUpdateListener listener : bufferingListeners) {
                            listener.onBufferingUpdate(owner, msg.arg1);
                        }
                    }
                    break;

                case 4:
                    clearPendingState();
                    if (null != seekCompleteListeners) {
                        for (OnSeekCompleteListener listener : seekCompleteListeners) {
                            listener.onSeekComplete(owner);
                        }
                    }
                    break;

                case 5:
                    if (null != videoSizeListeners) {
                        for (OnVideoSizeChangedListener listener : videoSizeListeners) {
                            listener.onVideoSizeChanged(owner, msg.arg1, msg.arg2);
                        }
                    }
                    if (null != surfaceView) {
                        surfaceView.setPlayerRange(msg.arg1, msg.arg2);
                    }
                    if (null != overlayView) {
                        overlayView.setVideoDimensions(msg.arg1, msg.arg2);
                    }
                    break;

                case 6:
                    if (null != downloadListeners) {
                        for (OnDownloadUpdateListener listener : downloadListeners) {
                            listener.onDownloadUpdate(owner, msg.arg1);
                        }
                    }
                    break;

                case 11001:
                    applyDrmLicense();
                    // The license is applied first; the source is opened only while still in
                    // PREOPENING and, on API 16 and up, only once the texture or surface is
                    // usable, otherwise a background thread waits for it.
                    if (PlayerState2.PREOPENING == state) {
                        boolean playerOpening = true;
                        if (16 <= Build.VERSION.SDK_INT && null != surfaceView) {
                            TextureView textureView = (TextureView) surfaceView.getPlayerOverlay();
                            if (((false == isTextureAvailable()) && (null != textureView))
                                    || ((false == isSurfaceValid()) && (null == textureView))) {
                                // the surface is not ready yet, wait for it in the background
                                playerOpening = false;
                                (new PlaybackCheckThread()).start();
                            }
                        }
                        if (true == playerOpening) {
                            openSource();
                        }
                    }
                    break;

                case 11002:
                    openSource();
                    break;

                case 11003:
                    QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk(lastFrameTime, engine.frameTime);
                    break;

                case 11004:
                    applyVideoSize();
                    break;

                case 12000:
                    if (null != msg.obj) {
                        VOSurfaceView videoView = (VOSurfaceView) msg.obj;
                        owner.setSurfaceView(videoView, 1);
                    }
                    break;

                case 12001:
                    QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
                    // The flag chooses between waking the thread waiting on stateLock and
                    // re-attaching the current surface view in mode 0; 12002 below does the same
                    // with keysLoaded and adLock.
                    if (true == hdcpChecked) {
                        synchronized (stateLock) {
                            stateLock.notify();
                        }
                    } else {
                        setSurfaceView(surfaceView, 0);
                    }
                    break;

                case 12002:
                    QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
                    if (true == keysLoaded) {
                        synchronized (adLock) {
                            adLock.notify();
                        }
                    } else {
                        setSurfaceView(surfaceView, 0);
                    }
                    break;

                case 200: {
                    // Codes 8003, 10001, 10002, 11001 and 11002 only refresh the codec-derived
                    // surface mode and skip every other branch, but they still reach the info
                    // listeners and onPlayerEvent below.
                    int code = msg.arg2;
                    dispatch:
                    {
                        if ((8003 == code) || (10001 == code) || (10002 == code) || (11001 == code) || (11002 == code)) {
                            bitrate = getCodecsType();
                            setSurfaceMode(bitrate);
                            break dispatch;
                        }

                        if (1200 == msg.arg1) {
                            if (null != informationListeners) {
                                for (OnInformationListener listener : informationListeners) {
                                    if (null != msg.obj) {
                                        listener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
                                    }
                                }
                            }
                        } else if (8008 == code) {
                            if (null != informationListeners) {
                                for (OnInformationListener listener : informationListeners) {
                                    if (null != msg.obj) {
                                        int[] states = (int[]) msg.obj;
                                        StateInfo info = new StateInfo(states[0], states[1]);
                                        listener.onInformation(owner, msg.arg1, msg.arg2, info);

                                        if (0 < debugStartTimeMillis) {
                                            debugStartTimeMillis = System.currentTimeMillis() + 500;
                                            updateOverlayText(true);
                                        }
                                    }
                                }
                            }
                        } else if (8005 == code) {
                            // 8005 only records the PLAYING state and returns, so neither the
                            // listeners nor onPlayerEvent see it.
                            state = PlayerState2.PLAYING;
                            return;
                        } else if (2004 == code) {
                            if (null != surfaceView) {
                                int fingerprintSize = MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();
                                if (0 < fingerprintSize) {
                                    // The direct buffer is sized from the reported fingerprint
                                    // length and then filled by the call below; drawing happens
                                    // only when that fill reports success.
                                    ByteBuffer outSrc = ByteBuffer.allocateDirect(fingerprintSize);
                                    if (null != outSrc) {
                                        fingerprintData.setData(outSrc, fingerprintSize);
                                        if (true == MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI(fingerprintData)) {
                                            drawFingerprint(fingerprintData);
                                        }
                                    }
                                }
                            }
                            // Only one fingerprint draw is wanted per burst, so later queued 2004
                            // messages are dropped once this one is handled; 2005 below does the
                            // same for clears.
                            owner.eventHandler.removeMessages(2004);
                            return;
                        } else if (2005 == code) {
                            fingerprintData.setData(null, 0);
                            drawFingerprint((VOFingerprintData) null);
                            owner.eventHandler.removeMessages(2005);
                            return;
                        } else if (3003 == code) {
                            // Starting DRM: a nonzero counter is reported through resetCounter;
                            // otherwise Widevine needs API 18 or newer and gets its MediaCrypto
                            // from a background setup thread on first use, and every other DRM
                            // type is reported with 3107.
                            dolbyAudio = true;
                            if (0 != counter) {
                                resetCounter(counter);
                            } else {
                                if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
                                    if (18 <= VOUtils.SDK_INT) {
                                        if (null == drmSetupThread) {
                                            drmSetupThread = new DrmSetupThread();
                                            drmSetupThread.start();
                                        } else {
                                            mediaCrypto = widevineAgent.getMediaCrypto();
                                            handleCryptoSession(mediaCrypto);
                                        }
                                    } else {
                                        resetCounter(3101);
                                    }
                                } else {
                                    resetCounter(3107);
                                }
                            }
                        } else if (1001 == code) {
                            MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();
                            // Overlay text refreshes at most once every 500 ms; each refresh
                            // pushes the next allowed time forward.
                            if (0 < debugStartTimeMillis && debugStartTimeMillis <= System.currentTimeMillis()) {
                                debugStartTimeMillis = System.currentTimeMillis() + 500;
                                updateOverlayText(true);
                            }
                        } else if (1002 == code) {
                            if (0 < debugStartTimeMillis) {
                                // bufferEvents is one plus the number of alternates with a lower
                                // bitrate than the current one; for bitrates 500, 1000, 2000 with
                                // current 1000 it becomes 2. It can only be computed after
                                // alternateInfos was loaded on prepare.
                                bufferEvents = 1;
                                int currentBitrate = getHttpStreamingAlternateBitrate();
                                for (int i = 0; i < alternateCount; ++i) {
                                    if (alternateInfos[i].getBitrate() < currentBitrate) {
                                        ++bufferEvents;
                                    }
                                }
                            }
                        } else {
                            // For 2100 and 2200 events with a view present and adPlaying2 set, the
                            // event is forwarded to the internal handler instead, and the copy
                            // sent there is also what the listeners and onPlayerEvent receive
                            // below.
                            if (((null != surfaceView) || (null != overlayView)) && adPlaying2
                                    && ((2100 == msg.arg1) || (2200 == msg.arg1))) {
                                // make sure only one 2100 or 2200 event is pending on the internal handler
                                Message o1 = Message.obtain(null, 0, 2100, msg.arg2);
                                Message o2 = Message.obtain(null, 0, 2200, msg.arg2);
                                // Removal matches on the what value and on the obj reference, so
                                // these two freshly obtained Messages only remove queued messages
                                // that carry those same objects.
                                handler.removeMessages(0, o1);
                                handler.removeMessages(0, o2);
                                reportedMsg = Message.obtain(null, 0, msg.arg1, msg.arg2);
                                handler.sendMessage(reportedMsg);
                                break dispatch;
                            }

                            // Code 8004 without an alternateController is rewritten in place to
                            // 17000/17001 before the listeners see it; the rewrite changes msg
                            // itself, which reportedMsg still points to.
                            if ((8004 == msg.arg2) && (null == alternateController)) {
                                msg.arg1 = 17000;
                                msg.arg2 = 17001;
                            } else {
                                if ((null != surfaceView) && ((11007 == msg.arg2) || (11008 == msg.arg2))) {
                                    surfaceView.stopPlayer();
                                    if ((11007 == msg.arg2) && (null != msg.obj)) {
                                        surfaceView.setAdInformation((AdInformation) msg.obj);
                                    }
                                    if ((11008 == msg.arg2) && (null != msg.obj)) {
                                        AdInformation information = (AdInformation) msg.obj;
                                        surfaceView.setPlayerPosition(information.adId);
                                    }
                                    break dispatch;
                                }

                                int eventCode = msg.arg2;
                                if ((1010 == eventCode) || (1006 == eventCode)) {
                                    if (null != alternateController) {
                                        alternateController.refreshLive(false);
                                    }
                                } else if (1005 == eventCode) {
                                    if (null != alternateController) {
                                        alternateController.refreshLive(true);
                                    }
                                } else if (20005 == eventCode) {
                                    checkVideoLayout(msg.obj);
                                } else if ((1018 == eventCode) && (null != informationListeners)) {
                                    for (OnInformationListener listener : informationListeners) {
                                        if (null != msg.obj) {
                                            listener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // informationListeners is iterated without a null check here, so this block
                    // expects both sets to exist whenever infoListeners does.
                    if (null != infoListeners) {
                        int reportedCode = reportedMsg.arg2;
                        if ((1010 == reportedCode) || (1006 == reportedCode)) {
                            // both are reported to the listeners as 1013
                            for (OnInfoListener listener : infoListeners) {
                                listener.onInfo(owner, reportedMsg.arg1, 1013);
                            }
                            for (OnInformationListener listener : informationListeners) {
                                listener.onInformation(owner, reportedMsg.arg1, 1013, null);
                            }
                        } else if ((3003 != reportedCode) && (20000 != reportedMsg.arg1)
                                && (1200 != reportedMsg.arg1) && (8008 != reportedCode)) {
                            for (OnInfoListener listener : infoListeners) {
                                listener.onInfo(owner, reportedMsg.arg1, reportedMsg.arg2);
                            }
                            for (OnInformationListener listener : informationListeners) {
                                listener.onInformation(owner, reportedMsg.arg1, reportedMsg.arg2, null);
                            }
                        }
                    }

                    onPlayerEvent(reportedMsg.arg1, reportedMsg.arg2);
                    break;
                }

                case 100:
                    // Errors return the player to CREATED and wake open waiters before the
                    // listeners run.
                    state = PlayerState2.CREATED;
                    synchronized (bufferLock) {
                        bufferLock.notify();
                    }
                    forwardEvent(msg.arg1, msg.arg2);
                    // Error 3100/3112 on Widevine triggers a renewal of the persistent license.
                    if ((3100 == msg.arg1) && (3112 == msg.arg2)
                            && (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType)) {
                        widevineAgent.renewPersistentLicense();
                    }
                    boolean handled = false;
                    if (null != errorListeners) {
                        for (OnErrorListener listener : errorListeners) {
                            // Only the last error listener's result counts; when it returns false
                            // the completion listeners are also called.
                            handled = listener.onError(owner, msg.arg1, msg.arg2);
                        }
                    }

                    if ((null != completionListeners) && (false == handled)) {
                        for (OnCompletionListener listener : completionListeners) {
                            listener.onCompletion(owner);
                        }
                    }
                    // The wake lock is released on both completion and error so playback ending
                    // never leaves it held.
                    setWakeLockHeld(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Ad description carried in message objects for codes 11007 and 11008; adId is used as the
     * surface view position.
     */
    public static class AdInformation {
        public boolean closable;
        public boolean maintainAspectRatio;
        public boolean scalable;
        public String mediaUri;
        public String mimeType;
        public int adId;
        public int width;
        public int height;
        public int expandedWidth;
        public int expandedHeight;

        public AdInformation(String mimeType, String mediaUri, int adId, int width, int height, int expandedWidth, int expandedHeight, boolean maintainAspectRatio, boolean scalable, boolean closable) {
            this.adId = adId;
            this.mimeType = mimeType;
            this.mediaUri = mediaUri;
            this.width = width;
            this.height = height;
            this.expandedWidth = expandedWidth;
            this.expandedHeight = expandedHeight;
            this.maintainAspectRatio = maintainAspectRatio;
            this.scalable = scalable;
            this.closable = closable;
        }
    }

    /**
     * Maps int ordinals onto PlayerState; an ordinal outside the enum range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static class StateInfo {
        public PlayerState oldState;
        public PlayerState newState;

        public StateInfo(int oldState, int newState) {
            this.oldState = this.newState = PlayerState.IDLE;
            this.oldState = PlayerState.values()[oldState];
            this.newState = PlayerState.values()[newState];
        }

        public StateInfo(PlayerState oldState, PlayerState newState) {
            this.oldState = this.newState = PlayerState.IDLE;
            this.oldState = oldState;
            this.newState = newState;
        }
    }

    /**
     * Internal lifecycle state, separate from the public PlayerState reported in StateInfo.
     */
    private enum PlayerState2 {
        CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
    }

    /**
     * Holds the player weakly so queued messages do not keep it alive; messages arriving after it
     * is collected are ignored.
     */
    private static final class PlayerHandler extends Handler {
        WeakReference<VOPlayer> playerRef;

        public PlayerHandler(WeakReference<VOPlayer> mp) {
            playerRef = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != playerRef.get()) {
                playerRef.get().processMessage(msg);
            }
        }
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED,
    }
}
