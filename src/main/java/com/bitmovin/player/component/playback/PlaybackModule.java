/*
 * Declares the playback timing values other components read, all in seconds: position, duration,
 * live latency and the offset from the live edge. It also gets and sets a target latency and two
 * LowLatencySynchronizationConfiguration values, one under the catchup name and one under the
 * fallback name.
 */
package com.bitmovin.player.component.playback;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;

/**
 * Playback position and live timing, in seconds.
 */
public interface PlaybackModule extends Component {
    double getCurrentTime();

    double getDuration();

    double getLatency();

    double getTargetLatency();

    void setTargetLatency(double latency);

    /** How far back from the live edge playback may go, 0 or negative. */
    double getMaxTimeShift();

    /** Current offset from the live edge, 0 or negative. */
    double getTimeShift();

    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    void setCatchupConfiguration(LowLatencySynchronizationConfiguration configuration);

    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration configuration);
}
