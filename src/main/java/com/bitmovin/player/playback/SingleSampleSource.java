package com.bitmovin.player.playback;

import android.net.Uri;

import com.bitmovin.player.source.factory.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * SingleSampleMediaSource that makes its periods as SingleSampleMediaPeriod from this package.
 */
public class SingleSampleSource extends SingleSampleMediaSource {

	protected SingleSampleSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, Object tag) {
		super(uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
	}

	/**
	 * allocator and startPositionUs are not used. Each call returns a new period with its own
	 * event dispatcher for the given id.
	 */
	@Override
	public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator,
									long startPositionUs) {
		return new SingleSampleMediaPeriod(dataSpec,
				dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy,
				createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
	}

    public static class SingleSampleSourceFactory extends SingleSampleMediaSource.Factory {

		public SingleSampleSourceFactory(DataSource.Factory dataSourceFactory) {
			super(dataSourceFactory);
		}

		/**
		 * Sets isCreateCalled as the parent factory does, and returns the subclass so that
		 * createPeriod produces SingleSampleMediaPeriod.
		 */
		@Override
		public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
			isCreateCalled = true;

			return new SingleSampleSource(uri, dataSourceFactory, format, durationUs,
					loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
		}
	}
}
