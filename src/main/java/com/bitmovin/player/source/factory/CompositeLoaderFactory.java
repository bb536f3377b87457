/*
 * Each call to createCompositeSequenceableLoader wraps the loaders in a PositionLoader, which
 * delegates to a standard CompositeSequenceableLoader and replaces the previous one as latest. On
 * the loading side, continueLoading records the first position it sees. Each getBufferedPositionUs
 * call refreshes the known buffered and end positions. getPlaybackPosition reads those volatile
 * fields from any thread and packs them into a PlaybackPosition.
 */
package com.bitmovin.player.source.factory;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.SequenceableLoader;

/**
 * Makes the composite loaders of the media periods and keeps the position of the latest one. When
 * rebuffering is not allowed, a period reports the buffered position of its furthest loader, so a
 * lagging loader does not hold playback back.
 */
public class CompositeLoaderFactory implements CompositeSequenceableLoaderFactory {
    private final boolean allowRebuffering;
    /**
     * Only the newest loader is tracked, so once another period creates its loader, the earlier
     * period's positions are no longer reported.
     */
    private volatile PositionLoader latest;

    public CompositeLoaderFactory(boolean allowRebuffering) {
        this.allowRebuffering = allowRebuffering;
    }

    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        // Assigned before returning, but getPlaybackPosition still gives null until this loader
        // has seen both a load and a buffered position.
        latest = new PositionLoader(loaders);
        return latest;
    }

    /**
     * Positions as last seen on the playback thread; null until a period has started loading.
     */
    public PlaybackPosition getPlaybackPosition() {
        PositionLoader loader = latest;
        // Start and buffered must both be known. knownEndUs is set in the same step as
        // knownBufferedUs.
        if (loader == null || loader.startPositionUs == C.TIME_UNSET || loader.knownBufferedUs == C.TIME_UNSET) {
            return null;
        }
        return new PlaybackPosition(loader.startPositionUs, loader.knownBufferedUs, loader.knownEndUs);
    }

    private final class PositionLoader implements SequenceableLoader {
        private final SequenceableLoader[] loaders;
        private final CompositeSequenceableLoader composite;
        private volatile long startPositionUs = C.TIME_UNSET;
        // the last positions before the loaders reached the end of the source
        private volatile long knownBufferedUs = C.TIME_UNSET;
        private volatile long knownEndUs = C.TIME_UNSET;

        PositionLoader(SequenceableLoader[] loaders) {
            this.loaders = loaders;
            composite = new CompositeSequenceableLoader(loaders);
        }

        @Override
        public boolean continueLoading(long positionUs) {
            // Only the first position is kept; later calls never move the start.
            if (startPositionUs == C.TIME_UNSET) {
                startPositionUs = positionUs;
            }
            return composite.continueLoading(positionUs);
        }

        @Override
        public long getBufferedPositionUs() {
            updateKnownPositions();
            // When rebuffering is allowed, this returns the composite's usual minimum; otherwise
            // it returns the maximum over loaders that have not ended. Example: audio at 8 s and
            // video at 5 s give 5 s or 8 s respectively.
            return allowRebuffering ? composite.getBufferedPositionUs() : bufferedPosition(true);
        }

        @Override
        public long getNextLoadPositionUs() {
            return composite.getNextLoadPositionUs();
        }

        @Override
        public boolean isLoading() {
            return composite.isLoading();
        }

        @Override
        public void reevaluateBuffer(long positionUs) {
            composite.reevaluateBuffer(positionUs);
        }

        void updateKnownPositions() {
            long buffered = bufferedPosition(false);
            // Once every loader has ended, the previous values are kept instead of being
            // overwritten. knownBufferedUs holds the minimum and knownEndUs the maximum.
            if (buffered != C.TIME_END_OF_SOURCE) {
                knownBufferedUs = buffered;
                knownEndUs = bufferedPosition(true);
            }
        }

        /** The smallest or the largest buffered position of the loaders that have not ended. */
        long bufferedPosition(boolean furthest) {
            // Ended loaders are skipped; the result is TIME_END_OF_SOURCE only when all have ended
            // or there are none. Example: end, 4 s and 6 s give 4 s for the smallest and 6 s for
            // the largest.
            long position = C.TIME_END_OF_SOURCE;
            for (SequenceableLoader loader : loaders) {
                long loaderPosition = loader.getBufferedPositionUs();
                if (loaderPosition != C.TIME_END_OF_SOURCE) {
                    position = position == C.TIME_END_OF_SOURCE ? loaderPosition
                            : furthest ? Math.max(position, loaderPosition) : Math.min(position, loaderPosition);
                }
            }
            return position;
        }
    }
}
