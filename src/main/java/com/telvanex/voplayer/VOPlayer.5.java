package com.telvanex.voplayer;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {

    /**
     * Media track types.
     */
	public enum VOMediaType
	{
		VOMediaTypeUnkwown,
		VOMediaTypeVideo,
		VOMediaTypeAudio
	}

    private enum SurfaceCheck {
        WMK_SURFACE_CHECKED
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
        RELEASING
    }

    public enum DRMAgentVersion {
    	UNKNOWN,
    	VERSION_1,
    	VERSION_2
    }

    public static DRMAgentVersion getDRMAgentVersion() {
        if (DRMAgentVersion.UNKNOWN == drmAgentVersion) {
            // The result is worked out once on the first call and then kept in the static field.
            // Later calls return the cached value without asking the native layer again.
            drmAgentVersion = Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(minPlayreadySdk) ? DRMAgentVersion.VERSION_1 : DRMAgentVersion.VERSION_2;
        }
        return drmAgentVersion;
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED
    }
	
	/**
	 * Kinds of device identifier.
	 */
    public enum EUniqueIdentifierType {
        VOPLAYER_ID,
        LEGACY_CSP_ID,
        LEGACY_QUICKPLAYER_ID,
        DEFAULT_ID,
        VOPLAYER_EXTENDED_ID
    }

    private static String cachedSessionId = null;
    private static DRMAgentVersion drmAgentVersion = DRMAgentVersion.UNKNOWN;
    private static String mediaUrl = null;
	private static int mediaFlags = -1;
    private static boolean mediaEnabled = false;
    private static boolean mediaReady = false;
    private static int logLevelSetting = 3;
    private static int minPlayreadySdk = 5;
    private String sourceUrl;
    private boolean keepScreenOn;
    private boolean stayingAwake;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private FrameTicker engine = null;
    private long nativeContext = 0L;
    private PowerManager.WakeLock wakeLock = null;
    private boolean castActive = false;
    private boolean autoStart2 = false;
    private int displayMode = 0;
    private int maxSwBitrate = -1;
    private int maxHwBitrate = -1;
    private int maxPlayableHeight = -1;
    private String filesDirPath = null;
    private Context appContext = null;
    private VOPlaybackSessionReport sessionReport = null;
    private boolean bufferingReported = false;
    private PlayerHandler handler = null;
    private boolean subtitleShown = false;
    private boolean audioEnabled = true;
    private String codecType = null;
    private int alternateIndex = 0;
    private int alternateCount = 0;
    private boolean demoLicenseDetected = false;
    private boolean debugNativeSdk = false;
    private String adTagUrl = null;
    private final Object cryptoLock = new Object();
    private boolean drmReady = false;
    private String customData = null;
    private DrmSessionHandler drmAgent = null;
    private int counter = 0;
    private DrmSetupThread drmSetupThread = null;
    private String httpStreamingKey = null;
    private String adUrl = null;
    private String adContentType = null;
    private Object castingSession = null;
			
	protected EventHandler eventHandler;
	private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;    
	private CopyOnWriteArraySet<OnErrorListener> errorListeners;    
	private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    static private void initMediaState(Context appContext) {
        // Native state is set up only while mediaUrl is still null. Once the native call has
        // filled it, later calls skip the license copy and the native call.
        if (VOPlayer.mediaUrl == null) {
            copyLicenseFromAssets(appContext);
            QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(cachedSessionId);
            // The native call may have filled mediaUrl
            String url = VOPlayer.mediaUrl;
            if (url != null) {
                // Whitespace is trimmed so that later comparisons and requests see a clean value;
                // if the native call left mediaUrl null, it stays null and set-up is tried again
                // on the next call.
                VOPlayer.mediaUrl = url.trim();
            }
        }
    }

	private static boolean isReady(Context appContext) {
        initMediaState(appContext);
        return mediaReady;
    }

    private static boolean isMediaEnabled(Context appContext) {
        initMediaState(appContext);
        return mediaEnabled;
    }

    public static int getSDKExpirationTime(Context appContext) {
        initMediaState(appContext);
        return mediaFlags;
    }

    private void initDataDir(Context appContext) {
        File dataDir = appContext.getFilesDir();
	    
        if (dataDir != null) {
            filesDirPath = dataDir.getAbsolutePath();
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(filesDirPath);
        }
    }

    private void setAudioEnabled(boolean enabled) {
        try {
            audioEnabled = enabled;
            MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(enabled);
        } catch (IllegalStateException e) {
        	/* protect android against possible crash, when invoking native function */
		} catch (UnsupportedOperationException e) {
			/* protect android against possible crash, when invoking native function */
		}
    }

    private void cancelDrmSetup() {
        DrmSetupThread thread = drmSetupThread;
        if (thread != null) {
            thread.cancel();
            drmSetupThread = null;
        }
        // When a DRM session is active, this waits up to 2 seconds for cryptoLock to be notified
        // so that teardown does not run while a key exchange is still in progress. An interrupt
        // simply ends the wait early.
        if (drmReady) {
            try {
                synchronized (cryptoLock) {
                    // A timed wait ends even if no notify arrives, so cancelling can never block
                    // for longer than 2 seconds.
                    cryptoLock.wait(2000L);
                }
            } catch (InterruptedException e) {
			}
        }
    }

    private ByteBuffer createSurfaceBuffer() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16);
		if (buffer != null) {
			MzhGMzI0MjQ2NDZBNDdGMzgwQzM4QUE5NDYwMERCRTE(buffer);
		}
		return buffer;
	}

	private void sendErrorMessage(int error) {
		if (eventHandler != null) {
			Message m = eventHandler.obtainMessage(100);
			switch (error) {
				// Each of these native error codes maps to a fixed (arg1, arg2) pair for message
				// 100; any code not listed here is reported as 8000/8002.
				case -2121990136:
					m.arg1 = 4000;
					m.arg2 = 4002;
					break;
				case -2121989880:
					m.arg1 = 4000;
					m.arg2 = 4004;
					break;
				// For this code the raw error value is passed through unchanged in arg2, under
				// category 1.
				case -2113929212:
					m.arg1 = 1;
					m.arg2 = -2113929212;
					break;
				default:
					m.arg1 = 8000;
		            m.arg2 = 8002;
				break;
			}
			eventHandler.sendMessage(m);
		}
	}

	private void reportEvent(int category, int event_code) {
		if (sessionReport == null) {
			return;
		}
		if (1000 == category) {
			if (1004 == event_code) {
				sessionReport.newValue("session_type", "EVENT");
			} else if (1002 == event_code) {
				Integer bw = (Integer) this.getHttpStreamingAlternateBitrate();
				sessionReport.newValue("new_alt_bitrate", bw);
			} else if (1001 == event_code) {
				Integer bw = (Integer) this.getHttpStreamingCurrentBitrate();
				sessionReport.newValue("bandwidth", bw);
			} else if (1006 == event_code) {
				Integer duration = (Integer) this.getDuration();
				// The reported content duration is in whole seconds: getDuration is divided by
				// 1000, so 125400 ms is stored as 125.
				sessionReport.newValue("content_duration", duration/1000);
			} 
		}
	}

	private ByteBuffer createSizedBuffer() {
		// The native side reports the size it needs first; zero or a negative size means there is
		// nothing to hand over, so null is returned instead of an empty buffer.
		int requiredSize = MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();
		if (requiredSize <= 0) {
			return null;
		}
		ByteBuffer result = ByteBuffer.allocateDirect(requiredSize);
		if (result != null) {
			MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(result, requiredSize);
		}
		return result;
	}

	private ByteBuffer createSizedBufferAlt() {
		int requiredSize = N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0ESize();
		if (requiredSize <= 0) {
			return null;
		}
		ByteBuffer result = ByteBuffer.allocateDirect(requiredSize);
		if (result != null) {
			N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0E(result, requiredSize);
		}
		return result;
	}

	private static boolean isAppVersionChanged(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		int lastAppVersionCode = settings.getInt("lastAppVersionCode", -1);
		// A stored value of -1 means no benchmark has been saved yet, which always counts as a
		// change unless getAppVersionCode itself returns -1.
		if (lastAppVersionCode != getAppVersionCode(appContext)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isOsSignatureChanged(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		String lastOSSignature = settings.getString("lastOSSignature", "");
		String osSignature = getOsSignature();
		// The comparison ignores case. A missing stored signature reads as "", which differs from
		// any non-empty current signature and so counts as a change.
		if (lastOSSignature.equalsIgnoreCase(osSignature)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true only when the app version, the OS signature and the report age all match what
	 * saveBenchmark last stored.
	 */
	public static boolean isPlatformBenchmarkUpToDate(Context appContext) {
		boolean appVersionChanged = isAppVersionChanged(appContext);
		boolean osSignatureChanged = isOsSignatureChanged(appContext);
		boolean reportExpired = isReportExpired(appContext);
		if (appVersionChanged || osSignatureChanged || reportExpired) {
			return false;
		}
		return true;
	}

	private void loadBitrateLimits(Context appContext) {
		if (maxSwBitrate < 0) {
			maxSwBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, false);
		}
		if (maxHwBitrate < 0) {
			maxHwBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, true);
		}
		maxPlayableHeight = getDefaultHeight(appContext);
		RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(maxSwBitrate, maxHwBitrate, maxPlayableHeight);
	}

	private ByteBuffer createBenchmarkBuffer() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16);
		if (buffer != null) {
			MDY4MUQ4MjQ0OUM0NDMwRUFBOUY3MDE5QzU0NjE5Mzg(buffer);
		}
		return buffer;
	}

	private class WidevineCapabilities {

		private MediaDrm wmc = null;

		public WidevineCapabilities() {}

		public String getWidevineDRMAgentCapabilities() {
			// MediaDrm needs API level 18, so older devices report "none", as does any failure to
			// create it or read the property.
			if (VOUtils.SDK_INT >= 18) {
				try {
					// The MediaDrm instance is created lazily and reused on later calls.
					if (wmc == null) {
						wmc = new MediaDrm(VOPlayer.widevineUuid);
					}
					return wmc.getPropertyString("securityLevel");
				} catch (Exception e) {
					return "none";
				}
			}
			return "none";
		}

	}

	private boolean isCodecSupported(int codec) {
		switch (codec) {
			case 1:
			case 2:
			case 7:
			case 8:
				// These codec ids need API level 16 or higher.
				if (Build.VERSION.SDK_INT < 16) {
					return false;
				}
				break;
			case 3:
			case 4:
				// These codec ids are rejected on API levels above 19.
				if (19 < Build.VERSION.SDK_INT) {
					return false;
				}
				break;
			case 6:
				if (!VOLibraryLoader.isOptionalLibraryLoaded()) {
					return false;
				}
				break;
			default:
				break;
		}
		return true;
	}

	private static final class PlayerHandler extends Handler {
		WeakReference<VOPlayer> mRef;

		public PlayerHandler(WeakReference<VOPlayer> weak) {
			mRef = weak;
		}

		/**
		 * The player is held through a weak reference, so queued messages do not keep a released
		 * player alive; messages that arrive after it has been collected are dropped.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (mRef.get() != null) {
				mRef.get().processMessage(msg);
			}
		}
	}

    private Bitmap captureFrame(int angle) {
        int width = RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();
        int height = MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// RGB_565 uses 2 bytes per pixel, so the buffer holds width*height*2 bytes; for 1280x720
		// that is 1,843,200 bytes. Width and height were checked positive above, but a very large
		// frame can overflow the int product.
		ShortBuffer bigBuffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
		((Buffer) bigBuffer).position(0);
		MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(bigBuffer, width, height, angle);
		((Buffer) bigBuffer).position(0);
		bitmap.copyPixelsFromBuffer(bigBuffer);
        return bitmap;
    }

    private void setCustomData(String param) {
        customData = param;
        if (param != null) {
            if (isCasting()) {
                ((CastPlaybackController) castingSession).setCustomData(param);
            } else {
                NkY0MkY3QzM3QTdBNDk2NkI2OTQ3MTcyNzAwOTQ1OUE(param);
            }
        }
    }

    protected static String getVersionString(Context appContext) {
        String input = retrieveSdkInternalVersion(appContext);

        // Everything after "VOPlayer-" is taken as the version, and the known tags found anywhere
        // in the input are then added in front of it.
        if (input.contains("VOPlayer-")) {
            String version = input.split("VOPlayer-")[1];

            if (input.contains("plr_")) {
                version = "plr_" + version;
            }
            if (input.contains("wv_")) {
                version = "wv_" + version;
            }
            if (input.contains("vsc_")) {
                version = "vsc_" + version;
            }
            if (input.contains("vmx_")) {
                version = "vmx_" + version;
            }
            if (input.contains("vo_")) {
                version = "vo_" + version;
            }
            if (input.contains("mrl_")) {
                String prefixed = "mrl_" + version;
            }
        }

        // The value returned is the full input with dots replaced by underscores, not the prefixed
        // version built above.
        return input.replace(".", "_");
	}

	protected static String getVersionTag(Context appContext) {
        String input= retrieveSdkInternalVersion(appContext);
        String version = input;

        if (input.contains("VOPlayer-")) {
            // Only the text after the first "VOPlayer-" is kept; without that marker the whole
            // string is used.
            String[] tokens = input.split("VOPlayer-");
            version = tokens[1];
        }

    return version.replace(".", "_");
	}

	public static String getSdkVersion(Context appContext) throws VOException {
		String version = "";
		if (DRMAgentVersion.VERSION_1 == getDRMAgentVersion()) {
			version = retrieveSdkInternalVersion(appContext);
		} else {
			String drmVersion = DrmAgent.getDrmVersion(appContext);
			if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(logLevelSetting)) {
				version = (new StringBuilder()).append(drmVersion).append("_Release").toString();
			} else {
				version = (new StringBuilder()).append(drmVersion).append("_Debug").toString();
			}
		}
		return version;
	}

	public static String getUniqueIdentifier(Context appContext) throws VOException {
		return getUniqueIdentifier(appContext, EUniqueIdentifierType.DEFAULT_ID);
	}

	public static String getUniqueIdentifier(Context appContext, EUniqueIdentifierType type) throws VOException {
		try {
			copyLicenseFromAssets(appContext);
			return DrmAgent.getDeviceID(appContext, type);
		} catch (UnsatisfiedLinkError e) {
			throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, e.getMessage());
		}
	}

	public static boolean isOsTampered(Context appContext) throws VOException {
		initMediaState(appContext);
		if (DRMAgentVersion.VERSION_2 == getDRMAgentVersion()) {
			return DrmAgent.isOsTampered(appContext);
		}
		return false;
	}

	public static void enableCrashReport(Context appContext, boolean enable) {
		VOCrashReporter.enable(appContext, enable);
	}

	static private void saveBenchmark(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		int lastAppVersionCode = getAppVersionCode(appContext);
		String lastOSSignature = getOsSignature();
		editor.putInt("lastAppVersionCode", lastAppVersionCode);
		editor.putString("lastOSSignature", lastOSSignature);
		editor.putString("lastSDKVersion", getVersionTag(appContext));
		// commit writes synchronously, so the new values are on disk before this method returns.
		editor.commit();
	}

	private void setLicensePath(String path) {
		NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(resolveLicensePath(appContext, path));
	}

	private void applyAutoStart2(boolean enabled) {
		if (enabled) {
			autoStart2 = true;
			// While casting, the native auto-start flag is left unchanged, but the local field
			// still records the request.
			if (!isCasting()) {
				MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(true);
			}
			refreshSurface();
		} else {
			autoStart2 = false;
			if (!isCasting()) {
				MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(false);
			}
		}
	}

	private void onBufferingUpdate(int percent) {
		reportBuffering(percent);
	}

	private void reportTermination(int category, int code) {
		VOPlaybackSessionReport report = sessionReport;
		if (report == null) {
			return;
		}
		report.pauseSession();
		String detail;
		if (category == 1) {
			// VMX error codes share this bit pattern
			if ((code & 0x85040000) == 0x85040000) {
				detail = " VMX";
			} else {
				detail = "";
			}
		} else if (category == 1000) {
			if (1008 == code) {
				detail = " HD not supported";
			} else if (1009 == code) {
				detail = " No alternate supported";
			} else {
				detail = "";
			}
		} else if (category == 4000) {
			detail = " Network";
			if (4001 == code) {
				detail = " Network" + " down";
			} else if (4002 == code) {
				detail = " Network" + " no file";
			}
		} else {
			detail = "";
		}
		// The stored value joins both numbers in hex with the label, for example category 4000 and
		// code 4001 give "0xfa0 & 0xfa1 Network down".
		sessionReport.newValue("terminated_code", "0x" + Integer.toHexString(category) + " & 0x" + Integer.toHexString(code) + detail);
	}

	private void setAdUrl(String url) {
		adUrl = url;
		if (url != null) {
			if (isCasting()) {
				((CastPlaybackController) castingSession).setAdUrl(url);
			} else {
				RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(url);
			}
		}
	}

	private void setAdContentType(String contentType) {
		adContentType = contentType;
		if (contentType != null) {
			MTUwRTdENjdCMDg5NERFMjg3NzBDRjcxQkUwRjg5NTI(contentType);
		}
	}

	private void updateOverlayText(boolean show) {
		String extraInfo = null;
		try {
			extraInfo = getDebugExtraInfo();
		} catch (VOException e) {
		}
		// The overlay text is built only when there is a view to show it in. Any exception while
		// building or setting it is ignored, so debug display never interrupts playback.
		if (surfaceView != null || overlayView != null) {
			try {
				if (show && sessionReport != null) {
					String text = "url:" + getStreamURL() + "\nmaxSwBr:" + maxSwBitrate + "kbps,maxHwBr:" + maxHwBitrate
							+ "kbps,maxPlayableHeight:" + maxPlayableHeight + "\nr:" + getVideoWidth() + "x" + getVideoHeight()
							+ ",alt:" + getHttpStreamingAlternateBitrate() / 1000 + "kbps(" + alternateIndex + "/" + alternateCount + "),bw:"
							+ getHttpStreamingCurrentBitrate() / 1000 + "kbps,buf:" + getCurrentBufferLevel()
							+ "ms\ndispMode:" + displayMode + " State : " + getState() + ",codecType:" + codecType + "\ndemoL:" + demoLicenseDetected
							+ ",debugN;" + debugNativeSdk + sessionReport.getDebugInfo();
					if (preparedListeners != null) {
						String withAudio = text + "\nacodec : " + getCodecName(VOMediaType.VOMediaTypeAudio);
						text = withAudio + ", vcodec : " + getCodecName(VOMediaType.VOMediaTypeVideo);
					}
					if (extraInfo != null) {
						text = text + extraInfo;
					}
					if (surfaceView != null) {
						surfaceView.setOverlayText(text);
					}
					if (overlayView != null) {
						overlayView.setOverlayText(text);
					}
				} else {
					if (surfaceView != null) {
						surfaceView.setOverlayText((String) null);
					}
					if (overlayView != null) {
						overlayView.setOverlayText(null);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void clearSubtitleOverlays() {
		// Only pending messages of type 0 are removed, and overlays are cleared only while a
		// handler exists; the shown flag is reset in every case.
		Handler subtitleHandler = handler;
		if (subtitleHandler != null) {
			subtitleHandler.removeMessages(0);
			VOSurfaceView surface = surfaceView;
			if (surface != null) {
				surface.clearAllSubtitles();
			}
			VOTIFVideoOverlayView overlay = overlayView;
			if (overlay != null) {
				overlay.clearAllSubtitles();
			}
		}
		subtitleShown = false;
	}

	private void setSurfaceDisplayMode(int mode) {
		VOSurfaceView surface = surfaceView;
		if (surface != null) {
			try {
				surface.setDisplayMode(mode);
			} catch (Exception e) {
			}
		}
	}

	private void stayAwake(boolean awake) {
		PowerManager.WakeLock lock = wakeLock;
		if (lock != null) {
			// Acquire and release are guarded by isHeld, so repeated calls with the same value do
			// not change the lock's hold count.
			if (awake && !lock.isHeld()) {
				wakeLock.acquire();
			} else if (!awake && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		// The flag is updated even when no wake lock exists, so the surface screen-on state still
		// follows the request.
		stayingAwake = awake;
		updateSurfaceScreenOn();
	}

	// Copies the bundled PlayReady provisioning file when local personalization is configured
	private void copyProvisioningFromAssets() {
		DrmAgent agent = drmAgent;
		String targetPath;
		if (agent != null && appContext != null && agent.getPersonalizationServerUrl() != null
				&& drmAgent.getPersonalizationServerUrl().contains("debug://localpersonalization")) {
			targetPath = appContext.getFilesDir() + "/provisioning.dat";
			if (new File(targetPath).exists()) {
				targetPath = null;
			}
		} else {
			targetPath = null;
		}
		if (targetPath != null) {
			AssetManager assets = appContext.getAssets();
			if (assets != null) {
				try {
					InputStream input = assets.open(new StringBuilder().append("PlayReady").append("/")
							.append("provisioning.dat").toString());
					File file = new File(targetPath);
					file.getParentFile().mkdir();
					OutputStream output = new FileOutputStream(file);
					byte[] chunk = new byte[1024];
					// The copy uses 1 KB chunks until read returns 0 or -1. If an IOException
					// occurs, the copy is abandoned.
					while (true) {
						int read = input.read(chunk);
						if (read <= 0) {
							break;
						}
						output.write(chunk, 0, read);
					}
					output.close();
					input.close();
					return;
				} catch (IOException e) {
				}
			}
		}
	}

	private void resetCounter(int value) {
		M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(value);
		// The local counter is cleared after the value has been passed to the native side.
		counter = 0;
	}

	private void setHttpStreamingKey(String key) {
		httpStreamingKey = key;
		if (key != null) {
			ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(key);
		}
	}

	private void refreshSurfaceLayout() {
		if (surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
			surfaceView.updateLayout();
		}
	}

	private void setAdTagUrl(String url) {
		adTagUrl = url;
		if (url != null) {
			ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(url);
		}
	}

	private void refreshSurface() {
		VOSurfaceView surface = surfaceView;
		if (surface != null) {
			surface.refresh();
		}
	}

	private void reportBuffering(int percent) {
		VOPlaybackSessionReport report = sessionReport;
		if (report == null) {
			return;
		}
		// A level of 100 or more ends a buffering episode and resets the flag; any lower level is
		// reported as ongoing buffering.
		if (percent >= 100) {
			if (!bufferingReported) {
				report.newValue("end_buffering", null);
			}
			bufferingReported = false;
		} else if (!bufferingReported) {
			report.newValue("new_buffering", percent);
		}
	}

		private class OpenCheckThread extends Thread {
			@Override
			public void run() {
				if (VOPlayer.this.configurePlayback()) {
					Handler handler = VOPlayer.this.eventHandler;
					if (handler != null) {
						Message m = handler.obtainMessage(11001);
						VOPlayer.this.eventHandler.sendMessage(m);
						return;
					}
				}
				// Whenever set-up fails or no event handler exists, a player still in PREOPENING
				// falls back to CREATED so that open can be tried again.
				if (PlayerState2.PREOPENING == VOPlayer.this.state) {
					VOPlayer.this.state = PlayerState2.CREATED;
				}
			}
		}

		private class PlaybackCheckThread extends Thread {
			@Override
			public void run() {
				if (VOPlayer.this.waitForSurface()) {
					Handler handler = VOPlayer.this.eventHandler;
					if (handler != null) {
						Message m = handler.obtainMessage(11002);
						VOPlayer.this.eventHandler.sendMessage(m);
						return;
					}
				}
				if (PlayerState2.PREOPENING == VOPlayer.this.state) {
					VOPlayer.this.state = PlayerState2.CREATED;
				}
			}
		}
}
