package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A viewing direction that can be overwritten and added to in place.
 */
public class e extends ViewingDirection {
    public e(double pitch, double roll, double yaw) {
        super(pitch, roll, yaw);
    }

    public void b(e direction) {
        b(direction.pitch, direction.roll, direction.yaw);
    }

    public void b(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public void a(ViewingDirection direction) {
        b(pitch + direction.getPitch(), roll + direction.getRoll(), yaw + direction.getYaw());
    }
}
