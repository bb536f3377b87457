package com.bitmovin.player.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.VRContentType;

/**
 * Hosts exactly one rendering child at a time: a GL view (g) for VR content or a plain SurfaceView
 * (h). a() reports which is active by checking g for null.
 */
public class c extends RelativeLayout {
    private VrSurfaceView g;
    private SurfaceView h;
    private BitmovinSurfaceListener i;
    private Context f;
    private PlayerAPI j;

    public c(Context context, PlayerAPI playerApi) {
        super(context);
        a(context, playerApi);
    }

    // Switches to plain (non-VR) rendering on a SurfaceView
    private void h() {
        removeAllViews();
        // The GL view is paused before it is dropped, so it stops rendering once it leaves the
        // layout.
        if (g != null) {
            g.onPause();
            g = null;
        }

        h = new SurfaceView(f);
        h.setBackgroundColor(0x00000000);
        h.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Each new surface is passed to the listener. The listener must swap its output
                // whenever the view is recreated.
                c.this.a(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // A null tells the listener the surface is gone and must no longer be drawn to.
                c.this.a(null);
            }
        });
        addView(h);
    }

    // Switches to VR rendering on the GL surface view
    private void i() {
        removeAllViews();
        if (h != null) {
            h = null;
        }

        // A fresh GL view is built on every switch, so nothing carries over from an earlier VR
        // session.
        g = new VrSurfaceView(f, j);
        g.setBackgroundColor(0x00000000);
        g.setSurfaceListener(new VrSurfaceView.SurfaceListener() {
            @Override
            public void onSurface(Surface surface) {
                c.this.a(surface);
            }
        });
        addView(g);
    }

    public void b() {
        // The listener is cleared first, so the surface teardown below reports nothing.
        setBitmovinSurfaceListener(null);
        removeAllViews();

        if (g != null) {
            g.onPause();
            g = null;
        }

        if (h != null) {
            h = null;
        }
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
        if (g != null) {
            g.onResume();
        }
    }

    public void f() {
        if (g != null) {
            g.onPause();
        }
    }

    // Picks GL rendering when the current source has VR content, plain rendering otherwise
    public void g() {
        // VR rendering needs a player, a source and a content type that is neither null nor NONE.
        // Any missing piece falls back to plain rendering.
        if (j != null
                && j.getConfig().getSourceItem() != null
                && j.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != null
                && j.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            i();
        } else {
            h();
        }
    }

    public VrRenderer getVrController(){
            // Returns null whenever plain rendering is active.
            if (a()){
                return g.getVrController();
            }else {
                return null;
            }

    }

    public void setBitmovinSurfaceListener(BitmovinSurfaceListener listener) {
        i = listener;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.j = playerApi;
        g();
    }

    public void setVrRendering(boolean isVrRendering) {
        // Asking for the current mode is a no-op, so the existing surface is not torn down and
        // rebuilt.
        if (a() == isVrRendering) {
            return;
        }
        if (isVrRendering) {
            i();
        } else {
            h();
        }
    }

    public boolean a() {
        return g != null;
    }

    private void a(Context context, PlayerAPI playerApi) {
        this.f = context;
        setBackgroundColor(0x00000000);
        // This runs last because g() reads the context through h() or i().
        setPlayerApi(playerApi);
    }

    // Forwards the current surface (or null when it is gone) to the listener
    private void a(Surface surface) {
        if (i != null) {
            i.onSurface(surface);
        }
    }
}
