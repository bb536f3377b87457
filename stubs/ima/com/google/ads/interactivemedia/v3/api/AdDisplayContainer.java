// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private ViewGroup adContainer;
    private VideoAdPlayer player;

    /**
     * Only stored in this stub; IMA draws its ad UI into this view.
     */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }
}
