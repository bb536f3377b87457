package com.telvanex.voplayer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.exceptions.VOException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {

    private static String cachedSessionId = null;

    private static Vector<VOPlayer> activePlayers = new Vector<>();

    private String sourceUrl;
    private Surface renderSurface;
    private int videoWidth = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private VOSurfaceView backupSurfaceView = null;
    private VOSurfaceViewOpenGL glSurfaceView = null;
    private Object renderLock = null;
    private VOSystemInfo systemInfo = null;
    private boolean castActive = false;
    private int bitrate = -1;
    private boolean autoStart2 = false;
    private boolean keepScreenOn;
    private int displayMode = 0;
    private static int maxRetries = 2;
    private static int defaultLimit = 5;
    private static boolean debugEnabled;
    private static int sharedCounter;
    private boolean benchmarkDone = false;
    private Context appContext = null;
    private boolean released = false;
    private VOPlaybackSessionReport sessionReport = null;
    private boolean adPlaying2 = false;
    private boolean adsEnabled = false;
    private boolean demoLicenseDetected = false;
    private final Object cryptoLock = new Object();
    private boolean drmReady = false;
    private String[] audioLanguages = null;
    private String[] audioLanguages2 = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private DrmSessionHandler drmAgent = null;
    private int counter = 0;
    private boolean dolbyAudio = false;
    private Object castingSession = null;
    protected EventHandler eventHandler;

    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;

    private CopyOnWriteArraySet<OnSeekCompleteListener> seekCompleteListeners;

    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInformationListener> informationListeners;
    private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    private String resolveAndroidAsset(String url) {
        if (url != null && url.contains("/android_asset/")) {
            String assetName =
                    url.replaceAll("file:///android_asset/", "")
                            .replaceAll("/android_asset/", "");
            File assetFileDir = this.appContext.getFilesDir();
            AssetManager manager = this.appContext.getAssets();
            try {
                InputStream inputStream = manager.open(assetName);
                // Every asset URL is copied to the same fixed file name, so two different assets
                // overwrite each other. The returned path points to whichever was copied last.
                String assetPath = assetFileDir.getAbsolutePath() + "/FaasDbOfflineCopy.zip";
                File assetFile = new File(assetPath);
                OutputStream outputStream = new FileOutputStream(assetFile);
                byte[] buffer = new byte[1024];
                // The loop stops on a read of 0 or -1. The streams are closed only on success, so
                // an IOException leaves them open and returns the URL unchanged.
                for (int length; (length = inputStream.read(buffer)) > 0; )
                    outputStream.write(buffer, 0, length);
                outputStream.close();
                inputStream.close();
                url = assetPath;
            } catch (IOException e) {
            }
        }
        return url;
    }

    private class PlaybackCheckThread extends Thread {
        @Override
        public void run() {
            // If the surface wait fails or no handler exists, a player still in PREOPENING falls
            // back to CREATED so it can be opened again.
            if (VOPlayer.this.waitForSurface()) {
                Handler handler = VOPlayer.this.eventHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage(11002);
                    VOPlayer.this.eventHandler.sendMessage(msg);
                    return;
                }
            }

            if (PlayerState2.PREOPENING == VOPlayer.this.state)
                VOPlayer.this.state = PlayerState2.CREATED;
        }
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
        RELEASING;
    }

    private class OpenCheckThread extends Thread {
        @Override
        public void run() {
            // Same fallback as PlaybackCheckThread, with message 11001 on success.
            if (VOPlayer.this.configurePlayback()) {
                Handler handler = VOPlayer.this.eventHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage(11001);
                    VOPlayer.this.eventHandler.sendMessage(msg);
                    return;
                }
            }

            if (PlayerState2.PREOPENING == VOPlayer.this.state) {
                VOPlayer.this.state = PlayerState2.CREATED;
            }
        }
    }

    private class WidevineCapabilities {
        private MediaDrm mediaDrm = null;

        public WidevineCapabilities() {
        }


        public String getWidevineDRMAgentCapabilities() {
            // MediaDrm needs API level 18. Any failure, including an unsupported scheme, reports
            // "none". The instance is created once and reused.
            if (VOUtils.SDK_INT >= 18)
                try {
                    if (this.mediaDrm == null) {
                        this.mediaDrm = new MediaDrm(VOPlayer.widevineUuid);
                    }
                    return this.mediaDrm.getPropertyString("securityLevel");
                } catch (Exception e) {
                    return "none";
                }
            return "none";
        }
    }

    private enum SurfaceCheck {
        WMK_SURFACE_CHECKED;
    }

    private String getSecurityLevelForUrl(String url) {
        boolean isProtected;
        // The level comes only from URL markers. Protected URLs containing "_general_" give SL150,
        // other protected URLs give SL2000, and unprotected URLs give None.
        isProtected = (url.contains("_pr_")
                || url.contains("_wvpr_")
                || url.contains("_prwv_")
                || url.contains("_plr_"));
        boolean hasGeneral = url.contains("_general_");
        return (isProtected == true)
                ? (hasGeneral == true) ? "SL150" : "SL2000"
                : "None";
    }

    private void forwardEvent(int what, int extra) {
        this.reportTermination(what, extra);
    }


    private static void copyLicenseFromAssets(Context context) {
        if (context != null) {
            // The copy runs when no path is cached or the cached file no longer exists, so a
            // deleted copy is restored on the next call. The trailing null test adds nothing to
            // the first condition.
            if (((cachedSessionId == null) ? true : (cachedSessionId != null && !new File(cachedSessionId).exists())) || (cachedSessionId == null)) {
                AssetManager assetManager = context.getAssets();
                try {
                    InputStream inputStream = assetManager.open("quickplayer.lic");

                    // The asset is always written to the same name in the private files directory,
                    // overwriting any earlier copy. The static path is cached only after the whole
                    // copy succeeds.
                    String assetFilePath = context.getFilesDir().getAbsolutePath() + "/quickplayer.lic";
                    File assetFile = new File(assetFilePath);
                    OutputStream outputStream = new FileOutputStream(assetFile);

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                    inputStream.close();
                    cachedSessionId = assetFilePath;
                } catch (IOException e) {
                }
            }
        }
    }

    private void handleCryptoSession(MediaCrypto mediaCrypto) {
        // drmReady is true only while the native crypto call runs. Threads waiting on cryptoLock
        // are woken only after the flag is cleared again.
        drmReady = true;
        if (mediaCrypto != null)
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(mediaCrypto, mediaCrypto.requiresSecureDecoderComponent("video/avc"));
        else
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(null, false);
        drmReady = false;
        synchronized (cryptoLock) {
            cryptoLock.notifyAll();
        }
    }


    private void processMessage(Message msg) {
        VOSubtitle subtitle = null;
        final int SubtitleEvent = 2100;
        final int SubtitleAllError = 2201;
        // Clear-all is handled before the adPlaying2 gate, so subtitles are cleared even when new
        // ones would be dropped.
        if (SubtitleAllError == msg.arg1) {
            if (surfaceView != null) {
                surfaceView.clearAllSubtitles();
            }
            if (overlayView != null) {
                overlayView.clearAllSubtitles();
            }
            return;
        }
        if (!adPlaying2) {
            return;
        }
        if (SubtitleEvent == msg.arg1) {
            try {
                // For other arg1 values, subtitle stays null but is still forwarded. A decoding
                // error also yields a null subtitle rather than dropping the event.
                subtitle = getSubtitle(msg.arg2);
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (surfaceView != null) {
            surfaceView.addSubtitle(msg.arg1, msg.arg2, subtitle);
        }
        if (overlayView != null) {
            overlayView.addSubtitle(msg.arg1, msg.arg2, subtitle);
        }
    }

    private void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
        MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(drmType.ordinal());
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setDrmType(drmType);
        }
    }


    private void reportError(VOException voException) {
        // A non-zero counter is kept as it is, so only the first exception's status sets the code.
        // Later errors do not overwrite it until the counter is cleared.
        int previousError = this.counter;
        if (previousError == 0) {
            switch (voException.getStatus()) {
                case ERROR_SECURITY_MISSING_PERMISSION:
                    previousError = 3104;
                    break;
                case ERROR_INVALID_FORMAT:
                case ERROR_CONTENT_TYPE_NOT_SUPPORTED:
                case ERROR_DRM_CONTENT_NOT_RECOGNIZED:
                case ERROR_BAD_ARGUMENTS:
                case ERROR_FILE_ACCESS:
                    previousError = 3103;
                    break;
                case ERROR_NETWORK_NO_INTERNET_CONNECTION:
                case ERROR_NETWORK_SERVER_NOT_REACHABLE:
                case ERROR_NETWORK_COMMUNICATION_FAILURE:
                    previousError = 3105;
                    break;
                case ERROR_DRM_TRUSTED_TIME_NOT_SET:
                    previousError = 3106;
                    break;
                case ERROR_SECURITY_OS_TAMPERED:
                    previousError = 8001;
                    break;
                case ERROR_NOT_SUPPORTED:
                    previousError = 3101;
                    break;
                case ERROR_NOT_INITIALIZED:
                case ERROR_DRM_PROVISIONING_NOT_SET:
                    previousError = 3107;
                    break;
                default:
                    previousError = 3102;
                    break;
            }
        }
        // With dolbyAudio set, the value goes through resetCounter instead of being assigned
        // directly.
        if (true == this.dolbyAudio) {
            this.resetCounter(previousError);
        } else {
            this.counter = previousError;
        }
    }

    private void drawFingerprint(VOFingerprintData fingerprint) {
        if (surfaceView != null) {
            try {
                ByteBuffer buffer = null;
                int width = 0;
                int height = 0;
                int bufferSize = 0;
                int surfaceWidth = 0;
                if (fingerprint != null) {
                    buffer = fingerprint.getBuffer();
                    width = fingerprint.getWidth();
                    height = fingerprint.getHeight();
                    bufferSize = fingerprint.getBufferSize();
                    surfaceWidth = fingerprint.getSurfaceWidth();
                }
                surfaceView.renderFrame(buffer, width, height, bufferSize,
                        surfaceWidth);
            } catch (Exception e) {
            }
        } else if (overlayView != null) {
            ByteBuffer buffer = null;
            int width = 0;
            int height = 0;
            int bufferSize = 0;
            int surfaceWidth = 0;
            if (fingerprint != null) {
                buffer = fingerprint.getBuffer();
                width = fingerprint.getWidth();
                height = fingerprint.getHeight();
                bufferSize = fingerprint.getBufferSize();
                surfaceWidth = fingerprint.getSurfaceWidth();
            }
            overlayView.renderFrame(buffer, width, height, bufferSize,
                    surfaceWidth);
        }
    }

    private void onSurfaceCheckState(SurfaceCheck state) {
        N0NEREQxRkM4NkFBNEZDNTk4RTM5MUNGMDIwMDVENjE(state.ordinal());
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED
    }

    private void setLiveSeekMode(LiveSeekMode vLiveSeekMode) {
        OTRDMTE1ODY2NzMwNEMyMkJEREVDNUQ3RTdBQ0UxNDE(vLiveSeekMode.ordinal());
    }


    private void setSurfaceView(VOSurfaceView view, int surfaceCfgMode) {
        final int SURFACE_CFG_BASIC = 0;
        final int FORCE_FALLBACK = 1;
        // Before the benchmark has completed, a non-null view is only stored. No surface, OpenGL
        // or native setup happens, so this call must be repeated afterwards to configure it.
        if (!benchmarkDone && (view != null)) {
            this.surfaceView = view;
            return;
        }
        boolean surfaceValid = true;
        if (view != null) {
            boolean refresh;
            boolean surfaceAvailable;
            int platformSurface =
                    RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false);

            view.isSurfaceValid();
            this.surfaceView = view;
            if ((surfaceView != null) && (true == demoLicenseDetected)) {
                surfaceView.setPlayerVisible(true);
            }
            if (surfaceView.isPlayerBusy()) {
                updateKeepScreenOn();
            }
            // Modes other than 0 and 1 skip the OpenGL and fallback branches. They end with an
            // invalid surface and rely on the native call for rendering.
            if ((SURFACE_CFG_BASIC != surfaceCfgMode) && (FORCE_FALLBACK != surfaceCfgMode)) {
                surfaceAvailable = false;
                refresh = false;
            } else if (view.isSurfaceValid() && (view.getOpenGLView() != null)
                    && (true != debugEnabled)) {
                this.glSurfaceView = surfaceView.getOpenGLView();
                this.glSurfaceView
                        .setOnRendererDeletedListener(new VOSurfaceViewOpenGL.OnRendererDeletedListener() {
                            @Override
                            public void onRendererDeleted() {
                                try {
                                    VOPlayer.this
                                            .NzQxOUJFMDY1OTQ4NDU3NUJFNjMwNzlGRTA2Qjk0QjI();
                                } catch (Exception e) {
                                }
                            }
                        });
                // A refresh is needed only when a different view was configured before.
                refresh = (backupSurfaceView != null) && (backupSurfaceView != surfaceView);
                // The OpenGL path counts as usable unless the platform reports surface type 8.
                surfaceAvailable = (8 != platformSurface);
            } else {
                // No usable OpenGL view: fall back to the plain surface
                refresh = false;
                surfaceAvailable = false;
                try {
                    surfaceView.detachHandler(this.eventHandler);
                    refresh = true;
                    debugEnabled = false;
                    this.glSurfaceView = null;
                } catch (IllegalArgumentException e) {
                }
            }

            // The platform surface types handled below are 7 (the holder surface), 1 (a
            // TextureView's SurfaceTexture) and 8 (the OpenGL renderer texture). Any other type
            // returns early without updating keep-screen-on.
            if (SURFACE_CFG_BASIC == surfaceCfgMode) {
                if ((16 <= systemInfo.androidVersion)
                        && QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(systemInfo)) {
                    if (7 == platformSurface) {
                        renderLock = null;
                        if (view.getPlayerConfig() == null) {
                            view.initSurfaceHandler(eventHandler);
                        }
                        if (!isSurfaceValid()) {
                            surfaceValid = false;
                        } else {
                            renderSurface = view.getPlayerConfig().getHolder().getSurface();
                        }
                    } else if (1 == platformSurface) {
                        // A TextureView SurfaceTexture that is already cached is handed to the
                        // handler again instead of being fetched anew.
                        if (renderLock != null) {
                            try {
                                view.sendToHandler(eventHandler, renderLock);
                            } catch (IllegalArgumentException e) {
                            } catch (NullPointerException e) {
                            }
                        } else {
                            try {
                                renderLock = ((TextureView) view.getPlayerOverlay())
                                        .getSurfaceTexture();
                            } catch (NullPointerException e) {
                                // These early returns skip display mode and keep-screen-on
                                // updates, since the overlay has no texture yet.
                                return;
                            }
                            if (renderLock == null)
                                return;
                        }
                        if (!isTextureAvailable()) {
                            surfaceValid = false;
                        } else {
                            renderSurface = new Surface((SurfaceTexture) renderLock);
                        }
                    } else {
                        if (8 != platformSurface) {
                            return;
                        }
                        if (this.glSurfaceView == null) {
                            surfaceValid = false;
                        } else {
                            VOSurfaceViewOpenGL.RendererSurfaceTexture glSurface =
                                    this.glSurfaceView.getRendererSurfaceTexture();
                            // The renderer texture is not ready yet, so the handler is attached
                            // and the surface stays invalid. A later call is expected once the
                            // renderer reports it.
                            if (glSurface == null) {
                                try {
                                    view.attachHandler(eventHandler);
                                } catch (IllegalArgumentException e) {
                                } catch (NullPointerException e) {
                                }
                                surfaceValid = false;
                            } else {
                                renderLock = glSurface;
                                renderSurface = new Surface((SurfaceTexture) renderLock);
                            }
                        }
                    }
                } else {
                    surfaceValid = surfaceAvailable;
                }
            } else {
                surfaceValid = surfaceAvailable;
            }


            if (refresh) {
                try {
                    surfaceView.setPlayerSpeed(bitrate);
                } catch (IllegalArgumentException e) {
                }
            }

            // The previous view is reset only after the new one is confirmed valid, so a failed
            // switch keeps the old one intact.
            if (surfaceValid) {
                OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo);
                if ((backupSurfaceView != null) && (backupSurfaceView != surfaceView)) {
                    try {
                        backupSurfaceView.resetPlayer();
                    } catch (Exception e) {
                    }
                }
                backupSurfaceView = surfaceView;
            }

            changeDisplayMode(this.displayMode);
        } else {
            // A null view detaches the current one. The OpenGL view is dropped only in modes 0 and
            // 1.
            if (surfaceView != null) {
                if (surfaceView.isPlayerBusy()) {
                    updateKeepScreenOn();
                    surfaceView = null;
                }
                surfaceView = null;
                if ((surfaceCfgMode == 0) || (1 == surfaceCfgMode)) {
                    this.glSurfaceView = null;
                }
                renderSurface = null;
                OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo);
            }
        }
        updateKeepScreenOn();
    }

    private void checkVideoLayout(Object videoRect) {
        if (surfaceView == null) {
            notifyStart();
            return;
        }
        int[] rect = (int[]) videoRect;
        boolean overlayFound = false;

        // Only the low 28 bits of each width are compared, so any high flag bits in the packed
        // value are ignored. If the reported overlay width exceeds the view's video height by more
        // than 4150, the check stops here and playback start is signalled instead.
        int overlayWidth = 0xFFFFFFF & rect[0];
        int surfaceWidth = 0xFFFFFFF & surfaceView.getVideoHeight();
        if ((surfaceWidth < overlayWidth)
                && (4150 < (overlayWidth - surfaceWidth))) {
            notifyStart();
            return;
        }
        View overlay = null;

        // Exactly one visible overlay is allowed, lying directly on a video view that it covers to at least 70%
        for (int idx = surfaceView.getPlayerLayout().getChildCount() - 1; idx >= 0; idx--) {
            View child = surfaceView.getPlayerLayout().getChildAt(idx);
            if (overlay != null) {

                if ((child.getClass() != VOSurfaceViewAmlogic.class)
                        && (child.getClass() != VOSurfaceViewOpenGL.class)
                        && (child.getClass() != VideoSurfaceView.class)
                        && (child.getClass() != VideoTextureView.class)) {
                    notifyStart();
                    return;
                }

                // This is integer percentage arithmetic: for a 1000 px wide video child, the
                // overlay must be at least 700 px wide. A child narrower than 2 px yields 0 and
                // always passes.
                if ((overlay.getWidth()) < ((child.getWidth() * 70) / 100)) {
                    notifyStart();
                    return;
                }

                if (overlay.getHeight() < ((child.getHeight() * 70) / 100)) {
                    notifyStart();
                    return;
                }

            }
            // Any child that is not an overlay clears the pending overlay, so only the child
            // directly beneath an overlay is tested against it.
            if ((child.getClass() != BitmapSubtitleView.class)
                    && (child.getClass() != OverlayImageView.class)) {
                overlay = null;
            } else {

                // A second overlay class anywhere in the layout fails the check, even if the first
                // one passed.
                if (overlayFound) {
                    notifyStart();
                    return;
                }

                if (child.getVisibility() != View.VISIBLE) {
                    notifyStart();
                    return;
                }

                overlay = child;
                overlayFound = true;
            }
        }

        // The surface-checked state is reported only when exactly one visible overlay was found
        // and it passed every test. Every other exit calls notifyStart instead.
        if (!overlayFound) {
            notifyStart();
            return;
        }
        onSurfaceCheckState(SurfaceCheck.WMK_SURFACE_CHECKED);
    }

    private void resetForZapping(boolean onlyVisibleFlag) {
        // A zapping reset closes the current session report: it records the flag, pauses, then
        // submits. With no report, nothing is recorded.
        if (sessionReport != null) {
            sessionReport.newValue("player_reseted_for_zapping", new Boolean(
                    onlyVisibleFlag));
            sessionReport.pauseSession();
            sessionReport.displayCurrentData();
            sessionReport.submitReport();
        }
    }


    private void setCookies(String[] cookies) {
        this.audioLanguages = cookies;
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setCookies(cookies);
        }
        // The cookie header is only regenerated when a DRM agent exists. A null array is stored
        // and forwarded to casting but not sent natively.
        if ((drmAgent != null) && (cookies != null)) {
            MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(drmAgent.generateCookiesHeader(audioLanguages));
        }
    }

    private void setDrmHeaders(String[] drmHeaders) {
        this.audioLanguages2 = drmHeaders;
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setDefaultCustomHeaders(drmHeaders);
        }
        if ((drmAgent != null) && (drmHeaders != null)) {
            // Null entries are skipped, and each remaining header is passed to the native layer on
            // its own.
            for (int i = 0; i < drmHeaders.length; i++) {
                if (drmHeaders[i] != null) {
                    RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(drmHeaders[i]);
                }
            }
        }
    }

    private void handleInfoEvent(int what, int extra) {
        dispatchInformation(what, extra);
        // Event 1000 with extra 1002 reapplies aspect ratio and display mode with the current
        // video size. The surface view takes priority over the overlay view.
        if (what == 1000 && extra == 1002) {
            if (surfaceView != null) {
                try {
                    surfaceView.setVideoPixelAspectRatio(getPixelAspectRatio());
                } catch (IllegalArgumentException e) {
                } catch (NullPointerException e) {
                }
                surfaceView.applyDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
            } else if (overlayView != null) {
                overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
                overlayView.applyDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
            }
        }
    }

    private void setNativeOption(boolean enabled) {
        OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(enabled);
    }

    private int getDefaultHeight(Context context) {
        int result = this.videoWidth;
        // If the native check for maxRetries passes or ads are enabled, the stored videoWidth
        // (initially -1) is returned. Otherwise screens shorter than 720 px get 640, for example
        // 480 gives 640 and 1080 gives 1080.
        if ((true == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(maxRetries)) || (true == adsEnabled)) {
            return result;
        }
        int screenHeight = VOSystemInfoRetriever.getSystemInfo(context).screenHeight;
        return (720 > screenHeight) ? 640 : screenHeight;
    }

    private static int getAppVersionCode(Context context) {
        int code = 0;
        try {
            String packageName = context.getPackageName();
            android.content.pm.PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private static synchronized boolean prepareBenchmark(Context context, boolean isSubPrepare, boolean forSubtitles, boolean forImageSubtitle) {
        boolean flag = false;
        // An outdated benchmark deletes the stored result file before being redone.
        flag = isPlatformBenchmarkUpToDate(context);
        if (!flag) {
            File file = context.getFilesDir();
            if (file != null) {
                file = new File(file.getAbsolutePath() + "/Experience.txt");
                file.delete();
            }
        }

        if ((!flag) || (isSubPrepare)) {

            activePlayers.size();
            // Without forSubtitles, the benchmark is prepared only while no player instance is
            // active.
            flag = ((false != forSubtitles) || (0 == activePlayers.size()));


            if (flag) {
                File privateDir = context.getFilesDir();
                if (privateDir != null) {
                    VOSystemInfo info = VOSystemInfoRetriever.getSystemInfo(context);
                    retrieveSdkInternalVersion(context);
                    flag = N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY("lib" + VOLibraryLoader.getLibraryName() + ".so",
                            privateDir.getAbsolutePath() + "/", info.screenWidth, info.screenHeight,
                            forImageSubtitle);
                    if (flag) {
                        onBenchmarkPrepared(context);
                    }
                } else {
                    // With no private files directory, preparation reports failure.
                    flag = false;
                }
            }
        }
        return flag;
    }

    private static boolean handleNativeEvent(VOPlayer player, int eventId, Object data) {
        boolean handled = true;
        switch (eventId) {
            case 20001:
                // For event 20001, data is an Object array: index 0 is an int array of three
                // values and index 1 is the byte buffer. A failed write signals start instead.
                if ((data != null) && (null != player.surfaceView) && (false == player.autoStart2)) {
                    if (!player.
                            surfaceView.writeBuffer((byte[]) ((Object[]) data)[1],
                            ((int[]) ((Object[]) data)[0])[0],
                            ((int[]) ((Object[]) data)[0])[1],
                            ((int[]) ((Object[]) data)[0])[2])) {
                        player.notifyStart();
                    }
                }
                break;
            case 20002:
            case 20003:
            case 20004:
                if ((null != player.surfaceView) && (false == player.autoStart2)) {
                    if (!player.surfaceView.checkPlayerState(eventId)) {
                        player.notifyStart();
                    }
                }
                break;
            default:
                // Unknown event ids return false so the caller can handle them elsewhere.
                handled = false;
                break;
        }
        return handled;
    }

}
