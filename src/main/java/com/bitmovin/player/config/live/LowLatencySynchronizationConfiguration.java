package com.bitmovin.player.config.live;

/**
 * How playback catches up with, or falls back from, the target latency of a low-latency stream.
 */
public class LowLatencySynchronizationConfiguration {
}
