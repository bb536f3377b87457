/*
 * Chosen through PlaybackConfiguration, which defaults to EXACT, and through
 * TimelineModule.setSeekMode.
 */
package com.bitmovin.player.config;

/**
 * How a seek picks its target: the exact position or a nearby sync frame.
 */
public enum SeekMode {
    EXACT,
    CLOSEST_SYNC,
    PREVIOUS_SYNC,
    NEXT_SYNC
}
