/*
 * Exposes one sample at a URI as an ExoPlayer media source with a fixed duration.
 * prepareSourceInternal keeps the transfer listener and publishes a single-period timeline of
 * durationUs; createPeriod then builds each period from the stored data spec, factory, format and
 * error policy plus that listener, so preparation must come first for the listener to be passed
 * on. The nested factory fixes the data source factory and error policy once and makes one source
 * per URI.
 */
package com.bitmovin.player.playback;

import android.net.Uri;

import com.bitmovin.player.source.factory.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A media source of one sample (a side-loaded subtitle file) that makes its periods as
 * SingleSampleMediaPeriod.
 */
public class SingleSampleSource extends BaseMediaSource {
	private final DataSpec dataSpec;
	private final DataSource.Factory dataSourceFactory;
	private final Format format;
	private final long durationUs;
	private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
	private final boolean treatLoadErrorsAsEndOfStream;
	private final MediaItem mediaItem;
	/**
	 * Null until prepareSourceInternal assigns it.
	 */
	private TransferListener transferListener;

	protected SingleSampleSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, Object tag) {
		this.dataSpec = new DataSpec(uri);
		this.dataSourceFactory = dataSourceFactory;
		this.format = format;
		this.durationUs = durationUs;
		this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
		this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
		// Built from the URI and tag so getMediaItem and the published timeline report the same
		// item.
		this.mediaItem = new MediaItem.Builder().setUri(uri).setTag(tag).build();
	}

	@Override
	public MediaItem getMediaItem() {
		return mediaItem;
	}

	@Override
	protected void prepareSourceInternal(TransferListener mediaTransferListener) {
		transferListener = mediaTransferListener;
		// The timeline is marked seekable, not dynamic and not live, with no manifest.
		refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, mediaItem));
	}

	@Override
	public void maybeThrowSourceInfoRefreshError() {
	}

	@Override
	public void releasePeriod(MediaPeriod mediaPeriod) {
		((SingleSampleMediaPeriod) mediaPeriod).release();
	}

	@Override
	protected void releaseSourceInternal() {
	}

	@Override
	public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator,
									long startPositionUs) {
		return new SingleSampleMediaPeriod(dataSpec,
				dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy,
				createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
	}

    public static class SingleSampleSourceFactory {
		private final DataSource.Factory dataSourceFactory;
		private final LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
		/**
		 * Nothing in the factory sets this or tag, so every source gets false and null for them.
		 */
		private boolean treatLoadErrorsAsEndOfStream;
		private Object tag;

		public SingleSampleSourceFactory(DataSource.Factory dataSourceFactory) {
			this.dataSourceFactory = dataSourceFactory;
		}

		/**
		 * Returns a SingleSampleSource, so that createPeriod produces SingleSampleMediaPeriod.
		 */
		public SingleSampleSource createMediaSource(Uri uri, Format format, long durationUs) {
			return new SingleSampleSource(uri, dataSourceFactory, format, durationUs,
					loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
		}
	}
}
