/*
 * By default the window allows yaw from 0 to 360 and pitch from -90 to 90. The fields are
 * package-private so that VRConfiguration can parcel them directly.
 */
package com.bitmovin.player.config.vr;

/**
 * The range, in degrees, the viewing direction is kept in.
 */
public class VRViewingWindowConfiguration {
    double minYaw = 0;
    double maxYaw = 360;
    double minPitch = -90;
    double maxPitch = 90;

    public double getMinYaw() {
        return minYaw;
    }

    public double getMaxYaw() {
        return maxYaw;
    }

    public double getMinPitch() {
        return minPitch;
    }

    public double getMaxPitch() {
        return maxPitch;
    }
}
