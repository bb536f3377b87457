/*
 * A one-method callback. SurfaceHost holds one and passes each surface change to it.
 */
package com.bitmovin.player.vr;

import android.view.Surface;

/**
 * Told of each new surface the host's rendering view offers, and of null when it is gone.
 */
public interface BitmovinSurfaceListener {
    void onSurface(Surface surface);
}
