/*
 * A direction source that OrientationController adds into its sum. The controller reads
 * getViewingDirection() on each update regardless of isEnabled().
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A source of viewing direction, such as the gyroscope or touch input.
 */
public interface OrientationProvider {
    boolean isEnabled();

    void enable();

    void disable();

    ViewingDirection getViewingDirection();
}
