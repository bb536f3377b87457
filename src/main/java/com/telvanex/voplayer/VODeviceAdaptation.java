/*
 * Scans the regular decoder list for AVC decoders of the requested kind and returns the highest
 * upper bitrate bound among them.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Bitrate ceilings (kbps) from the AVC decoders the device has; -1 when there is none of the kind.
 */
public class VODeviceAdaptation {
	public static int getRecommendedMaxBitrate(Context context, boolean hardware) {
		int best = -1;
		for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			// Skips encoders and every decoder whose software flag equals the request. So
			// hardware=true keeps only non-software decoders, and false keeps only software ones.
			if (codec.isEncoder() || isSoftware(codec) == hardware) {
				continue;
			}
			for (String type : codec.getSupportedTypes()) {
				if ("video/avc".equalsIgnoreCase(type)) {
					MediaCodecInfo.VideoCapabilities video = codec.getCapabilitiesForType(type).getVideoCapabilities();
					if (video != null) {
						// getBitrateRange is in bits per second, so dividing by 1000 gives kbps.
						// For example, 62,500,000 becomes 62500.
						best = Math.max(best, video.getBitrateRange().getUpper() / 1000);
					}
				}
			}
		}
		return best;
	}

	private static boolean isSoftware(MediaCodecInfo codec) {
		if (Build.VERSION.SDK_INT >= 29) {
			// From API 29 the platform reports this flag directly.
			return codec.isSoftwareOnly();
		}
		// Older levels fall back to a name test: the platform's own software codecs carry these
		// prefixes.
		String name = codec.getName().toLowerCase();
		return name.startsWith("omx.google.") || name.startsWith("c2.android.");
	}
}
