/*
 * Static helpers: a null-tolerant cast session connection check, running work on a handler's
 * thread, stream keys for offline items, seconds-to-milliseconds conversion, and a guess of a
 * subtitle MIME type from a URL's extension.
 */
package com.bitmovin.player.util.cast;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastSession;

import java.util.List;

/**
 * Helpers shared by the media sources, ads and casting.
 */
public final class CastSessionUtil {
    private CastSessionUtil() {
    }

    public static boolean isConnected(CastSession session) {
        return session != null && session.isConnected();
    }

    /** Runs the task at once on the handler's own thread, else posts it there. */
    public static void runOnHandler(Handler handler, Runnable runnable) {
        // Comparing loopers makes the call synchronous when already on that thread, so the task
        // finishes before this method returns. From any other thread it runs later.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /** The streams an offline item was downloaded with; null (all streams) for other items. */
    public static List<StreamKey> getStreamKeys(SourceItem sourceItem) {
        return sourceItem instanceof OfflineSourceItem ? ((OfflineSourceItem) sourceItem).getStreamKeys() : null;
    }

    public static long toMillis(double seconds) {
        // Truncates toward zero: 1.9999 s gives 1999 ms.
        return (long) (seconds * 1000);
    }

    /** The subtitle MIME type that the URL's file extension names, or null. */
    public static String guessMimeType(String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        // getPath drops any query, so subs.vtt?token=x yields vtt, and lower-casing lets SUBS.SRT
        // match srt. With no dot, lastIndexOf gives -1 and the whole path is taken as the
        // extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "vtt":
            case "webvtt":
                return MimeTypes.TEXT_VTT;
            case "srt":
                return MimeTypes.APPLICATION_SUBRIP;
            case "ttml":
            case "dfxp":
            case "xml":
                return MimeTypes.APPLICATION_TTML;
            case "ssa":
            case "ass":
                return MimeTypes.TEXT_SSA;
            default:
                return null;
        }
    }
}
