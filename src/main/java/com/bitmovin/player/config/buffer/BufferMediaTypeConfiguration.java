/*
 * Per-media buffer setting; its field is package-private so BufferConfiguration can fill it when
 * reading a parcel.
 */
package com.bitmovin.player.config.buffer;

/**
 * Buffer settings for one kind of media.
 */
public class BufferMediaTypeConfiguration {
    /** Seconds to buffer ahead of the playback position; null keeps the player's default. */
    Double forwardDuration;

    public Double getForwardDuration() {
        return forwardDuration;
    }
}
