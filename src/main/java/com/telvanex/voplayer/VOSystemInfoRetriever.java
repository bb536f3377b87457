/*
 * getSystemInfo collects build properties, CPU details, screen size, TV mode, audio output and
 * decoder capabilities into a new VOSystemInfo on the first call. While caching is on, later calls
 * return that same object. Because the method is synchronized, concurrent first callers run the
 * scan once. With caching off, every call scans again and replaces the stored object.
 * isSystemInfoReady reports whether a scan has finished.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Reads the device description once and keeps it until the cache is disabled.
 */
public class VOSystemInfoRetriever {
	/**
	 * Checked in this order when building performance points, so results come largest first. Each
	 * entry is width, height and frames per second.
	 */
	private static final int[][] STANDARD_POINTS = {
			{3840, 2160, 60}, {3840, 2160, 30}, {1920, 1080, 60}, {1920, 1080, 30}, {1280, 720, 60}, {1280, 720, 30}};
	/**
	 * Volatile so isSystemInfoReady(false) sees a finished scan without taking the lock.
	 */
	private static volatile VOSystemInfo cachedInfo = null;
	/**
	 * When false, getSystemInfo scans on every call but still stores the latest result.
	 */
	private static volatile boolean cacheEnabled = true;

	public static synchronized VOSystemInfo getSystemInfo(Context context) {
		if (cacheEnabled && cachedInfo != null) {
			return cachedInfo;
		}
		cachedInfo = retrieve(context);
		return cachedInfo;
	}

	public static void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	public static boolean isSystemInfoReady(boolean wait) {
		if (wait) {
			// With wait true this blocks until a running scan ends, since both methods use the
			// class lock. With false it answers at once and may see null while a scan is running.
			synchronized (VOSystemInfoRetriever.class) {
				return cachedInfo != null;
			}
		}
		return cachedInfo != null;
	}

	private static VOSystemInfo retrieve(Context context) {
		VOSystemInfo info = new VOSystemInfo();
		info.androidVersion = Build.VERSION.SDK_INT;
		info.deviceModel = Build.MODEL;
		info.deviceBrand = Build.BRAND;
		info.devicePlatform = Build.HARDWARE;
		info.osArch = System.getProperty("os.arch");
		info.cpuCount = Runtime.getRuntime().availableProcessors();
		info.cpuMaxFrequency = readCpuMaxFrequency();
		// Counts generic or emulator build fingerprints and the goldfish and ranchu hardware names
		// as an emulator.
		info.isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics gives the full display including system bars. The resource metrics used
		// as the fallback describe the app's area.
		if (wm != null && wm.getDefaultDisplay() != null) {
			wm.getDefaultDisplay().getRealMetrics(metrics);
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		info.screenWidth = metrics.widthPixels;
		info.screenHeight = metrics.heightPixels;

		// Either the television UI mode or the leanback feature is enough to count as TV.
		info.isTV = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
				|| context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

		readAudioOutputs(context, info);
		readDecoders(info);
		return info;
	}

	private static long readCpuMaxFrequency() {
		// The sysfs value is in kHz and covers cpu0 only. Any failure to open, read or parse it
		// gives 0.
		try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			return Long.parseLong(reader.readLine().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// Channels and encodings of the HDMI output when there is one, else of the first output.
	private static void readAudioOutputs(Context context, VOSystemInfo info) {
		// Stereo is the floor: the count stays 2 with no audio service, no outputs, or outputs
		// that report fewer channels.
		info.audioChannels = 2;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		AudioDeviceInfo chosen = null;
		for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
			// Takes the first output, then switches to each HDMI output found, so the last HDMI
			// output listed wins.
			if (chosen == null || device.getType() == AudioDeviceInfo.TYPE_HDMI) {
				chosen = device;
			}
		}
		if (chosen == null) {
			return;
		}
		// An empty channel list leaves the floor of 2 in place.
		for (int count : chosen.getChannelCounts()) {
			info.audioChannels = Math.max(info.audioChannels, count);
		}
		// The TreeSet drops duplicates and sorts the values, so {5, 2, 5} becomes [2, 5].
		TreeSet<Integer> encodings = new TreeSet<>();
		for (int encoding : chosen.getEncodings()) {
			encodings.add(encoding);
		}
		info.audioEncodings = new int[encodings.size()];
		int i = 0;
		for (int encoding : encodings) {
			info.audioEncodings[i++] = encoding;
		}
	}

	private static void readDecoders(VOSystemInfo info) {
		for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (codec.isEncoder()) {
				continue;
			}
			for (String type : codec.getSupportedTypes()) {
				MediaCodecInfo.CodecCapabilities caps = codec.getCapabilitiesForType(type);
				boolean secure = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
				if ("video/avc".equalsIgnoreCase(type)) {
					// The first AVC decoder listed sets codecName and its first colour format, or
					// 0 if it lists none, whether or not it is secure.
					if (info.codecName == null) {
						info.codecName = codec.getName();
						info.codecColorFormat = caps.colorFormats.length > 0 ? caps.colorFormats[0] : 0;
					}
					// For each codec and security kind, only the first decoder listed fills the
					// slot. Later decoders are skipped even if their points are better.
					if (secure && info.performancePointsForSecureH264 == null) {
						info.performancePointsForSecureH264 = performancePoints(caps);
					} else if (!secure && info.performancePointsForH264 == null) {
						info.performancePointsForH264 = performancePoints(caps);
					}
				} else if ("video/hevc".equalsIgnoreCase(type)) {
					if (secure && info.performancePointsForSecureHEVC == null) {
						info.performancePointsForSecureHEVC = performancePoints(caps);
					} else if (!secure && info.performancePointsForHEVC == null) {
						info.performancePointsForHEVC = performancePoints(caps);
					}
				}
			}
		}
	}

	private static VOPerformancePoint[] performancePoints(MediaCodecInfo.CodecCapabilities caps) {
		// Performance points exist only from API 29. Below that, or for capabilities without
		// video, the result is null.
		if (Build.VERSION.SDK_INT < 29 || caps.getVideoCapabilities() == null) {
			return null;
		}
		List<MediaCodecInfo.VideoCapabilities.PerformancePoint> points = caps.getVideoCapabilities().getSupportedPerformancePoints();
		// Null means the decoder published no points. That stays distinct from an empty array,
		// where none of the standard sizes is covered.
		if (points == null) {
			return null;
		}
		// Standard sizes the decoder's own points cover, largest first.
		List<VOPerformancePoint> result = new ArrayList<>();
		for (int[] size : STANDARD_POINTS) {
			MediaCodecInfo.VideoCapabilities.PerformancePoint wanted = new MediaCodecInfo.VideoCapabilities.PerformancePoint(size[0], size[1], size[2]);
			for (MediaCodecInfo.VideoCapabilities.PerformancePoint p : points) {
				// Stops at the first covering point, so each standard size is added at most once.
				// For example, a decoder point of 1920x1080 at 60 covers both 1080 and both 720
				// entries but neither 2160 entry.
				if (p.covers(wanted)) {
					result.add(new VOPerformancePoint(size[0], size[1], size[2]));
					break;
				}
			}
		}
		return result.toArray(new VOPerformancePoint[0]);
	}
}
