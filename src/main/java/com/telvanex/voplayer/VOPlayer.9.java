package com.telvanex.voplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.Surface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {
    private static String sharedValue = null;
    private static int minPlayreadySdk = 5;
    private static int sharedCount;
    private static String firstSubtitleLabel;
    private static String secondSubtitleLabel;
    private static String thirdSubtitleLabel;
    private static String sixthSubtitleLabel;
    private static String currentSubtitleLabel;

    private static final String[] languageCodes;

    private static final String[] languageCharsets;

    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }

    private Surface renderSurface;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private boolean fallbackEnabled = false;
    private FrameTicker engine = null;
    private VOSystemInfo systemInfo = null;
    private boolean keepScreenOn;
    private int typicalBitrate = -1;
    private int maximumBitrate = -1;
    private int minimumBitrate = -1;
    private boolean adPlaying = false;
    private int frameCount = -1;
    private int currentVariantIndex = -1;
    private boolean fullscreen = false;
    private PlayerHandler handler = null;
    private boolean muted = false;

    private String debugSessionTag = null;
    private long debugStartTimeMillis = 0;
    private int bufferEvents = 0;
    private int alternateCount = 0;
    private String sourceUrl;
    VOAlternateInfo[] alternateInfos = null;
    private boolean looping = false;
    private boolean eventPlaylistEnabled = false;
    private String proxyHost = null;
    private int proxyPort = 0;
    private int maxBitrate = 0;
    private String adBreakId = null;
    private String proxyPassword = null;
    private Object castingSession = null;
    private String currentSubtitleUri = null;
    private AdRequestOptions adRequestOptions = null;
    private VOLifecycleObserver lifecycleObserver = null;
    private Lifecycle lifecycle = null;

    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
    private CopyOnWriteArraySet<OnSeekCompleteListener> seekCompleteListeners;
    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInfoListener> infoListeners;
    private CopyOnWriteArraySet<OnInformationListener> informationListeners;
    private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    private static enum SurfaceCheck {
        WMK_SURFACE_CHECKED,
    }

    public static interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer mp, int width, int height);
    }

    public static interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer Player);
    }

    public static interface OnInfoListener {
        boolean onInfo(VOPlayer Player, int what, int parameter);
    }

    public static interface OnInformationListener {
        boolean onInformation(VOPlayer Player, int what, int category, Object informationData);
    }

    public static interface OnErrorListener {
        boolean onError(VOPlayer Player, int what, int extra);
    }

    public static interface OnCompletionListener {
        void onCompletion(VOPlayer Player);
    }

    public static interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer Player, int percent);
    }

    public static interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer Player, int percent);
    }

    public static interface OnPreparedListener {
        void onPrepared(VOPlayer Player);
    }

    /**
     * Buffer-level limits run from 20 to 300; -1 in a field means it is not set.
     */
    public static class AbrControls {
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
        public int m_iMaxBufferValue = -1;
        public int m_iLatencyValue = -1;
        public boolean m_bDisableHlsv4AudioOnly = false;
    }

    public static class AdRequestOptions {
        /**
         * -1 means no period or override is set.
         */
        public int vmapAutoRefreshPeriod = -1;
        public boolean vmapAutoRefresh = false;
        public boolean nonLinearClosable = false;
        public int nonLinearDurationOverride = -1;
    }

    public static enum DebugOption {
        DBG_OPT_FORCE_MIN_INFO,
        DBG_OPT_OUTPUT_TO_FILE,
        DBG_OPT_SHOW_PLAYER_INFO,
        DBG_OPT_DISABLE_PROGUARD_CHECK
    }

    public static enum ProxyType {
        PROXY_TYPE_NONE,
        PROXY_TYPE_HTTP,
        PROXY_TYPE_SOCKS_V4,
        PROXY_TYPE_SOCKS_V5,
        PROXY_TYPE_HTTPS
    }

    public void setDebugOption(DebugOption debugOption, Boolean Boolean) throws IllegalArgumentException, UnsupportedOperationException {
        // Turning player info off resets all gathered debug state and removes the overlay text;
        // turning it on only restarts the timer.
        if (DebugOption.DBG_OPT_SHOW_PLAYER_INFO == debugOption) {
            if (Boolean) {
                this.debugStartTimeMillis = System.currentTimeMillis();
            } else {
                this.debugStartTimeMillis = 0;
                this.debugSessionTag = null;
                this.bufferEvents = 0;
                this.alternateCount = 0;
                this.alternateInfos = null;
                updateOverlayText(false);
            }
        } else if (DebugOption.DBG_OPT_DISABLE_PROGUARD_CHECK == debugOption) {
            this.fullscreen = Boolean;
        } else {
            // Forcing minimum info also changes logger priority, and the option is still forwarded
            // below like the other options.
            if (DebugOption.DBG_OPT_FORCE_MIN_INFO == debugOption) {
                VOLogger.setForceMinPriority(Boolean);
            }

            MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(debugOption.ordinal(), Boolean);
        }
    }

    public void setHttpAuthentication(String username, String password) {
        Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(username, password);
    }

    public void setHttpCustomHeader(String headerKeyValue) {
        NkY4MUJEMDcwQzVDNDZGQ0E3NDRGNTNFOTczNDIzMzA(headerKeyValue);
    }

    public void setHttpStreamingAbrControlSettings(AbrControls abrControlSettings) throws IllegalArgumentException, UnsupportedOperationException {
        // A null settings object is ignored.
        if (null != abrControlSettings) {
            NkVGM0VCOEMyNDJENDQwNjk0OENDNUU5Q0I1RTc0MTM(abrControlSettings);
        }
    }

    public void setHttpStreamingEventPlaylistEnabled(boolean enabled) throws UnsupportedOperationException {
        this.eventPlaylistEnabled = enabled;
        MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(enabled);
    }

    @Override
    public void setHttpStreamingMaximumBitrate(int maximumBitrate) throws UnsupportedOperationException {
        this.maximumBitrate = maximumBitrate;
        // The typical bitrate is pulled down to the new ceiling only when both values are set
        // (non-negative), e.g. typical 3000000 with maximum 2000000 becomes 2000000. A negative
        // maximum records "no cap" locally but is not passed on below.
        if (this.typicalBitrate > this.maximumBitrate && maximumBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = this.maximumBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
        }

        if (maximumBitrate >= 0) {
            OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(maximumBitrate);
        }
    }

    public void setHttpStreamingMetadataId3Enabled(boolean enableId3) {
        RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(enableId3);
    }

    @Override
    public void setHttpStreamingMinimumBitrate(int minimumBitrate) throws UnsupportedOperationException {
        this.minimumBitrate = minimumBitrate;
        // Mirror of the maximum rule: a set typical bitrate below a set minimum is raised to that
        // minimum, and a negative minimum is stored but not forwarded.
        if (this.typicalBitrate < this.minimumBitrate && minimumBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = this.minimumBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
        }

        if (minimumBitrate >= 0) {
            RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(minimumBitrate);
        }
    }

    public void setHttpStreamingOutputHttpHeaderFiltering(HttpHeaderFileType fileType, String headerFilter) {
        MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(fileType.ordinal(), headerFilter);
    }

    @Override
    public void setHttpStreamingTypicalBitrate(int bitrate) {
        // The typical value is stored and forwarded as given, with no clamping to the current
        // minimum or maximum.
        this.typicalBitrate = bitrate;
        MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        // The observer is detached from the old lifecycle only when the new one differs, so
        // setting the same lifecycle again keeps a single registration. Passing null detaches and
        // leaves no lifecycle attached.
        if (this.lifecycle != null && this.lifecycleObserver != null && lifecycle != this.lifecycle) {
            this.lifecycle.removeObserver(this.lifecycleObserver);
        }

        this.lifecycle = lifecycle;
        if (this.lifecycle != null) {
            // One observer instance is reused across lifecycles, so it can be removed from the
            // previous one on the next call.
            if (this.lifecycleObserver == null) {
                this.lifecycleObserver = new VOLifecycleObserver();
            }

            this.lifecycle.addObserver(this.lifecycleObserver);
        }

    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(looping);
    }

    public int setMuted(boolean muted) {
        int ret = 0;
        // While casting, nothing is changed locally and 0 is returned.
        if (!this.isCasting()) {
            ret = MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(muted);
        }
        return ret;
    }

    protected void setNetworkEmulator(int emulatedNetwork) {
        MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(emulatedNetwork);
    }

    public void setNonLinearClosable(boolean closable) {
        // These ad options take effect only once an options object exists; before that, the call
        // does nothing.
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearClosable = closable;
        }
    }

    public void setNonLinearDurationOverride(int duration) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearDurationOverride = duration;
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListeners.add(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListeners.add(listener);
    }

    public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
        this.downloadListeners.add(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListeners.add(listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListeners.add(listener);
    }

    public void setOnInformationListener(OnInformationListener listener) {
        this.informationListeners.add(listener);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListeners.add(listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListeners.add(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListeners.add(listener);
    }

    public void setPerformancePoints(String mime, boolean multimediaReq, VOPerformancePoint[] perfPoints) {
        VOPerformancePoint[] newPerfPoints;
        if (null != perfPoints) {
            // The caller's array is copied before sorting, so its order is never changed by this
            // call.
            newPerfPoints = Arrays.copyOf(perfPoints, perfPoints.length);
            // Order by 16x16 block count times frame rate
            Arrays.sort(newPerfPoints, new Comparator<VOPerformancePoint>() {
                @Override
                public int compare(VOPerformancePoint p1, VOPerformancePoint p2) {
                    if (p1 != null && p2 != null) {
                        // Each dimension is rounded up to whole 16-pixel blocks before multiplying
                        // by frame rate; 1920x1080 at 30 fps gives 120 * 68 * 30 = 244800, so 1080
                        // lines count as 68 blocks, not 67.5.
                        int cDiff = (p1.getWidth() + 16 - 1) / 16 * ((p1.getHeight() + 16 - 1) / 16) * p1.getFrameRate()
                                - (p2.getWidth() + 16 - 1) / 16 * ((p2.getHeight() + 16 - 1) / 16) * p2.getFrameRate();
                        return cDiff;
                    } else {
                        // A null entry in the caller's array makes the sort throw rather than
                        // place nulls at either end; the stored arrays are left unchanged when
                        // that happens.
                        throw new NullPointerException();
                    }
                }
            });
        } else {
            // A null array is stored as null, clearing the selected slot.
            newPerfPoints = null;
        }

        // The mime check ignores case; anything other than AVC or HEVC throws after the sort has
        // already run, leaving every stored array as it was.
        if ("video/avc".equalsIgnoreCase(mime)) {
            if (multimediaReq) {
                this.systemInfo.avcPerformancePointsA = newPerfPoints;
            } else {
                this.systemInfo.avcPerformancePointsB = newPerfPoints;
            }
        } else {
            if (!"video/hevc".equalsIgnoreCase(mime)) {
                throw new IllegalArgumentException();
            }

            if (multimediaReq) {
                this.systemInfo.hevcPerformancePointsA = newPerfPoints;
            } else {
                this.systemInfo.hevcPerformancePointsB = newPerfPoints;
            }
        }
    }

    public void setPlatformAudioDecodingEnabled(boolean enableDecoding) throws UnsupportedOperationException {
        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(enableDecoding);
        adPlaying = enableDecoding;
    }

    public void setProxyParameters(String proxyHost, int proxyPort, ProxyType proxyType, String proxyUsername, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        // The proxy type is stored as its ordinal in this field, matching what setProxyType
        // receives.
        this.maxBitrate = proxyType.ordinal();
        this.adBreakId = proxyUsername;
        this.proxyPassword = proxyPassword;
        // The proxy is applied only when a host is given; a null host just records the other
        // values.
        if (null != this.proxyHost) {
            QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(this.proxyHost, this.proxyPort, this.maxBitrate, this.adBreakId, this.proxyPassword);
        }
    }

    /**
     * These setters only record values; they take effect at the next setProxyParameters call that
     * has a non-null host.
     */
    @Override
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    public void setProxyType(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    @Override
    public void setProxyUrl(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setSSLCACert(String path, int type) {
        MzQxMjk3MTVEMUE3NENCNEFCQzM3N0E3MUJDMjQ4OTA(path, type);
    }

    public void setSSLClientCert(String certPath, int certType, String pkeyPath, int pkeyType) {
        NDMwNzdCOEZBN0VENDgxNEFBNzA2QUVCQTQ3NEUxQUM(certPath, certType, pkeyPath, pkeyType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The screen-on state is reapplied only when the value actually changes.
        if (this.keepScreenOn != screenOn) {
            this.keepScreenOn = screenOn;
            this.updateKeepScreenOn();
        }
    }

    @Override
    public int setSubtitleTrack(String isoLanguageString, int subtitleTrackType) throws UnsupportedOperationException {
        this.clearSubtitleOverlays();
        // The requested track is recorded before selection, so it is kept even when selection
        // fails or while casting.
        currentSubtitleUri = isoLanguageString;
        int subtitleSelectRes;
        if (this.isCasting()) {
            subtitleSelectRes = ((CastPlaybackController)this.castingSession).selectSubtitleTrack(isoLanguageString, subtitleTrackType);
        } else {
            // Type 1 keeps the current subtitles; every other type clears them before a new track
            // is selected.
            if (1 != subtitleTrackType) {
                this.clearSubtitles();
            }

            subtitleSelectRes = RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(isoLanguageString, subtitleTrackType);
            // A result of 0 means the selection succeeded; only then are the flag and the label
            // updated.
            if (subtitleSelectRes == 0) {
                this.muted = true;
                this.postRefresh();
                if (subtitleTrackType == 1) {
                    currentSubtitleLabel = firstSubtitleLabel;
                    if (isoLanguageString != null) {
                        // Language codes are compared case-insensitively in the default locale;
                        // with no match, or a null language, the first label remains in place.
                        for(int i = 0; i < languageCodes.length; ++i) {
                            if (languageCodes[i].toLowerCase(Locale.getDefault()).equals(isoLanguageString.toLowerCase(Locale.getDefault()))) {
                                currentSubtitleLabel = languageCharsets[i];
                                break;
                            }
                        }
                    }
                } else {
                    // Types 2, 3 and 6 have labels of their own; any other non-1 type falls back
                    // to the first label.
                    currentSubtitleLabel = subtitleTrackType == 2 ? secondSubtitleLabel : (subtitleTrackType == 3 ? thirdSubtitleLabel : (subtitleTrackType == 6 ? sixthSubtitleLabel : firstSubtitleLabel));
                }
            }
        }

        return subtitleSelectRes;
    }

    @Override
    public void setSubtitleVisibility(boolean enabled) {
        // Hiding subtitles also stops them on the cast session and clears overlays; showing them
        // only updates the state below.
        if (!enabled) {
            if (this.isCasting()) {
                ((CastPlaybackController)this.castingSession).disableSubtitles();
            }

            this.clearSubtitleOverlays();
        }

        this.setMuteState(enabled, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView tgpVideoView) {
        // A new handler is created on every call; it holds the player only weakly so the view does
        // not keep the player alive.
        this.handler = new PlayerHandler(new WeakReference<>(this));
        this.overlayView = tgpVideoView;
    }

    public void setTIFVideoSurface(Surface surface) {
        // Surface output forces codec type 7 for both fields, and the updated system info is
        // pushed before the surface is applied.
        this.fallbackEnabled = true;
        this.renderSurface = surface;
        this.systemInfo.codecTypeForce = 7;
        this.systemInfo.codecTypeException = 7;
        OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(this.systemInfo);
        RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();
    }

    public void setThumbnailUrl(String spriteUrl, ScrubbingSpriteInfo spriteInfo) {
        this.setThumbnailUrl(spriteUrl, spriteInfo, (ScrubbingConfiguration)null);
    }

    public void setThumbnailUrl(String spriteUrl, ScrubbingSpriteInfo spriteInfo, ScrubbingConfiguration scrubbingConfig) {
        if (this.isDeviceSupported()) {
            if (this.alternateController == null) {
                // The scrubbing manager is built once; the flag records whether the player was
                // already prepared or past that point at that moment, and later calls reuse it
                // whatever the state.
                this.alternateController = this.playerState != PlayerState2.PREPARED && this.playerState != PlayerState2.PLAYING && this.playerState != PlayerState2.PAUSED && this.playerState != PlayerState2.BUFFERING && this.playerState != PlayerState2.STOPPED ? new ScrubbingManager(this, scrubbingConfig, false) : new ScrubbingManager(this, scrubbingConfig, true);
            }

            this.alternateController.loadSprite(spriteUrl, spriteInfo);
        }

    }

    public void setUserAgent(String userAgent) {
        this.adDescription = userAgent;
        if (userAgent != null) {
            MzM0NjhCMzY2ODYxNEIwN0E4OTRBRTY2OTg3RjgwMjA(userAgent);
        }

        // The local copy of the field is used for both the null check and the call.
        WidevineAgentImpl widevineAgent = this.widevineAgent;
        if (widevineAgent != null) {
            widevineAgent.setUserAgent(userAgent);
        }

    }

    public void setVideoExperienceBenchmarkEnabled(boolean enableBenchmark) {
        this.buffering = enableBenchmark;
    }

    public void setVideoExperienceConfig(int lowPowerOverride, int clockSpeed) throws UnsupportedOperationException {
        // Both arguments are checked before packing; out-of-range input is silently ignored. The
        // mode occupies bits 8 and up and the speed the low byte, e.g. mode 2 with speed 75 gives
        // (2 << 8) | 75 = 587.
        if ((lowPowerOverride == 0 || lowPowerOverride == 1 || lowPowerOverride == 2) && clockSpeed >= 0 && clockSpeed <= 100) {
            int configValue = lowPowerOverride << 8 | clockSpeed;
            RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA(configValue);
        }
    }

    public void setVideoExperienceMode(int lowPowerOverride) throws UnsupportedOperationException {
        // Values other than 0, 1 or 2 are ignored without an error.
        if (lowPowerOverride == 0 || lowPowerOverride == 1 || lowPowerOverride == 2) {
            QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(lowPowerOverride);
        }
    }

    @Override
    public void setVideoView(VOSurfaceView tgpVideoView) {
        this.handler = new PlayerHandler(new WeakReference<>(this));
        this.setSurfaceView(tgpVideoView, 0);
        // A null view also clears any drawn fingerprint.
        if (tgpVideoView == null) {
            this.drawFingerprint((VOFingerprintData)null);
        }

        if (this.adBannerManager != null) {
            this.adBannerManager.setVideoView(tgpVideoView);
        }

        this.postRefresh();
    }

    public void setVmapAutoRefresh(boolean autoRefresh, int timeInterval) {
        if (null != this.adRequestOptions) {
            this.adRequestOptions.vmapAutoRefresh = autoRefresh;
            // With auto refresh off, the period is reset to -1 whatever interval is given.
            if (true == autoRefresh) {
                this.adRequestOptions.vmapAutoRefreshPeriod = timeInterval;
            } else {
                this.adRequestOptions.vmapAutoRefreshPeriod = -1;
            }
        }

    }

    public void setVolume(float leftVolume, float rightVolume) {
        // The player's own gain is pinned at full, so the level set here is carried by the system
        // stream volume alone.
        this.mediaPlayer.setVolume(1.0F, 1.0F);
        if (null != audioManager) {
            // Stream 3 is the Android music stream.
            int max = audioManager.getStreamMaxVolume(3);
            // Left and right are averaged as percentages, then scaled to the stream range; 0.5 and
            // 1.0 give userVol 75, and with max 15 the volume is 15 * 75 / 100 = 11 after integer
            // truncation.
            int userVol = (int)((leftVolume + rightVolume) * 100.0F) / 2;
            int volume = max * userVol / 100;
            audioManager.setStreamVolume(3, volume, 0);
        }

    }

    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        // Whether the old lock was held is remembered so that the replacement is acquired again,
        // keeping the device awake across the change of mode.
        if (this.wakeLock != null) {
            if (this.wakeLock.isHeld()) {
                washeld = true;
                this.wakeLock.release();
            }

            this.wakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService("power");
        // 536870912 is PowerManager.ON_AFTER_RELEASE (0x20000000), ORed into the caller's mode.
        this.wakeLock = pm.newWakeLock(mode | 536870912, VOPlayer.class.getName());
        // Without reference counting, a single release frees the lock however many times it was
        // acquired.
        this.wakeLock.setReferenceCounted(false);
        if (washeld) {
            this.wakeLock.acquire();
        }

    }

    public void signalFullScreen(boolean fullscreen) {
        QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(fullscreen);
    }

    public void skipMedia() {
        ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();
    }

    public void start() {
        VOCrashReporter.logEvent(this.logTag, "java1");
        this.setWakeLockHeld(true);
        // While casting, playback starts remotely from 0 with the current tracks; a zero duration
        // is passed as true.
        if (this.isCasting()) {
            ((CastPlaybackController)this.castingSession).load(0.0D, (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackName, (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.currentSubtitleUri, getDuration() == 0, getHttpStreamingSeekableRange());
        } else {
            this.refreshSurface();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();
            if (this.sessionReport != null) {
                this.sessionReport.startSession();
            }
        }

    }

    @Override
    public void startAt(double seekTo) {
        this.startAt(seekTo, 0);
    }

    public void startAt(double seekTo, int glassToGlassMS) {
        this.setWakeLockHeld(true);
        if (this.isCasting()) {
            ((CastPlaybackController)this.castingSession).load(seekTo, (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackName, (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.currentSubtitleUri, getDuration() == 0, getHttpStreamingSeekableRange());
        } else {
            // Unlike start(), the session report begins before the surface is refreshed.
            if (this.sessionReport != null) {
                this.sessionReport.startSession();
            }

            this.refreshSurface();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(seekTo, glassToGlassMS);
        }

    }

    private class VOLifecycleObserver implements LifecycleEventObserver {
        private VOLifecycleObserver() {
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event onEvent) {
            boolean bEnterBackgroud = false;
            // Only ON_START and ON_STOP change state; ON_STOP means going to the background and
            // ON_START means returning to the foreground. Every other event is ignored.
            if (Lifecycle.Event.ON_START == onEvent) {
                bEnterBackgroud = false;
            } else {
                if (Lifecycle.Event.ON_STOP != onEvent) {
                    return;
                }

                bEnterBackgroud = true;
            }

            VOPlayer.this.applyPlaybackState(bEnterBackgroud);
        }
    }
}
