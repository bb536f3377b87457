/*
 * An immutable snapshot of one buffer: how much of a media type it holds, its target, and whether
 * it is the forward or the backward buffer.
 */
package com.bitmovin.player.model.buffer;

import com.bitmovin.player.model.MediaType;

/**
 * A buffer's current level and target level in seconds; -1 marks a value that is not known.
 */
public class BufferLevel {
    private static final double UNSET = -1;

    private final double level;
    private final double targetLevel;
    private final MediaType media;
    private final BufferType type;

    public BufferLevel(double level, double targetLevel, MediaType media, BufferType type) {
        this.level = level;
        this.targetLevel = targetLevel;
        this.media = media;
        this.type = type;
    }

    /**
     * Sets both level and target to -1 while media and type stay valid, so an unmeasured VIDEO
     * forward buffer can still be reported.
     */
    public static BufferLevel createUnsetBufferLevel(MediaType media, BufferType type) {
        return new BufferLevel(UNSET, UNSET, media, type);
    }

    public double getLevel() {
        return level;
    }

    public double getTargetLevel() {
        return targetLevel;
    }

    public MediaType getMedia() {
        return media;
    }

    public BufferType getType() {
        return type;
    }
}
