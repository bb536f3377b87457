/*
 * Wraps another DashChunkSource.Factory and changes only the elapsed realtime offset handed to it;
 * every other argument is passed through as received.
 */
package com.bitmovin.player.playback.source.dash;

import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.livesync.SyncHost;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

/**
 * Makes the chunk sources of live DASH through a base factory, placing the live edge by the
 * player's synchronized clock (the SyncHost's time offset) instead of the manifest's.
 */
public class LiveDashChunkSource implements DashChunkSource.Factory {
    private final ServiceLocator serviceLocator;
    /**
     * Must be set before the first createDashChunkSource call.
     * DashMediaSourceFactory.setChunkSourceFactory sets it to the factory it replaces.
     */
    private DashChunkSource.Factory baseFactory;

    public LiveDashChunkSource(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    public void setBaseFactory(DashChunkSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest,
                                                 int periodIndex, int[] adaptationSetIndices,
                                                 ExoTrackSelection trackSelection, int type, long elapsedRealtimeOffsetMs,
                                                 boolean enableEventMessageTrack, List<Format> closedCaptionFormats,
                                                 PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
                                                 TransferListener transferListener) {
        // The SyncHost is looked up for each chunk source, so one registered later applies to the
        // chunk sources made after it. Without one, ExoPlayer's own offset is kept.
        SyncHost syncHost = serviceLocator.getService(SyncHost.class);
        return baseFactory.createDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices,
                trackSelection, type, syncHost != null ? syncHost.getTimeOffset() : elapsedRealtimeOffsetMs,
                enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler, transferListener);
    }
}
