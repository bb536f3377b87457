/*
 * Wraps a DefaultHlsPlaylistTracker and forwards every tracker call to it unchanged; the only
 * change is how playlist bytes are fetched. The wrapped tracker gets a lambda that builds a
 * RoutingDataSource for each data source it asks for. Each RoutingDataSource picks one of the two
 * HLS factories when it is opened, by comparing the requested URI with primaryUri. start records
 * primaryUri before delegating, so the very first load of the initial playlist already goes to the
 * master factory.
 */
package com.bitmovin.player.playback.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tracks the HLS playlists like ExoPlayer's tracker, but loads the primary (master) playlist
 * through one data source factory and the variant (media) playlists through another.
 */
public class HlsPlaylistTracker2 implements HlsPlaylistTracker {
    /**
     * Does all the playlist tracking; this class keeps no state of its own besides primaryUri.
     */
    private final DefaultHlsPlaylistTracker tracker;
    /**
     * Volatile because it is written in start and read in RoutingDataSource.open, which runs
     * inside playlist loads. While it is null, no URI equals it and every open uses the variant
     * factory.
     */
    private volatile Uri primaryUri;

    public HlsPlaylistTracker2(HlsDataSourceFactory masterDataSourceFactory, HlsDataSourceFactory variantDataSourceFactory,
                               LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        // The tracker calls the lambda with the data type it needs, and each call yields a fresh
        // RoutingDataSource carrying that type. The two factories are only consulted when that
        // source is opened.
        tracker = new DefaultHlsPlaylistTracker(
                dataType -> new RoutingDataSource(masterDataSourceFactory, variantDataSourceFactory, dataType),
                loadErrorHandlingPolicy, playlistParserFactory);
    }

    @Override
    public void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher,
                      PrimaryPlaylistListener primaryPlaylistListener) {
        primaryUri = initialPlaylistUri;
        // primaryUri must be set before this call, because the tracker may start loading the
        // initial playlist at once.
        tracker.start(initialPlaylistUri, eventDispatcher, primaryPlaylistListener);
    }

    @Override
    public void stop() {
        tracker.stop();
    }

    @Override
    public void addListener(PlaylistEventListener listener) {
        tracker.addListener(listener);
    }

    @Override
    public void removeListener(PlaylistEventListener listener) {
        tracker.removeListener(listener);
    }

    @Override
    public HlsMasterPlaylist getMasterPlaylist() {
        return tracker.getMasterPlaylist();
    }

    @Override
    public HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback) {
        return tracker.getPlaylistSnapshot(url, isForPlayback);
    }

    @Override
    public long getInitialStartTimeUs() {
        return tracker.getInitialStartTimeUs();
    }

    @Override
    public boolean isSnapshotValid(Uri url) {
        return tracker.isSnapshotValid(url);
    }

    @Override
    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        tracker.maybeThrowPrimaryPlaylistRefreshError();
    }

    @Override
    public void maybeThrowPlaylistRefreshError(Uri url) throws IOException {
        tracker.maybeThrowPlaylistRefreshError(url);
    }

    @Override
    public void refreshPlaylist(Uri url) {
        tracker.refreshPlaylist(url);
    }

    @Override
    public boolean isLive() {
        return tracker.isLive();
    }

    /** Opens the primary playlist's URI through the master factory and any other through the variant factory. */
    private final class RoutingDataSource implements DataSource {
        private final HlsDataSourceFactory masterDataSourceFactory;
        private final HlsDataSourceFactory variantDataSourceFactory;
        private final int dataType;
        /**
         * Listeners added before open are kept here and attached to each new inner source, because
         * the inner source does not exist until open.
         */
        private final List<TransferListener> transferListeners = new ArrayList<>();
        /**
         * Null before the first open and after close; getUri and getResponseHeaders treat null as
         * nothing opened. read must only follow a successful open.
         */
        private DataSource dataSource;

        RoutingDataSource(HlsDataSourceFactory masterDataSourceFactory, HlsDataSourceFactory variantDataSourceFactory, int dataType) {
            this.masterDataSourceFactory = masterDataSourceFactory;
            this.variantDataSourceFactory = variantDataSourceFactory;
            this.dataType = dataType;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            transferListeners.add(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // Uses exact URI equality. Example: after start with master.m3u8, opening master.m3u8
            // again selects the master factory, while opening video_720.m3u8 named inside it
            // selects variantDataSourceFactory.
            HlsDataSourceFactory factory = dataSpec.uri.equals(primaryUri) ? masterDataSourceFactory : variantDataSourceFactory;
            // A new inner source is created on every open, using the data type the tracker passed
            // in.
            dataSource = factory.createDataSource(dataType);
            for (TransferListener listener : transferListeners) {
                dataSource.addTransferListener(listener);
            }
            // Returns the inner source's resolved length, so the tracker sees the length exactly
            // as the chosen factory's source reports it.
            return dataSource.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return dataSource.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            return dataSource == null ? null : dataSource.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return dataSource == null ? Collections.emptyMap() : dataSource.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } finally {
                    // Cleared in finally so that even when close throws, the source counts as
                    // closed and a later open starts fresh.
                    dataSource = null;
                }
            }
        }
    }
}
