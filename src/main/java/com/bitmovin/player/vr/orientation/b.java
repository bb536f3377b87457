package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * The direction the player itself tracks: where playback started, turned by the calls below.
 */
public class b {
    private final MutableViewingDirection a;

    public b(MutableViewingDirection start) {
        a = start;
    }

    public ViewingDirection getViewingDirection() {
        return a;
    }

    public void a(double yaw) {
        a.set(a.getPitch(), a.getRoll(), a.getYaw() + yaw);
    }

    public void a(Vector3 vector) {
        a.set(a.getPitch() + vector.getX(), a.getRoll() + vector.getZ(), a.getYaw() + vector.getY());
    }

    public void a(ViewingDirection direction) {
        a.set(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }
}
