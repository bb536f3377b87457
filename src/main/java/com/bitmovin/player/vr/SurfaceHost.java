/*
 * Swaps a single rendering child between a VrSurfaceView and a plain SurfaceView, and forwards
 * each child's surface, or null on teardown, to one BitmovinSurfaceListener. updateRendering()
 * picks the child from the player's current source config. It runs on construction and on every
 * setPlayerApi(), while setVrRendering() forces a mode directly. Both swap paths first remove all
 * children and then drop the other view's field, so after a swap exactly one of glView and
 * surfaceView is set. The lifecycle methods pass resume and pause only to the GL child, and
 * onDestroy() leaves no child in place.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.VRContentType;

/**
 * Hosts exactly one rendering child at a time: a GL view (glView) for VR content or a plain SurfaceView
 * (surfaceView). isVrRendering() reports which is active by checking glView for null.
 */
public class SurfaceHost extends RelativeLayout {
    /**
     * Set only by showVrSurface(), and cleared by the plain switch and by onDestroy().
     */
    private VrSurfaceView glView;
    /**
     * Set only by showPlainSurface(). It is dropped on a VR switch and on onDestroy(), after the
     * view has left the layout.
     */
    private SurfaceView surfaceView;
    /**
     * May be null, and notifySurface() then drops reports. A surface reported while this is null
     * is not replayed later.
     */
    private BitmovinSurfaceListener surfaceListener;
    /**
     * Kept so the swap methods can build new child views after construction.
     */
    private Context context;
    /**
     * Read on every updateRendering(). A null player selects plain rendering.
     */
    private PlayerAPI playerApi;

    public SurfaceHost(Context context, PlayerAPI playerApi) {
        super(context);
        init(context, playerApi);
    }

    // Switches to plain (non-VR) rendering on a SurfaceView
    private void showPlainSurface() {
        // When the host is on screen, detaching the current child first lets its surfaceDestroyed
        // callback send null before the new view reports a surface.
        removeAllViews();
        // The GL view is paused before it is dropped, so it stops rendering once it leaves the
        // layout.
        if (glView != null) {
            glView.onPause();
            glView = null;
        }

        // A new SurfaceView is built on every call, with its own callback bound to this host.
        surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(0x00000000);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Each new surface is passed to the listener. The listener must swap its output
                // whenever the view is recreated.
                SurfaceHost.this.notifySurface(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // A null tells the listener the surface is gone and must no longer be drawn to.
                SurfaceHost.this.notifySurface(null);
            }
        });
        // The surface is created only once the view is attached and laid out, so the listener
        // hears of it later, not during this call.
        addView(surfaceView);
    }

    // Switches to VR rendering on the GL surface view
    private void showVrSurface() {
        removeAllViews();
        // The SurfaceView has already left the layout above, so only the reference is dropped
        // here.
        if (surfaceView != null) {
            surfaceView = null;
        }

        // A fresh GL view is built on every switch, so nothing carries over from an earlier VR
        // session.
        glView = new VrSurfaceView(context, playerApi);
        glView.setBackgroundColor(0x00000000);
        glView.setSurfaceListener(new VrSurfaceView.SurfaceListener() {
            @Override
            public void onSurface(Surface surface) {
                // GL surfaces take the same path to the listener as plain ones, so the listener
                // need not know which mode is active.
                SurfaceHost.this.notifySurface(surface);
            }
        });
        addView(glView);
    }

    /**
     * Afterwards isVrRendering() is false and no child remains. A later updateRendering() or
     * setVrRendering() call builds a new one.
     */
    public void onDestroy() {
        // The listener is cleared first, so the surface teardown below reports nothing.
        setBitmovinSurfaceListener(null);
        removeAllViews();

        if (glView != null) {
            glView.onPause();
            glView = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    /**
     * No effect: start and stop reach neither child.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Plain rendering has nothing to resume, so only a GL child is told.
     */
    public void onResume() {
        if (glView != null) {
            glView.onResume();
        }
    }

    public void onPause() {
        if (glView != null) {
            glView.onPause();
        }
    }

    // Picks GL rendering when the current source has VR content, plain rendering otherwise
    public void updateRendering() {
        // VR rendering needs a player, a source and a content type that is neither null nor NONE.
        // Any missing piece falls back to plain rendering.
        if (playerApi != null
                && playerApi.getConfig().getSourceItem() != null
                && playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != null
                && playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            showVrSurface();
        } else {
            showPlainSurface();
        }
    }

    /**
     * Hands out the GL view itself as the VrRenderer, through VrSurfaceView.getVrController().
     */
    public VrRenderer getVrController(){
            // Returns null whenever plain rendering is active.
            if (isVrRendering()){
                return glView.getVrController();
            }else {
                return null;
            }

    }

    /**
     * Replaces any earlier listener. Passing null silences all later surface reports.
     */
    public void setBitmovinSurfaceListener(BitmovinSurfaceListener listener) {
        surfaceListener = listener;
    }

    /**
     * Every call rebuilds the child, even when the mode stays the same, because updateRendering()
     * always swaps. The listener then sees the old surface end and a new one begin.
     */
    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        updateRendering();
    }

    public void setVrRendering(boolean isVrRendering) {
        // Asking for the current mode is a no-op, so the existing surface is not torn down and
        // rebuilt.
        if (isVrRendering() == isVrRendering) {
            return;
        }
        if (isVrRendering) {
            showVrSurface();
        } else {
            showPlainSurface();
        }
    }

    public boolean isVrRendering() {
        return glView != null;
    }

    private void init(Context context, PlayerAPI playerApi) {
        this.context = context;
        setBackgroundColor(0x00000000);
        // This runs last because updateRendering() reads the context through showPlainSurface() or
        // showVrSurface().
        setPlayerApi(playerApi);
    }

    // Forwards the current surface (or null when it is gone) to the listener
    private void notifySurface(Surface surface) {
        if (surfaceListener != null) {
            surfaceListener.onSurface(surface);
        }
    }
}
