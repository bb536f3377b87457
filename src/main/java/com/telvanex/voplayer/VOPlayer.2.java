package com.telvanex.voplayer;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmEventReceiver;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.DrmSessionMonitor;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.WidevineAgentImpl;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {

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

	private String logTag = null;

    private String sourceUrl = null;
    private static int instanceCounter = 0;

    static Boolean crashReporterReady;

    private static int logLevelSetting = 3;

    private int failBuffer = -1;
    private int audioTrack = -1;

 	private MediaPlayer mediaPlayer = null;

    private static AudioManager audioManager = null;

    private VOSurfaceView surfaceView = null;
	private VOTIFVideoOverlayView overlayView = null;
	private boolean fallbackEnabled = false;
	private VOSystemInfo systemInfo = null;
    private boolean castActive = false;

	private int bitrate = -1;
	private boolean autoStart2 = false;

	private int displayMode = 0;
	private boolean benchmarkDone = false;

	private int maxSwBitrate = -1;
	private int lastSeekTarget = -1;

	private int maxPlayableHeight = -1;

	private String dataSource = null;

	private boolean adPlaying = false;
	private boolean buffering = false;
	private int frameCount = -1;

	/**
	 * -1 means not loaded, -2 means no entry found, and 0..5 is a DebugLevel ordinal.
	 */
	private static int codecsType = -1;

	private int currentVariantIndex = -1;
	private boolean fullscreen = false;

	private Context appContext = null;
	private PlayerState2 state = PlayerState2.CREATED;
	private boolean released = false;

	private VOPlaybackSessionReport sessionReport = null;
	private boolean bufferingReported = false;
	private static String cachedPath = null;
	private static String cachedSessionId = null;

	private boolean muted = false;

	private VOSubtitleFile[] subtitleFiles = null;

	private VOFingerprintData fingerprintData = null;

	private int codecOverride = 0;

	private boolean demoLicenseDetected = false;
	private boolean debugNativeSdk = false;
	private VOVRManager vrManager = null;

	public enum DebugOption {
		DBG_OPT_FORCE_MIN_INFO,
		DBG_OPT_OUTPUT_TO_FILE,
		DBG_OPT_SHOW_PLAYER_INFO,
		DBG_OPT_DISABLE_PROGUARD_CHECK
	}

	public enum DebugLevel {
		DBG_LVL_NO,
		DBG_LVL_ERROR,
		DBG_LVL_WARNING,
		DBG_LVL_INFO,
		DBG_LVL_ENTRY,
		DBG_LVL_DEV
	}

	public static class AdRequestOptions {
		public boolean nonLinearClosable = false;
		public boolean vmapAutoRefresh = false;
		public int vmapAutoRefreshPeriod = -1;
		public int nonLinearDurationOverride = -1;
	}

	private enum LiveSeekMode {
		LIVESEEK_MODE_POSITION_VARIABLE,
		LIVESEEK_MODE_POSITION_FIXED
	}

	public enum DRMAgentVersion {
		UNKNOWN,
		VERSION_1,
		VERSION_2
	}

	/**
	 * stateLock and adLock are the monitors waitForSurface waits on, for up to 100 ms per round.
	 */
	private final Object stateLock = new Object();
	private final Object adLock = new Object();

	private boolean keysLoaded = false;
	private boolean hdcpChecked = false;

	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
	private DrmSessionHandler drmAgent = null;
	private DrmSessionMonitor drmAgentC = null;
	private DrmEventReceiver drmEventReceiver = null;
	private WidevineAgentImpl widevineAgent = null;
	private VerimatrixAgent verimatrixAgent = null;

	private AdRequestOptions adRequestOptions = null;

	private BackgroundCharAttributes frameScheduler = null;

	private VOPlayer() {
		//forbid usage of this constructor
	}

	/**
	 * Initialize a new media player.
	 * This constructor requires a valid Context in order to function properly.
	 *
	 * @param context A valid Android context.
	 * @throws SecurityException
	 * @see android.content.Context
	 */
	public VOPlayer(Context context) throws SecurityException {
		// Each instance gets its own tag from a static counter, for example "VOPlayer#0" for the
		// first one.
		logTag = new String("VOPlayer#" + (instanceCounter++));

		if (true == VOPlayer.crashReporterReady) {
            VOCrashReporter.logEvent(logTag, "java5");
            VOCrashReporter.sendPendingCrashReport();
        }

		// The handler is bound to the main looper so that events reach listeners on the UI thread;
		// without it, construction fails.
		Looper looper = Looper.getMainLooper();
		if (null != looper) {
			this.eventHandler = new EventHandler(this, looper, logTag + "$EventHandler");
		} else {
			this.eventHandler = null;
		}
		if (null == this.eventHandler) {
			throw new IllegalStateException();
		}

		String reportFile = context.getFilesDir().getPath() + "/" + VOCrashReporter.getCrashReportFilename();
		ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(new WeakReference<>(this), context.getApplicationInfo().dataDir, reportFile);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(1.0f, 1.0f);

		// The external files dir can be null when storage is unavailable; cachedPath then keeps
		// its previous value.
		File cachedLocation = context.getExternalFilesDir(null);
		if (null != cachedLocation) {
			VOPlayer.cachedPath = cachedLocation.getAbsolutePath() + "/voplayer_debuglogs.cfg";
		}

		this.preparedListeners = new CopyOnWriteArraySet<>();
		this.bufferingListeners = new CopyOnWriteArraySet<>();
		this.downloadListeners = new CopyOnWriteArraySet<>();
		this.completionListeners = new CopyOnWriteArraySet<>();
		this.seekCompleteListeners = new CopyOnWriteArraySet<>();
		this.errorListeners = new CopyOnWriteArraySet<>();
		this.infoListeners = new CopyOnWriteArraySet<>();
		this.informationListeners = new CopyOnWriteArraySet<>();
		this.videoSizeListeners = new CopyOnWriteArraySet<>();

		fingerprintData = new VOFingerprintData();

		systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
		systemInfo.codecTypeException = -1;

		adRequestOptions = new AdRequestOptions();
		if (false == VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
			this.forceMultithreadDecoding(false);
		}

		this.appContext = context;

		if (null != this.appContext) {
			copyLicenseFromAssets(this.appContext);
			loadSettings(this.appContext);

			this.MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(VOPlayer.cachedSessionId);

			loadBitrateLimits(context);

			QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(context, VOPlayer.cachedSessionId, DrmAgent.useAndroidXDependency());

			this.RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(this.appContext.getPackageName());
		}

		VOLogger.setForceMinPriority(false);
		Boolean debugFlag = false;
		if (true == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.logLevelSetting)) {
			debugNativeSdk = false;
			debugFlag = false;
		} else {
			debugNativeSdk = true;
			debugFlag = true;
		}

		setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, debugFlag);

		String nativeLibName = "lib" + VOLibraryLoader.getLibraryName() + ".so";
		QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM(nativeLibName);

		// Only missing-permission and aborted errors are reported; other DRM init failures are
		// ignored and construction continues.
		try {
			DrmAgent.initialize(context);
		} catch (VOException ex) {
			if (VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == ex.getStatus()
				|| VOStatusCode.ERROR_OPERATION_ABORTED == ex.getStatus()) {
				reportError(ex);
			}
		}

		frameScheduler = new BackgroundCharAttributes(this);
	}

	/**
	 * Runs on OpenCheckThread. `released` is re-checked after every long step so that a release
	 * during setup aborts early; a false return makes the caller move PREOPENING back to CREATED.
	 */
	private boolean configurePlayback() {
		if (true == this.released) {
			return false;
		}

		startSessionReport();

		if (true == this.released) {
			return false;
		}

		loadDebugLevel();

		if (true == this.released) {
			return false;
		}

		// The benchmark start and its result go out as message 200 with arg1 6000; arg2 is 6001 at
		// start, then 6002 on success or 6003 on failure.
		if (false == isPlatformBenchmarkUpToDate(this.appContext)) {
			// report the benchmark start (6001) and its result (6002 on success, 6003 otherwise)
			this.eventHandler.sendMessage(this.eventHandler.obtainMessage(200, 6000, 6001));

			int retVal = 6003;

			if(true == prepareBenchmark(this.appContext, false, true, this.buffering)) {
				retVal = 6002;
			}

			this.eventHandler.sendMessage(this.eventHandler.obtainMessage(200, 6000, retVal));
		}

		if (true == this.released) {
			return false;
		}

		copyPersonalizationFile();

		if (true == this.released) {
			return false;
		}

		//get device codec type exception
		VOFragmentationManager.getCodecTypeException(this.appContext, true);
		if (true == this.released) {
			return false;
		}
		this.systemInfo.codecTypeException = -1;
		this.systemInfo.codecTypeForce = -1;

		this.systemInfo = VOSystemInfoRetriever.getSystemInfo(appContext);

		// choose the codec type to force for this playback
		if (!fallbackEnabled) {
			if ((codecOverride > 0) && (isCodecSupported(codecOverride))) {
				systemInfo.codecTypeForce = codecOverride;
			} else if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
				systemInfo.codecTypeForce = 7;
			} else {
				if (true == systemInfo.isEmulator && VOUtils.SDK_INT < Build.VERSION_CODES.M) {
					systemInfo.codecTypeForce = 5;
				} else if (true == systemInfo.isTV && isCodecSupported(7)
					&& (0 == systemInfo.codecTypeException
					|| !isCodecSupported(systemInfo.codecTypeException))) {
					systemInfo.codecTypeForce = 7;
				} else if ((null != vrManager) && (true == vrManager.isEnabled()) && (isCodecSupported(2))
					&& ((7 == systemInfo.codecTypeException) || (1 == systemInfo.codecTypeException))) {
					systemInfo.codecTypeForce = 2;
				}
			}
		} else {
			// With fallback enabled, type 7 is both the exception and the forced type, whatever
			// the override or DRM type.
			systemInfo.codecTypeException = 7;
			systemInfo.codecTypeForce = 7;
		}

		// This runs after the choice above, so a type of 1 in either field is always replaced by a
		// forced 7 when the check holds.
		if (true == QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()
			&& (1 == systemInfo.codecTypeException
			|| 1 == systemInfo.codecTypeForce)) {
			systemInfo.codecTypeForce = 7;
		}

		String vrmSignature = getDeviceSignature(this.appContext);
		if ((null != verimatrixAgent && !vrmSignature.contains("vmx_"))
			|| (DRMAgentVersion.VERSION_2 == getDRMAgentVersion() && drmType == DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX)) {
			resetCounter(3101);
		}

		if (true == this.released) {
			return false;
		}

		// Effective performance points fall back to the raw ones only when they are unset, so
		// values that are already present are kept.
		if (null == systemInfo.effectivePerformancePointsForH264) {
			systemInfo.effectivePerformancePointsForH264 = systemInfo.performancePointsForH264;
		}

		if (null == systemInfo.effectivePerformancePointsForSecureH264) {
			systemInfo.effectivePerformancePointsForSecureH264 = systemInfo.performancePointsForSecureH264;
		}

		if (null == systemInfo.effectivePerformancePointsForHEVC) {
			systemInfo.effectivePerformancePointsForHEVC = systemInfo.performancePointsForHEVC;
		}

		if (null == systemInfo.effectivePerformancePointsForSecureHEVC) {
			systemInfo.effectivePerformancePointsForSecureHEVC = systemInfo.performancePointsForSecureHEVC;
		}

		QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(systemInfo);
		benchmarkDone = true;
		if (true == this.released) {
			return false;
		}

		OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();

		if (true == this.released) {
			return false;
		}
		reportFragmentation();

		if (true == this.released) {
			return false;
		}

		if (true == this.released) {
			return false;
		}

		this.bufferingReported = true;

		return true;
	}

	/**
	 * Each branch waits at most 50 × 100 ms = 5 s. A timeout or an interrupt is not an error: the
	 * method still reports success unless the player was released meanwhile.
	 */
	private boolean waitForSurface() {
		if (true == this.released) {
			return false;
		}

		if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT && null != surfaceView) {
			int i = 0;

			if (null != surfaceView.getPlayerOverlay()) {
				// wait until the texture is available, at most 50 times 100 ms
				synchronized(stateLock) {
					try {
						while (false == isTextureAvailable() && i < 50) {
							this.stateLock.wait(100);
							i++;
						}
					} catch (InterruptedException e) {
					}
				}
			} else if (null != surfaceView.getPlayerConfig()) {
				// keysLoaded is true only while this wait runs.
				keysLoaded = true;
				synchronized(adLock) {
					try {
						while(false == isSurfaceValid() && i < 50) {
							adLock.wait(100);
							i++;
						}
					} catch (InterruptedException e) {
					}
				}
				keysLoaded = false;
			} else {
				// The wait for a video view happens only when this check returns 8. hdcpChecked is
				// true only while holding stateLock during that wait.
				if(8 == VOPlayer.this.RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false)) {
					synchronized(stateLock) {
						hdcpChecked = true;
						try {
							while (!hasVideoView() && i < 50) {
								stateLock.wait(100);
								i++;
							}
						} catch (InterruptedException e) {}
						hdcpChecked = false;
					}
				}
			}
		}

		return !released;
	}

	/**
	 * On success this posts 11002 to the main-thread handler. Otherwise a player still in
	 * PREOPENING goes back to CREATED so it can be opened again.
	 */
	private class PlaybackCheckThread extends Thread {
		@Override
		public void run() {
			if(VOPlayer.this.waitForSurface()) {
				if (null != VOPlayer.this.eventHandler) {
					Message trueMsg = VOPlayer.this.eventHandler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(trueMsg);
					return;
				}
			}
			if (PlayerState2.PREOPENING == VOPlayer.this.state) {
				VOPlayer.this.state = PlayerState2.CREATED;
			}
		}
	}

	/**
	 * Same pattern as PlaybackCheckThread, but it posts 11001 after configurePlayback succeeds.
	 */
	private class OpenCheckThread extends Thread {
		@Override
		public void run() {
			if (configurePlayback()) {
				if (null != VOPlayer.this.eventHandler) {
					Message trueMsg = VOPlayer.this.eventHandler.obtainMessage(11001);
					VOPlayer.this.eventHandler.sendMessage(trueMsg);
					return;
				}
			}
			if (PlayerState2.PREOPENING == VOPlayer.this.state) {
				VOPlayer.this.state = PlayerState2.CREATED;
			}
		}
	}

	private enum SurfaceCheck {
		WMK_SURFACE_CHECKED
	}

	/**
	 * codecsType is static, so the config file is read at most once per process: -1 means not read
	 * yet, -2 means read but no usable entry. A parse error also ends in -2.
	 */
	private void loadDebugLevel() {
		if (false == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.logLevelSetting)) {
			if (-1 == VOPlayer.codecsType) {
				if (null != VOPlayer.cachedPath) {
					int tmpIndex = DebugModule.DBG_MODULE_DRM.ordinal();
					String tmpIndexStr = "" + tmpIndex + ";";

                    try {
						BufferedReader cfgFile = new BufferedReader(new FileReader(VOPlayer.cachedPath));

						String line;
						String[] stmp;
						while ((line = cfgFile.readLine()) != null) {
							// Lines have the form "<module ordinal>;<level>". For example, if the
							// ordinal were 3, the line "3;4" gives level 4.
							if (line.startsWith(tmpIndexStr)) {
								stmp = line.split(tmpIndexStr);
								VOPlayer.codecsType = Integer.parseInt(stmp[1]);
								break;
							}
						}
						cfgFile.close();
					} catch (Exception ignored) {
					}
                }
				if (-1 == VOPlayer.codecsType) {
					VOPlayer.codecsType = -2;
				}
			}

			// Only 0..5 are used, as an index into DebugLevel (DBG_LVL_NO..DBG_LVL_DEV).
			if (VOPlayer.codecsType >= 0 && VOPlayer.codecsType <= 5) {
				HashMap<DebugModule, DebugLevel> levels = new HashMap<>(0);
				levels.put(DebugModule.DBG_MODULE_DRM, DebugLevel.values()[VOPlayer.codecsType]);
                setDebugLevel(levels);
			}
		}
	}

	private void onReleaseHook() {
	}

	/**
	 * Acts only when `muted` is set, and the surface view takes precedence over the overlay. The
	 * size is applied only if both dimensions are non-zero; an IllegalStateException while reading
	 * it skips the resize.
	 */
	private void applyVideoSize() {
		if(null != this.surfaceView && true == this.muted) {
			this.surfaceView.stopPlayer();

			int[] size = null;
			try {
				size = this.Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
			} catch (IllegalStateException ex) {}

			if(null != size && 2 == size.length && 0 != size[0] && 0 != size[1]) {
				this.surfaceView.setPlayerSize(size[0], size[1]);
			}
		} else if (null != this.overlayView && true == this.muted) {
			this.overlayView.refreshLayout();

			int[] size = null;
			try {
				size = this.Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
			} catch (IllegalStateException ex) {}

			if (null != size && 2 == size.length && 0 != size[0] && 0 != size[1]) {
				this.overlayView.setVideoSize(size[0], size[1]);
			}
		}
	}

	/**
	 * Releases the active DRM agent and clears all agent references.
	 */
	private void releaseDrm() {
		// Only the agent matching drmType is released (VODRM uses drmEventReceiver, PlayReady uses
		// drmAgent). The other references are just dropped.
		DrmAgent localAgent = null;

		switch(this.drmType) {
			case DRM_TYPE_VODRM:
				localAgent = this.drmEventReceiver;
				break;
			case DRM_TYPE_PLAYREADY:
				localAgent = this.drmAgent;
				break;
			case DRM_TYPE_WIDEVINE:
				localAgent = this.widevineAgent;
				break;
			default:
				break;
		}

		if (null != localAgent) {
			localAgent.release();
		}

		this.drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

		this.drmAgent = null;
		this.drmAgentC = null;
		this.drmEventReceiver = null;
		this.widevineAgent = null;
	}

	private void clearSubtitles() {
		this.subtitleFiles = null;
	}

	/**
	 * Posts a refresh message to the event handler, replacing any pending one.
	 */
	private void postRefresh() {
		// Removing the pending 11004 first keeps at most one refresh queued.
		if((null != this.eventHandler) && (true == this.muted)) {
			this.eventHandler.removeMessages(11004);

			Message msg = this.eventHandler.obtainMessage(11004);
			this.eventHandler.sendMessage(msg);
		}
	}

	/**
	 * A -1 from the native getters falls back to the cached fields. An exception resets only
	 * `face`, so `buff` keeps whatever was read before it.
	 */
	private void reportExperience() {
		int buff = -1;
		int face = -1;

		try {
			face = this.QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
			buff = this.Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
		} catch(Exception exc) {
			face = -1;
		}

		if(-1 == face) {
			face = this.frameCount;
		}

		if(-1 == buff) {
			buff = this.currentVariantIndex;
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
		// Stored values default to -2, so a first run never equals a real value.
		this.audioTrack = prefs.getInt("SUCCESS_BUFFER", -2);
		this.failBuffer = prefs.getInt("FAIL_BUFFER", -2);

		// Reports only if at least one value is known, the pair is not 0/0, and the pair differs
		// from the stored one.
		if ((-1 != face || -1 != buff) && ((0 != face || 0 != buff) && (this.audioTrack != face || this.failBuffer != buff))) {
			// The cache is disabled before building the signature so that it reflects current
			// system info.
			VOSystemInfoRetriever.setCacheEnabled(false);
			String deviceId = buildSignature(this.appContext);
			VOFragmentationManager.sendExperienceReport(this.appContext, deviceId, buff, face);
		}
	}

	private void reportFragmentation() {
		VOSystemInfoRetriever.setCacheEnabled(false);
		String deviceId = buildSignature(this.appContext);
		if (true == VOFragmentationManager.isFragmentationReportRequired(this.appContext, deviceId)) {
			VOFragmentationManager.sendFragmentationReport(this.appContext, deviceId);
		}
	}

	// NDK methods
	private native void JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc081001();
	private native void MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(int cat, boolean option) throws IllegalArgumentException, UnsupportedOperationException;
	private native void M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(int code);
	private native int M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();
	private native void M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(String source);
	private native int MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();
	private native void MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(Buffer buff, int size);

	private void notifyStart() {
		this.M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(20006);
	}

	private void fillSessionReport() {
		if(null == this.sessionReport) {
			return;
		}

		// A duration of 0 is treated as live content, reported with a duration of -1.
		int dur = this.getDuration();

		if(0 == dur) {
			this.sessionReport.newValue("session_type", "LIVE");
			this.sessionReport.newValue("content_duration", -1);
		} else {
			this.sessionReport.newValue("session_type", "VOD");
			// Milliseconds to whole seconds, for example 95500 ms → 95.
			this.sessionReport.newValue("content_duration", Integer.valueOf(dur).intValue() / 1000);
		}

		// Decoder type 5 is the only one reported as SW.
		this.sessionReport.newValue("decoder_type",
            5 != this.getCodecsType() ? "HW" : "SW");

        final int videoShieldStatus = this.OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();
        // Status values other than 0..2 leave videoShield unset.
        switch (videoShieldStatus) {
            case 0:
                this.sessionReport.newValue("videoShield", "NONE");
                break;
            case 1:
                this.sessionReport.newValue("videoShield", "DISABLED");
                break;
            case 2:
                this.sessionReport.newValue("videoShield", "ENABLED");
                break;
            default:
                break;
        }
        this.sessionReport.newValue("new_alt_bitrate", this.getHttpStreamingAlternateBitrate());
	}

	private void startSessionReport() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        final SharedPreferences.Editor editor = prefs.edit();

        int rootedDevice = prefs.getInt("ROOT_BUFFER", 0);

		this.sessionReport = new VOPlaybackSessionReport(this.appContext);

        // A loopback source URL marks the session as offline.
        if(this.sourceUrl.contains("127.0.0.1")) {
            if(null != this.sessionReport) {
                this.sessionReport.newValue("network_type", "OFFLINE");
            }
        }

        // Once stored as 1, the rooted flag sticks and the native check is skipped.
        if(1 != rootedDevice) {
            rootedDevice = this.NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();
        }

        editor.putInt("ROOT_BUFFER", rootedDevice);
        // commit() writes synchronously, before the session report reads the value.
        editor.commit();

		if (null != this.sessionReport) {
			this.sessionReport.newValue("rooted_device", rootedDevice);
			this.sessionReport.newValue("demo_license_detected", demoLicenseDetected);
			this.sessionReport.newValue("debug_native_sdk", debugNativeSdk);
		}

		if (null != this.sessionReport) {
			this.sessionReport.startSession();
		}
	}
}
