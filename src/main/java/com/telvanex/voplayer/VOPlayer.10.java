package com.telvanex.voplayer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {



    private enum SurfaceCheck {
        WMK_SURFACE_CHECKED,
    }

    private enum PlayerState2 {
        CREATED,
        PREOPENING,
        OPENING,
        PREPARED,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED,
        RELEASING,
    }

    private static String cachedSessionId = null;

    private VOSurfaceView surfaceView = null;
    private long lastFrameTime = 0;

    private static int instanceCounter = 0;

    private String dataSource = null;
    private boolean adPlaying = false;
    private int frameCount = -1;
    private int currentVariantIndex = -1;

    private Context appContext = null;

    private PlayerState2 state = PlayerState2.CREATED;
    private boolean released = false;
    private String clickThroughUrl = null;

    private boolean pendingConfigApply = false;



    public interface OnPreparedListener {
        /**
         *
         * @param player the player that activated the listener
         */
        void onPrepared(VOPlayer player);
    }


    public interface OnCompletionListener {
        /**
         * used to notify the user that the playback is complete
         *
         * @param player the player that activated the listener
         */
        void onCompletion(VOPlayer player);
    }

    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;

    public interface OnBufferingUpdateListener {
        /**
         * reports the buffering progress
         *
         * @param player the player that activated the listener
         * @param percent the percentage buffered of the file
         */
        void onBufferingUpdate(VOPlayer player, int percent);
    }

    public interface OnDownloadUpdateListener {
        /**
         * reports the download progress
         *
         * @param player the player that activated the listener
         * @param percentage the percentage downloaded of the file
         */
        void onDownloadUpdate(VOPlayer player, int percentage);
    }

    public interface OnSeekCompleteListener {
        /**
         * used to notify the user that a seek operation has finished
         *
         * @param player the player that activated the listener
         */
        void onSeekComplete(VOPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * used to notify the user that the size of the video being played has changed or
         * that it has been initially computed
         *
         * @param player the player that activated the listener
         * @param width the new width of the video
         * @param height the new height of the video
         */
        void onVideoSizeChanged(VOPlayer player, int width, int height);
    }

    private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    public interface OnErrorListener {
        /**
         * used to notify the user of an error during playback
         *
         * @param player the player that activated the listener
         * @param ex the type of error that has occurred
         * @param extra an extra code, specific to the error.
         *
         * @return true if the method handled the callback, false otherwise
         */
        boolean onError(VOPlayer player, int ex, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VOPlayer player, int ex, int extra);
    }

    public interface OnInformationListener {
        boolean onInformation(VOPlayer player, int ex, int extra, Object obj);
    }

    /**
     * Waits for the surface off the caller's thread. If the wait succeeds and a handler exists,
     * message 11002 is posted and the state is left for its handler to advance. Otherwise a state
     * still at PREOPENING falls back to CREATED, so a later open is not blocked.
     */
    private class PlaybackCheckThread extends Thread {

        @Override
        public void run() {
            if(waitForSurface() != false) {
                Handler h = eventHandler;
                if(h != null) {
                    Message m = h.obtainMessage(11002);
                    eventHandler.sendMessage(m);
                    return;
                }
            }

            if(PlayerState2.PREOPENING == state) {
                state = PlayerState2.CREATED;
            }
        }
    }


    /**
     * This method let you interrupt a playback previously running.
     */
    public void stop() {
        // The released flag stays true only for the first part of stop and is cleared again
        // further down. Code that checks it can tell a teardown is in progress.
        released = true;
        resetPlayback();


        // Any of messages 11001, 11002 or 1 still queued means an open step would never run once
        // the queue is cleared below. The state is therefore reset to CREATED before removing
        // them, or it would stay stuck mid-open.
        if(null != eventHandler) {
            if(eventHandler.hasMessages(11001)) {
                state = PlayerState2.CREATED;
            }
            if(eventHandler.hasMessages(11002)) {
                state = PlayerState2.CREATED;
            }
            if(eventHandler.hasMessages(1)) {
                state = PlayerState2.CREATED;
            }

            // A null token removes every pending message and callback on this handler, not only
            // the three checked above.
            eventHandler.removeCallbacksAndMessages(null);
        }

        // Wait up to one second for a pending open to leave the PREOPENING state
        int waitingTime = 1000;
        while(PlayerState2.PREOPENING == state && 0 < waitingTime) {
            try {
                Thread.sleep(50L /*ms*/);
            } catch (InterruptedException e) {
            }
            waitingTime -= 50;
        }

        clearSubtitleOverlays();

        released = false;

        frameCount = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
        currentVariantIndex = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

        setWakeLockHeld(false);

        QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();

        clearState();

        // resetPlayback runs a second time here, after the state and handler queue have been
        // cleared, as well as once at the start.
        resetPlayback();

        forwardEvent(null, 0);


        if(null != dataSource) {
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(dataSource);
        }

        if(null != cachedSessionId) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(cachedSessionId);
            QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, cachedSessionId, DrmAgent.useAndroidXDependency());
        }

        QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM("lib" + VOLibraryLoader.getLibraryName() + ".so");
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());


        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(adPlaying);

        // Set last, after all the teardown calls, so configuration is applied again on the next
        // use of the player.
        pendingConfigApply = true;
    }

    /**
     * Retrieve the click through information of the current playing Ad after a VAST impression.
     *
     * @return a String containing the click through information.
     */
    public String vastClickThrough() {
        // Runs before the field is read, so the value returned reflects that call.
        Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();
        return clickThroughUrl;
    }


    /**
     * Shares one Choreographer frame callback among all registered event handlers. Each frame
     * posts message 11003 to every handler in the set. The callback lives only on its own
     * HandlerThread, which owns the looper that Choreographer.getInstance needs.
     */
    private static class FrameTicker implements Choreographer.FrameCallback, Handler.Callback {

        private static CopyOnWriteArraySet<EventHandler> handlers;
        private final Handler messageHandler;
        private final HandlerThread handlerThread;

        public volatile long frameTime = 0;
        private Choreographer choreographer = null;
        private int refCount = 0;

        /**
         * Runs only on the handler thread (message 0), because Choreographer.getInstance binds to
         * the calling thread's looper.
         */
        private void initChoreographer() {
            choreographer = Choreographer.getInstance();
        }

        /**
         * Reference count of users. Only the 0 to 1 step posts the frame callback, so extra
         * acquires do not register it twice. Must run on the handler thread (message 1) so it is
         * ordered after initChoreographer.
         */
        private void acquire() {
            this.refCount += 1;
            if (this.refCount == 1) {
                this.choreographer.postFrameCallback(this);
            }
        }

        /**
         * Only the 1 to 0 step removes the callback and zeroes frameTime. Calls that are not
         * balanced with acquire would drive the count negative.
         */
        private void release2() {
            this.refCount -= 1;
            if (this.refCount == 0) {
                this.choreographer.removeFrameCallback(this);
                this.frameTime = 0;
            }
        }

        private FrameTicker() {
            // Choreographer exists from API level 16. Below that, no thread or handler is created
            // and both fields stay null.
            if(16 <= VOUtils.SDK_INT) {
                handlerThread = new HandlerThread("ChoreographerOwner:Handler");
                handlerThread.start();
                this.messageHandler = new Handler(handlerThread.getLooper(), this);
                // Message 0 is queued first. Because the looper handles messages in order, the
                // choreographer is set before any later acquire (1) or release (2) uses it.
                this.messageHandler.sendEmptyMessage(0);
            }
            else {
                handlerThread = null;
                messageHandler = null;
            }
        }

        /**
         * Takes the handler out of the broadcast set at once, then queues a release on the handler
         * thread. Below API 16 nothing happens.
         */
        protected void removeHandler(EventHandler h) {
            if(16 <= VOUtils.SDK_INT) {
                handlers.remove(h);
                this.messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // frameTime holds the latest vsync timestamp in nanoseconds, and reads 0 while no user
            // holds the ticker.
            this.frameTime = frameTimeNanos;

            Iterator<EventHandler> iter = handlers.iterator();
            while (iter.hasNext()) {
                EventHandler evHandler = iter.next();
                if (evHandler != null) {
                    Message m = evHandler.obtainMessage(11003);
                    evHandler.sendMessage(m);
                }
            }


            // The callback is removed and then re-posted with a 500 ms delay. Ticks therefore
            // arrive about twice per second rather than every vsync.
            this.choreographer.removeFrameCallback(this);
            this.choreographer.postFrameCallbackDelayed(this, 500 /*ms*/);
        }

        /**
         * Message codes are 0 to init, 1 to acquire and 2 to release. Any other code is not
         * handled, and false is returned.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initChoreographer();
                    break;
                case 1:
                    acquire();
                    break;
                case 2:
                    release2();
                    break;
                default:
                    return false;
            }
            return true;
        }

        static {
            // The constructor runs before the handlers set is assigned. This is fine because
            // nothing reads the set until a frame callback is posted by acquire.
            FrameTicker ft = new FrameTicker();
            handlers = new CopyOnWriteArraySet<EventHandler>();
        }
    }

    protected EventHandler eventHandler;


    public enum AdRequestType {
        AD_REQUEST_VAST_URI,
        AD_REQUEST_VAST_BUFFER,
        AD_REQUEST_VMAP_URI,
        AD_REQUEST_VMAP_BUFFER
    }

    public static class AdRequestOptions {
        public boolean nonLinearClosable = false;
        /**
         * Fields start at -1, or false for the flags.
         */
        public int nonLinearDurationOverride = -1;
        public boolean vmapAutoRefresh = false;
        public int vmapAutoRefreshPeriod = -1;
    }

    public enum  AudioPresenter {
        OPENSL,
        AUDIOTRACK
    }

    public static class AdInformation {
        public int adId;
        public String mimeType;
        public String mediaUri;
        public int width;
        public int height;
        public int expandedWidth;
        public int expandedHeight;
        public boolean scalable;
        public boolean maintainAspectRatio;
        public boolean closable;

        public AdInformation(String type, String uri, int id, int w, int h, int wExpanded, int hExpanded, boolean bMaintainAspectRatio, boolean bScalable, boolean bClosable) {
            adId = id;
            mimeType = type;
            mediaUri = uri;
            width = w;
            height = h;
            expandedWidth = wExpanded;
            expandedHeight = hExpanded;
            maintainAspectRatio = bMaintainAspectRatio;
            scalable = bScalable;
            closable = bClosable;
        }
    }

    public enum DebugModule {
        DBG_MODULE_LVMC_AUDIO,
        DBG_MODULE_LVMC_JNI,
        DBG_MODULE_LVMC_VIDEO,
        DBG_MODULE_NET_ENG,
        DBG_MODULE_NET_ENG_AUCB,
        DBG_MODULE_VIDEO_SINK,
        DBG_MODULE_VPS,
        DBG_MODULE_VPS_API,
        DBG_MODULE_VPS_SUB,
        DBG_MODULE_VPSIL,
        DBG_MODULE_VPSIL_CB,
        DBG_MODULE_VPSIL_OTHERS,
        DBG_MODULE_VPSIL_UTILS,
        DBG_MODULE_VIDEO_DECODER,
        DBG_MODULE_VIDEO_PRESENTER,
        DBG_MODULE_VIDEO_RENDERER,
        DBG_MODULE_DRM,
        DBG_MODULE_LVVTB_VIDEO,
        DBG_MODULE_AUDIO_PRESENTER,
        DBG_MODULE_QPPROXY,
        DBG_MODULE_AUDIO_SERVICE,
        DBG_MODULE_PLAYER_GENERIC,
        DBG_MODULE_OFFLINE_VIEWING,
        DBG_MODULE_SUBTITLE_DECODER,
        DBG_MODULE_SSM,
        DBG_MODULE_VAST,
        DBG_MODULE_VMAP,
        DBG_MODULE_DRM_AGENT,
        DBG_MODULE_PGDL_ENG,
        DBG_MODULE_HTTP_STACK,
        DBG_MODULE_M4TOOL_URI,
        DBG_MODULE_AUDIO_DECODER,
        DBG_MODULE_MSH,
        DBG_MODULE_VMX,
        DBG_MODULE_DEPACK,
        DBG_MODULE_DEMUX,
        DBG_MODULE_SUBTITLE_READER,
        DBG_MODULE_HTTPSTR_READER,
        DBG_MODULE_HSDM,
        DBG_MODULE_M4TOOL_CIRCBUF,
        DBG_MODULE_3GP_READER,
        DBG_MODULE_AUTHENTEC,
        DBG_MODULE_WAOTT
    }

    public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV
    }

    public enum DebugOption {
        DBG_OPT_FORCE_MIN_INFO,
        DBG_OPT_OUTPUT_TO_FILE,
        DBG_OPT_SHOW_PLAYER_INFO,
        DBG_OPT_DISABLE_PROGUARD_CHECK
    }


    public enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        PLAYBACK_COMPLETE,
        PAUSED,
        ERROR,
        RELEASED,
        CASTING
    }

    public static class StateInfo {
        public PlayerState oldState;
        public PlayerState newState;


        public StateInfo(PlayerState previousState, PlayerState currentState) {
            oldState = previousState;
            newState = currentState;
        }

        /**
         * The ints are PlayerState ordinals, for example 0 is IDLE and 4 is PLAYING. A value
         * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
         */
        public StateInfo(int previousState, int currentState) {
            oldState = PlayerState.values()[previousState];
            newState = PlayerState.values()[currentState];
        }
    }

    public static class ScrubbingSpriteInfo {
        public int mSpriteLines;
        public int mSpriteColums;
        public int mInterval;
    }

    public enum BandwidthThreshold {
        SCRUBBING_BANDWIDTH_LOW,
        SCRUBBING_BANDWIDTH_MEDIUM,
        SCRUBBING_BANDWIDTH_HIGH
    }

    public enum ThreadPriority {
        SCRUBBING_THREAD_LOW,
        SCRUBBING_THREAD_MEDIUM_LOW,
        SCRUBBING_THREAD_MEDIUM,
        SCRUBBING_THREAD_HIGH
    }

    public static class ScrubbingConfiguration {
        public long liveStartPosition;
        public HashMap<BandwidthThreshold, Integer> bandwidthThreshold;
        public HashMap<ThreadPriority, Integer> threadPriority;
        public boolean isRedirectAsPermanent;
    }

    public enum ProxyType {
        PROXY_TYPE_NONE,
        PROXY_TYPE_HTTP,
        PROXY_TYPE_SOCKS_V4,
        PROXY_TYPE_SOCKS_V5,
        PROXY_TYPE_HTTPS
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED
    }

    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }


    public static class AdBannerParameters {

        public enum AdBannerEventType {
            AD_BANNER_EVENT_CHANGED,
            AD_BANNER_EVENT_CLICKED,
            AD_BANNER_EVENT_REPORTED,
            AD_BANNER_EVENT_DIMENSIONS_CHANGED
        }

        public interface OnAdBannerEventListener{
            void onAdBannerEvent(AdBannerEventType event, Object value);
        }

        public boolean visibility = false;
        public boolean closable = false;

        /**
         * Starts at -1, with visibility and closable false and no request URL or listener.
         */
        public int duration = -1;

        public String requestURL = null;

        OnAdBannerEventListener eventListener = null;


        public void setOnAdBannerEventListener(OnAdBannerEventListener listener) {
            this.eventListener = listener;
        }

        public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
            this.eventListener = null;
        }

    }
    /**
     * Values are meaningful only together with the key they are used for. ALTERNATE and LOW are
     * both 1, so a raw value cannot tell them apart.
     */
    public static class CustomMode {
        public static final int AUTOMATIC   = 0;
        public static final int ALTERNATE   = 1;
        public static final int LOW         = 1;
        public static final int HIGH        = 2;

        public static final int IPV4 = 1;
        public static final int IPV6 = 2;

        public static final int DEFAULT = 0;
        public static final int FORCED = 1;

        public static final int ENABLE = 1;
        public static final int DISABLED = 2;

        public static final String CODEC_TYPE = "CodecType";
        public static final String DOLBY_AUDIO = "DolbyAudio";
        public static final String DISABLE_MAX_PLAYABLE_HEIGHT_MODE = "DisableMaxPlayableHeight";
        public static final String PREFERRED_IP_RESOLVE_TYPE = "PreferredIPResolveType";
        public static final String FORCE_TEMPORARY_REDIRECT_AS_PERMANENT = "TemporaryRedirectAsPermanent";
        public static final String ALTERNATIVE_MEDIACODEC_MODE = "AlternativeMediaCodecTime";
        public static final String API_MODE_FOR_HTTP_STREAMING_LIVESEEK = "APIModeForHLSLiveSeek";
        public static final String FORCE_MSS_UPDATE_MANIFEST_MODE = "SmoothStreamingUpdateManifest";
        public static final String LIVE_LATENCY = "LiveLatency";
        public static final String LOW_LATENCY_CMAF = "LowLatencyCMAF";

        public static final String SCRUBBING_MODE             = "ScrubbingMode";
        public static final String ADAPTIVE_BITRATE_SENSITIVITY = "AdaptiveBitrateSensitivity";
        public static final String AD_BANNER_MODE             = "AdBanner";
        public static final String AUTO_PAUSE_IF_HDMI_UNPLUGGED = "AutoPauseIfHdmiUnplugged";
        public static final String CUSTOM_DNS_SERVERS = "CustomDNSServers";
        public static final String FAAS_OFFLINE_MODE="FaasOfflineMode";

    }

    public static class AbrControls {

        /**
         * Bounds for m_iMaxBufferValue, from 20 to 300.
         */
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;

        /**
         * Fields start at -1, or false for the flag.
         */
        public int m_iMaxBufferValue = -1;
        public int m_iLatencyValue = -1;
        public boolean m_bDisableHlsv4AudioOnly = false;
    }

}
