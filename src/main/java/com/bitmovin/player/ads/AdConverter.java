/*
 * Builds the player's Ad from only two values of the IMA ad: its click-through URL and whether it
 * is linear.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;

/**
 * Converts an IMA ad into the player's ad model.
 */
final class AdConverter {
    private AdConverter() {
    }

    /**
     * @param source the item the ad player loaded for the ad, null while unknown
     */
    static Ad convert(com.google.ads.interactivemedia.v3.api.Ad imaAd, SourceItem source) {
        return new Ad(imaAd.getClickThroughUrl(), imaAd.isLinear());
    }
}
