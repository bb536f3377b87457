/*
 * Immutable triple of doubles set once by the constructor. Its x, y, z order maps to pitch, yaw,
 * roll, which differs from ViewingDirection's constructor order of pitch, roll, yaw.
 */
package com.bitmovin.player.config.vr;

/**
 * A movement of the viewing direction in VR playback, in degrees: x turns the pitch, y the yaw
 * and z the roll.
 */
public class Vector3 {
    private final double x;
    private final double y;
    private final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
