/*
 * Static helpers: the seconds left until a wall-clock time, and a source configuration lookup that
 * tolerates null.
 */
package com.bitmovin.player.component;

import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.config.media.SourceConfiguration;

import kotlin.ranges.RangesKt;

public final class ComponentUtils {
    /**
     * untilSecond is in epoch seconds; the result is clamped at 0, so a target 5.5 s ahead gives
     * 5.5 and a past target gives 0.
     */
    public final static double getRemainingSeconds(double untilSecond) {
        return RangesKt.coerceAtLeast(untilSecond - ((double) System.currentTimeMillis()) / 1000.0d, 0.0d);
    }

    public final static SourceConfiguration getSourceConfiguration(ConfigModule configModule) {
        // A null module yields null instead of throwing.
        if (configModule != null) {
            return configModule.getSourceConfiguration();
        } else {
            return null;
        }
    }
}
