/*
 * A MediaPeriod with one track group holding the given format, prepared immediately and loaded by
 * a single Loader task that reads the whole DataSpec into a growing byte array. continueLoading
 * starts that task only when none is running. The Loader callbacks store the bytes and set
 * loadingFinished, or decide on an error whether to retry, fail, or finish empty. Each
 * SampleStreamImpl created in selectTracks then emits the format, one key-frame sample holding all
 * the bytes, and end of stream, reading the state the callbacks left.
 */
package com.bitmovin.player.source.factory;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A period that loads a whole file (a side-loaded subtitle) and hands it on as one sample of the
 * given format at time 0.
 */
public final class SingleSampleMediaPeriod implements MediaPeriod, Loader.Callback<SingleSampleMediaPeriod.SampleLoadable> {
    private final DataSpec dataSpec;
    private final DataSource.Factory dataSourceFactory;
    private final TransferListener transferListener;
    private final Format format;
    private final long durationUs;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    /**
     * When true, a load that has used up its attempts ends the stream without a sample instead of
     * surfacing the error.
     */
    private final boolean treatLoadErrorsAsEndOfStream;
    private final TrackGroupArray tracks;
    /**
     * Streams handed out by selectTracks, kept so seekToUs can rewind them.
     */
    private final List<SampleStreamImpl> sampleStreams = new ArrayList<>();
    private final Loader loader = new Loader("SingleSampleMediaPeriod");

    /**
     * Set on success, and on a final error when errors count as end of stream. Nothing clears it,
     * so once it is set continueLoading starts no new load.
     */
    private boolean loadingFinished;
    /**
     * Stays null when loading finished through an error, which readData turns into end of stream.
     * It may be longer than sampleSize; only the first sampleSize bytes are data.
     */
    private byte[] sampleData;
    private int sampleSize;

    public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener,
                                   Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                   MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        this.dataSpec = dataSpec;
        this.dataSourceFactory = dataSourceFactory;
        this.transferListener = transferListener;
        this.format = format;
        this.durationUs = durationUs;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
        tracks = new TrackGroupArray(new TrackGroup(format));
    }

    public void release() {
        loader.release();
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        // Knowing the tracks needs no loading, so preparation completes synchronously within this
        // call.
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return tracks;
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                             boolean[] streamResetFlags, long positionUs) {
        for (int i = 0; i < selections.length; i++) {
            // A stream is dropped when its selection is gone or may not be retained. An empty slot
            // with a selection gets a new stream flagged as reset. Example: a retained stream
            // whose selection is unchanged passes both checks untouched. The position is returned
            // as given.
            if (streams[i] != null && (selections[i] == null || !mayRetainStreamFlags[i])) {
                sampleStreams.remove(streams[i]);
                streams[i] = null;
            }
            if (streams[i] == null && selections[i] != null) {
                SampleStreamImpl stream = new SampleStreamImpl();
                sampleStreams.add(stream);
                streams[i] = stream;
                streamResetFlags[i] = true;
            }
        }
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Returns false when nothing was started: the load already finished, one is running, or
        // the Loader recorded a fatal error.
        if (loadingFinished || loader.isLoading() || loader.hasFatalError()) {
            return false;
        }
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        SampleLoadable loadable = new SampleLoadable(dataSpec, dataSource);
        // The count given here is how many errors the Loader tolerates before maybeThrowError
        // throws; onLoadError still decides each action.
        long elapsedRealtimeMs = loader.startLoading(loadable, this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
        eventDispatcher.loadStarted(new LoadEventInfo(loadable.loadTaskId, dataSpec, elapsedRealtimeMs), mediaLoadData());
        return true;
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    @Override
    public long readDiscontinuity() {
        return C.TIME_UNSET;
    }

    @Override
    public long getNextLoadPositionUs() {
        // While a load runs, or once it has finished, there is nothing more to load; otherwise the
        // next load would begin at 0.
        return loadingFinished || loader.isLoading() ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long getBufferedPositionUs() {
        // Has only two values: 0 before the file is in, and end of source afterwards, including a
        // finish through an error.
        return loadingFinished ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long seekToUs(long positionUs) {
        // A stream that already reached end of stream goes back to sending the sample, so the
        // single sample is delivered again after any seek.
        for (SampleStreamImpl stream : sampleStreams) {
            stream.reset();
        }
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void onLoadCompleted(SampleLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // getBytesRead counts only the successful attempt, since load resets it first, so it
        // equals the filled part of sampleData.
        sampleSize = (int) loadable.dataSource.getBytesRead();
        sampleData = loadable.sampleData;
        loadingFinished = true;
        eventDispatcher.loadCompleted(loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), mediaLoadData());
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    }

    @Override
    public void onLoadCanceled(SampleLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        eventDispatcher.loadCanceled(loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), mediaLoadData());
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SampleLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
                                              IOException error, int errorCount) {
        LoadEventInfo loadEventInfo = loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs);
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
                new LoadErrorHandlingPolicy.LoadErrorInfo(loadEventInfo, mediaLoadData(), error, errorCount));
        // An attempt is the last when the policy offers no retry delay or errorCount has reached
        // the minimum retry count. Example: with a minimum of 3, the third error is the last even
        // if a delay is offered.
        boolean lastAttempt = retryDelayMs == C.TIME_UNSET
                || errorCount >= loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA);
        Loader.LoadErrorAction action;
        // This leaves sampleData null, so readData answers with end of stream at once.
        if (treatLoadErrorsAsEndOfStream && lastAttempt) {
            loadingFinished = true;
            action = Loader.DONT_RETRY;
        } else {
            // Otherwise the load retries after the delay without resetting the error count, or
            // fails fatally, which stops continueLoading and lets maybeThrowError throw.
            action = retryDelayMs != C.TIME_UNSET ? Loader.createRetryAction(false, retryDelayMs) : Loader.DONT_RETRY_FATAL;
        }
        // The last argument tells listeners whether this error ends the load for good.
        eventDispatcher.loadError(loadEventInfo, mediaLoadData(), error, !action.isRetry());
        if (!action.isRetry()) {
            loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
        }
        return action;
    }

    private MediaLoadData mediaLoadData() {
        // Describes every load as media for the whole span from 0 to durationUs in milliseconds,
        // with no track type.
        return new MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, format, C.SELECTION_REASON_UNKNOWN, null, 0,
                C.usToMs(durationUs));
    }

    private static LoadEventInfo loadEventInfo(SampleLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        return new LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, loadable.dataSource.getLastOpenedUri(),
                loadable.dataSource.getLastResponseHeaders(), elapsedRealtimeMs, loadDurationMs,
                loadable.dataSource.getBytesRead());
    }

    private final class SampleStreamImpl implements SampleStream {
        /**
         * The stream moves through these steps in order; reset and the read flags can send it
         * back.
         */
        private static final int SEND_FORMAT = 0;
        private static final int SEND_SAMPLE = 1;
        private static final int END_OF_STREAM = 2;

        private int state;
        private boolean formatNotified;

        void reset() {
            // Only a finished stream rewinds, and only to the sample, because the format was
            // already sent.
            if (state == END_OF_STREAM) {
                state = SEND_SAMPLE;
            }
        }

        @Override
        public boolean isReady() {
            // Ready once loading finished, whether with data or through an error counted as end of
            // stream.
            return loadingFinished;
        }

        @Override
        public void maybeThrowError() throws IOException {
            // When errors count as end of stream, they are never thrown from here.
            if (!treatLoadErrorsAsEndOfStream) {
                loader.maybeThrowError();
            }
        }

        @Override
        public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
            // The downstream format event is sent once per stream, on its first read or skip.
            notifyFormat();
            if (state == END_OF_STREAM) {
                buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                return C.RESULT_BUFFER_READ;
            }
            // The format comes first, and again whenever the caller demands it. This moves a
            // stream in SEND_FORMAT or SEND_SAMPLE on to SEND_SAMPLE.
            if ((readFlags & FLAG_REQUIRE_FORMAT) != 0 || state == SEND_FORMAT) {
                formatHolder.format = format;
                state = SEND_SAMPLE;
                return C.RESULT_FORMAT_READ;
            }
            if (!loadingFinished) {
                return C.RESULT_NOTHING_READ;
            }
            if (sampleData == null) {
                // the load failed and counts as the end of the stream
                buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                state = END_OF_STREAM;
                return C.RESULT_BUFFER_READ;
            }
            buffer.addFlag(C.BUFFER_FLAG_KEY_FRAME);
            buffer.timeUs = 0;
            // With FLAG_OMIT_SAMPLE_DATA only the flags and time are filled in.
            if ((readFlags & FLAG_OMIT_SAMPLE_DATA) == 0) {
                buffer.ensureSpaceForWrite(sampleSize);
                buffer.data.put(sampleData, 0, sampleSize);
            }
            // A peek leaves the state unchanged, so the next read delivers the same sample again.
            if ((readFlags & FLAG_PEEK) == 0) {
                state = END_OF_STREAM;
            }
            return C.RESULT_BUFFER_READ;
        }

        @Override
        public int skipData(long positionUs) {
            notifyFormat();
            // Any target after 0 skips the one sample. A target of 0, or a stream already at its
            // end, skips nothing. The return value is the number of samples skipped.
            if (positionUs > 0 && state != END_OF_STREAM) {
                state = END_OF_STREAM;
                return 1;
            }
            return 0;
        }

        private void notifyFormat() {
            if (!formatNotified) {
                eventDispatcher.downstreamFormatChanged(MimeTypes.getTrackType(format.sampleMimeType), format,
                        C.SELECTION_REASON_UNKNOWN, null, 0);
                formatNotified = true;
            }
        }
    }

    static final class SampleLoadable implements Loader.Loadable {
        /**
         * Starting capacity, doubled whenever the array is full. Example: a 3000-byte file grows
         * the array from 1024 to 2048 to 4096.
         */
        private static final int INITIAL_SIZE = 1024;

        final long loadTaskId = LoadEventInfo.getNewId();
        final DataSpec dataSpec;
        final StatsDataSource dataSource;
        /**
         * Written in load and read in onLoadCompleted. A retry reuses the array and writes from
         * index 0 again.
         */
        byte[] sampleData;

        SampleLoadable(DataSpec dataSpec, DataSource dataSource) {
            this.dataSpec = dataSpec;
            this.dataSource = new StatsDataSource(dataSource);
        }

        @Override
        public void cancelLoad() {
        }

        @Override
        public void load() throws IOException {
            // The count restarts for each attempt, so onLoadCompleted sees the size of the
            // successful attempt alone.
            dataSource.resetBytesRead();
            try {
                dataSource.open(dataSpec);
                int size = 0;
                int read = 0;
                while (read != C.RESULT_END_OF_INPUT) {
                    if (sampleData == null) {
                        sampleData = new byte[INITIAL_SIZE];
                    } else if (size == sampleData.length) {
                        // Grows only when the array is full, so every read call has room for at
                        // least one byte.
                        sampleData = Arrays.copyOf(sampleData, size * 2);
                    }
                    read = dataSource.read(sampleData, size, sampleData.length - size);
                    if (read != C.RESULT_END_OF_INPUT) {
                        size += read;
                    }
                }
            } finally {
                // Closed even when open or read throws, so a retry opens a fresh connection.
                Util.closeQuietly(dataSource);
            }
        }
    }
}
