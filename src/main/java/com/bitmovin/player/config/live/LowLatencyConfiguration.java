package com.bitmovin.player.config.live;

/**
 * Its presence switches live playback to the low-latency path.
 */
public class LowLatencyConfiguration {
}
