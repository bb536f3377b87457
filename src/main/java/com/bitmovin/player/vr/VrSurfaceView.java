// Stand-in for the GL view that renders VR content: a plain SurfaceView that hands its surface on, as the host can't draw GL.
package com.bitmovin.player.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bitmovin.player.api.PlayerAPI;

/**
 * Acts as its own VrRenderer, since getVrController() returns this view. Its surface reaches
 * whatever listener setSurfaceListener() installed.
 */
public class VrSurfaceView extends SurfaceView implements VrRenderer {
    /**
     * At most one listener. While it is null, reports are dropped.
     */
    private SurfaceListener listener;

    public VrSurfaceView(Context context, PlayerAPI playerApi) {
        super(context);
        // Registered in the constructor, so the callbacks cover the whole life of the view.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                report(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Null tells SurfaceHost, and in turn its listener, that the surface is gone.
                report(null);
            }
        });
    }

    private void report(Surface surface) {
        if (listener != null) {
            listener.onSurface(surface);
        }
    }

    /**
     * Replaces rather than adds. SurfaceHost sets this right after construction, before the view
     * is attached.
     */
    public void setSurfaceListener(SurfaceListener listener) {
        this.listener = listener;
    }

    public VrRenderer getVrController() {
        return this;
    }

    // Nothing renders on a thread of its own here, so there is nothing to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Same shape as BitmovinSurfaceListener. SurfaceHost bridges one to the other.
     */
    public interface SurfaceListener {
        void onSurface(Surface surface);
    }
}
