/*
 * Gathers DASH settings through chained setters and applies them in createMediaSource to a new
 * ExoPlayer DashMediaSource.Factory. The manifest parser is wrapped so that dynamic manifests
 * carry updateIntervalMs as their minimum update period. With low latency off, the media item pins
 * the live playback speed to 1. setChunkSourceFactory puts a LiveDashChunkSource in front of
 * whichever chunk source factory is held at that moment.
 */
package com.bitmovin.player.playback.source.dash.factory;

import android.net.Uri;

import com.bitmovin.player.playback.source.dash.LiveDashChunkSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes DASH media sources. A dynamic manifest is reloaded every update interval. With low latency
 * disabled the player's own catch-up rules the live offset, so ExoPlayer keeps the playback speed.
 */
public class DashMediaSourceFactory {
    /**
     * Not final, because setChunkSourceFactory replaces it with the live chunk source that wraps
     * it.
     */
    private DashChunkSource.Factory chunkSourceFactory;
    private final DataSource.Factory manifestDataSourceFactory;
    private ParsingLoadable.Parser<? extends DashManifest> manifestParser = new DashManifestParser();
    private CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    private DrmSessionManager drmSessionManager;
    private List<StreamKey> streamKeys = Collections.emptyList();
    /**
     * C.TIME_UNSET means no delay is set, so the ExoPlayer factory keeps its default.
     */
    private long livePresentationDelayMs = C.TIME_UNSET;
    private boolean livePresentationDelayOverridesManifest;
    private boolean lowLatencyEnabled = true;
    /**
     * Starts at 0 and is written into every dynamic manifest as its minimum update period,
     * including 0 when it is never set.
     */
    private int updateIntervalMs;

    public DashMediaSourceFactory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        this.chunkSourceFactory = chunkSourceFactory;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    /** The live chunk source takes over, making its chunk sources through the factory set so far. */
    public DashMediaSourceFactory setChunkSourceFactory(LiveDashChunkSource liveChunkSource) {
        // The base factory is captured at this call, and from then on every chunk source is made
        // through the live source.
        liveChunkSource.setBaseFactory(chunkSourceFactory);
        chunkSourceFactory = liveChunkSource;
        return this;
    }

    public DashMediaSourceFactory setLowLatencyEnabled(boolean lowLatencyEnabled) {
        this.lowLatencyEnabled = lowLatencyEnabled;
        return this;
    }

    public DashMediaSourceFactory setUpdateIntervalMs(int updateIntervalMs) {
        this.updateIntervalMs = updateIntervalMs;
        return this;
    }

    public DashMediaSourceFactory setLivePresentationDelayMs(long livePresentationDelayMs, boolean overridesManifest) {
        this.livePresentationDelayMs = livePresentationDelayMs;
        this.livePresentationDelayOverridesManifest = overridesManifest;
        return this;
    }

    public DashMediaSourceFactory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
        this.manifestParser = manifestParser;
        return this;
    }

    public DashMediaSourceFactory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory factory) {
        this.compositeSequenceableLoaderFactory = factory;
        return this;
    }

    public DashMediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
        return this;
    }

    public DashMediaSourceFactory setStreamKeys(List<StreamKey> streamKeys) {
        this.streamKeys = streamKeys;
        return this;
    }

    public DashMediaSource createMediaSource(Uri uri) {
        // A new ExoPlayer factory is built on each call, so each media source gets the settings
        // current at that moment. The parser wrapper, however, reads updateIntervalMs only when a
        // manifest is parsed.
        DashMediaSource.Factory factory = new DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory)
                .setManifestParser(withUpdateInterval(manifestParser))
                .setDrmSessionManager(drmSessionManager)
                .setStreamKeys(streamKeys);
        // When this is null, ExoPlayer's default loader factory stays in place.
        if (compositeSequenceableLoaderFactory != null) {
            factory.setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory);
        }
        if (livePresentationDelayMs != C.TIME_UNSET) {
            factory.setLivePresentationDelayMs(livePresentationDelayMs, livePresentationDelayOverridesManifest);
        }
        MediaItem.Builder mediaItem = new MediaItem.Builder().setUri(uri);
        // A minimum and a maximum speed of 1 leave ExoPlayer no room to speed up or slow down.
        if (!lowLatencyEnabled) {
            mediaItem.setLiveMinPlaybackSpeed(1f).setLiveMaxPlaybackSpeed(1f);
        }
        return factory.createMediaSource(mediaItem.build());
    }

    private ParsingLoadable.Parser<DashManifest> withUpdateInterval(ParsingLoadable.Parser<? extends DashManifest> parser) {
        // The lambda reads updateIntervalMs through this factory on every parse. A changed
        // interval therefore applies to manifest reloads of sources that already exist.
        return (uri, inputStream) -> {
            DashManifest manifest = parser.parse(uri, inputStream);
            // Static manifests are returned exactly as parsed.
            if (!manifest.dynamic) {
                return manifest;
            }
            // The constructor takes a list of periods, so they are copied out of the parsed
            // manifest first.
            List<Period> periods = new ArrayList<>();
            for (int i = 0; i < manifest.getPeriodCount(); i++) {
                periods.add(manifest.getPeriod(i));
            }
            // Every field is copied except the minimum update period. A manifest that asks for
            // updates every 10 s is rebuilt with 2000 ms when updateIntervalMs is 2000.
            return new DashManifest(manifest.availabilityStartTimeMs, manifest.durationMs, manifest.minBufferTimeMs, true,
                    updateIntervalMs, manifest.timeShiftBufferDepthMs, manifest.suggestedPresentationDelayMs,
                    manifest.publishTimeMs, manifest.programInformation, manifest.utcTiming, manifest.serviceDescription,
                    manifest.location, periods);
        };
    }
}
