/*
 * Finds the container of each HLS segment from its response headers, and from its URI when the
 * headers don't tell. MP4 segments get a FragmentedMp4Extractor with the configured flags.
 * Everything else, including segments of unknown type, goes to ExoPlayer's
 * DefaultHlsExtractorFactory.
 */
package com.bitmovin.player.playback.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.util.FileTypes;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Makes the extractors of HLS segments: fragmented MP4 segments are read with the given
 * FragmentedMp4Extractor flags, every other container as ExoPlayer does by default.
 */
public class HlsExtractorFactory implements com.google.android.exoplayer2.source.hls.HlsExtractorFactory {
    private final int fragmentedMp4Flags;
    private final DefaultHlsExtractorFactory defaultFactory = new DefaultHlsExtractorFactory();

    public HlsExtractorFactory(int fragmentedMp4Flags) {
        this.fragmentedMp4Flags = fragmentedMp4Flags;
    }

    @Override
    public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
                                                  TimestampAdjuster timestampAdjuster,
                                                  Map<String, List<String>> responseHeaders,
                                                  ExtractorInput sniffingExtractorInput) throws IOException {
        int fileType = FileTypes.inferFileTypeFromResponseHeaders(responseHeaders);
        // Headers win over the URI, so a segment whose headers name MP4 takes the MP4 path
        // whatever its file extension.
        if (fileType == FileTypes.UNKNOWN) {
            fileType = FileTypes.inferFileTypeFromUri(uri);
        }
        // The MP4 path relies on the inferred type and does not sniff the input first.
        if (fileType == FileTypes.MP4) {
            // The track argument is null, and the same timestamp adjuster is given to both the
            // extractor and its wrapper.
            return new BundledHlsMediaChunkExtractor(
                    new FragmentedMp4Extractor(fragmentedMp4Flags, timestampAdjuster, null, muxedCaptionFormats),
                    format, timestampAdjuster);
        }
        // Only this default path receives the sniffing input, which it may read to pick an
        // extractor.
        return defaultFactory.createExtractor(uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders,
                sniffingExtractorInput);
    }
}
