/*
 * Builds the view tree for a player it creates itself. A surface host, a black shutter view and an
 * ad container are stacked full size in that order, so each later child draws over the earlier
 * ones. Surfaces from the host go to the player. The owner must forward its lifecycle calls to the
 * surface host, ending with onDestroy, which also destroys the player.
 */
package com.bitmovin.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.ui.ShutterViewController;
import com.bitmovin.player.vr.SurfaceHost;

/**
 * Shows a {@link BitmovinPlayer}: its rendering surface, the shutter that covers the surface until
 * the first frame, and the group ads are laid out in.
 */
public class BitmovinPlayerView extends FrameLayout {
    private final BitmovinPlayer player;
    private final SurfaceHost surfaceHost;
    private final ShutterViewController shutterViewController;

    public BitmovinPlayerView(Context context, PlayerConfiguration playerConfiguration) {
        super(context);
        // Both flags are true, so this player keeps its preferences and keeps any AdPlayer that
        // NativePlayer registers.
        player = new BitmovinPlayer(context, playerConfiguration, true, true);

        surfaceHost = new SurfaceHost(context, player);
        surfaceHost.setBitmovinSurfaceListener(player::setSurface);
        addView(surfaceHost, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View shutterView = new View(context);
        shutterView.setBackgroundColor(Color.BLACK);
        // Added second, so it lies over the surface while ShutterViewController shows it.
        addView(shutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shutterViewController = new ShutterViewController(player, shutterView);

        FrameLayout adViewGroup = new FrameLayout(context);
        // Added last, so ads cover both the video and the shutter.
        addView(adViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setAdViewGroup(adViewGroup);
    }

    public BitmovinPlayer getPlayer() {
        return player;
    }

    public void onStart() {
        surfaceHost.onStart();
    }

    public void onResume() {
        surfaceHost.onResume();
    }

    public void onPause() {
        surfaceHost.onPause();
    }

    public void onStop() {
        surfaceHost.onStop();
    }

    public void onDestroy() {
        // The shutter controller lets go of the player before the surface host and then the player
        // itself are destroyed.
        shutterViewController.setPlayer(null);
        surfaceHost.onDestroy();
        player.destroy();
    }
}
