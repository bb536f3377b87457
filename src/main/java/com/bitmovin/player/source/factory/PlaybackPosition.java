/*
 * Immutable snapshot filled by CompositeLoaderFactory.getPlaybackPosition: start is the first
 * position a period's loaders were asked to load from, and buffered and end are the minimum and
 * maximum over loaders still loading.
 */
package com.bitmovin.player.source.factory;

/**
 * Where the loaders of the playing period stand, in microseconds.
 */
public class PlaybackPosition {
    private final long startPosition;
    private final long bufferedPosition;
    private final long endPosition;

    public PlaybackPosition(long startPosition, long bufferedPosition, long endPosition) {
        this.startPosition = startPosition;
        this.bufferedPosition = bufferedPosition;
        this.endPosition = endPosition;
    }

    /** The playback position at which loading started. */
    public long getStartPosition() {
        return startPosition;
    }

    /** The position up to which every loader has buffered. */
    public long getBufferedPosition() {
        return bufferedPosition;
    }

    /** The position up to which the furthest loader has buffered. */
    public long getEndPosition() {
        return endPosition;
    }

    /** The buffered duration from the start position. */
    public long getDuration() {
        // Example: start 2,000,000 and buffered 7,000,000 give 5,000,000. The result is negative
        // if buffered lies behind start.
        return bufferedPosition - startPosition;
    }
}
