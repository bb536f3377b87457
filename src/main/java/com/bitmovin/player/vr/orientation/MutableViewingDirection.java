/*
 * Adds setters to ViewingDirection so one object can be reused as a running sum or a snapshot. set
 * overwrites all three angles, and add sums each angle with another direction's, so yaw 10 plus
 * yaw 5 gives 15.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A viewing direction that can be overwritten and added to in place.
 */
public class MutableViewingDirection extends ViewingDirection {
    public MutableViewingDirection(double pitch, double roll, double yaw) {
        super(pitch, roll, yaw);
    }

    public void set(MutableViewingDirection direction) {
        set(direction.pitch, direction.roll, direction.yaw);
    }

    public void set(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public void add(ViewingDirection direction) {
        set(pitch + direction.getPitch(), roll + direction.getRoll(), yaw + direction.getYaw());
    }
}
