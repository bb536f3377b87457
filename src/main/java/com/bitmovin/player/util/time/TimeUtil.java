/*
 * Converts seconds to milliseconds, rounding to the nearest whole millisecond, so 2.5 gives 2500.
 */
package com.bitmovin.player.util.time;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long secondsToMilliseconds(double seconds) {
        return Math.round(seconds * 1000.0);
    }
}
