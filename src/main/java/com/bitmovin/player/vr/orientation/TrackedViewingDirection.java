/*
 * Keeps one MutableViewingDirection and turns it by relative moves or absolute sets, changing that
 * object in place.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * The direction the player itself tracks: where playback started, turned by the calls below.
 */
public class TrackedViewingDirection {
    /**
     * The caller's object, not a copy, so its owner sees every move.
     */
    private final MutableViewingDirection viewingDirection;

    public TrackedViewingDirection(MutableViewingDirection start) {
        viewingDirection = start;
    }

    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    public void moveYaw(double yaw) {
        viewingDirection.set(viewingDirection.getPitch(), viewingDirection.getRoll(), viewingDirection.getYaw() + yaw);
    }

    public void moveViewingDirection(Vector3 vector) {
        // Vector x is added to pitch, y to yaw and z to roll, so (1, 2, 3) applied to a zero
        // direction gives pitch 1, yaw 2 and roll 3.
        viewingDirection.set(viewingDirection.getPitch() + vector.getX(), viewingDirection.getRoll() + vector.getZ(), viewingDirection.getYaw() + vector.getY());
    }

    public void setViewingDirection(ViewingDirection direction) {
        viewingDirection.set(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }
}
